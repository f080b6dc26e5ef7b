/*
 * Steps the game frame by frame through the base class helpers. It checks the start from the menu,
 * when a key press takes effect, running into a wall, and skidding to a stop, using the game's
 * numeric states and the canvas's shared static flags.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;
import org.microemu.MIDletBridge;

public class StartTest extends GameTestBase {

    @Test
    public void menuThenNewGameShowsTheHeroStandingOnStageOne() {
        game.gameState = 0;
        frames(1);
        assertEquals(0, game.gameState);
        newGame();
        assertEquals(1, game.gameState);
        assertEquals(1, GameCanvas.stage);
        assertEquals(0, game.hero.state);
        assertTrue(GameCanvas.onGround);
        // The hero's feet rest on top of tile row 12 of 16-pixel tiles: 12 * 16 = 192.
        assertEquals(12 * 16, game.hero.posY + game.hero.height);
        assertEquals(game.heroScreenX, game.hero.posX);
    }

    @Test
    public void aKeyPressedWhileAFrameIsUnderWayCountsInTheNextFrame() {
        game.gameState = 0;
        game.menuIndex = 0;
        // The callback below watches this thread's state, so it needs a reference to it.
        final Thread stepper = Thread.currentThread();
        // the phone's event thread holds the press back until this thread is inside the frame, waiting for its picture
        Display.getDisplay(GMidlet.instance).callSerially(new Runnable() {
            public void run() {
                while (stepper.getState() != Thread.State.WAITING) {
                    Thread.yield();
                }
            }
        });
        MIDletBridge.getMIDletAccess(GMidlet.instance).getDisplayAccess().keyPressed(DOWN);
        // The press arrives while the first frame is under way, so a second frame is needed before
        // it moves the menu selection from 0 to 1.
        frames(2);
        assertEquals(1, game.menuIndex);
    }

    @Test
    public void holdingRightRunsAndScrollsUntilTheWallStopsIt() {
        newGame();
        game.keyPressed(RIGHT);
        frames(5);
        assertEquals(1, game.hero.state);
        // While running, the hero keeps its screen position and the level scrolls instead.
        assertEquals(30, game.scrollX);
        frames(40);
        assertTrue(GameCanvas.blockedRight);
        int atWall = game.scrollX;
        frames(3);
        assertEquals(atWall, game.scrollX);
        // the wall on stage 1 stands in column 15: the hero's right side touches it
        assertEquals(15 * 16, game.scrollX + game.hero.posX + game.hero.width);
        release(RIGHT);
        assertEquals(0, game.hero.state);
    }

    @Test
    public void lettingGoInTheOpenSkidsToAStop() {
        newGame();
        game.keyPressed(RIGHT);
        frames(3);
        release(RIGHT);
        // Releasing mid-run gives state 9 rather than 0 straight away.
        assertEquals(9, game.hero.state);
        int skidFrom = game.scrollX;
        assertTrue(untilState(0, 5));
        // The skid keeps carrying the scroll forward before the hero stops.
        assertTrue(game.scrollX > skidFrom);
        int stopped = game.scrollX;
        frames(3);
        assertEquals(stopped, game.scrollX);
        assertFalse(GameCanvas.blockedRight);
    }
}
