/*
 * Plays BaseBomber end to end through AWT: each test builds a fresh frame, reads its canvas, types
 * counts into the setup fields, fires the start button's action and posts key events to the
 * canvas. It then polls the game state that the running game changes, instead of sleeping a fixed
 * time. The frame and canvas fields are set in open and torn down in close. Tests that edit enemy,
 * bullet or craft arrays hold the canvas's monitor while they write.
 */
import static org.junit.Assert.*;

import java.awt.Event;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.security.Permission;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Plays BaseBomber through its own frame and canvas; needs a display (Xvfb).
 */
public class BaseBomberTest {

  BaseBomber bb;
  XCanvas xc;

  @Before
  public void open() {
    bb = new BaseBomber();
    xc = bb.xc;
  }

  @After
  public void close() {
    // Clears noexit and stops the canvas loop before disposing, so each test's game is told to end
    // before its frame goes away.
    bb.noexit = false;
    xc.running = false;
    bb.dispose();
  }

  static void waitFor(String what, BooleanSupplier cond) throws InterruptedException {
    // Polls every 10 ms at most 500 times, about five seconds, then checks once more so a timeout
    // fails with the given message.
    for (int i = 0; i < 500 && !cond.getAsBoolean(); i++) Thread.sleep(10);
    assertTrue(what, cond.getAsBoolean());
  }

  void start(String nbases, String nenemies) {
    bb.bases.setText(nbases);
    bb.enemies.setText(nenemies);
    // Dispatching the ActionEvent runs the start handler as a click would; counts go in as text so
    // blank and negative input can be tested.
    bb.startb.dispatchEvent(new ActionEvent(bb.startb, ActionEvent.ACTION_PERFORMED, "start"));
  }

  void startGame(int nbases, int nenemies) throws InterruptedException {
    start("" + nbases, "" + nenemies);
    // The game may only start after dispatchEvent returns, so the wait also checks that both
    // parsed counts reached the canvas.
    waitFor("game runs", () -> xc.running && xc.bases == nbases && xc.enemies == nenemies);
  }

  /** A key as AWT hands it to the focused canvas, waited for until the game loop took it. */
  void key(int id, int k) throws InterruptedException {
    // The old Event arguments are target, time, id, x, y, key and modifiers; keycode going back to
    // 0 means the loop consumed the key, so assertions after key see its effect.
    xc.postEvent(new Event(xc, 0, id, 0, 0, k, 0));
    waitFor("key " + k + " taken", () -> xc.keycode == 0);
  }

  @Test
  public void startsWithSetupPanel() {
    assertEquals("Nebula Works BaseBomber", bb.getTitle());
    assertEquals("3", bb.bases.getText());
    assertEquals("100", bb.enemies.getText());
    assertEquals("start", bb.startb.getLabel());
    assertEquals("result", bb.result.getText());
    assertTrue(bb.prop.isVisible());
    assertFalse(xc.isVisible());
  }

  @Test
  public void startShowsGame() throws InterruptedException {
    startGame(2, 5);
    waitFor("started", () -> bb.isrunning);
    assertFalse(bb.prop.isVisible());
    assertTrue(xc.isVisible());
    assertEquals(2, xc.baseobj.length);
    assertEquals(5, xc.enemyobj.length);
    assertEquals(200, xc.bgstarsx.length);
    // With two bases the indices are 0 and 1, so 1 is the rightmost.
    assertEquals("rightmost base preselected", 1, xc.index);
    assertEquals(0, xc.status);
  }

  @Test
  public void badNumberKeepsSetupPanel() throws InterruptedException {
    start("3", "");
    waitFor("error shown", () -> bb.result.getText().startsWith("Not a number: "));
    assertTrue(bb.prop.isVisible());
    assertFalse(bb.isrunning);
    assertFalse(xc.running);
    start("-1", "5");
    waitFor("negative count shown", () -> bb.result.getText().contains("NegativeArraySize"));
    assertTrue(bb.prop.isVisible());
    assertFalse(xc.isVisible());
  }

  @Test
  public void selectAimFireAndEscape() throws InterruptedException {
    startGame(2, 5);
    key(Event.KEY_ACTION, Event.LEFT);
    assertEquals(0, xc.index);
    key(Event.KEY_ACTION, Event.LEFT);
    assertEquals("no base left of the first", 0, xc.index);
    key(Event.KEY_PRESS, Event.ENTER);
    assertEquals(1, xc.status);
    key(Event.KEY_ACTION, Event.RIGHT);
    // One RIGHT press turns only base 0's aim, by about 0.0698 radians.
    assertEquals(0.0698, xc.alpha[0], 1e-4);
    assertEquals("aim is kept per base", 0.0, xc.alpha[1], 0);
    assertEquals(0, xc.index);
    key(Event.KEY_PRESS, Event.ENTER);
    assertTrue(xc.flying);
    // Drift is a 10-unit step along the aim: 10·cos(0.0698) ≈ 9.976 across and 10·sin(0.0698) ≈
    // 0.698 down.
    assertEquals(10 * Math.cos(0.0698), xc.xdrift, 1e-3);
    assertEquals(10 * Math.sin(0.0698), xc.ydrift, 1e-3);
    key(Event.KEY_PRESS, Event.ESCAPE);
    assertEquals(0, xc.status);
    key(Event.KEY_ACTION, Event.RIGHT);
    assertEquals("arrows pick a base again", 1, xc.index);
  }

  @Test
  public void hitsEliminateAndPassingEnemiesGoThrough() throws InterruptedException {
    startGame(1, 2);
    key(Event.KEY_PRESS, Event.ENTER);
    key(Event.KEY_PRESS, Event.ENTER);
    Enemy target = xc.enemyobj[0];
    synchronized (xc) {
      // straight in front of the bomb, which flies right at 10 a move against the enemy's 5
      target.started = true;
      target.xpos = (int) xc.x + 45;
      target.ypos = (int) xc.y;
      xc.enemyobj[1].started = true;
      // Placed far to the left, this enemy is counted as passed through rather than hit.
      xc.enemyobj[1].xpos = -236;
    }
    // Ends once both enemies are counted, one way or the other.
    waitFor("all enemies processed", () -> xc.eliminated + xc.through >= xc.enemies);
    assertEquals(1, xc.eliminated);
    assertEquals(1, xc.through);
    assertTrue(target.exploded);
    assertFalse("a hit ends the bomb's flight", xc.flying);
    waitFor("explosion removed", () -> xc.enemyobj[0] == null);
  }

  @Test
  public void enemyBulletsFlyLeftAndDestroyOwnCraft() throws InterruptedException {
    startGame(1, 100);
    synchronized (xc) {
      for (Enemy e : xc.enemyobj) e.started = true;
    }
    // With all 100 enemies started, slot 0 is the first to be filled with a bullet.
    waitFor("a bullet is fired", () -> xc.kugelobj[0] != null);
    Kugel fired = xc.kugelobj[0];
    int x0 = fired.xpos;
    waitFor("it flies left", () -> fired.xpos < x0);
    // Craft at (0,100) and bullet at (20,100) share a row, with the bullet 20 to the right, so the
    // leftward bullet meets the craft; both slots must then stop holding these objects.
    YourCraft craft = new YourCraft(0, 100);
    Kugel shot = new Kugel(20, 100);
    synchronized (xc) {
      xc.yourcraftobj[0] = craft;
      xc.kugelobj[999] = shot;
    }
    waitFor("craft and bullet gone", () -> xc.yourcraftobj[0] != craft && xc.kugelobj[999] != shot);
  }

  @Test
  public void deleteReturnsToSetupAndRestarts() throws InterruptedException {
    startGame(2, 5);
    // A nonzero through count makes the reset to 0 on restart visible.
    xc.through = 3;
    key(Event.KEY_PRESS, Event.DELETE);
    waitFor("setup shown", () -> bb.prop.isVisible() && !xc.isVisible() && !xc.running);
    startGame(4, 7);
    assertFalse(bb.prop.isVisible());
    assertTrue(xc.isVisible());
    assertEquals(4, xc.baseobj.length);
    assertEquals(7, xc.enemyobj.length);
    assertEquals(0, xc.through);
  }

  @Test
  public void closingTheWindowExits() {
    SecurityManager before = System.getSecurityManager();
    // Allows everything except exit, which throws, so the frame's System.exit(0) is seen as an
    // exception instead of ending the test JVM; finally restores the previous manager.
    System.setSecurityManager(new SecurityManager() {
      public void checkPermission(Permission p) {}
      public void checkExit(int status) { throw new SecurityException("exit " + status); }
    });
    try {
      bb.dispatchEvent(new WindowEvent(bb, WindowEvent.WINDOW_CLOSING));
      fail("no exit");
    } catch (SecurityException e) {
      assertEquals("exit 0", e.getMessage());
      assertFalse(bb.noexit);
    } finally {
      System.setSecurityManager(before);
    }
  }
}
