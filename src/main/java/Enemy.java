/**
 * BaseBomber game class.
 */
class Enemy {

   /**
    * X and Y position.
    */
   int xpos, ypos;

   boolean started = false;

   /**
    * Enemy type. Determines what enemy graphics is used.
    */
   int enemytype;

   /**
    * Internal step counter.
    */
   int phase;

   /**
    * Is this enemy exploded.
    */
   boolean exploded = false;

   /**
    * Counts explosion animation steps once exploded is set.
    */
   int explocount;

   /**
    * Initialize enemy with position and random enemy type.
    */
   public Enemy(int xpos, int ypos) {
       this.xpos = xpos;
       this.ypos = ypos;
       // Type is uniform over 0 to 6 inclusive, matching seven enemy graphics choices.
       enemytype=(int)(Math.random()*7);
       }
   }
