/**
 * BaseBomber game class.
 */
class YourCraft {

   /**
    * X and Y position.
    */
   int xpos, ypos;

   int phase;

   /**
    * Initialize craft with new position.
    */
   public YourCraft(int xpos, int ypos) {
       // Stores the craft's starting position in game coordinates.
       this.xpos = xpos;
       this.ypos = ypos;
       }
   }
