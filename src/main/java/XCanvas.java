/*
 * Runs a scrolling bomber game on its own thread. Every ten 10 ms slices the thread hands the
 * latest key to process, advances the world with move, and repaints. startitm builds a fresh level
 * of bases, waiting enemies and background stars, then sets running. process walks a two-state
 * control: status 0 picks a base, status 1 aims and fires the bomb. move advances the bomb,
 * enemies, enemy bullets and friendly crafts and tests hits. update draws everything into the
 * offscreen image bb.gi.img around the selected base. The synchronized methods keep key handling,
 * level setup, stepping and drawing from interleaving.
 */
import java.awt.Color;
import java.awt.Event;
import java.awt.Graphics;
import java.awt.Image;

class XCanvas extends java.awt.Canvas implements Runnable {
  /**
   * xend is the world's right edge, 200 per base plus 200; for example, 3 bases give 800. Enemies
   * start just past it.
   */
  int bases, enemies, xend;
  BaseBomber bb;
  boolean running = false;
  Base baseobj[];
  Enemy enemyobj[];
  YourCraft yourcraftobj[];
  Kugel kugelobj[];
  /**
   * through counts enemies that got past x -240 without being hit; eliminated counts bomb hits.
   * The game ends when their sum reaches enemies.
   */
  int through, eliminated;
  int xpos, ypos;
  /**
   * x,y is the bomb's exact position, and xdrift,ydrift is its step per move.
   * xb,yb,xdriftb,ydriftb hold the launch point and step being aimed, and are copied into the bomb
   * on Enter.
   */
  double x, y, alpha[], xdrift, ydrift, xb, yb, xdriftb, ydriftb;
  boolean flying = false;
  /**
   * status 0 means choosing a base; status 1 means aiming from base index.
   */
  int index, status;
  /**
   * xp,yp is the selected base's position, refreshed by move, and it centres the view.
   */
  int xp, yp;
  Thread t;
  /**
   * hell holds each star's dot size, from 1 to 3.
   */
  int bgstarsx[], bgstarsy[], hell[];
  /**
   * Only the last key typed between two 10 ms checks is acted on, since each check clears it.
   */
  int keycode;
  public XCanvas(BaseBomber bb) {
    this.bb = bb;
    t = new Thread(this);
    t.start();
  }
  public void run() {
    while (bb.noexit) {
      // Idles in 100 ms polls until startitm sets running.
      try {t.sleep(100);} catch (Exception e) {}
      while (running) {
        try {
          for (int i=0; i<10; i++) {
            t.sleep(10);
            if (keycode != 0) process(keycode);
            keycode = 0;
          }
          move();
          repaint();
        }
        // A failing step ends the game as DELETE does and shows why on the setup panel.
        catch (Exception e) { process(Event.DELETE); bb.result.setText("Game stopped: "+e); }
      }
    }
  }
  // keys as the old AWT event model delivers them; 13, a carriage return, counts as Enter
  public synchronized void process(int k) {
    if (k == Event.DELETE) { 
      running = false;
      hide();
      bb.prop.show();
    }
    if (k == Event.LEFT && bb.isrunning) {
      if (status == 0) {
        if (index > 0) {
          index--; 
          xb = baseobj[index].xpos; yb = baseobj[index].ypos;
        }
      } else if (status == 1) {
        // Each left press turns the aim of the current base by PI/45 rad, four degrees; the angle
        // is kept per base in alpha, so switching bases keeps each base's aim.
        alpha[index] = alpha[index] - Math.PI/45;
        // Step length is 10 per move. For example, alpha 0 gives (10,0), rightward; alpha -PI/2
        // gives (0,-10), up the screen, since y grows downward.
        xdriftb = 10*Math.cos(alpha[index]); ydriftb = 10*Math.sin(alpha[index]); 
      }
    }
    if (k == Event.RIGHT && bb.isrunning) {
      if (status == 0) {
        if (index < bases-1) { 
          index++;
          xb = baseobj[index].xpos; yb = baseobj[index].ypos;
        }
      } else if (status == 1) {
        alpha[index] = alpha[index] + Math.PI/45;
        xdriftb = 10*Math.cos(alpha[index]); ydriftb = 10*Math.sin(alpha[index]); 
      }
    }
    // In status 0, Enter locks the base and derives the step from its stored angle. In status 1 it
    // launches by overwriting x,y, which replaces any bomb already in flight.
    if ((k == Event.ENTER || k == 13) && bb.isrunning) {
      if (status == 0) {
        xb = baseobj[index].xpos; yb = baseobj[index].ypos;
        xdriftb = 10*Math.cos(alpha[index]); ydriftb = 10*Math.sin(alpha[index]); 
        status = 1;
      } else if (status == 1) {
        x = xb; y = yb; xdrift=xdriftb; ydrift=ydriftb;
        flying = true;
      }
    }
    // ESC returns to base choice but leaves a flying bomb flying.
    if (k == Event.ESCAPE && bb.isrunning) {
      if (status == 1) {
        status = 0;
      }
    }
  }
  public synchronized void startitm(int bases_, int enemies_) {
    bases = bases_;
    enemies = enemies_;
    // The highest-numbered base, the one nearest the enemies, is selected first.
    index = bases - 1;
    xend = bases*200+200; 
    status = 0;
    flying = false;
    // A key typed into the setup fields must not act on the new game.
    keycode = 0;
    through = 0;
    eliminated = 0;
    baseobj = new Base[bases];
    for (int i=0; i<bases; i++) {
      // Base i gets x = i*200+40 minus 0..79, so from i*200-39 to i*200+40, and y from 100 to 299.
      baseobj[i] = new Base(i*200+40-(int)(80*Math.random()), 100+(int)(200*Math.random()));  
    }
    alpha = new double[bases];
    enemyobj = new Enemy[enemies];
    for (int i=0; i<enemies; i++) {
      // All enemies wait unstarted at xend+40 until startnewenemy releases them.
      enemyobj[i] = new Enemy(xend+40, 100+(int)(200*Math.random()));
    }
    // Fixed pools hold 100 crafts and 1000 bullets. When a pool is full, a new object is simply
    // not created.
    yourcraftobj = new YourCraft[100];
    kugelobj = new Kugel[1000];
    createBackGround();
    running = true;
  }
  
  public synchronized void move() {
    xp = baseobj[index].xpos; yp = baseobj[index].ypos;
    if (flying) {
      x = x + xdrift; y = y + ydrift;
      xpos = (int)x; ypos = (int)y;
    }
    // Leaving the world box ends the flight.
    if (xpos < -200 || xpos > xend+200 || ypos < -200 || ypos > 600) flying = false;
    for (int i=0; i<enemies; i++) {
      if ((enemyobj[i] != null) && enemyobj[i].started) {
        // phase cycles 0,1,2 to pick the animation frame.
        enemyobj[i].phase = (enemyobj[i].phase+1)%3;
        enemyobj[i].xpos = enemyobj[i].xpos - 5;    
        // Each started enemy has about a 1 in 25 chance per move to fire a bullet from 30 px ahead
        // of it.
        if ((int)(25 * Math.random()) == 0) addkugel(enemyobj[i].xpos-30, enemyobj[i].ypos);
        if (!enemyobj[i].exploded && enemyobj[i].xpos < -240) {
          enemyobj[i] = null;   
          through++;
        } else if (!enemyobj[i].exploded && flying && xpos >= enemyobj[i].xpos-40 && xpos < enemyobj[i].xpos+40 && ypos >= enemyobj[i].ypos-20 && ypos < enemyobj[i].ypos+20) {
          enemyobj[i].exploded = true;
          eliminated++;
          flying = false;
        } else if (enemyobj[i].exploded) {
          enemyobj[i].explocount = enemyobj[i].explocount + 1;
          if (enemyobj[i].explocount >= 5) enemyobj[i] = null;
        }
      }
    }
    for (int i=0; i<1000; i++) {
      if (kugelobj[i] != null) {
        // Bullets move 10 per move, twice enemy speed.
        kugelobj[i].xpos = kugelobj[i].xpos - 10;
        if (kugelobj[i].xpos < -240) kugelobj[i] = null;        
      }
    }      
    for (int i=0; i<100; i++) {
      if (yourcraftobj[i] != null) {
        yourcraftobj[i].phase = (yourcraftobj[i].phase+1)%3;
        yourcraftobj[i].xpos = yourcraftobj[i].xpos + 5;    
        // A craft touched by a bullet inside the same 80 by 40 box removes both. The break stops
        // the scan once the craft is gone.
        if (yourcraftobj[i].xpos < xend+240) {
          for (int l=0; l<1000; l++) {
            if (kugelobj[l] != null && kugelobj[l].xpos >= yourcraftobj[i].xpos-40 && kugelobj[l].xpos < yourcraftobj[i].xpos+40 && kugelobj[l].ypos >= yourcraftobj[i].ypos-20 && kugelobj[l].ypos < yourcraftobj[i].ypos+20) {
              yourcraftobj[i] = null;
              kugelobj[l] = null;
              break;
            }
          }
        } else yourcraftobj[i] = null;
      }  
    }
    // Per move, there is about a 1 in 100 chance of a new craft and about 1 in 30 of releasing the
    // next waiting enemy.
    if (((int)(100 * Math.random())) == 0) startnewyourcraft();
    if (((int)(30 * Math.random())) == 0) startnewenemy();
  }
  
  public void createBackGround() {
    bgstarsx = new int[100*bases]; bgstarsy = new int[100*bases]; hell = new int[100*bases]; 
    for (int i=0; i<100*bases; i++) {
      // Stars spread over x -400..xend+399 and y -200..599, wider than the world, so edges show
      // stars.
      bgstarsx[i] = ((int)((xend+800)*Math.random()))-400; 
      bgstarsy[i] = ((int)(800*Math.random()))-200;
      hell[i] = ((int)(3*Math.random()))+1;
    }
  }
  
  public void addkugel(int xpos_, int ypos_) {
    int found = 0, i=0;
    // Linear scan for the first free slot; i stays at that slot when found.
    while (found == 0 && i < 1000) {
      if (kugelobj[i] == null) found = 1;
      else i = i + 1;
    }
    if (found != 0) {
      kugelobj[i] = new Kugel(xpos_, ypos_);
    }
  }  
  
  public void startnewyourcraft() {
    int found = 0, i=0;
    while (found == 0 && i < 100) {
      if (yourcraftobj[i] == null) found = 1;
      else i = i + 1;
    }
    if (found != 0) {
      // A craft enters at x -240 with y from 20 to 379.
      yourcraftobj[i] = new YourCraft(-240, ((int)(360*Math.random()))+20);
    }
  }
  
  public void startnewenemy() {
    int found = 0, i=0;
    // Finds the first enemy still waiting; freed null slots are skipped.
    while (found == 0 && i < enemies) {
      if (enemyobj[i] != null && enemyobj[i].started == false) found = 1;
      else i = i + 1;
    }
    if (found != 0) {
      enemyobj[i].started = true;
    }
  }
  
  public void paint(Graphics g) {
  }
  
  /**
   * update does all the drawing and does not clear the canvas first.
   */
  public synchronized void update(Graphics g) {
    int i;
    Image img;
    Graphics g1 = bb.gi.img.getGraphics();
    // x0,y0 maps to image point (100,100), so the selected base lands at (300,300) in the image
    // and at (200,200) on the canvas after the -100 shift.
    int x0 = xp-200, y0 = yp-200;
    g1.setColor(Color.black);
    g1.fillRect(0,0,500,500);
    g1.setColor(Color.white);
    for (i=0; i< 100*bases; i++) {
      // Stars are culled to the 400 by 400 view plus a 4 px margin.
      if (bgstarsx[i] >= x0-4 && bgstarsx[i] < x0+400+4 && bgstarsy[i] >= y0-4 && bgstarsy[i] < y0+400+4)
        g1.fillOval(100+bgstarsx[i]-x0, 100+bgstarsy[i]-y0, hell[i], hell[i]);
    }
    for (i=0; i<bases; i++) {
      if (baseobj[i].xpos >= xp-400 && baseobj[i].xpos < xp+400 && baseobj[i].ypos >= yp-400 && baseobj[i].ypos < yp+400) {
        g1.drawImage(bb.boden, 100 + baseobj[i].xpos-x0-40, 100 + baseobj[i].ypos-y0-40, this);
        g1.drawImage(bb.towers5, 100 + baseobj[i].xpos-x0-20, 100 + baseobj[i].ypos-y0-20, this);
        if (index == i) g1.drawRect(100+baseobj[i].xpos-20-x0, 100+baseobj[i].ypos-20-y0, 40, 40);
      }
    }
    for (i=0; i<100; i++) {
      if (yourcraftobj[i] != null && yourcraftobj[i].xpos >= xp-280 && yourcraftobj[i].xpos < xp+280 && yourcraftobj[i].ypos >= yp-240 && yourcraftobj[i].ypos < yp+240)  
        g1.drawImage(bb.yourcraft[yourcraftobj[i].phase], 100 + yourcraftobj[i].xpos-x0-40, 100+yourcraftobj[i].ypos-y0-20, this);    
    } 
    for (i=0; i<1000; i++) {
      if (kugelobj[i] != null && kugelobj[i].xpos >= xp-203 && kugelobj[i].xpos < xp+203 && kugelobj[i].ypos >= yp-203 && kugelobj[i].ypos < yp+203)
        g1.fillOval(100+kugelobj[i].xpos-x0-2, 100+kugelobj[i].ypos-y0-2, 3, 3);
    } 
    for (i=0; i<enemies; i++) {
      if (enemyobj[i] != null && enemyobj[i].started && enemyobj[i].xpos >= xp-280 && enemyobj[i].xpos < xp+280 && enemyobj[i].ypos >= yp-240 && enemyobj[i].ypos < yp+240) {
        // Ship images come in groups of 7 per phase; enemytype picks the entry within the group.
        img = bb.ships[enemyobj[i].phase*7+enemyobj[i].enemytype];
        if (enemyobj[i].exploded) img = bb.bigexplo[enemyobj[i].phase];
        g1.drawImage(img, 100 + enemyobj[i].xpos-x0-40, 100+enemyobj[i].ypos-y0-20, this);
      }  
    }
    if (flying) g1.fillOval(100+xpos-x0-3, 100+ypos-y0-3, 6, 6);
    // Draws a 20 px aim line from the base along alpha.
    if (status == 1) 
      g1.drawLine(100+baseobj[index].xpos-x0, 100+baseobj[index].ypos-y0, 100+baseobj[index].xpos-x0+(int)(20*Math.cos(alpha[index])), 100+baseobj[index].ypos-y0+(int)(20*Math.sin(alpha[index])));
    g1.drawString("Eliminated: " + eliminated + " Through: " + through + " Use DELETE to restart", 200, 160);
    // The loop keeps running after the end message; only DELETE stops it.
    if (eliminated + through >= enemies) g1.drawString("End of game! All enemies processed!", 200, 180);
    if (status == 0) {
      g1.drawString("Select base with cursor keys and enter!", 200, 200);
      g1.drawString("Preselected: " + index, 200, 220);
    } else if (status == 1) {
      g1.drawString("Select shooting direction with cursor keys!", 200, 200);
      g1.drawString("Shoot with enter! Use ESC to select a base again!", 200, 220);
      if (flying) g1.drawString("Bomb is flying! Cancel flight with a new bomb!", 200, 240);
    }
    // The -100 offset drops the image's 100 px margin, so sprites crossing the view edge are
    // clipped rather than cut off at the buffer edge.
    g.drawImage(bb.gi.img, -100, -100, this);
    // Releases the offscreen Graphics, which is obtained anew each frame.
    g1.dispose();
  }
}
