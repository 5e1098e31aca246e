import java.awt.Frame;
import java.awt.Image;

/**
 * This is to generate my image buffer :)
 */
class GetImg extends Frame {

   /**
    * Offscreen image buffer, 800x600.
    */
   Image img;

   /**
    * pack() creates the peer so that createImage can return a buffer.
    */
   public GetImg() {
       // Without a peer from pack(), createImage returns null.
       this.pack();
       img = this.createImage(800,600);
       }
   }
