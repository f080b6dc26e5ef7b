/*
 * Runs one short-lived game object chosen by the type code (a projectile, an effect, a popup or a
 * swinging rope), moving it and drawing it once per draw call. draw switches on type to update
 * position, timer and animIndex and to blit frames from the shared sprite sheets and frame tables
 * in GameCanvas. After that it marks the element dead when it leaves the view (type 2 excepted)
 * and calls checkCollision. checkCollision tests the element's box against the hero or the enemy
 * list and sets hurt, dying, busy, score or the element's own hit flag. Because that check runs
 * after drawing, a hit flag set there takes effect on the next draw. Elements spawn follow-up
 * elements into game.effects and game.popups and signal their end by setting dead.
 */
import javax.microedition.lcdui.Graphics;

public class GameElement {

    private GameCanvas game;
    public int posX;
    public int posY;
    public int width;
    public int height;
    /**
     * Per-frame step in pixels. The constructor casts it to byte, so values outside -128..127
     * wrap. Type 9 also uses speedX to pick its frame, and type 13 uses it as a side selector (-1,
     * 0 or 1).
     */
    public byte speedX;
    public byte speedY;
    /**
     * Set only by type 3, to -1 or 1 from the sign of speedX at launch.
     */
    public byte dirX;
    /**
     * Type 3 phase: 0 while following the arc, 1 once it flies straight with the steered speeds.
     */
    public byte subState;
    public byte type;
    public boolean dead;
    /**
     * Set by checkCollision for types 3, 6 and 9 and read by draw on the following frame to
     * trigger their impact.
     */
    public boolean hit;
    /**
     * Multi-use counter: frame count for timed effects, signed travelled distance for types 2 and
     * 6, arc half-width for type 3, and a fixed rope length for type 0.
     */
    private int timer;
    private int frameOffset;
    /**
     * Latches to true once: for type 3 after its launch setup, for type 2 when it turns back.
     */
    private boolean started;
    /**
     * Type 3 keeps its arc centre here; type 0 keeps the rope pivot.
     */
    int drawX;
    int drawY;
    /**
     * Type 3 holds the previous frame's position here for the trail; type 0 holds the rope end.
     */
    int screenX;
    int screenY;
    /**
     * Type 3 uses this as its x offset along the arc, running from -timer to timer; type 0 uses it
     * as the swing angle passed to GameCanvas.cos and sin.
     */
    int angle;
    private byte animIndex = 0;
    /**
     * Type 3 stores its steering target here, then steerToward overwrites both fields with
     * absolute distances.
     */
    int deltaX;
    int deltaY;

    /**
     * Stores the values as given. timer, animIndex, subState, started and hit start at their
     * defaults (0 or false), which the first-frame logic of several types depends on.
     */
    public GameElement(int posX, int posY, int width, int height, int speedX, int speedY, boolean dead, int type, GameCanvas game) {
        this.game = game;

        this.posX = posX;
        this.posY = posY;
        this.width = width;
        this.height = height;
        this.speedX = (byte) speedX;
        this.speedY = (byte) speedY;
        this.dead = dead;
        this.type = (byte) type;
    }

    /**
     * Advances and paints the element once. Every frame lookup uses frameOffset = frame index * 6:
     * entries +0..+3 are the source x, y, width and height passed to drawRegion, and +4 and +5,
     * where used, are extra x and y offsets for the destination. An exception inside the switch is
     * printed and swallowed, so the view check and checkCollision still run.
     */
    public void draw(Graphics g) {
        try {
            switch (type) {
                case 3:
                    // Arc height is half the arc's half-width. It is recomputed inside the setup
                    // block below because timer changes there.
                    int arcHeight = timer >> 1;
                    if (!started) {
                        dirX = (byte) (speedX < 0 ? -1 : 1);
                        // Landing point beside the hero: one width left of hero.posX when flying
                        // right, two widths right of hero.posX when flying left.
                        screenX = game.hero.posX + (dirX<0?(width*2):-width);
                        screenY = posY;
                        // Half the horizontal distance to the landing point, clamped to at least
                        // 15. Example: posX 200 and landing x 120 give 80 >> 1 = 40, so arcHeight
                        // becomes 20.
                        timer = Math.abs(posX - screenX);
                        timer >>= 1;
                        if (timer < 15) {
                            timer = 15;
                        }
                        arcHeight = timer >> 1;
                        // The arc centre sits timer px ahead, and angle starts at the element's
                        // own end, so drawX + angle equals the launch x on the first step.
                        drawX = posX + (dirX < 0 ? -timer : timer);
                        drawY = posY;
                        angle = dirX < 0 ? timer : -timer;
                        started = true;

                        // Target for the straight phase: the hero's bottom edge, shifted by one
                        // width when coming from the right.
                        deltaX = game.hero.posX + (dirX < 0 ? width : 0);
                        deltaY = posY + game.hero.height;

                        // Sets speedX/speedY toward that target from the landing point, scaled by
                        // 3. subState 1 uses these speeds.
                        steerToward(screenX, screenY, deltaX, deltaY, 3);
                        // screenX becomes the previous-position marker for the code below; screenY
                        // already equals posY.
                        screenX = posX;
                    }
                    switch (subState) {
                        case 0:
                            // Shifts the arc centre by any change to posX/posY since the last
                            // frame. This is normally zero, because screenX/Y were set to the last
                            // position.
                            drawX += posX - screenX;
                            drawY += posY - screenY;
                            posX = drawX + angle;
                            // Parabola that is 0 at both ends and -arcHeight at angle 0. Example
                            // with timer 40 and arcHeight 20: angle -40 gives 20*1600/1600 - 20 =
                            // 0, and angle 0 gives -20, which is 20 px above the centre line.
                            posY = drawY + arcHeight * angle * angle / (timer * timer) - arcHeight;
                            if (dirX == -1) {
                                // Steps 5 px per frame. Passing the far end switches to straight
                                // flight; with timer 40 that takes 17 frames.
                                angle -= 5;
                                if (angle < -timer) {
                                    subState = 1;
                                }
                            } else {
                                angle += 5;
                                if (angle > timer) {
                                    subState = 1;
                                }
                            }
                            break;

                        case 1:
                            if (!hit) {
                                posX += speedX;
                                posY += speedY;
                            }
                            break;
                    }

                    // Trail: a random frame 1-3 drawn at the previous frame's position, before
                    // screenX/Y move on.
                    frameOffset = GameCanvas.randomInt(1, 3) * 6;
                    g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                            GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                            screenX, screenY, 0);

                    screenX = posX;
                    screenY = posY;

                    // Impact flagged by checkCollision last frame: play sound 10, leave a type 4
                    // burst near the bomb, and die without drawing the bomb body.
                    if (hit) {
                        game.playSound(10);
                        game.effects.addElement(new GameElement(posX - 12, posY - 12, 10, 30, 0, 0, false, 4, game));
                        dead = true;
                    } else {
                        frameOffset = (animIndex + 8) * 6;
                        g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                                GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                                posX, posY, 0);
                        // Forced back to 0, so the body is always frame 8.
                        animIndex = 0;
                    }

                    break;
                case 7:
                    // Frame 0 of sheet B is the base and is drawn every frame. Frames 1-4 are
                    // overlaid only during the short burst.
                    frameOffset = 0;
                    g.drawRegion(GameCanvas.spritesB, GameCanvas.frameDataB[frameOffset + 0], GameCanvas.frameDataB[frameOffset + 1],
                            GameCanvas.frameDataB[frameOffset + 2], GameCanvas.frameDataB[frameOffset + 3], 0,
                            posX, posY, 0);

                    frameOffset = animIndex * 6;
                    if (animIndex != 0) {
                        g.drawRegion(GameCanvas.spritesB, GameCanvas.frameDataB[frameOffset + 0], GameCanvas.frameDataB[frameOffset + 1],
                                GameCanvas.frameDataB[frameOffset + 2], GameCanvas.frameDataB[frameOffset + 3], 0,
                                posX + GameCanvas.frameDataB[frameOffset + 4], posY + GameCanvas.frameDataB[frameOffset + 5], 0);
                    }

                    // Idles for about 26 frames, then animIndex steps through 1, 2, 3 and 4, one
                    // per frame, and wraps to 0, which resets timer. checkCollision hurts the hero
                    // only while animIndex is 2 or 3.
                    if (timer > 25) {
                        animIndex = (byte) (animIndex < 4 ? animIndex + 1 : 0);
                        if (animIndex == 0) {
                            timer = 0;
                        }
                    }
                    timer++;
                    break;
                case 0:
                    // timer is reused as a fixed rope length of 40, so the pivot sits 40 px above
                    // posY.
                    timer = 40;
                    drawX = posX;
                    drawY = posY - (timer);
                    // An angle of 0 means unset and is replaced by 85, the low bound of the idle
                    // sway.
                    angle = angle == 0 ? 85 : angle;
                    // Rope end = pivot plus length times cos/sin of angle; the /255 undoes the
                    // fixed-point scale this code assumes for GameCanvas.cos and sin.
                    screenX = drawX + timer * GameCanvas.cos(angle) / 255;
                    screenY = drawY + timer * GameCanvas.sin(angle) / 255;

                    // While hit is set and the hero's state is 8, the hero is carried: it is
                    // placed at the rope end and swung 8 times faster, between 45 and 135, with
                    // speedX reversing at each bound.
                    if (hit && game.hero.state == 8) {
                        game.hero.posX = screenX;
                        game.hero.posY = screenY;
                        angle -= 8 * speedX;

                        if (angle > 135) {
                            angle = 135;
                            speedX *= -1;
                        } else if (angle < 45) {
                            angle = 45;
                            speedX *= -1;
                        }

                        // The hero frame follows the swing side, swapped by facing. Angles from 90
                        // to 100 show frame 0.
                        if (angle < 90) {
                            game.hero.frame = (byte) (game.hero.facing == 1 ? 1 : 2);
                        } else if (angle > 100) {
                            game.hero.frame = (byte) (game.hero.facing == 1 ? 2 : 1);
                        } else {
                            game.hero.frame = 0;
                        }
                    } else {
                        // Idle sway between 85 and 95 at 1x speedX, with the direction reversed at
                        // each bound.
                        angle -= speedX;
                        if (angle > 95) {
                            angle = 95;
                            speedX *= -1;
                        } else if (angle < 85) {
                            angle = 85;
                            speedX *= -1;
                        }
                    }

                    // The rope is three 1-px lines side by side in three colours, with a dotted
                    // line over the centre.
                    g.setStrokeStyle(Graphics.SOLID);
                    g.setColor(0x000000);
                    g.drawLine(drawX - 1, drawY, screenX - 1, screenY);
                    g.setColor(0x8C6529);
                    g.drawLine(drawX, drawY, screenX, screenY);
                    g.setColor(0x3A2819);
                    g.drawLine(drawX + 1, drawY, screenX + 1, screenY);
                    g.setStrokeStyle(Graphics.DOTTED);
                    g.setColor(0x4A2810);
                    g.drawLine(drawX, drawY, screenX, screenY);

                    // Rope-end sprite is frame 25 on stage 3 and 24 otherwise; animIndex is never
                    // changed for this type here.
                    frameOffset = GameCanvas.stage == 3 ? (animIndex + 25) * 6 : (animIndex + 24) * 6;
                    g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                            GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                            screenX + GameCanvas.frameDataA[frameOffset + 4], screenY + GameCanvas.frameDataA[frameOffset + 5], 0);
                    break;

                case 2:
                    // Moves outward while the accumulated distance in timer stays under half the
                    // screen width. After that, started latches and the element moves back the
                    // other way.
                    if (!started && Math.abs(timer) < (GameCanvas.screenWidth >> 1)) {
                        posX += speedX;
                        timer += speedX;
                    } else {
                        started = true;
                        posX -= speedX;
                        timer -= speedX;
                        // Dies once it is more than 15 px past its start on the return. Example
                        // with speedX 4 on a 240-px screen: it goes out until timer reaches 120,
                        // then comes back until timer is below -15.
                        if ((speedX < 0 && timer > 15) || (speedX > 0 && timer < -15)) {
                            dead = true;
                        }
                    }

                    frameOffset = (animIndex + 5) * 6;
                    g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                            GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                            posX + GameCanvas.frameDataA[frameOffset + 4], posY + GameCanvas.frameDataA[frameOffset + 5], 0);
                    // Cycles frames 5, 6 and 7.
                    animIndex = (byte) (animIndex < 2 ? animIndex + 1 : 0);
                    break;

                case 15:
                    // Uses the same frames as type 2 but flies straight; its collision falls
                    // through to the shared hero test.
                    posX += speedX;
                    frameOffset = (animIndex + 5) * 6;
                    g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                            GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                            posX + GameCanvas.frameDataA[frameOffset + 4], posY + GameCanvas.frameDataA[frameOffset + 5], 0);
                    animIndex = (byte) (animIndex < 2 ? animIndex + 1 : 0);
                    break;

                case 1:
                case 16:
                    // Draws head frame 0 at posX, then three random frames 1-3 trailing 6, 12 and
                    // 18 px behind the direction of travel and 1 px higher.
                    posX += speedX;
                    g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[0], GameCanvas.frameDataA[1],
                            GameCanvas.frameDataA[2], GameCanvas.frameDataA[3], 0,
                            posX, posY, 0);
                    for (int i = 1; i < 4; i++) {
                        frameOffset = GameCanvas.randomInt(1, 3) * 6;
                        g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                                GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                                posX + (speedX < 0 ? 6 * i : -(6 * i)), posY - 1, 0);
                    }
                    break;
                case 5:
                    // dead is set when animIndex reaches 3, but that frame (8) is still drawn, so
                    // frames 5 to 8 of sheet B each show once.
                    if (animIndex == 3) {
                        dead = true;
                    }
                    frameOffset = (animIndex + 5) * 6;
                    g.drawRegion(GameCanvas.spritesB, GameCanvas.frameDataB[frameOffset + 0], GameCanvas.frameDataB[frameOffset + 1],
                            GameCanvas.frameDataB[frameOffset + 2], GameCanvas.frameDataB[frameOffset + 3], 0,
                            posX + GameCanvas.frameDataB[frameOffset + 4], posY + GameCanvas.frameDataB[frameOffset + 5], 0);
                    animIndex++;
                    break;
                case 6:
                    // timer sums the signed distance. Past 60 px either way, or on a hit flagged
                    // by checkCollision, the missile leaves a type 4 burst and dies. Example:
                    // speedX 5 lasts 13 frames.
                    posX += speedX;
                    timer += speedX;
                    frameOffset = (animIndex + 9) * 6;
                    g.drawRegion(GameCanvas.spritesB, GameCanvas.frameDataB[frameOffset + 0], GameCanvas.frameDataB[frameOffset + 1],
                            GameCanvas.frameDataB[frameOffset + 2], GameCanvas.frameDataB[frameOffset + 3], 0,
                            posX, posY, 0);
                    animIndex = (byte) (animIndex < 2 ? animIndex + 1 : 0);
                    if (Math.abs(timer) > 60 || hit) {
                        game.effects.addElement(new GameElement(posX - 12, posY - 12, 10, 30, 0, 0, false, 4, game));
                        dead = true;
                    }
                    break;
                case 4:
                    // Shows four frames (9-12 of sheet A) and then is dead, timed like type 5.
                    if (animIndex == 3) {
                        dead = true;
                    }
                    frameOffset = (animIndex + 9) * 6;

                    // Draws three copies of the same frame, shifted left by half its width, up by
                    // half its height and right by half its width, so the burst spreads out.
                    g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                            GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                            posX - (GameCanvas.frameDataA[frameOffset + 2] >> 1), posY, 0);

                    g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                            GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                            posX, posY - (GameCanvas.frameDataA[frameOffset + 3] >> 1), 0);

                    g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                            GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                            posX + (GameCanvas.frameDataA[frameOffset + 2] >> 1), posY, 0);

                    animIndex++;
                    break;
                case 9:
                    // Normally frame 16 + speedX of sheet B (speedX 1 gives 17). After a hit it
                    // shows frame 18 once and dies. The random transform 0-7 picks one of the
                    // eight rotations or mirrorings each frame.
                    if (hit) {
                        frameOffset = (18 * 6);
                    } else {
                        frameOffset = ((16 + speedX) * 6);
                    }

                    g.drawRegion(GameCanvas.spritesB, GameCanvas.frameDataB[frameOffset + 0], GameCanvas.frameDataB[frameOffset + 1],
                            GameCanvas.frameDataB[frameOffset + 2], GameCanvas.frameDataB[frameOffset + 3], GameCanvas.randomInt(0, 7),
                            posX + GameCanvas.frameDataB[frameOffset + 4], posY + GameCanvas.frameDataB[frameOffset + 5], 0);
                    posY += speedY;
                    if (hit) {
                        dead = true;
                    }
                    break;
                case 18:
                    // animIndex cycles 1, 2, 3 (frames 27-29), and the element dies on its fifth
                    // draw. Transform 2 mirrors it when speedX is zero or positive.
                    animIndex = animIndex > 2 ? (byte) 1 : (byte) (animIndex + 1);
                    timer++;
                    if (timer > 4) {
                        dead = true;
                    }
                    frameOffset = (animIndex + 26) * 6;
                    g.drawRegion(GameCanvas.spritesB, GameCanvas.frameDataB[frameOffset + 0], GameCanvas.frameDataB[frameOffset + 1],
                            GameCanvas.frameDataB[frameOffset + 2], GameCanvas.frameDataB[frameOffset + 3], speedX < 0 ? 0 : 2,
                            posX + GameCanvas.frameDataB[frameOffset + 4], posY + GameCanvas.frameDataB[frameOffset + 5], 0);

                    break;
                case 17:
                    // Once hit, it stops moving and each frame spawns a 7x7 type 18 segment
                    // 7*timer px ahead in its direction (at 7, 14, 21, 28 and 35 px), dying after
                    // the fifth. Until then it moves and shows frame 26.
                    if (hit) {
                        animIndex = (byte) GameCanvas.randomInt(1, 3);
                        timer++;
                        game.effects.addElement(new GameElement(posX + (speedX < 0 ? -timer * 7 : timer * 7), posY, 7, 7, 0, 0, false, 18, game));
                        if (timer > 4) {
                            dead = true;
                        }
                    } else {
                        posX += speedX;
                        posY += speedY;
                        animIndex = 0;
                    }

                    frameOffset = (animIndex + 26) * 6;
                    g.drawRegion(GameCanvas.spritesB, GameCanvas.frameDataB[frameOffset + 0], GameCanvas.frameDataB[frameOffset + 1],
                            GameCanvas.frameDataB[frameOffset + 2], GameCanvas.frameDataB[frameOffset + 3], speedX < 0 ? 0 : 2,
                            posX + GameCanvas.frameDataB[frameOffset + 4], posY + GameCanvas.frameDataB[frameOffset + 5], 0);
                    break;
                case 10:
                    // Draws width/2 particles per frame, each a random frame 13-15 at a random
                    // spot inside the width by height box. The element lasts 17 frames.
                    for (int i = 0; i < (width / 2); i++) {
                        frameOffset = (13 + GameCanvas.randomInt(0, 2)) * 6;
                        g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                                GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                                posX + GameCanvas.frameDataA[frameOffset + 4] + GameCanvas.randomInt(0, width), posY + GameCanvas.frameDataA[frameOffset + 5] + GameCanvas.randomInt(0, height), 0);
                    }
                    timer++;
                    if (timer > 16) {
                        dead = true;
                    }
                    break;
                case 11:
                    // Cycles frames 16, 17 and 18 by timer.
                    frameOffset = (16 + timer % 3) * 6;
                    g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                            GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                            posX + GameCanvas.frameDataA[frameOffset + 4], posY + GameCanvas.frameDataA[frameOffset + 5], 0);
                    timer++;
                    // Lives 11 draws. The first draw, when timer has just become 1, adds 50 to the
                    // score once.
                    if (timer > 10) {
                        dead = true;
                    } else if (timer == 1 && !dead) {
                        game.score += 50;
                    }
                    break;
                case 12://star
                    // Shows fixed frame 20 for 21 draws.
                    frameOffset = (20 * 6);
                    g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                            GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                            posX + GameCanvas.frameDataA[frameOffset + 4], posY + GameCanvas.frameDataA[frameOffset + 5], 0);
                    timer++;
                    if (timer > 20) {
                        dead = true;
                    }
                    break;
                case 14://frog boss's critters
                    // Falls under gravity: speedY grows by 1 per frame up to 10.
                    frameOffset = (game.stage == 4 ? 25 : 19) * 6;
                    g.drawRegion(GameCanvas.spritesB, GameCanvas.frameDataB[frameOffset + 0], GameCanvas.frameDataB[frameOffset + 1],
                            GameCanvas.frameDataB[frameOffset + 2], GameCanvas.frameDataB[frameOffset + 3], 0,
                            posX + GameCanvas.frameDataB[frameOffset + 4], posY + GameCanvas.frameDataB[frameOffset + 5], 0);
                    speedY = speedY < 10 ? (byte) (speedY + 1) : speedY;
                    posY += speedY;
                    // This is an assignment, so here dead reflects only the ground test; the view
                    // check below can still set it.
                    dead = posY > GameCanvas.groundY;
                    break;
                case 21://bubble pop
                    // Shows frames 9-12 of sheet A once each at posX/posY, then dies.
                    if (animIndex == 3) {
                        dead = true;
                    }
                    frameOffset = (animIndex + 9) * 6;
                    g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                            GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                            posX, posY, 0);
                    animIndex++;
                    break;
                case 13://score points text
                    // speedX picks the half drawn: 1 draws only the right-anchored half, -1 only
                    // the mirrored left-anchored half (transform 2), and 0 draws both, meeting at
                    // posX. Frames 21-23 are shown, then the element dies.
                    frameOffset = (21 + animIndex) * 6;
                    if (speedX == 0 || speedX == 1) {
                        g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                                GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 0,
                                posX + GameCanvas.frameDataA[frameOffset + 4], posY + GameCanvas.frameDataA[frameOffset + 5], Graphics.RIGHT | Graphics.VCENTER);
                    }
                    if (speedX == 0 || speedX == -1) {
                        g.drawRegion(GameCanvas.spritesA, GameCanvas.frameDataA[frameOffset + 0], GameCanvas.frameDataA[frameOffset + 1],
                                GameCanvas.frameDataA[frameOffset + 2], GameCanvas.frameDataA[frameOffset + 3], 2,
                                posX + GameCanvas.frameDataA[frameOffset + 4], posY + GameCanvas.frameDataA[frameOffset + 5], Graphics.LEFT | Graphics.VCENTER);
                    }
                    animIndex++;
                    if (animIndex > 2) {
                        dead = true;
                    }
                    break;
            }
        } catch (Exception e) {
            System.out.println("err in Elements draw " + type + " type>>" + e);
        }

        // Elements that leave the view die, except type 2, which may leave and return.
        if (type != 2 && !game.inView(posX, posY, width, height)) {
            dead = true;
        }

        // Runs after the move and draw, so any hit flag it sets acts on the next draw.
        checkCollision();
    }

    /**
     * Tests this element against the hero or the enemies according to type. Types 2 and 15 break
     * out of the switch to the shared hero test at the end; every other type returns without
     * reaching it. A dead element skips its test. Wherever the hero box is used with a state-4
     * adjustment, state 4 tests only the hero's lower half (y moved down by height/2 and height
     * halved).
     */
    private void checkCollision() {
        try {
            switch (type) {
                case 17://the leaper's shot
                case 18:
                    // The shot is not killed on contact, so it can hurt the hero on every frame it
                    // overlaps.
                    if (!dead) {
                        if (GameCanvas.overlaps(posX, posY, width, height,
                                game.hero.posX, game.hero.posY + (game.hero.state == 4 ? (game.hero.height / 2) : 0), game.hero.width, (game.hero.height / (game.hero.state == 4 ? 2 : 1)))) {
                            game.hero.hurt = true;
                        }
                    }
                    return;
                case 1://basic bullet
                    if (!dead) {
                        // Uses the full hero box and does no harm in state 4. The bullet dies on
                        // contact.
                        if (GameCanvas.overlaps(posX, posY, width, height,
                                game.hero.posX, game.hero.posY, game.hero.width, game.hero.height)
                                && game.hero.state != 4) {
                            game.hero.hurt = true;
                            dead = true;
                        }
                    }
                    return;
                case 15:
                    break;
                case 16://the hero's gun bullet
                    if (!dead) {
                        // The loop continues after a hit, so one bullet can kill every enemy it
                        // overlaps in that frame, adding 100 points and a one-sided popup for
                        // each.
                        for (int i = 0; i < game.enemies.size(); i++) {
                            Enemy e = (Enemy) game.enemies.elementAt(i);
                            if (!e.dying && GameCanvas.overlaps(posX, posY, width, height,
                                    e.posX, e.posY, e.width, e.height)) {
                                e.dying = true;
                                game.score += 100;
                                dead = true;
                                //popups
                                game.popups.addElement(new GameElement(e.posX+(e.width>>1), posY, 0, 0, speedX < 0 ? -1 : 1, 0, false, 13, game));
                            }
                        }
                    }
                    return;
                case 2://D's boomerang, which D catches again
                    if (!dead) {
                        for (int i = 0; i < game.enemies.size(); i++) {
                            Enemy e = (Enemy) game.enemies.elementAt(i);
                            // Only an enemy of type 5 catches it: that enemy becomes busy and the
                            // boomerang dies, which also skips the shared hero test. If it is not
                            // caught, it falls through to that test.
                            if (e.type == 5 && GameCanvas.overlaps(posX, posY, width, height,
                                    e.posX, e.posY, e.width, e.height)) {
                                e.busy = true;
                                dead = true;
                            }
                        }
                    }
                    break;

                case 4://a bomb's burst
                    if (!dead) {
                        for (int i = 0; i < game.enemies.size(); i++) {
                            Enemy e = (Enemy) game.enemies.elementAt(i);
                            // The hit box starts one width left of posX and is 4 widths wide.
                            // Example: posX 100 and width 10 cover x 90 to 130. The burst itself
                            // does not die on a hit, so it can kill further enemies on each of its
                            // frames.
                            if (!e.dying && GameCanvas.overlaps(posX - width, posY, width * 4, height,
                                    e.posX, e.posY, e.width, e.height)) {
                                e.dying = true;
                                game.score += 100;
                            }
                        }
                    }
                    return;
                case 6://fish missile
                    if (!dead) {
                        for (int i = 0; i < game.enemies.size(); i++) {
                            Enemy e = (Enemy) game.enemies.elementAt(i);
                            // Each enemy box is narrowed to a 5-px strip starting at its
                            // horizontal centre. A hit only sets the flag; the next draw explodes
                            // the missile.
                            if (GameCanvas.overlaps(posX, posY, width, height,
                                    e.posX + ((e.width >> 1)), e.posY, 5, e.height)) {
                                hit = true;
                            }
                        }
                    }
                    return;
                case 3://E's bomb
                    // The !hit guard means the hurt and the 10-point health loss happen once; draw
                    // explodes the bomb on the next frame.
                    if (!dead && !hit) {
                        if (GameCanvas.overlaps(posX, posY, width, height,
                                game.hero.posX, game.hero.posY + (game.hero.state == 4 ? (game.hero.height / 2) : 0), game.hero.width, (game.hero.height / (game.hero.state == 4 ? 2 : 1)))) {
                            game.hero.hurt = true;
                            game.health -= 10;
                            hit = true;
                        }
                    }
                    return;
                case 9://insect bullet
                    // Setting hit makes the next draw show frame 18 and then kill the bullet.
                    if (!dead && !hit) {
                        if (GameCanvas.overlaps(posX, posY, width, height,
                                game.hero.posX, game.hero.posY + (game.hero.state == 4 ? (game.hero.height / 2) : 0), game.hero.width, (game.hero.height / (game.hero.state == 4 ? 2 : 1)))) {
                            game.hero.hurt = true;
                            hit = true;
                        }
                    }
                    return;
                case 7://skull shockwave
                    if (!dead) {
                        // Active only during overlay frames 2 and 3. The box starts half a width
                        // left of posX and is a quarter width wide. A hero in state 4 is never
                        // hurt.
                        if ((animIndex == 2 || animIndex == 3)
                                && GameCanvas.overlaps(posX - (width >> 1), posY, width >> 2, height,
                                game.hero.posX, game.hero.posY + (game.hero.state == 4 ? (game.hero.height / 2) : 0), game.hero.width, (game.hero.height / (game.hero.state == 4 ? 2 : 1)))) {
                            if (game.hero.state != 4) {
                                game.hero.hurt = true;
                            }
                        }
                    }
                    return;
                default:
                    return;
            }

            // types 2 and 15 also hit the hero, unless the hero is in states 11 to 15
            if (!dead) {
                // The projectile box starts 5 px right of posX and is half as wide. In the
                // protected states the projectile dies and a type 13 popup with speedX 0 (both
                // halves) appears 34 px right of hero.posX when facing is 1, else 5 px left.
                if (GameCanvas.overlaps(posX + 5, posY, width / 2, height,
                        game.hero.posX, game.hero.posY + (game.hero.state == 4 ? (game.hero.height / 2) : 0), game.hero.width, (game.hero.height / (game.hero.state == 4 ? 2 : 1)))) {
                    if (game.hero.state >= 11 && game.hero.state <= 15) {
                        dead = true;
                        game.popups.addElement(new GameElement(game.hero.posX + (game.hero.facing == 1 ? 34 : -5), game.hero.posY + 15, width, height, 0, 0, false, 13, game));
                    } else {
                        game.hero.hurt = true;
                        dead = true;
                    }
                }
            }
        } catch (Exception e) {
            System.out.println("err in elements type " + type + " checkCollision>>" + e);
        }
    }

    /**
     * Picks a coarse velocity from (fromX, fromY) toward (toX, toY), scaled by speed, and stores
     * it in speedX/speedY. It returns true and leaves the speeds alone when both distances are
     * within one current step; otherwise it recomputes them and returns false. deltaX/deltaY are
     * overwritten with the absolute distances.
     */
    private boolean steerToward(int fromX, int fromY, int toX, int toY, int speed) {
        deltaX = Math.abs(fromX - toX);
        deltaY = Math.abs(fromY - toY);

        if (deltaX <= Math.abs(speedX * speed) && deltaY <= Math.abs(speedY * speed)) {
            return true;
        } else {
            speedX = 0;
            speedY = 0;
        }

        // Component ratio: equal distances give 3:3. Otherwise the longer axis gets 3 and the
        // shorter 2 if the shorter exceeds a tenth of the longer, else 4:1, or 4:0 when the
        // shorter is zero. Example from (100,50) to (40,56) at speed 3: dy 6 is not above 60/10,
        // so the speeds are 12 and 3.
        if (deltaX == deltaY) {
            speedX = (byte) (3 * speed);
            speedY = (byte) (3 * speed);
        } else if (deltaX > deltaY) {
            if (deltaY > deltaX / 10) {
                speedX = (byte) (3 * speed);
                speedY = (byte) (2 * speed);
            } else if (deltaY != 0) {
                speedX = (byte) (4 * speed);
                speedY = (byte) (1 * speed);
            } else {
                speedX = (byte) (4 * speed);
                speedY = (byte) (0 * speed);
            }
        } else {
            if (deltaX > deltaY / 10) {
                speedY = (byte) (3 * speed);
                speedX = (byte) (2 * speed);
            } else if (deltaX != 0) {
                speedY = (byte) (4 * speed);
                speedX = (byte) (1 * speed);
            } else {
                speedY = (byte) (4 * speed);
                speedX = (byte) (0 * speed);
            }
        }

        // Sets the signs: x is positive when the target is at or right of the start, and y is
        // negative when it is at or above. In the example the target is left and below, giving
        // speedX -12 and speedY 3; at speed 3 the largest value, 12, fits a byte.
        if (toX >= fromX && toY <= fromY) {
            speedX *= 1;
            speedY *= -1;
        } else if (toX >= fromX && toY >= fromY) {
            speedX *= 1;
            speedY *= 1;
        } else if (toX <= fromX && toY >= fromY) {
            speedX *= -1;
            speedY *= 1;
        } else if (toX <= fromX && toY <= fromY) {
            speedX *= -1;
            speedY *= -1;
        }
        return false;
    }
}
