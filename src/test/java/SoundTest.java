/*
 * Checks that a sound cue raised during play leads to a started player on that cue's track.
 * Playback starts on the sound thread, so the test polls the player slot.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.Test;

public class SoundTest extends GameTestBase {

    /** Waits (at most 10 s) for the sound thread to start the cue's track. */
    static boolean started(int cue) throws InterruptedException {
        // The slot may still be null until the sound thread fills it. Returning false on timeout
        // lets assertTrue fail instead of hanging the test.
        for (int i = 0; i < 200; i++) {
            Player player = game.soundPlayer.players[cue];
            if (player != null && player.getState() == Player.STARTED) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }

    @Test
    public void theGunsCueReachesAStartedPlayerOfItsTrack() throws InterruptedException {
        stage(3);
        assertTrue(started(1));
        // Cue 3 is expected only after the gun is selected and FIRE is tapped.
        tap(GUN);
        assertTrue(untilState(0, 10));
        tap(FIRE);
        assertTrue(started(3));
    }
}
