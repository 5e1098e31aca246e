/*
 * Builds a window with a setup panel for the base and enemy counts, loads the game images, and
 * then polls for a start request from a background thread. The handleEvent method runs on the AWT
 * event thread and only sets the startit flag or the canvas key code. Every 100 ms, run checks
 * startit, parses both fields and swaps the panel for the XCanvas before calling startitm. The
 * noexit, startit and isrunning fields are shared between those two threads.
 */
import java.awt.Button;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.TextField;

/*
/ Base-defense game: a setup panel, then the game canvas.
*/
public class BaseBomber extends Frame implements Runnable {
    Panel prop;
    Label basesl, enemiesl;
    TextField bases,enemies,result; 
    Button startb;
    boolean noexit=true;
    boolean startit=false;
    boolean isrunning=false;
    Image boden;
    Image towers5;
    /**
     * Holds 21 frames, loaded from ships1.gif to ships21.gif by the zi loop running from 0 to 20.
     */
    Image[] ships=new Image[21];
    /**
     * Each three-slot array is filled from files numbered 1 to 3.
     */
    Image[] bigexplo=new Image[3];
    Image[] yourcraft=new Image[3];
    MediaTracker t1;
    Thread t;
    GetImg gi;
    XCanvas xc;

    public BaseBomber() { 
        super("Nebula Works BaseBomber");
        pack();
        resize(400,480);
        setLayout(null);
        show();
        prop=new Panel(); 
        prop.setLayout(null);
		basesl    =new Label("Bases: ");
		bases=new TextField("3"); 		
		enemiesl  =new Label("Enemies: ");
		enemies=new TextField("100");		
        startb=new Button("start");
        result=new TextField("result");
        // An input method on a focused field would add a window listener to this frame, and then
        // AWT no longer hands it the old WINDOW_DESTROY event that ends the program.
        bases.enableInputMethods(false);
        enemies.enableInputMethods(false);
        result.enableInputMethods(false);
		add(prop);
		prop.reshape(0,0,400,480);
		prop.add(basesl);
		basesl.reshape(100,100,200,27);
		prop.add(bases);
		bases.reshape(100,130,200,27);
        prop.add(enemiesl); 
		enemiesl.reshape(100,160,200,27);
        prop.add(enemies); 
		enemies.reshape(100,190,200,27);
        prop.add(startb);   
		startb.reshape(100,220,200,27);
  		prop.add(result);
		result.reshape(100,250,200,27);
		prop.show();
        boden=getToolkit().getImage("boden.gif");
        towers5=getToolkit().getImage("towers5.gif");
        for (int zi=0;zi<=20;zi++) {
           ships[zi]=getToolkit().getImage("ships"+(zi+1)+".gif");
        }
        for (int zi=0;zi<=2;zi++) {
           bigexplo[zi]=getToolkit().getImage("bigexplo"+(zi+1)+".gif");
        }
        for (int zi=0;zi<=2;zi++) {
           yourcraft[zi]=getToolkit().getImage("yourcraft"+(zi+1)+".gif");
        }
        // Every image is registered under ID 0, so a single waitForID call covers them all.
        t1 = new MediaTracker(this);
        t1.addImage(boden,0);
        t1.addImage(towers5,0);
        for (int zi=0;zi<=20;zi++) {
           t1.addImage(ships[zi],0);
        }
        for (int zi=0;zi<=2;zi++) {
           t1.addImage(bigexplo[zi],0);
        }
        for (int zi=0;zi<=2;zi++) {
           t1.addImage(yourcraft[zi],0);
        } 
        // The constructor blocks until each image in ID 0 has loaded or failed; an interruption is
        // swallowed and construction continues.
        try {
           t1.waitForID(0);
        } catch (Exception e) {
        }
        gi=new GetImg();
        xc=new XCanvas(this);
        add(xc);
        // The canvas sits 40 pixels down, is 400 by 400, and stays hidden until a game starts.
        xc.reshape(0,40,400,400);
        xc.hide();
        requestFocus();
        // The thread starts last, so run only ever sees the panel, fields and canvas fully built.
        t=new Thread(this);
        t.start();
        } 
	public void run() {
	    while (noexit) {
		    try {
		        Thread.sleep(100);
		        } catch (Exception e2) {
			    }
	        if (startit) {
	            // Clearing the flag before parsing stops a failed start from being retried on
	            // every tick.
	            startit=false;
	            try {
                    int nbases=Integer.parseInt(bases.getText());           
                    int nenemies=Integer.parseInt(enemies.getText()); 
	                prop.hide();
	                xc.show();
	                xc.requestFocus();
	                xc.startitm(nbases,nenemies);
	                // Set only when startitm returns without throwing.
	                isrunning=true;
	            } catch (Exception e3) {
	                // Any parse failure lands here, including an empty field; a negative count fails in
	                // startitm after the panel was hidden, so the panel comes back.
	                xc.hide();
	                prop.show();
	                result.setText("Not a number: "+e3);
	            }
	        }                                 
		}
	}
    public static void main(String[] args) {
        new BaseBomber();
        }
    public boolean handleEvent(Event e) {
        if (e.id == Event.WINDOW_DESTROY) {
	            noexit=false;
	            System.exit(0);
	        }
		if (e.id==Event.ACTION_EVENT && e.target==startb) {
		    // The press only sets the flag; run acts on it within about 100 ms.
		    startit=true;
		    }
		if (e.id==Event.KEY_PRESS || e.id==Event.KEY_ACTION) {
		    // Each key press overwrites the previous code, so the canvas sees only the latest key.
		    xc.keycode=e.key;
		    }
        // Returning false leaves every event, including the ones handled above, to AWT's default
        // handling.
        return false;
        }
		}
