import javax.microedition.lcdui.Canvas;

import org.junit.BeforeClass;

/**
 * Starts GMidlet in MicroEmulator's headless host, as a phone starts it, then stops the canvas's own frame loop
 * so that each test steps the frames itself and no result hangs on the clock.
 */
public abstract class GameTestBase {

    static final int UP = Canvas.KEY_NUM2, UP_RIGHT = Canvas.KEY_NUM3, RIGHT = Canvas.KEY_NUM6, DOWN = Canvas.KEY_NUM8,
            LEFT = Canvas.KEY_NUM4, UP_LEFT = Canvas.KEY_NUM1, FIRE = Canvas.KEY_NUM5, GUN = Canvas.KEY_NUM0;
    static GameCanvas game;

    @BeforeClass
    public static void startMidlet() throws InterruptedException {
        // The canvas is static, so within one JVM the MIDlet starts only once for all test
        // classes.
        if (GMidlet.canvas == null) {
            org.microemu.app.Headless.main(new String[] {"--usesystemclassloader", "GMidlet"});
            // run takes this same monitor for each frame, so once this block ends the loop runs no
            // further frame.
            synchronized (GMidlet.canvas) {
                GMidlet.canvas.running = false;
            }
            // until the phone shows the canvas, a frame's repaint draws nothing
            for (int i = 0; i < 200 && !GMidlet.canvas.isShown(); i++) {
                Thread.sleep(50);
            }
        }
        game = GMidlet.canvas;
    }

    static void frames(int n) {
        for (int i = 0; i < n; i++) {
            game.frame();
        }
    }

    static void press(int key) {
        game.keyPressed(key);
        game.frame();
    }

    static void release(int key) {
        game.keyReleased(key);
        game.frame();
    }

    static void tap(int key) {
        press(key);
        release(key);
    }

    /** New game from the menu, past the stage's banner. */
    static void newGame() {
        game.gameState = 0;
        game.menuIndex = 0;
        tap(FIRE);
        // tap gives two frames, and 16 more take the banner timer past 15.
        frames(16);
    }

    /** A new game on stage n, as the game begins it, past its banner. */
    static void stage(int n) {
        newGame();
        if (n > 1) {
            // Goes straight to the stage, keeping the new game's health and score.
            game.startStage(n);
            frames(16);
        }
    }

    /** Steps frames until the hero reaches the state, at most max frames; returns whether he did. */
    static boolean untilState(int state, int max) {
        for (int i = 0; i < max && game.hero.state != state; i++) {
            game.frame();
        }
        return game.hero.state == state;
    }
}
