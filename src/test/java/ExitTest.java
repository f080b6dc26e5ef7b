import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.microemu.MIDletBridge;

/** In a JVM of its own (surefire forks per class): the MIDlet does not come back from Exit. */
public class ExitTest extends GameTestBase {

    @Test
    public void exitFromTheMenuStopsTheMusicAndEndsTheLoopAndTheMidlet() throws InterruptedException {
        assertTrue(SoundTest.started(0));
        // Down moves the menu marker to Exit.
        tap(DOWN);
        assertNotNull(MIDletBridge.getMIDletContext(GMidlet.instance));
        // Fire then ends the loop, the MIDlet and the music, all within this one frame.
        press(FIRE);
        assertFalse(game.running);
        assertNull(MIDletBridge.getMIDletContext(GMidlet.instance));
        assertNull(game.soundPlayer.players[0]);
    }
}
