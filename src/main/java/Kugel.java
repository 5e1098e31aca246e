/**
 * BaseBomber game class.
 */
class Kugel {

   /**
    * X and Y position.
    */
   int xpos, ypos;

   /**
    * Initialize bullet with new position.
    */
   public Kugel(int xpos, int ypos) {
       // Stores the bullet position in game coordinates.
       this.xpos = xpos;
       // Any int is accepted, including positions outside the visible canvas.
       this.ypos = ypos;
       }
   }
