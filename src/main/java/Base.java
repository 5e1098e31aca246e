/**
 * BaseBomber game class.
 */
class Base {

   /**
    * X and Y position.
    */
   int xpos, ypos;

   /**
    * Initialize base with new position.
    */
   public Base(int xpos, int ypos) {
       // Stores the base position in game coordinates.
       this.xpos = xpos;
       this.ypos = ypos;
       }
   }
