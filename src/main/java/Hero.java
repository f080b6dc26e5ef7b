/*
 * Runs the player character as a numeric state machine driven by GameCanvas key queries, and draws
 * it from sprite sheets. Each tick, update calls updateInput (unless gameState is 18), which picks
 * a state from keys, then runs the state's logic, which sets imageIndex (sheet), pose, frame and
 * flip. The hero moves by adding to game.deltaX and game.deltaY rather than to posX and posY. It
 * reads the canvas flags onGround, onLadder and atLadderTop. Finally it resolves spriteIndex,
 * which draw uses to look up the source rectangle and offset.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Hero
{
	private GameCanvas game;
	public int posX, posY, width, height;
	public byte facing = 1, frame, frameTick;
	private byte spriteIndex;
	public byte moveSpeed;
	public int jumpStep, jumpLimit;
	public boolean grounded;
	private byte pose = 0;
	public boolean hurt = false;
	private byte hurtTick = 0;
	public boolean gunDrawn = false;
	public byte ammo = 0;
	public byte state = 0;
	private byte imageIndex, flip;
	public static Image[] sprites;
	/**
	 * Four shorts per sprite frame (x, y, width, height of the source region in the sheet),
	 * indexed by spriteIndex * 4; for example, spriteIndex 5 reads 87, 1, 18, 25.
	 */
	private short[] frameRects = { 0, 0, 16, 25, 16, 0, 17, 25, 33, 4, 19, 22, 52, 5, 18, 21, 70, 2, 17, 24, 87, 1, 18, 25, 105, 4, 16, 22, 121, 5, 18, 21, 139, 2, 17, 24, 156, 2, 18, 24, 0, 0, 13, 25, 13, 3, 16, 22, 29, 3, 18, 22, 47, 3, 15, 22, 62, 10, 20, 15, 82, 12, 17, 13, 99, 9, 12, 16, 111, 13, 18, 12, 129, 5, 16, 20, 0, 3, 11, 24, 11, 0, 13, 27, 24, 3, 16, 24, 40, 1, 13, 26, 208, 6, 14, 20, 174, 2, 18, 24, 192, 2, 16, 24, 0, 1, 16, 22, 16, 0, 16, 23, 32, 5, 18, 18, 50, 9, 27, 14, 77, 14, 26, 9, 0, 0, 20, 25, 20, 3, 20, 22, 40, 3, 31, 22, 71, 3, 18, 22, 89, 3, 17, 22, 35, 0, 13, 31, 14, 0, 20, 26, 0, 0, 14, 26, 0, 0, 31, 49, 31, 2, 39, 47, 70, 2, 31, 47, 102, 7, 41, 42, 145, 7, 42, 42, 189, -3, 37, 52, 227, -5, 37, 54, 0, 0, 20, 29, 20, 1, 21, 28, 41, 9, 18, 20, 59, 2, 23, 27, 82, 0, 17, 29, 99, 0, 15, 29, 114, 1, 24, 28, 0, 0, 27, 51, 27, 3, 28, 48, 55, 3, 28, 48, 83, 13, 67, 38, 150, 13, 66, 38, 260, 9, 15, 42, 267, 2, 40, 49, 0, 0, 21, 24, 21, 0, 19, 33, 40, 5, 25, 28, 65, 4, 33, 29, 98, 17, 31, 16, 129, 17, 29, 16, 158, 17, 24, 16, 182, 3, 25, 21, 0, 5, 28, 24, 28, 0, 15, 29, 44, 6, 16, 23, 103, 0, 13, 23 };
	// Per-frame draw offsets (x, y): offsets while facing right, offsetsFlip while facing left (mirrored)
	private byte[] offsets = { 0, 0, 0, 0, -3, 3, -3, 2, -2, 1, -3, 0, -1, 2, -4, 3, -3, 1, -2, 1, 1, 0, 0, 2, -1, 2, 0, 2, -2, 5, -1, 6, 2, 5, -1, 7, 0, 3, 0, 0, 0, -2, -2, 0, 0, -1, 0, 7, -1, 1, -1, 1, 0, 3, 0, 2, 0, 7, 0, 11, -1, 16, -6, 0, -6, 4, -3, 4, -2, 4, -2, 4, -10, 0, -2, 0, -9, 0, -3, 0, -8, 0, -3, 0, -4, 3, -5, 3, -6, -2, -7, -3, -4, -4, -6, -3, -4, 6, 0, 3, 1, -7, 0, -7, -9, -2, -2, -3, -4, -1, -2, -1, -6, 5, -7, 4, -6, 2, -3, -1, -4, 1, -5, -8, -13, -3, -1, -5, -1, 9, -1, 10, -1, 9, -1, 4, -3, 1, 0, -4, -2, 2, 0, 0 };
	private byte[] offsetsFlip = { 0, 0, 0, 0, 0, 3, 1, 2, 1, 1, 1, 0, 1, 2, 2, 3, 2, 1, 0, 1, 2, 0, 0, 2, -1, 2, 1, 2, -2, 5, 0, 6, 2, 5, -1, 7, 0, 3, 0, 0, 0, -2, -2, 0, 0, -1, 2, 7, -1, 1, 1, 1, 0, 3, 0, 2, -2, 7, -11, 11, -9, 16, 2, 0, 2, 4, -12, 4, 0, 4, 1, 4, -3, 0, -17, 0, -3, 0, 3, 0, 3, 0, 2, 0, -3, 3, -1, 3, 3, -2, 3, -3, 0, -4, 1, -3, 2, 6, -7, 3, -2, -7, 1, -7, 1, -2, 3, -3, 5, -1, 3, -1, -12, 5, -12, 4, -5, 2, -2, -1, -1, 1, 2, -8, 4, -3, -16, -5, -14, 9, -12, 10, -7, 9, -8, 4, -9, 1, 1, -4, 2, 2, 0, 0 };
	/**
	 * First frameRects frame of each pose, so spriteIndex = poseStart[pose] + frame; pose 1 with
	 * frame 3 gives 2 + 3 = 5.
	 */
	private byte[] poseStart = { 0, 2, 10, 14, 19, 23, 24, 26, 31, 36, 39, 46, 53, 60, 68, 71 };
	public Hero(int startX, int startY, int width, int height, int facingDir, boolean flag, GameCanvas game)
	{
		this.game = game;
		posX = startX;
		posY = startY;
		this.width = width;
		this.height = height;
		facing = (byte) facingDir;
	}
	public static void loadSprites()
	{
		try
		{
			// Slots 6 and 8 are never filled here; sheet 3 is loaded for every stage, the rest
			// only when stage is not 5, and sheet 10 only from stage 3 on.
			sprites = new Image[11];
			sprites[3] = Image.createImage("/h_die.png");
			if (GameCanvas.stage != 5)
			{
				sprites[0] = Image.createImage("/h_st_run.png");
				sprites[1] = Image.createImage("/h_jump.png");
				sprites[2] = Image.createImage("/h_climb.png");
				sprites[4] = Image.createImage("/h_sword_1_L.png");
				sprites[5] = Image.createImage("/h_hang.png");
				sprites[7] = Image.createImage("/h_sword_3_U.png");
				sprites[9] = Image.createImage("/h_sword_5_D.png");
				if (GameCanvas.stage > 2)
				{
					sprites[10] = Image.createImage("/h_gun.png");
				}
			}
		} catch (Exception ex)
		{
			System.out.println("Error in Hero Image Creation :" + ex);
		}
	}
	/**
	 * Only changes state and movement fields from keys; the animation and displacement for the
	 * chosen state happen afterwards in update.
	 */
	void updateInput()
	{
		try
		{
			switch (state)
			{
			case 0:
				if (GameCanvas.isKeyPressed(4))
				{
					state = 1;
					facing = 1;
				} else if (GameCanvas.isKeyPressed(64))
				{
					state = 1;
					facing = -1;
				}
				// A held key sets the same result as a fresh press, so walking starts whether or
				// not the press was caught this tick.
				if (GameCanvas.isKeyDown(4))
				{
					state = 1;
					facing = 1;
				} else if (GameCanvas.isKeyDown(64))
				{
					state = 1;
					facing = -1;
				}
				if (GameCanvas.isKeyPressed(1))
				{
					// Key 1 climbs when standing at a ladder below its top and otherwise starts
					// state 2 with a four-step rise and no horizontal speed.
					if (GameCanvas.onLadder && !GameCanvas.atLadderTop)
					{
						posX = game.ladderX;
						state = 7;
						frame = 0;
					} else
					{
						state = 2;
						frame = -1;
						jumpLimit = 4;
						jumpStep = 0;
						grounded = false;
					}
				} else if (GameCanvas.isKeyPressed(2) || GameCanvas.isKeyPressed(128))
				{
					state = 2;
					frame = -1;
					jumpLimit = 5;
					jumpStep = 0;
					grounded = false;
					facing = (byte) (GameCanvas.isKeyPressed(2) ? 1 : -1);
					moveSpeed = 6;
				} else if (GameCanvas.isKeyPressed(16))
				{
					// At a ladder top, key 16 snaps to ladderX and moves 15 down onto the ladder;
					// elsewhere it enters the held state 4.
					if (GameCanvas.atLadderTop)
					{
						posX = game.ladderX;
						game.deltaY += 15;
						state = 7;
						frame = 1;
					} else
					{
						state = 4;
						frame = 0;
						imageIndex = 0;
						pose = 5;
					}
				} else if (GameCanvas.isKeyPressed(256))
				{
					if (gunDrawn)
					{
						state = 17;
						// ammo is a byte, so it is clamped back to 0 and the gun is put away on
						// the last shot.
						ammo--;
						if (ammo <= 0)
						{
							gunDrawn = false;
							ammo = 0;
						}
						game.playSound(3);
						// The shot spawns 61 px right of posX or 37 px left, and 10 * facing gives
						// its x argument the hero's facing sign.
						game.elements.addElement(new GameElement(posX + (facing == 1 ? 61 : (-37)), posY + 7, 2, 6, 10 * facing, 0, false, 16, game));
					} else
					{
						// Offsets 0 to 4 map to 11, 12, 13, 14, 15; bumping 12 and 14 leaves only
						// the three attack states 11, 13 and 15.
						state = (byte) (11 + GameCanvas.randomInt(0, 4));
						if (state == 12 || state == 14)
						{
							state++;
						}
						if (GameCanvas.randomInt(0, 10) < 5)
						{
							game.playSound(7);
						}
					}
					// Starting at -1 makes the first update's frame++ show frame 0.
					frame = -1;
				} else if (ammo > 0 && GameCanvas.isKeyPressed(2048))
				{
					// Only possible with ammo left; toggles the gun and plays the short state 16.
					gunDrawn = !gunDrawn;
					state = 16;
					frameTick = 0;
				}
				break;
			case 1:
			case 9:
				// Releasing a direction goes to the coasting state 9 when unblocked, or straight
				// to idle when blocked on either side.
				if (GameCanvas.isKeyReleased(4) || GameCanvas.isKeyReleased(64))
				{
					if (!GameCanvas.blockedLeft && !GameCanvas.blockedRight)
					{
						state = 9;
					} else
					{
						state = 0;
					}
					frame = 0;
					frameTick = 0;
				}
				// Still holding either direction overrides the release above and keeps walking.
				if (GameCanvas.isKeyDown(4))
				{
					state = 1;
					facing = 1;
				} else if (GameCanvas.isKeyDown(64))
				{
					state = 1;
					facing = -1;
				} else if (GameCanvas.isKeyPressed(256))
				{
					if (gunDrawn)
					{
						state = 17;
						game.playSound(3);
						ammo--;
						if (ammo <= 0)
						{
							gunDrawn = false;
							ammo = 0;
						}
						game.elements.addElement(new GameElement(posX + (facing == 1 ? 61 : (-37)), posY + 7, 2, 6, 10 * facing, 0, false, 16, game));
					} else
					{
						state = (byte) (11 + GameCanvas.randomInt(0, 4));
						if (state == 12 || state == 14)
						{
							state++;
						}
						if (GameCanvas.randomInt(0, 10) < 5)
						{
							game.playSound(7);
						}
					}
					frame = -1;
				}
				if (GameCanvas.isKeyPressed(1))
				{
					if (GameCanvas.onLadder && !GameCanvas.atLadderTop)
					{
						posX = game.ladderX;
						state = 7;
						frame = 0;
					} else
					{
						// Only when coasting does the rise carry horizontal speed 3; from walking
						// it starts at the moveSpeed left by update.
						if (state == 9)
						{
							moveSpeed = 3;
						}
						state = 2;
						frame = -1;
						jumpLimit = 4;
						jumpStep = 0;
						grounded = false;
					}
				} else if (GameCanvas.isKeyPressed(16))
				{
					if (GameCanvas.atLadderTop)
					{
						posX = game.ladderX;
						game.deltaY += 15;
						state = 7;
						frame = 1;
					} else
					{
						state = 4;
						frame = 0;
						imageIndex = 0;
						pose = 5;
					}
				} else if (ammo > 0 && GameCanvas.isKeyPressed(2048))
				{
					gunDrawn = !gunDrawn;
					state = 16;
					frameTick = 0;
				}
				break;
			case 2:
				if (GameCanvas.isKeyDown(1) || GameCanvas.isKeyDown(2) || GameCanvas.isKeyDown(128))
				{
					// Holding the key tops jumpLimit up to 4; this only matters when state 8
					// started the rise with a limit of 2.
					if (jumpLimit < 4)
					{
						jumpLimit++;
					}
				} else if (!grounded && (GameCanvas.isKeyUp(1) || GameCanvas.isKeyUp(2) || GameCanvas.isKeyUp(128)))
				{
					state = 3;
					frame = -1;
				}
				if (GameCanvas.isKeyDown(4) || GameCanvas.isKeyDown(2))
				{
					facing = 1;
					moveSpeed = 3;
				} else if (GameCanvas.isKeyDown(64) || GameCanvas.isKeyDown(128))
				{
					facing = -1;
					moveSpeed = 3;
				}
				break;
			case 3:
				if (GameCanvas.isKeyDown(4))
				{
					facing = 1;
					moveSpeed = 3;
				} else if (GameCanvas.isKeyDown(64))
				{
					facing = -1;
					moveSpeed = 3;
				}
				break;
			case 4:
				if (GameCanvas.isKeyReleased(16))
				{
					state = 0;
				}
				break;
			case 6:
				// Air control while falling: 4 px per tick toward the held direction.
				if (GameCanvas.isKeyDown(4) || GameCanvas.isKeyDown(2))
				{
					facing = 1;
					game.deltaX += 4 * facing;
				} else if (GameCanvas.isKeyDown(64) || GameCanvas.isKeyDown(128))
				{
					facing = -1;
					game.deltaX += 4 * facing;
				}
				break;
			case 7:
				if (GameCanvas.isKeyDown(1))
				{
					// Climbing at the top lifts by ladderExitHeight and lands in idle; otherwise
					// it climbs 3 px and cycles frames 0 to 3.
					if (GameCanvas.atLadderTop)
					{
						game.deltaY -= game.ladderExitHeight;
						state = 0;
					} else
					{
						game.deltaY -= 3;
					}
					frame++;
					if (frame > 3)
					{
						frame = 0;
					}
				} else if (GameCanvas.isKeyDown(16))
				{
					// Holding key 16 at the ladder foot on the ground leaves the ladder; otherwise
					// it descends 3 px with frame 1.
					if (GameCanvas.onGround && GameCanvas.onLadder && !GameCanvas.atLadderTop)
					{
						state = 0;
					} else
					{
						game.deltaY += 3;
						frame = 1;
					}
				}
				break;
			case 8:
				if (GameCanvas.isKeyPressed(1) || GameCanvas.isKeyPressed(2) || GameCanvas.isKeyPressed(128))
				{
					// Unless frame is 1, facing is reversed before leaving; posX is shifted by
					// half the width toward the new facing, then a two-step rise starts.
					facing = (byte) (frame == 1 ? facing : -facing);
					moveSpeed = 3;
					if (facing == 1)
					{
						posX += width / 2;
					} else
					{
						posX -= width / 2;
					}
					state = 2;
					frame = 0;
					jumpLimit = 2;
					jumpStep = 0;
					grounded = false;
				} else if (GameCanvas.isKeyPressed(16))
				{
					state = 6;
					frame = 0;
					moveSpeed = 0;
					// Letting go clears hit only on the first type-0 element found, then the state
					// 6 fall begins.
					for (int i = 0; i < game.elements.size(); i++)
					{
						game.currentElement = (GameElement) game.elements.elementAt(i);
						if (game.currentElement.type == 0 && game.currentElement.hit)
						{
							game.currentElement.hit = false;
							break;
						}
					}
				}
				break;
			}
		} catch (Exception ex)
		{
			System.out.println("err in updateHero>>" + ex);
		}
	}
	void update()
	{
		try
		{
			if (game.gameState != 18)
			{
				updateInput();
			}
			// Stage 5 skips this, so flip and heroScreenX keep their previous values there.
			if (GameCanvas.stage != 5)
			{
				if (facing == 1)
				{
					flip = 0;
					// For example, with screenWidth 240 and width 16, right-facing puts the hero
					// at 104 and left-facing at 120; flip 2 is the mirror transform.
					game.heroScreenX = (GameCanvas.screenWidth >> 1) - width;
				} else
				{
					flip = 2;
					game.heroScreenX = GameCanvas.screenWidth >> 1;
				}
			}
			switch (state)
			{
			case 0:
				moveSpeed = 0;
				pose = state;
				// Idle frames 0 and 1 alternate every four ticks.
				frameTick++;
				if (frameTick > 3)
				{
					frame++;
					frameTick = 0;
				}
				imageIndex = 0;
				if (frame > 1)
				{
					frame = 0;
				}
				// Losing ground from idle or walking drops into the fall state 6 with the airborne
				// sheet.
				if (!GameCanvas.onGround)
				{
					imageIndex = 1;
					frame = 2;
					state = 6;
					pose = 2;
				}
				break;
			case 1:
				pose = state;
				frame++;
				imageIndex = 0;
				if (frame > 7)
				{
					frame = 0;
				}
				// Walking moves 6 px per tick and loops frames 0 to 7.
				game.deltaX += 6 * facing;
				if (!GameCanvas.onGround)
				{
					imageIndex = 1;
					frame = 2;
					state = 6;
					pose = 2;
				}
				break;
			case 2:
				pose = state;
				imageIndex = 1;
				game.deltaX += moveSpeed * facing;
				// Losing ground after landing turns into a fall and clears hit on every type-0
				// element.
				if (grounded && !GameCanvas.onGround)
				{
					state = 6;
					game.deltaY += 15 >> 1;
					for (int i = 0; i < game.elements.size(); i++)
					{
						game.currentElement = (GameElement) game.elements.elementAt(i);
						if (game.currentElement.type == 0 && game.currentElement.hit)
						{
							game.currentElement.hit = false;
						}
					}
				} else if (jumpStep < jumpLimit)
				{
					if (frame < 1)
					{
						frame++;
					}
					// Each rising step subtracts 7 (15 / 2), so jumpLimit 4 rises 28 px over four
					// ticks.
					game.deltaY -= 15 / 2;
					jumpStep++;
				}
				// Reading deltaY as 0 here is taken as the landing, which moves to landing frame
				// 2.
				if (game.deltaY == 0 && !grounded)
				{
					grounded = true;
					frame = 2;
				}
				if (GameCanvas.onGround && grounded)
				{
					frame++;
				}
				// On ground, frames 2 and 3 play before returning to idle.
				if (frame > 3)
				{
					frame = 0;
					imageIndex = 0;
					state = 0;
					pose = state;
				}
				break;
			case 3:
				pose = state;
				imageIndex = 1;
				frame++;
				game.deltaX += moveSpeed * facing;
				// frame starts at -1, so frames 0 to 4 each lift 3 px (15 >> 2), 15 in total,
				// before frame 5 hands over to the fall.
				if (frame < 5)
				{
					game.deltaY -= 15 >> 2;
				} else
				{
					grounded = true;
					for (int i = 0; i < game.elements.size(); i++)
					{
						game.currentElement = (GameElement) game.elements.elementAt(i);
						if (game.currentElement.type == 0 && game.currentElement.hit)
						{
							game.currentElement.hit = false;
							break;
						}
					}
					frame = 2;
					state = 6;
					pose = 2;
				}
				break;
			case 4:
				imageIndex = 0;
				pose = 5;
				break;
			case 5:
				imageIndex = 3;
				pose = 7;
				frameTick++;
				if (frameTick > 4)
				{
					frame++;
					frameTick = 0;
				}
				// The last frame holds at 4 while gameState 9 is started with a delay of 30.
				if (frame > 4)
				{
					frame = 4;
					game.gameState = 9;
					game.stateTimer = 0;
					game.stateDelay = 15 * 2;
				}
				break;
			case 6:
				// The fall keeps half the horizontal speed; for speed 6 that is 3 px per tick.
				game.deltaX += (moveSpeed >> 1) * facing;
				imageIndex = 1;
				pose = 2;
				// Once on ground, speed and deltaX are zeroed and frames 2 and 3 play out before
				// idle.
				if (GameCanvas.onGround)
				{
					grounded = false;
					moveSpeed = 0;
					game.deltaX = 0;
					frame++;
				} else
				{
					frame = 2;
					game.deltaY += 15 >> 1;
				}
				if (frame > 3)
				{
					frame = 0;
					imageIndex = 0;
					state = 0;
					pose = state;
				}
				break;
			case 7:
				imageIndex = 2;
				pose = 4;
				// The climb sprites are only drawn unflipped facing right.
				facing = 1;
				if (!GameCanvas.onLadder && !GameCanvas.onGround)
				{
					imageIndex = 1;
					frame = 2;
					state = 6;
					pose = 2;
				}
				break;
			case 8:
				imageIndex = 5;
				pose = 9;
				break;
			case 9:
				frameTick++;
				// Frames advance from the second tick on, sliding 3 px per tick until frame passes
				// 1.
				if (frameTick > 1)
				{
					frame++;
				}
				imageIndex = 0;
				pose = 6;
				if (frame > 1)
				{
					frame = 0;
					frameTick = 0;
					state = 0;
					pose = 0;
				} else
				{
					game.deltaX += 3 * facing;
				}
				break;
			case 11:
				imageIndex = 4;
				pose = 8;
				// Frame starts at -1, so this attack shows frames 0 to 4 and ends on its sixth
				// tick; states 13 and 15 run to frame 6.
				frame++;
				if (frame > 4)
				{
					state = 0;
					imageIndex = 0;
					pose = 0;
					frame = 0;
				}
				break;
			case 13:
				imageIndex = 7;
				pose = 11;
				frame++;
				if (frame > 6)
				{
					state = 0;
					imageIndex = 0;
					pose = 0;
					frame = 0;
				}
				break;
			case 15:
				imageIndex = 9;
				pose = 13;
				frame++;
				if (frame > 6)
				{
					state = 0;
					imageIndex = 0;
					pose = 0;
					frame = 0;
				}
				break;
			case 16:
				imageIndex = 10;
				pose = 14;
				// The gun toggle shows a fixed frame 2 for five ticks.
				frame = 2;
				frameTick++;
				if (frameTick > 4)
				{
					state = 0;
					imageIndex = 0;
					pose = 0;
					frameTick = 0;
					frame = 0;
				}
				break;
			case 17:
				imageIndex = 10;
				pose = 14;
				frame++;
				if (frame > 1)
				{
					state = 0;
					imageIndex = 0;
					pose = 0;
					frame = 0;
				}
				break;
			case 18:
				imageIndex = 3;
				pose = 15;
				frame = 0;
				break;
			}
			// Computed after every state change above, so draw always uses the pose and frame from
			// this tick.
			spriteIndex = (byte) (poseStart[pose] + frame);
			if (hurt)
			{
				// While hurt on the ground, the hero is pushed 1 px per tick against its facing
				// unless pushBlocked.
				if (!GameCanvas.pushBlocked && (state == 0 || state == 9 || state == 1))
				{
					game.deltaX += -facing;
				}
				// Damage of 10 is taken only on the first hurt tick; the hurt spell lasts 16 ticks
				// (hurtTick 0 to 15).
				if (hurtTick == 0)
				{
					game.health -= 10;
				}
				hurtTick++;
				if (hurtTick > 15)
				{
					hurt = false;
					hurtTick = 0;
				}
			}
		} catch (Exception ex)
		{
			System.out.println("err in hero update>>" + ex);
		}
	}
	public void draw(Graphics graphics)
	{
		try
		{
			// When not hurt, the frame is drawn at posX/posY plus the per-frame offset matching
			// the facing.
			if (!hurt)
			{
				graphics.drawRegion(sprites[imageIndex], frameRects[spriteIndex * 4], frameRects[spriteIndex * 4 + 1], frameRects[spriteIndex * 4 + 2], frameRects[spriteIndex * 4 + 3], flip, posX + (facing == 1 ? offsets[spriteIndex * 2] : offsetsFlip[spriteIndex * 2]), posY + (facing == 1 ? offsets[spriteIndex * 2 + 1] : offsetsFlip[spriteIndex * 2 + 1]), 0);
				if (gunDrawn && state == 0)
				{
					// The holstered-gun icon is drawn only while idle, at 14 px in facing right
					// and 5 px facing left.
					graphics.drawRegion(GameCanvas.iconSheet, 79, 27, 7, 6, flip, posX + (facing == 1 ? 14 : 5), posY + 5, 0);
				}
			} else if (hurtTick % 2 == 0)
			{
				// For the first hurt ticks in ground states, frame 0 of pose 7 from sheet 3
				// replaces the current frame; spriteIndex is overwritten until the next update
				// recomputes it.
				if (hurtTick < 7 && (state == 0 || state == 9 || state == 1))
				{
					spriteIndex = poseStart[7];
					graphics.drawRegion(sprites[3], frameRects[spriteIndex * 4], frameRects[spriteIndex * 4 + 1], frameRects[spriteIndex * 4 + 2], frameRects[spriteIndex * 4 + 3], flip, posX + (facing == 1 ? offsets[spriteIndex * 2] : offsetsFlip[spriteIndex * 2]), posY + (facing == 1 ? offsets[spriteIndex * 2 + 1] : offsetsFlip[spriteIndex * 2 + 1]), 0);
				} else
				{
					graphics.drawRegion(sprites[imageIndex], frameRects[spriteIndex * 4], frameRects[spriteIndex * 4 + 1], frameRects[spriteIndex * 4 + 2], frameRects[spriteIndex * 4 + 3], flip, posX + (facing == 1 ? offsets[spriteIndex * 2] : offsetsFlip[spriteIndex * 2]), posY + (facing == 1 ? offsets[spriteIndex * 2 + 1] : offsetsFlip[spriteIndex * 2 + 1]), 0);
				}
			}
		} catch (Exception ex)
		{
			System.out.println("err in hero draw>>" + pose + " " + frame + " " + spriteIndex + " " + ex);
		}
	}
}
