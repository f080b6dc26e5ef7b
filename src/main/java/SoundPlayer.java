/*
 * Plays one MIDI cue at a time on a low-priority background thread fed by a request queue. Game
 * code calls the queueCue methods, which append a track index and notify the thread while sound is
 * enabled. run takes requests in arrival order and hands each to playTrack, which stops and closes
 * the current Player before creating, prefetching and starting the new one. The queue and the
 * wait/notify handshake are guarded by this object's monitor, and currentTrack marks the one
 * Player kept open.
 */
import java.util.Vector;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public class SoundPlayer implements Runnable {

    /**
     * Indexed by track number. trackTypes and players are parallel arrays of the same length, so
     * index i names a resource, its content type and its Player slot.
     */
    public static final String[] trackPaths = {"/sound/menu.mid", "/sound/ingame.mid", "/sound/cue2.mid", "/sound/gun.mid",
            "/sound/cue4.mid", "/sound/die1.mid", "/sound/die2.mid", "/sound/sword.mid", "/sound/cue8.mid", "/sound/cue9.mid",
            "/sound/burst.mid"};
    public static final String[] trackTypes = {"audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi",
            "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi", "audio/midi"};
    public Player[] players = new Player[trackPaths.length];
    private int currentTrack;
    private GameCanvas game;
    private Vector queue;
    private boolean running;
    /**
     * Throttle: playTrack ignores requests until playDelay ms after lastPlayStart. stopPlayback
     * zeroes both fields, and with both at zero no request is ignored.
     */
    static long lastPlayStart = 0L;
    static long playDelay = 0L;

    SoundPlayer(GameCanvas game) {
        this.game = game;
        this.queue = new Vector(11);
        startThread();
    }

    public void startThread() {
        try {
            currentTrack = -1;
            running = true;
            game.soundEnabled = true;
            Thread thread = new Thread(this);
            // Priority 1 is Thread.MIN_PRIORITY, so audio work yields to normal-priority threads.
            thread.setPriority(1);
            thread.start();
        } catch (Exception ex) {
            System.out.println("err in startThread>>" + ex);
            game.soundEnabled = false;
            for (int i = 0; i < players.length; i++) {
                players[i] = null;
            }
            currentTrack = -1;
        }
    }

    /**
     * Cues 0-6 are always appended, so they wait behind any pending requests.
     */
    public synchronized void queueCue0() {
        if (game.soundEnabled) {
            queue.addElement(new Integer(0));
            notify();
        }
    }

    public synchronized void queueCue1() {
        if (game.soundEnabled) {
            queue.addElement(new Integer(1));
            notify();
        }
    }

    public synchronized void queueCue2() {
        if (game.soundEnabled) {
            queue.addElement(new Integer(2));
            notify();
        }
    }

    public synchronized void queueCue3() {
        if (game.soundEnabled) {
            queue.addElement(new Integer(3));
            notify();
        }
    }

    public synchronized void queueCue4() {
        if (game.soundEnabled) {
            queue.addElement(new Integer(4));
            notify();
        }
    }

    public synchronized void queueCue5() {
        if (game.soundEnabled) {
            queue.addElement(new Integer(5));
            notify();
        }
    }

    public synchronized void queueCue6() {
        if (game.soundEnabled) {
            queue.addElement(new Integer(6));
            notify();
        }
    }

    public synchronized void queueCue7() {
        if (game.soundEnabled) {
            // Cues 7-10 are queued only when nothing is pending; otherwise they are dropped rather
            // than delaying other sounds.
            if (queue.size() == 0) {
                queue.addElement(new Integer(7));
                notify();
            }
        }
    }

    public synchronized void queueCue8() {
        if (game.soundEnabled) {
            if (queue.size() == 0) {
                queue.addElement(new Integer(8));
                notify();
            }
        }
    }

    public synchronized void queueCue9() {
        if (game.soundEnabled) {
            if (queue.size() == 0) {
                queue.addElement(new Integer(9));
                notify();
            }
        }
    }

    public synchronized void queueCue10() {
        if (game.soundEnabled) {
            if (queue.size() == 0) {
                queue.addElement(new Integer(10));
                notify();
            }
        }
    }

    private void playTrack(int i) {
        if (System.currentTimeMillis() < playDelay + lastPlayStart) {
            return;
        }
        try {
            // Only one Player is kept: the current one is stopped, closed and released before the
            // next is built.
            if (currentTrack != -1 && players[currentTrack] != null) {
                players[currentTrack].stop();
                players[currentTrack].close();
                players[currentTrack] = null;
            }

            players[i] = createPlayer(trackPaths[i], trackTypes[i]);
            currentTrack = i;

            try {
                players[i].setMediaTime(0L);
            } catch (Exception ex) {
                System.out.println("err in playSound>>" + ex);
            }
            try {
                players[i].prefetch();
            } catch (Exception ex) {
                System.out.println("err in playSound1>>" + ex);
            }

            // Tracks 0 and 1 loop indefinitely (-1); the others keep the single play set in
            // createPlayer.
            if(i<=1)
                players[i].setLoopCount(-1);

            players[i].start();
        } catch (Exception ex) {
            System.out.println("err in PlaySound>>" + ex);
        }
    }

    public void run() {
        Integer num = null;
        while (true) {
            synchronized (this) {
                try {
                    // Waits on the monitor until a request arrives, and returns once running is
                    // false.
                    while ((running) && (queue.isEmpty())) {
                        wait();
                    }
                    if (!running) {
                        return;
                    }
                    num = (Integer) queue.firstElement();
                    queue.removeElementAt(0);
                } catch (InterruptedException ex) {
                    System.out.println("err in run>>" + ex);
                }
            }
            // When more than three requests are still waiting, the current sound is stopped before
            // this one plays.
            if (queue.size() > 3) {
                stopPlayback();
            }
            playTrack(num.intValue());
        }
    }

    private Player createPlayer(String resource, String type) {
        Player player = null;
        try {
            // Creates and realizes a Player from a classpath resource. Any exception is swallowed,
            // and whatever was built so far, possibly null, is returned.
            player = Manager.createPlayer(getClass().getResourceAsStream(resource), type);
            player.setLoopCount(1);
            player.realize();
        } catch (Exception ex) {
        }
        return player;
    }

    /**
     * Synchronized, so it cannot interleave with queueing. It also clears the playback throttle.
     */
    public synchronized void stopPlayback() {
        try {
            playDelay = 0;
            lastPlayStart = 0;
            if (currentTrack != -1) {
                players[currentTrack].stop();
                players[currentTrack].close();
                players[currentTrack] = null;
                currentTrack = -1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
