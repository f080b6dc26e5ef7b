/*
 * Checks combat in the running game through GameTestBase's key and frame helpers. Each test starts
 * a stage, writes an enemy's letter into the map beside the hero so that meetMap spawns it in the
 * next frame, then steps frames and taps keys while it watches health, score, the hero's state and
 * the attack, effect and popup lists by element type. Health is raised to 10000, so a hit's cost
 * reads as a difference and the hero does not die unless a test lowers it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import org.junit.Test;

/** Enemies, the sword and the gun, health, death and score; the tests put an enemy's letter into the map beside the hero. */
public class FightTest extends GameTestBase {

    /** The enemy that the letter brings in at the column, on the floor (F and L from the top rows), on a new game's stage n. */
    static Enemy enemy(int stage, char code, int col) {
        stage(stage);
        game.health = 10000;
        // Other letters go in row 11, whose bottom at 192 is where the hero's feet stand, so
        // meetMap sets those enemies on his floor.
        game.map[code == 'F' ? 3 : code == 'L' ? 0 : 11][col] = code;
        // One frame is enough because meetMap runs inside it and the column is on screen.
        frames(1);
        // The newest spawn is last in the list.
        Enemy e = (Enemy) game.enemies.lastElement();
        assertEquals(code, e.code);
        return e;
    }

    static boolean inList(Vector list, int type) {
        for (int i = 0; i < list.size(); i++) {
            if (((GameElement) list.elementAt(i)).type == type) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theSwingerTheSwordsmenTheThrowerTheRopeShooterAndTheLeaperHurtTheHero() {
        String codes = "FBCDLK";
        // -1 means no projectile is awaited; those kinds are placed at column 6, the throwers
        // further off at 9.
        int[] attackTypes = { -1, -1, -1, 2, 15, -1 };
        for (int k = 0; k < codes.length(); k++) {
            Enemy e = enemy(1, codes.charAt(k), attackTypes[k] < 0 ? 6 : 9);
            // Starts true when no projectile is awaited, so the throw check holds for those kinds.
            boolean thrown = attackTypes[k] < 0, leapt = false;
            // Stops at the first change of health, so exactly one blow is measured.
            for (int i = 0; i < 600 && game.health == 10000; i++) {
                game.frame();
                thrown |= inList(game.enemyAttacks, attackTypes[k]);
                leapt |= e.subState == 1;
            }
            assertEquals(codes.charAt(k) + " hurts", 10000 - 10, game.health);
            assertTrue(codes.charAt(k) + " throws", thrown);
            // Only the leaper must reach subState 1 within the run.
            assertEquals(codes.charAt(k) == 'K', leapt);
        }
    }

    @Test
    public void theLeaperLungesAtAHeroOnItsRightEveryTime() {
        Enemy e = enemy(1, 'K', 2);
        int lunges = 0;
        for (int i = 0; i < 2000 && lunges < 3; i++) {
            boolean waiting = e.subState == 0;
            if (waiting) {
                // between lunges the hero stands on its right, within its reach
                e.posX = game.hero.posX - 30;
            }
            game.frame();
            // A change from 0 to 1 counts one lunge, each at velX 5 toward the hero on its right.
            if (waiting && e.subState == 1) {
                lunges++;
                assertEquals("lunge " + lunges, 5, e.velX);
            }
        }
        assertEquals(3, lunges);
    }

    @Test
    public void theBomberThrowsBombsThatBurstAndOneThatMeetsTheHeroCostsTwenty() {
        enemy(1, 'E', 10);
        boolean bomb = false;
        for (int i = 0; i < 600 && game.health == 10000; i++) {
            bomb |= inList(game.enemyAttacks, 3);
            if (bomb) {
                // Calling keyPressed every frame sets the edge again, so the hero keeps walking
                // toward the bomb.
                game.keyPressed(RIGHT);
            }
            game.frame();
        }
        release(RIGHT);
        assertTrue(bomb);
        // A burst's effect (type 4) is in the list and the one bomb that met the hero cost 20.
        assertTrue(inList(game.effects, 4));
        assertEquals(10000 - 20, game.health);
    }

    @Test
    public void onStageFourTheLeaperShootsWithATrail() {
        enemy(4, 'K', 9);
        boolean shot = false, trail = false;
        for (int i = 0; i < 600 && !trail; i++) {
            game.frame();
            shot |= inList(game.enemyAttacks, 17);
            trail |= inList(game.effects, 18);
        }
        assertTrue(shot && trail);
    }

    @Test
    public void aHitBlinksPushesBackAndCostsTen() {
        enemy(1, 'B', 6);
        // Kept to show the push: a push back to the left lowers scrollX.
        int x = game.scrollX;
        for (int i = 0; i < 100 && !game.hero.hurt; i++) {
            game.frame();
        }
        // Three more frames let the push play out before the checks.
        frames(3);
        assertTrue(game.hero.hurt);
        assertEquals(10000 - 10, game.health);
        assertTrue(game.scrollX < x);
    }

    @Test
    public void theSwordKillsEachKindForAHundredAndAPopup() {
        String codes = "FBCDELK";
        for (int k = 0; k < codes.length(); k++) {
            Enemy e = enemy(1, codes.charAt(k), 6);
            boolean popup = false, dying = false;
            for (int i = 0; i < 600 && game.enemies.contains(e); i++) {
                if (e.distX > game.hero.width + (e.width >> 1)) {
                    // pushed back out of reach by its blows: the hero steps in again
                    tap(RIGHT);
                }
                // Each tap steps two frames, one for the press and one for the release.
                tap(FIRE);
                popup |= inList(game.popups, 13);
                dying |= e.dying;
            }
            assertFalse(codes.charAt(k) + " dies", game.enemies.contains(e));
            // the swinger falls away from the sword unscored, as its code has it
            assertEquals(codes.charAt(k) != 'F', dying);
            // enemy() starts a new game each time, so the score is back at 0 for each kind.
            assertEquals(codes.charAt(k) == 'F' ? 0 : 100, game.score);
            assertTrue(codes.charAt(k) + " popup", popup || codes.charAt(k) == 'F');
        }
    }

    @Test
    public void theSwordKnocksAThrownBoomerangAway() {
        enemy(1, 'D', 9);
        boolean popup = false;
        for (int i = 0; i < 600 && !popup; i++) {
            tap(FIRE);
            popup = inList(game.popups, 13);
        }
        assertTrue(popup);
        // The knocked boomerang (type 2) is gone and its thrower is still alive and not dying.
        assertFalse(inList(game.enemyAttacks, 2));
        assertTrue(game.enemies.size() == 1 && !((Enemy) game.enemies.elementAt(0)).dying);
    }

    @Test
    public void fromStageThreeTheDrawnGunShootsAndKills() {
        stage(1);
        // On stage 1 the hero has no ammo and the gun key leaves the gun away.
        tap(GUN);
        assertFalse(game.hero.gunDrawn);
        Enemy e = enemy(3, 'B', 9);
        assertEquals(10, game.hero.ammo);
        tap(GUN);
        assertTrue(game.hero.gunDrawn);
        // Waits up to 10 frames for the draw to finish and the hero to stand again.
        assertTrue(untilState(0, 10));
        press(FIRE);
        release(FIRE);
        // One shot takes the hero to state 17 and uses one round.
        assertEquals(17, game.hero.state);
        assertEquals(9, game.hero.ammo);
        for (int i = 0; i < 5 && !e.dying; i++) {
            game.frame();
        }
        assertTrue(e.dying);
        assertEquals(100, game.score);
        // With one round left, firing it empties the gun and puts it away.
        game.hero.ammo = 1;
        frames(3);
        tap(FIRE);
        assertFalse(game.hero.gunDrawn);
        assertEquals(0, game.hero.ammo);
    }

    @Test
    public void atNoHealthTheHeroDiesThenGameOverAKeyTheMenuAndANewGameBeginsAfresh() {
        enemy(3, 'B', 6);
        // Ten health is one blow from death.
        game.health = 10;
        game.score = 300;
        assertTrue(untilState(5, 200));
        // Game over follows the death within 100 frames.
        for (int i = 0; i < 100 && game.gameState != 10; i++) {
            game.frame();
        }
        assertEquals(10, game.gameState);
        // Frames alone do not leave game over; a key press does.
        frames(5);
        assertEquals(10, game.gameState);
        tap(RIGHT);
        assertEquals(0, game.gameState);
        // The menu index is still 0 from newGame, so fire starts a fresh game with stage 1, full
        // health, no score and no ammo.
        tap(FIRE);
        assertEquals(1, GameCanvas.stage);
        assertEquals(100, game.health);
        assertEquals(0, game.score);
        assertEquals(0, game.hero.ammo);
    }
}
