/*
 * Runs a side-scrolling stage game on a fixed-size phone canvas. A thread calls frame() about
 * fifteen times a second; each frame reads the key bits gathered by keyPressed and keyReleased,
 * advances the menu, the game-over screen or the hero, then repaints. During play the hero stays
 * at a fixed screen x while scroll() shifts every element and enemy the other way, so object
 * positions are screen coordinates and scrollX turns them into map pixels. The map is a grid of
 * 16-pixel characters read from a stage text file: moveHero() resolves the hero's moves against it
 * and sets public static flags about his surroundings, and meetMap() brings in map letters as
 * their columns come into view. The frame's update, paint and the key handlers share one lock,
 * because the phone's event thread calls paint and the keys at any time.
 */
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas implements Runnable {

    /**
     * Layout, scrolling and the view test use these fixed sizes; paint fills getWidth() by
     * getHeight() but places everything by these.
     */
    public static int screenWidth = 176, screenHeight = 220;
    /**
     * Set by startStage; frame treats stage 4 as the last, and from stage 3 on the hero starts
     * with ammo.
     */
    public static int stage = 1;
    /**
     * groundY is the world y of the first floor top at or below the hero's feet, or the map's
     * height in pixels when none is found; rightBound is the map's right edge in screen x, and
     * leftBound is the smaller of that and the screen width.
     */
    public static int groundY, leftBound, rightBound;
    /**
     * Recomputed by every moveHero call, so they describe the hero after the latest move.
     */
    public static boolean onGround, blockedLeft, blockedRight, pushBlocked, onLadder, atLadderTop;
    /**
     * Bit masks from keyBit: keysHeld lasts until release, while keysPressed and keysReleased
     * gather the edges since the last frame and are cleared at the end of each frame.
     */
    private static int keysHeld, keysPressed, keysReleased;
    private static Random random = new Random();

    public static Image spritesA, spritesB, iconSheet;
    // x, y, w, h, offset x, offset y of each frame of spritesA and spritesB
    public static short[] frameDataA = { 0, 0, 8, 8, 0, 0, 8, 0, 8, 8, 0, 0, 16, 0, 8, 8, 0, 0, 24, 0, 8, 8, 0, 0, 32, 0, 8, 8, 0, 0, 40, 0, 8, 8, 0, 0, 48, 0, 8, 8, 0, 0, 56, 0, 8, 8, 0, 0, 64, 0, 8, 8, 0, 0, 72, 0, 8, 8, 0, 0, 80, 0, 8, 8, 0, 0, 88, 0, 8, 8, 0, 0, 96, 0, 8, 8, 0, 0, 104, 0, 8, 8, 0, 0, 112, 0, 8, 8, 0, 0, 120, 0, 8, 8, 0, 0, 128, 0, 8, 8, 0, 0, 136, 0, 8, 8, 0, 0, 144, 0, 8, 8, 0, 0, 152, 0, 8, 8, 0, 0, 160, 0, 8, 8, 0, 0, 168, 0, 8, 8, 0, 0, 176, 0, 8, 8, 0, 0, 184, 0, 8, 8, 0, 0, 192, 0, 8, 8, 0, 0, 200, 0, 8, 8, 0, 0 };
    public static short[] frameDataB = { 0, 0, 8, 8, 0, 0, 8, 0, 8, 8, 0, 0, 16, 0, 8, 8, 0, 0, 24, 0, 8, 8, 0, 0, 32, 0, 8, 8, 0, 0, 40, 0, 8, 8, 0, 0, 48, 0, 8, 8, 0, 0, 56, 0, 8, 8, 0, 0, 64, 0, 8, 8, 0, 0, 72, 0, 8, 8, 0, 0, 80, 0, 8, 8, 0, 0, 88, 0, 8, 8, 0, 0, 96, 0, 8, 8, 0, 0, 104, 0, 8, 8, 0, 0, 112, 0, 8, 8, 0, 0, 120, 0, 8, 8, 0, 0, 128, 0, 8, 8, 0, 0, 136, 0, 8, 8, 0, 0, 144, 0, 8, 8, 0, 0, 152, 0, 8, 8, 0, 0, 160, 0, 8, 8, 0, 0, 168, 0, 8, 8, 0, 0, 176, 0, 8, 8, 0, 0, 184, 0, 8, 8, 0, 0, 192, 0, 8, 8, 0, 0, 200, 0, 8, 8, 0, 0, 208, 0, 8, 8, 0, 0, 216, 0, 8, 8, 0, 0, 224, 0, 8, 8, 0, 0, 232, 0, 8, 8, 0, 0 };
    // the enemies' frames (x, y, w, h) on their sheets; each kind's first frame is at poseStarts[kind]
    public static short[] frameRects = { 0, 0, 24, 40, 24, 0, 24, 40, 48, 0, 24, 40, 72, 0, 24, 40, 96, 0, 24, 40, 120, 0, 24, 40, 144, 0, 24, 40, 0, 0, 24, 30, 24, 0, 24, 30, 48, 0, 24, 30, 72, 0, 24, 30, 96, 0, 40, 30, 136, 0, 40, 30, 176, 0, 24, 30, 200, 0, 24, 30, 0, 0, 24, 30, 24, 0, 24, 30, 48, 0, 24, 30, 72, 0, 24, 30, 96, 0, 40, 30, 136, 0, 40, 30, 176, 0, 24, 30, 200, 0, 24, 30, 0, 0, 32, 30, 32, 0, 32, 30, 64, 0, 32, 30, 96, 0, 32, 30, 128, 0, 32, 30, 160, 0, 32, 30, 0, 0, 24, 30, 24, 0, 24, 30, 48, 0, 24, 30, 72, 0, 24, 30, 96, 0, 24, 30, 120, 0, 24, 30, 0, 0, 24, 26, 24, 0, 24, 26, 48, 0, 24, 26, 72, 0, 24, 26, 96, 0, 24, 26, 120, 0, 24, 26, 144, 0, 24, 26, 0, 0, 24, 30, 24, 0, 24, 30, 48, 0, 24, 30, 72, 0, 24, 30, 96, 0, 24, 30 };
    // draw offsets (x, y) of each enemy frame: offsets while it faces left, offsetsFlip while it faces right;
    // the swordsmen's blows (frames 4 and 5 of B and C) reach 16 pixels beyond them
    public static short[] offsets = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -16, 0, -16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, -16, 0, -16, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
    /**
     * Two shorts per enemy frame for 47 frames, the count that poseStarts and frameRects describe.
     */
    public static short[] offsetsFlip = new short[47 * 2];
    /**
     * Kind k's frames run from poseStarts[k] up to poseStarts[k + 1] - 1; for example kind 1 has
     * frames 7 to 14, and the last kind's five frames end at 46.
     */
    public static byte[] poseStarts = { 0, 7, 15, 23, 29, 35, 42 };
    // by kind, the map letters of the enemies and their type, image, maxHits, width and height
    private static final String enemyCodes = "FBCDEKL";
    private static final byte[] enemyTypes = { 0, 3, 4, 5, 6, 9, 10 };
    private static final byte[] enemyImages = { 0, 3, 4, 5, 6, 8, 9 };
    private static final byte[] enemyHits = { 1, 2, 2, 1, 1, 2, 1 };
    /**
     * Pairs indexed kind * 2 (width) and kind * 2 + 1 (height); for example kind 3 is 32 wide and
     * 30 tall.
     */
    private static final byte[] enemySizes = { 24, 40, 24, 30, 24, 30, 32, 30, 24, 30, 24, 26, 24, 30 };

    public Hero hero;
    /**
     * Ropes live in elements as type 0; paint draws each list and drops the entries whose dead
     * flag is set.
     */
    public Vector elements = new Vector(), enemies = new Vector(), enemyAttacks = new Vector(), effects = new Vector(), popups = new Vector();
    public GameElement currentElement;
    /**
     * deltaX and deltaY are moves waiting for moveHero, which applies them pixel by pixel and then
     * zeroes them; heroScreenX is the screen x the hero is held at while the world scrolls.
     */
    public int deltaX, deltaY, heroScreenX, ladderX, ladderExitHeight;
    /**
     * gameState values this class handles: 0 the menu, 1 play, 18 the stage banner (16 frames,
     * then 1), 9 a wait of stateDelay frames, then 10 the game-over screen.
     */
    public int gameState, stateTimer, stateDelay, score, health;
    public boolean soundEnabled;
    SoundPlayer soundPlayer;
    /**
     * Cleared on Exit; run re-reads it under the canvas's monitor, so setting it while holding
     * that monitor stops any further frame.
     */
    boolean running = true;
    // taken by a frame's update, by paint and by the keys, which the phone's event thread calls at any time
    private final Object lock = new Object();
    /**
     * Rows of tile characters; map[0].length is taken as the width of every row.
     */
    char[][] map;
    /**
     * 0 selects New game and 1 selects Exit.
     */
    int scrollX, menuIndex;

    public GameCanvas() {
        setFullScreenMode(true);
        try {
            spritesA = Image.createImage("/sprites_a.png");
            spritesB = Image.createImage("/sprites_b.png");
            iconSheet = Image.createImage("/icons.png");
        } catch (Exception e) {
            System.out.println("err in GameCanvas images>>" + e);
        }
        Enemy.loadImages();
        soundPlayer = new SoundPlayer(this);
        // Cue 0 starts here and again whenever play returns to the menu.
        playSound(0);
    }

    public void run() {
        while (running) {
            long start = System.currentTimeMillis();
            synchronized (this) {
                if (running) {
                    frame();
                }
            }
            try {
                // Aims at 15 frames a second: a frame that took 20 ms sleeps 1000 / 15 - 20 = 46
                // ms, and a frame slower than 66 ms still sleeps 1 ms, which yields to the event
                // thread.
                Thread.sleep(Math.max(1, 1000 / 15 - (System.currentTimeMillis() - start)));
            } catch (InterruptedException e) {
            }
        }
    }

    // One frame: the keys, the hero and his surroundings, then the pressed and released keys clear; then the picture.
    void frame() {
        synchronized (lock) {
            try {
                if (gameState == 0) {
                    // Up or down toggles between the two entries: 1 - 0 = 1 and 1 - 1 = 0.
                    if (isKeyPressed(1) || isKeyPressed(16)) {
                        menuIndex = 1 - menuIndex;
                    } else if (isKeyPressed(256)) {
                        if (menuIndex == 0) {
                            score = 0;
                            health = 100;
                            startStage(1);
                        } else {
                            // Exit returns before repaint; the finally still clears the key edges.
                            soundPlayer.stopPlayback();
                            running = false;
                            GMidlet.instance.destroyApp(true);
                            return;
                        }
                    }
                } else if (gameState == 10) {
                    // Any newly pressed key leaves the game-over screen.
                    if (keysPressed != 0) {
                        gameState = 0;
                        playSound(0);
                    }
                } else if (gameState == 9) {
                    if (++stateTimer > stateDelay) {
                        gameState = 10;
                    }
                } else {
                    // The state check makes the switch to state 5 happen only once, so the dying
                    // animation is not restarted from frame 0 on every later frame.
                    if (health <= 0 && hero.state != 5) {
                        hero.state = 5;
                        hero.frame = 0;
                    }
                    // Order matters: moveHero applies whatever deltaX and deltaY stand after
                    // hero.update, and meetMap then sees the scrolled world.
                    hero.update();
                    moveHero();
                    meetMap();
                    // startStage sets the timer to 0, so the banner lasts until the 16th
                    // increment, when 16 > 15.
                    if (gameState == 18 && ++stateTimer > 15) {
                        gameState = 1;
                    }
                    // The stage ends when the hero's right edge, in map pixels, reaches the left
                    // edge of the last column; with 100 columns that is x 1584.
                    if (gameState == 1 && scrollX + hero.posX + hero.width >= (map[0].length - 1) << 4) {
                        if (stage == 4) {
                            gameState = 0;
                            playSound(0);
                        } else {
                            // startStage runs after the banner check above, so the new stage's
                            // timer starts at 0 in this frame.
                            startStage(stage + 1);
                        }
                    }
                }
            } catch (Exception e) {
                System.out.println("err in frame>>" + e);
            } finally {
                // In the finally so that each edge counts in one frame only, even when the update
                // throws or returns early.
                keysPressed = keysReleased = 0;
            }
        }
        // Outside the lock: serviceRepaints blocks until paint has run on the event thread, and
        // paint takes the same lock.
        repaint();
        serviceRepaints();
    }

    void startStage(int n) {
        stage = n;
        try {
            // A missing file gives a null stream; the exception is caught below and the previous
            // map stays.
            InputStream in = getClass().getResourceAsStream("/stage" + n + ".txt");
            StringBuffer text = new StringBuffer();
            // Each byte becomes one char, so the map file is read as single-byte text.
            for (int c = in.read(); c != -1; c = in.read()) {
                text.append((char) c);
            }
            in.close();
            Vector rows = new Vector();
            String s = text.toString();
            // Rows end at '\n': text after the last newline is dropped, and a '\r' before a
            // newline stays in its row.
            for (int start = 0, end = s.indexOf('\n'); end >= 0; start = end + 1, end = s.indexOf('\n', start)) {
                rows.addElement(s.substring(start, end).toCharArray());
            }
            map = new char[rows.size()][];
            rows.copyInto(map);
        } catch (Exception e) {
            System.out.println("err in stage map>>" + e);
        }
        Hero.loadSprites();
        // Clearing every list before the new Hero is built keeps nothing from the last stage on
        // screen.
        elements.removeAllElements();
        enemies.removeAllElements();
        enemyAttacks.removeAllElements();
        effects.removeAllElements();
        popups.removeAllElements();
        scrollX = 0;
        // The hero is 26 by 25 at screen x 88 - 26 = 62, with his feet on the top of the bottom
        // row: with 13 rows his feet are at 192.
        hero = new Hero(heroScreenX = (screenWidth >> 1) - 26, ((map.length - 1) << 4) - 25, 26, 25, 1, false, this);
        if (stage > 2) {
            hero.ammo = 10;
        }
        gameState = 18;
        stateTimer = 0;
        // Works out the flags and spawns what is visible before the first frame of the stage is
        // drawn.
        moveHero();
        meetMap();
        playSound(1);
    }

    // Applies deltaX (scrolling the world) and deltaY against the map, then works out the hero's surroundings.
    private void moveHero() {
        // Except on a rope (state 8), any change Hero made to posX becomes a scroll and posX snaps
        // back: posX 65 scrolls the world by 3 and returns to 62.
        if (hero.state != 8) {
            scroll(hero.posX - heroScreenX);
            hero.posX = heroScreenX;
        }
        int moved = 0;
        // Steps one pixel at a time and tests the column just past the leading edge, right edge +
        // width going right or x - 1 going left; a deltaX of 5 with a wall 3 pixels ahead moves 3.
        for (int step = deltaX > 0 ? 1 : -1; deltaX != 0 && !wall(scrollX + hero.posX + moved + (step > 0 ? hero.width : -1)); deltaX -= step) {
            moved += step;
        }
        scroll(moved);
        // Down stops when the feet reach a floor top; up stops when the pixel row above the head
        // holds a solid tile.
        for (; deltaY > 0 && !across(hero.posY + hero.height, true); deltaY--) {
            hero.posY++;
        }
        for (; deltaY < 0 && !across(hero.posY - 1, false); deltaY++) {
            hero.posY--;
        }
        // What a blocked move leaves over is dropped, not carried into the next frame.
        deltaX = deltaY = 0;

        int x = scrollX + hero.posX + (hero.width >> 1), feet = hero.posY + hero.height;
        // Starts at the feet rounded up to a multiple of 16 (feet 170 give 176) and goes down a
        // row at a time until a floor top lies under any sampled x.
        for (groundY = (feet + 15) & ~15; groundY < map.length << 4 && !across(groundY, true); groundY += 16) {
        }
        onGround = across(feet, true);
        blockedLeft = wall(scrollX + hero.posX - 1);
        blockedRight = wall(scrollX + hero.posX + hero.width);
        pushBlocked = hero.facing == 1 ? blockedLeft : blockedRight;
        // The tile in the hero's centre column, in the row of his lowest pixel.
        onLadder = tile(x >> 4, (feet - 1) >> 4) == 'H';
        // Off the ladder, the row below the feet is checked instead, so a ladder whose top is the
        // floor he stands on is found too.
        int row = onLadder ? (feet - 1) >> 4 : feet >> 4;
        atLadderTop = false;
        if (tile(x >> 4, row) == 'H') {
            // Walks up to the topmost 'H' of the ladder.
            while (tile(x >> 4, row - 1) == 'H') {
                row--;
            }
            // Feet minus that top: feet at 144 on a ladder topped at row 9 give 0, so atLadderTop
            // holds for feet from 0 to 15 pixels below the ladder's top.
            ladderExitHeight = feet - (row << 4);
            atLadderTop = ladderExitHeight >= 0 && ladderExitHeight < 16;
            // Screen x that centres the hero on the ladder column: column 7, width 26 and scrollX
            // 0 give 112 + 8 - 13 = 107.
            ladderX = ((x >> 4) << 4) + 8 - (hero.width >> 1) - scrollX;
        }
        rightBound = (map[0].length << 4) - scrollX;
        leftBound = Math.min(screenWidth, rightBound);
    }

    // What the map holds comes in as its column scrolls into view: enemies once, ropes whenever their place is on
    // screen. The hero catches a rope's end as he jumps or falls into it; enemy projectiles burst on the floor.
    private void meetMap() {
        // Columns from the view's left edge to the last partly visible one, kept inside the map.
        for (int col = Math.max(0, scrollX >> 4); col <= (scrollX + screenWidth - 1) >> 4 && col < map[0].length; col++) {
            for (int r = 0; r < map.length; r++) {
                // Letters other than the enemy codes give -1.
                int kind = enemyCodes.indexOf(map[r][col]);
                if (kind >= 0) {
                    // Placed at the column's left edge on screen with its bottom at the bottom of
                    // row r: kind 0 (40 tall) in row 3 gets y 64 - 40 = 24.
                    enemies.addElement(new Enemy((col << 4) - scrollX, ((r + 1) << 4) - enemySizes[kind * 2 + 1], enemySizes[kind * 2], enemySizes[kind * 2 + 1], -1,
                            enemyHits[kind], enemyTypes[kind], enemyImages[kind], kind, this, col, r, map[r][col]));
                    // Clearing the letter spawns each enemy once.
                    map[r][col] = '.';
                } else if (map[r][col] == 'R') {
                    // The rope's point is the column's centre, three tiles (48 pixels) below the
                    // top of the 'R' row.
                    int ropeX = (col << 4) + 8 - scrollX;
                    boolean there = false;
                    // Looks for a rope at the same screen x; scroll moves old ropes exactly as
                    // ropeX moves, so a match stays found.
                    for (int i = 0; i < elements.size(); i++) {
                        GameElement e = (GameElement) elements.elementAt(i);
                        there |= e.type == 0 && e.posX == ropeX;
                    }
                    // Added only while its 8 by 8 box overlaps the screen.
                    if (!there && inView(ropeX, (r << 4) + 48, 8, 8)) {
                        elements.addElement(new GameElement(ropeX, (r << 4) + 48, 8, 8, 1, 0, false, 0, this));
                    }
                }
            }
        }
        for (int i = 0; i < elements.size(); i++) {
            GameElement e = (GameElement) elements.elementAt(i);
            // Only in states 2, 3 or 6 and only for a rope not already caught, with the hero
            // within 10 pixels across and his top from 8 pixels above to 4 below the rope's point.
            if (e.type == 0 && !e.hit && (hero.state == 2 || hero.state == 3 || hero.state == 6)
                    && Math.abs(hero.posX - e.screenX) <= 10 && hero.posY - e.screenY >= -8 && hero.posY - e.screenY <= 4) {
                e.hit = true;
                hero.state = 8;
                hero.frame = 0;
            }
        }
        for (int i = 0; i < enemyAttacks.size(); i++) {
            GameElement e = (GameElement) enemyAttacks.elementAt(i);
            // Bursts when the tile under the projectile's bottom centre is '#'; past the map's
            // left, right or bottom edge tile() also says '#'.
            if (tile((scrollX + e.posX + (e.width >> 1)) >> 4, (e.posY + e.height) >> 4) == '#') {
                e.hit = true;
            }
        }
    }

    // Moves the world (and all that stands in it) d pixels to the left.
    private void scroll(int d) {
        // A positive d moves the view right; the hero is not shifted, which keeps him at his
        // screen x.
        scrollX += d;
        Vector[] lists = { elements, enemyAttacks, effects, popups };
        for (int l = 0; l < lists.length; l++) {
            for (int i = 0; i < lists[l].size(); i++) {
                ((GameElement) lists[l].elementAt(i)).posX -= d;
            }
        }
        for (int i = 0; i < enemies.size(); i++) {
            ((Enemy) enemies.elementAt(i)).posX -= d;
        }
    }

    private char tile(int col, int row) {
        // Outside the left, right or bottom edge counts as solid; above the top counts as empty.
        if (col < 0 || col >= map[0].length || row >= map.length) {
            return '#';
        }
        return row < 0 ? '.' : map[row][col];
    }

    // whether a floor's top is at world y under world x; a ladder's top is one too, unless the hero climbs it
    private boolean floorAt(int x, int y) {
        char t = tile(x >> 4, y >> 4);
        // Only a y on a tile boundary can be a floor top: at y 144 over a column whose row 9 is
        // 'H' and row 8 is not, this is true unless the hero is in state 7.
        return (y & 15) == 0 && (t == '#' || t == 'H' && hero.state != 7 && tile(x >> 4, (y >> 4) - 1) != 'H');
    }

    // whether a floor's top (floor) or else a solid tile is at world y under the hero: across his width,
    // or only in the ladder's column while he climbs
    private boolean across(int y, boolean floor) {
        for (int i = 0; i < 3; i++) {
            // Samples his left edge, middle and right edge, i * (width - 1) / 2 giving 0, 12 and
            // 25 for width 26; in state 7 all three samples are his centre.
            int x = scrollX + hero.posX + (hero.state == 7 ? hero.width >> 1 : i * (hero.width - 1) / 2);
            if (floor ? floorAt(x, y) : tile(x >> 4, y >> 4) == '#') {
                return true;
            }
        }
        return false;
    }

    // whether a wall stands at world x beside the hero's body
    private boolean wall(int x) {
        // Every row his body covers: posY 167 and height 25 give rows 10 and 11.
        for (int row = hero.posY >> 4; row <= (hero.posY + hero.height - 1) >> 4; row++) {
            if (tile(x >> 4, row) == '#') {
                return true;
            }
        }
        return false;
    }

    public void paint(Graphics g) {
        synchronized (lock) {
            g.setColor(0x6080C0);
            g.fillRect(0, 0, getWidth(), getHeight());
            g.setFont(Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL));
            // The menu and game-over screens return before the map is read.
            if (gameState == 0) {
                g.setColor(0xFFFFFF);
                g.drawString("New game", screenWidth >> 1, 90, Graphics.HCENTER | Graphics.TOP);
                g.drawString("Exit", screenWidth >> 1, 120, Graphics.HCENTER | Graphics.TOP);
                g.drawString(">", 40, 90 + menuIndex * 30, Graphics.LEFT | Graphics.TOP);
                return;
            }
            if (gameState == 10) {
                g.setColor(0xFFFFFF);
                g.drawString("GAME OVER", screenWidth >> 1, 90, Graphics.HCENTER | Graphics.TOP);
                g.drawString("Score " + score, screenWidth >> 1, 120, Graphics.HCENTER | Graphics.TOP);
                return;
            }
            // The last column may be partly visible; past the map's right edge tile() gives '#',
            // so that area draws as wall.
            for (int col = scrollX >> 4; col <= (scrollX + screenWidth) >> 4; col++) {
                for (int row = 0; row < map.length; row++) {
                    int x = (col << 4) - scrollX, y = row << 4;
                    if (tile(col, row) == '#') {
                        g.setColor(0x805020);
                        g.fillRect(x, y, 16, 16);
                    } else if (tile(col, row) == 'H') {
                        g.setColor(0xC09040);
                        g.drawRect(x + 2, y, 11, 16);
                        g.drawLine(x + 2, y + 8, x + 13, y + 8);
                    } else if (tile(col, row) == 'R') {
                        g.setColor(0x303030);
                        g.fillRect(x + 5, y + 5, 6, 6);
                    }
                }
            }
            drawList(g, elements);
            for (int i = 0; i < enemies.size(); i++) {
                Enemy e = (Enemy) enemies.elementAt(i);
                e.draw(g);
                if (e.dead) {
                    // Stepping i back keeps the element that moved into this slot from being
                    // skipped.
                    enemies.removeElementAt(i--);
                }
            }
            // Later lists draw over earlier ones; the hero, then the status line, are drawn last.
            drawList(g, enemyAttacks);
            drawList(g, effects);
            drawList(g, popups);
            hero.draw(g);
            g.setColor(0xFFFFFF);
            g.drawString("Score " + score + "  Health " + health + "  Ammo " + hero.ammo, 2, 2, Graphics.LEFT | Graphics.TOP);
            if (gameState == 18) {
                g.drawString("STAGE " + stage, screenWidth >> 1, 80, Graphics.HCENTER | Graphics.TOP);
            }
        }
    }

    private void drawList(Graphics g, Vector list) {
        for (int i = 0; i < list.size(); i++) {
            GameElement e = (GameElement) list.elementAt(i);
            e.draw(g);
            if (e.dead) {
                list.removeElementAt(i--);
            }
        }
    }

    /**
     * Pressing sets both the held and the pressed bit, so a key pressed and released between two
     * frames is still seen as pressed in the next one.
     */
    protected void keyPressed(int keyCode) {
        synchronized (lock) {
            int bit = keyBit(keyCode);
            keysHeld |= bit;
            keysPressed |= bit;
        }
    }

    protected void keyReleased(int keyCode) {
        synchronized (lock) {
            int bit = keyBit(keyCode);
            keysHeld &= ~bit;
            keysReleased |= bit;
        }
    }

    // the key bits that Hero reads, clockwise from up: 1 up, 2 up-right, 4 right, 16 down, 64 left, 128 up-left; 256 fire, 2048 draws or puts away the gun
    private int keyBit(int keyCode) {
        // Number keys are mapped first, so each digit keeps its bit whatever game action the phone
        // also gives it.
        switch (keyCode) {
            case KEY_NUM2: return 1;
            case KEY_NUM3: return 2;
            case KEY_NUM6: return 4;
            case KEY_NUM8: return 16;
            case KEY_NUM4: return 64;
            case KEY_NUM1: return 128;
            case KEY_NUM5: return 256;
            case KEY_NUM0: return 2048;
        }
        try {
            // getGameAction throws IllegalArgumentException for a code that is not a valid key;
            // that key gives 0.
            switch (getGameAction(keyCode)) {
                case UP: return 1;
                case RIGHT: return 4;
                case DOWN: return 16;
                case LEFT: return 64;
                case FIRE: return 256;
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * These read the shared bits without the lock; frame calls them while it holds it.
     */
    public static boolean isKeyPressed(int key) {
        return (keysPressed & key) != 0;
    }

    public static boolean isKeyReleased(int key) {
        return (keysReleased & key) != 0;
    }

    public static boolean isKeyDown(int key) {
        return (keysHeld & key) != 0;
    }

    public static boolean isKeyUp(int key) {
        return (keysHeld & key) == 0;
    }

    // a to b, both included
    public static int randomInt(int a, int b) {
        // b - a + 1 must be positive: randomInt(2, 4) is 2 + nextInt(3), one of 2, 3 or 4.
        return a + random.nextInt(b - a + 1);
    }

    // times 255, y downwards
    public static int cos(int degrees) {
        // Truncated toward zero: cos(60) is 0.5 * 255 = 127.5, giving 127, and sin(90) gives 255.
        return (int) (Math.cos(Math.toRadians(degrees)) * 255);
    }

    public static int sin(int degrees) {
        return (int) (Math.sin(Math.toRadians(degrees)) * 255);
    }

    public static boolean overlaps(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        // Strict comparisons, so boxes that only touch do not overlap: a box at x 0 with width 10
        // and one at x 10 do not.
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }

    public boolean inView(int x, int y, int w, int h) {
        return overlaps(x, y, w, h, 0, 0, screenWidth, screenHeight);
    }

    public void playSound(int cue) {
        // Any other cue number plays nothing.
        switch (cue) {
            case 0: soundPlayer.queueCue0(); break;
            case 1: soundPlayer.queueCue1(); break;
            case 2: soundPlayer.queueCue2(); break;
            case 3: soundPlayer.queueCue3(); break;
            case 4: soundPlayer.queueCue4(); break;
            case 5: soundPlayer.queueCue5(); break;
            case 6: soundPlayer.queueCue6(); break;
            case 7: soundPlayer.queueCue7(); break;
            case 8: soundPlayer.queueCue8(); break;
            case 9: soundPlayer.queueCue9(); break;
            case 10: soundPlayer.queueCue10(); break;
        }
    }
}
