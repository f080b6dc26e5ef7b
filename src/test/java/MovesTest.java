/*
 * Drives the hero's moves by key presses on stage 1 and checks his feet, state, scroll and
 * surroundings against tiles, ladders and ropes the tests write into the map beside him. The
 * assertions pair the keys with hero states: 2 a jump, 3 a short jump, 4 a crouch, 6 a fall, 7 a
 * climb, 8 hanging on a rope and 0 standing. Heights are measured by the feet, posY + height,
 * against FLOOR.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The hero's moves against the stage around him; the tests put what a move needs into stage 1's map beside him. */
public class MovesTest extends GameTestBase {

    /**
     * The feet of a hero standing at a stage's start are at the top of the bottom row: 12 * 16 =
     * 192 for stage 1's 13 rows.
     */
    static final int FLOOR = 12 * 16;

    /** Steps frames until the hero is back in state 0 (at most 60); returns the highest that his feet rose. */
    static int highestFeetUntilStanding() {
        // A smaller y is higher, so the minimum is the peak; the first frame runs whatever the
        // state, so the helper always steps at least once.
        int highest = FLOOR;
        for (int i = 0; i < 60 && (i == 0 || game.hero.state != 0); i++) {
            game.frame();
            highest = Math.min(highest, game.hero.posY + game.hero.height);
        }
        return highest;
    }

    @Test
    public void upJumpsAndLandsOnTheFloor() {
        stage(1);
        press(UP);
        assertEquals(2, game.hero.state);
        int highest = highestFeetUntilStanding();
        release(UP);
        // A held jump lifts the feet 28 pixels; a long jump lifts them 35.
        assertEquals(FLOOR - 28, highest);
        assertEquals(FLOOR, game.hero.posY + game.hero.height);
        assertTrue(GameCanvas.onGround);
    }

    @Test
    public void upLetGoEarlyIsTheShortJump() {
        stage(1);
        // tap lets go of UP after one frame, which gives state 3.
        tap(UP);
        assertEquals(3, game.hero.state);
        int highest = highestFeetUntilStanding();
        assertTrue(highest > FLOOR - 28 && highest < FLOOR);
        assertEquals(FLOOR, game.hero.posY + game.hero.height);
    }

    @Test
    public void keysThreeAndOneAreTheLongJumpToThatSide() {
        stage(1);
        press(UP_RIGHT);
        assertEquals(2, game.hero.state);
        assertEquals(1, game.hero.facing);
        assertEquals(FLOOR - 35, highestFeetUntilStanding());
        release(UP_RIGHT);
        int right = game.scrollX;
        // The long jump right scrolls the world more than 30 pixels, and the one to the left
        // brings it back by more than 30.
        assertTrue(right > 30);
        press(UP_LEFT);
        assertEquals(-1, game.hero.facing);
        highestFeetUntilStanding();
        release(UP_LEFT);
        assertTrue(game.scrollX < right - 30);
    }

    @Test
    public void aLongJumpAtATallWallLandsBesideItOrOnItNeverInIt() {
        stage(1);
        // A wall two tiles high in column 7 (x 112 to 127), rows 10 and 11, so its top is at y
        // 160.
        game.map[10][7] = game.map[11][7] = '#';
        game.keyPressed(RIGHT);
        // Ten frames of walking right bring the hero up against the wall.
        frames(10);
        assertTrue(GameCanvas.blockedRight);
        release(RIGHT);
        press(UP_RIGHT);
        assertEquals(2, game.hero.state);
        highestFeetUntilStanding();
        release(UP_RIGHT);
        int left = game.scrollX + game.hero.posX;
        // His span must lie wholly left of x 112 or from x 128 on, unless his feet are at or above
        // the wall's top at 160.
        assertTrue(left + game.hero.width <= 7 * 16 || left >= 8 * 16 || game.hero.posY + game.hero.height <= 10 * 16);
    }

    @Test
    public void walkingOffARaisedFloorFallsToTheFloorBelow() {
        stage(1);
        // A floor one tile up in row 11, columns 1 to 6, with the hero lifted 16 pixels to stand
        // on it.
        for (int col = 1; col <= 6; col++) {
            game.map[11][col] = '#';
        }
        game.hero.posY -= 16;
        frames(1);
        assertTrue(GameCanvas.onGround);
        game.keyPressed(RIGHT);
        // Walking off its right end starts a fall (state 6) within 20 frames.
        assertTrue(untilState(6, 20));
        release(RIGHT);
        assertTrue(untilState(0, 20));
        assertEquals(FLOOR, game.hero.posY + game.hero.height);
    }

    @Test
    public void downCrouchesAndLettingGoStands() {
        stage(1);
        press(DOWN);
        assertEquals(4, game.hero.state);
        frames(5);
        assertEquals(4, game.hero.state);
        release(DOWN);
        assertEquals(0, game.hero.state);
    }

    @Test
    public void aLadderIsClimbedUpOntoTheFloorAboveAndDownToItsFoot() {
        stage(1);
        // A ladder in column 7, rows 9 to 11, up to a floor in row 9, columns 8 to 10, whose top
        // is at 144.
        for (int row = 9; row <= 11; row++) {
            game.map[row][7] = 'H';
        }
        for (int col = 8; col <= 10; col++) {
            game.map[9][col] = '#';
        }
        game.keyPressed(RIGHT);
        for (int i = 0; i < 20 && !GameCanvas.onLadder; i++) {
            game.frame();
        }
        // UP is pressed before RIGHT is let go, while the hero is still on the ladder.
        press(UP);
        release(RIGHT);
        assertEquals(7, game.hero.state);
        assertTrue(untilState(0, 40));
        release(UP);
        // On top the feet are at 9 * 16 = 144; the ladder's top counts as floor once he stops
        // climbing, and atLadderTop holds there with an exit height of 0.
        assertEquals(9 * 16, game.hero.posY + game.hero.height);
        assertTrue(GameCanvas.onGround);
        assertTrue(GameCanvas.atLadderTop);

        // Down from the top climbs back to his first floor, where the feet are again in the
        // ladder's bottom tile.
        press(DOWN);
        assertEquals(7, game.hero.state);
        assertTrue(untilState(0, 40));
        release(DOWN);
        assertEquals(FLOOR, game.hero.posY + game.hero.height);
        assertTrue(GameCanvas.onLadder);
    }

    /** A rope hangs from column 3, its end just above the hero standing at the start of stage 1. */
    static GameElement ropeBeside() {
        stage(1);
        game.map[6][3] = 'R';
        frames(1);
        for (int i = 0; i < game.elements.size(); i++) {
            GameElement e = (GameElement) game.elements.elementAt(i);
            if (e.type == 0) {
                return e;
            }
        }
        return null;
    }

    @Test
    public void jumpingIntoARopesEndCatchesItAndHeSwingsThenJumpsOff() {
        GameElement rope = ropeBeside();
        assertNotNull(rope);
        press(UP);
        release(UP);
        assertTrue(untilState(8, 10));
        assertTrue(rope.hit);
        int x = game.hero.posX, moved = 0;
        for (int i = 0; i < 10; i++) {
            game.frame();
            moved = Math.max(moved, Math.abs(game.hero.posX - x));
            // On the rope moveHero leaves posX alone, so he follows the rope's swing, which
            // carries him more than 10 pixels.
            assertEquals(rope.screenX, game.hero.posX);
        }
        assertTrue(moved > 10);
        // UP jumps off the rope in state 2 and he lands on FLOOR.
        press(UP);
        assertEquals(2, game.hero.state);
        release(UP);
        assertTrue(untilState(0, 40));
        assertEquals(FLOOR, game.hero.posY + game.hero.height);
    }

    @Test
    public void downLetsGoOfTheRope() {
        GameElement rope = ropeBeside();
        press(UP);
        release(UP);
        assertTrue(untilState(8, 10));
        press(DOWN);
        assertEquals(6, game.hero.state);
        // Letting go with DOWN starts a fall and clears the rope's hit flag.
        assertFalse(rope.hit);
        release(DOWN);
        assertTrue(untilState(0, 20));
        assertEquals(FLOOR, game.hero.posY + game.hero.height);
    }

    @Test
    public void theRightEndOfEachStageLeadsToTheNextAndStageFourBackToTheMenu() {
        newGame();
        for (int n = 2; n <= 5; n++) {
            // Puts the view 150 pixels before the map's right end, so walking right reaches the
            // exit within 20 frames.
            game.scrollX = game.map[0].length * 16 - 150;
            game.keyPressed(RIGHT);
            for (int i = 0; i < 20 && GameCanvas.stage != n && game.gameState != 0; i++) {
                game.frame();
            }
            release(RIGHT);
            if (n == 5) {
                // After stage 4 the run returns to the menu, checked after the loop.
                break;
            }
            assertEquals(n, GameCanvas.stage);
            assertEquals(18, game.gameState);
            // Each new stage starts at scroll 0; the extra hero sprite is loaded only from stage 3
            // on.
            assertEquals(0, game.scrollX);
            assertEquals(n > 2, Hero.sprites[10] != null);
            game.keyPressed(RIGHT);
            // Through the banner's frames the held RIGHT scrolls nothing, and the 16th frame of
            // the banner starts play.
            frames(14);
            assertEquals(18, game.gameState);
            assertEquals(0, game.scrollX);
            frames(1);
            assertEquals(1, game.gameState);
            game.keyReleased(RIGHT);
        }
        assertEquals(0, game.gameState);
    }
}
