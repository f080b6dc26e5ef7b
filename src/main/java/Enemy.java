/*
 * Runs one on-screen enemy whose movement, attacks and animation are chosen by its type byte, and
 * advances it once per rendered frame through draw. draw first calls the private update, which
 * runs that type's state machine against game.hero. The state machine may set hero.hurt, add
 * elements to game.popups or game.enemyAttacks, raise game.score and pick a sprite index, and draw
 * then blits that region using the GameCanvas frame tables. The static sprites must be filled by
 * loadImages before any draw. Once dying is set, deathTimer counts up, the sprite flashes, and
 * dead becomes true after more than 20 updates.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Enemy {

    /**
     * Stores placement and appearance. facing, type, imageIndex, kind and maxHits are narrowed to
     * byte, so values outside -128..127 wrap. tileCol, tileRow and code are only stored here.
     */
    public Enemy(int x, int y, int width, int height, int facing, 
            int maxHits, int type, int imageIndex, int kind, GameCanvas game, int tileCol, int tileRow, char code) {
        this.game = game;
        posX = x;
        posY = y;
        this.width = width;
        this.height = height;
        this.facing = (byte)facing;
        this.type = (byte)type;
        this.imageIndex = (byte)imageIndex;
        this.kind = (byte)kind;
        this.maxHits = (byte)maxHits;
        this.tileCol = tileCol;
        this.tileRow = tileRow;
        this.code = code;
    }

    public static void loadImages() {
        try
        {
            // Only slots 0, 3, 4, 5, 6, 8 and 9 of the 11 are loaded, and the rest stay null. An
            // exception from one createImage skips every load after it, and the catch only prints
            // it.
            sprites = new Image[11];
            sprites[0] = Image.createImage("/e_swing_F.png");
            sprites[3] = Image.createImage("/e_sword_B.png");
            sprites[4] = Image.createImage("/e_sword_C.png");
            sprites[5] = Image.createImage("/e_boomerang_D.png");
            sprites[6] = Image.createImage("/e_bomber_E.png");
            sprites[8] = Image.createImage("/e_jumping_K.png");
            sprites[9] = Image.createImage("/e_rope_L.png");
        }
        catch(Exception exception)
        {
            System.out.println("Error in Enemy Image Creation :" + exception);
        }
    }

    /**
     * Called only from draw, once per frame. The cases share the scratch fields frame, frameTick,
     * timer, moveCount and busy, each with its own meaning per type. An exception is caught and
     * printed, which skips the rest of that frame's update, including the death countdown.
     */
    private void update(Graphics g) {
        try
        {
        	
        	switch(type)
        	{
        	// Type 0 swings in on a rope. While frame is 0 and the enemy is right of the hero's
        	// right edge, it homes on the hero at speed 5.
        	case 0:
        		if(dying)
        			frame = 3;
        		if(frame == 0 && posX >= game.hero.posX + game.hero.width)
        		{
        			// The condition reduces to leftBound < rightBound. When it holds, the enemy
        			// aims at the hero's top, otherwise half a hero height above it.
        			if(GameCanvas.leftBound <= GameCanvas.rightBound && GameCanvas.leftBound != GameCanvas.rightBound)
        				steerToward(posX, posY, game.hero.posX, game.hero.posY, 5);
        			else
        				steerToward(posX, posY, game.hero.posX, game.hero.posY - game.hero.height / 2, 5);
        			// The result of steerToward is ignored. When the enemy is already within one
        			// step, the previous velX/velY are kept and applied again.
        			posX += velX;
        			posY += velY;
        			frame = 0;
        		} else
        		if(posX >= game.hero.posX && posY < game.hero.posY && game.hero.posY + (game.hero.height >> 1) > posY && game.hero.posY + (game.hero.height >> 1) < posY + height)
        		{
        			// Once frame reaches 3 it stays 3, so a struck enemy keeps drifting with its
        			// last velocity.
        			if(game.hero.state >= 11 && game.hero.state <= 15 || frame == 3)
        			{
        				frame = 3;
        				if(game.hero.frame == 3)
        					game.popups.addElement(new GameElement(game.hero.posX + (game.hero.facing != 1 ? -5 : 34), game.hero.posY + 15, width, height, 0, 0, false, 13, game));
        			} else
        			{
        				frame++;
        				if(frame > 2)
        					frame = 1;
        				// hurt is assigned, not ORed, so a miss here clears a hurt flag set
        				// earlier in the same frame.
        				game.hero.hurt = GameCanvas.overlaps(game.hero.posX, game.hero.posY, game.hero.width, game.hero.height, posX, posY, width, height);
        			}
        			posX += velX;
        			posY += velY;
        		} else
        		{
        			// Otherwise the enemy retreats 10 px left and 8 px up per update, and frame
        			// goes 1 to 2, while 0 or 2 become 0.
        			posX -= 10;
        			posY -= 8;
        			if(frame != 3)
        				frame = frame == 1 ? (byte)2 : 0;
        			// Once fully past the left or top edge, a struck enemy (frame 3) is removed.
        			// Any other enemy re-enters at leftBound, 1.5 heights above the hero, for
        			// example 30 px for height 20.
        			if(posX + width < 0 || posY + height < 0)
        				if(frame == 3)
        				{
        					dead = true;
        				} else
        				{
        					posX = GameCanvas.leftBound;
        					posY = game.hero.posY - height * 3 / 2;
        				}
        		}
        		// rope hanging from the top of the screen
        		lineX = posX + 9;
        		lineX2 = posX + 9;
        		lineTop = 0;
        		lineBottom = posY + 1;
        		// Three adjacent 1-px solid lines make a thick rope, and a dotted line over the
        		// middle one adds texture.
        		g.setStrokeStyle(Graphics.SOLID);
        		g.setColor(0x000000);
        		g.drawLine(lineX - 1, lineTop, lineX2 - 1, lineBottom);
        		g.setColor(0x8C6529);
        		g.drawLine(lineX, lineTop, lineX2, lineBottom);
        		g.setColor(0x3A2819);
        		g.drawLine(lineX + 1, lineTop, lineX2 + 1, lineBottom);
        		g.setStrokeStyle(Graphics.DOTTED);
        		g.setColor(0x4A2810);
        		g.drawLine(lineX, lineTop, lineX2, lineBottom);
        		// While frame is 3, the first two updates draw two extra regions each. spriteIndex
        		// is poseStart + 3 + frameTick*2 + i, so with poseStart 10 they are 13,14, then
        		// 15,16. spriteIndex is recomputed after the switch.
        		if(frame == 3 && frameTick < 2)
        		{
        			for(int i = 0; i < 2; i++)
        			{
        				spriteIndex = (byte)(GameCanvas.poseStarts[kind] + frame + frameTick * 2 + i);
        				g.drawRegion(sprites[imageIndex], GameCanvas.frameRects[spriteIndex * 4], GameCanvas.frameRects[spriteIndex * 4 + 1], GameCanvas.frameRects[spriteIndex * 4 + 2], GameCanvas.frameRects[spriteIndex * 4 + 3], transform, posX + (facing != 1 ? GameCanvas.offsets[spriteIndex * 2] : GameCanvas.offsetsFlip[spriteIndex * 2]), posY + (facing != 1 ? GameCanvas.offsets[spriteIndex * 2 + 1] : GameCanvas.offsetsFlip[spriteIndex * 2 + 1]), 0);
        			}
        			frameTick++;
        		}
        		break;

        	case 3:
        		// Horizontal centres are compared, so a positive distX means the enemy is right of
        		// the hero. distY compares top edges.
        		distX = (posX + (width >> 1)) - (game.hero.posX + (game.hero.width >> 1));
        		distY = posY - game.hero.posY;
        		if(dying)
        		{
        			// While dying, frame jumps to 6, becomes 7 after four more ticks and then
        			// stays 7.
        			frame = frame < 6 ? (byte)6 : frame;
        			frameTick++;
        			if(frameTick > 3)
        			{
        				frameTick = 0;
        				frame = frame < 6 ? (byte)(frame + 1) : 7;
        			}
        			break;
        		}
        		// Close range means a vertical gap under half the enemy's height and a horizontal
        		// gap within the hero's width plus half the enemy's width.
        		if(Math.abs(distY) < height >> 1 && Math.abs(distX) <= game.hero.width + (width >> 1))
        		{
        			facing = (byte)(distX <= 0 ? 1 : -1);
        			// timer cycles 0..12, giving frame 3 for 0..4, frame 4 for 5..6 and frame 5
        			// for 7..12.
        			timer = timer >= 12 ? 0 : (byte)(timer + 1);
        			frame = (byte)(timer >= 5 ? timer >= 7 ? 5 : 4 : 3);
        			spriteIndex = (byte)(GameCanvas.poseStarts[kind] + frame);
        			// Only frame 5 tests contact, using the sprite region's offset position and
        			// size as the hitbox. On frames 3..4, or when the hero is already hurt, the
        			// hero can land a hit instead.
        			if(frame > 4 && !game.hero.hurt)
        				game.hero.hurt = GameCanvas.overlaps(game.hero.posX, game.hero.posY, game.hero.width, game.hero.height, posX + (facing != 1 ? GameCanvas.offsets[spriteIndex * 2] : GameCanvas.offsetsFlip[spriteIndex * 2]), posY + (facing != 1 ? GameCanvas.offsets[spriteIndex * 2 + 1] : GameCanvas.offsetsFlip[spriteIndex * 2 + 1]), GameCanvas.frameRects[spriteIndex * 4 + 2], GameCanvas.frameRects[spriteIndex * 4 + 3]);
        			else
        			if(game.hero.state >= 11 && game.hero.state <= 15 && game.hero.frame == 3 && game.hero.posY + (game.hero.height >> 1) > posY && game.hero.posY + (game.hero.height >> 1) < posY + height)
        			{
        				// Each qualifying update counts one hit. Reaching maxHits starts the death
        				// animation and adds 100 to the score.
        				hitCount++;
        				if(hitCount >= maxHits)
        				{
        					dying = true;
        					game.score += 100;
        					frame = 6;
        					frameTick = 0;
        				}
        				game.popups.addElement(new GameElement(game.hero.posX + (game.hero.facing != 1 ? -5 : 34), game.hero.posY + 15, width, height, 0, 0, false, 13, game));
        			}
        			break;
        		}
        		// Idle phase: the enemy stands while timer is under 11, and on the count of 10 it
        		// picks a random facing.
        		if((Math.abs(distY) < height >> 1 && timer == 0) || timer < 11)
        		{
        			timer++;
        			frame = 0;
        			if(timer == 10)
        				facing = (byte)(GameCanvas.randomInt(0, 20) >= 10 ? 1 : -1);
        			break;
        		}
        		// Patrol: the enemy steps 3 px every second update. timer is reseeded from
        		// randomInt(0,100), so a value under 11 sends it back to idle.
        		frameTick++;
        		if(frameTick > 1)
        		{
        			frameTick = 0;
        			timer = (byte)GameCanvas.randomInt(0, 100);
        			moveCount += 3 * facing;
        			posX += 3 * facing;
        			// The enemy turns once net travel reaches 30 px, which is 10 steps of 3, and
        			// moveCount then runs back the other way.
        			if(Math.abs(moveCount) >= 30)
        				facing *= -1;
        			// busy is the ping-pong direction, stepping frame 0 to 2 and back to 0.
        			if(!busy)
        			{
        				frame++;
        				if(frame >= 2)
        				{
        					frame = 2;
        					busy = true;
        				}
        			} else
        			{
        				frame--;
        				if(frame <= 0)
        				{
        					frame = 0;
        					busy = false;
        				}
        			}
        		}
        		break;

        	case 9:
        		distX = (posX + (width >> 1)) - (game.hero.posX + (game.hero.width >> 1));
        		distY = posY - game.hero.posY;
        		if(dying)
        			subState = 2;
        		// subState 0 watches and can be hit, 1 lunges, 2 plays the death frames and 3
        		// throws. dying forces 2 above.
        		switch(subState)
        		{
        		case 0:
        			// moveCount is reset every update here, so each lunge starts its 10-step count
        			// from 0.
        			facing = (byte)(distX <= 0 ? 1 : -1);
        			moveCount = 0;
        			if(Math.abs(distX) <= game.hero.width + (width >> 1) && game.hero.state >= 11 && game.hero.state <= 15 && game.hero.frame == 3 && game.hero.posY + (game.hero.height >> 1) > posY && game.hero.posY + (game.hero.height >> 1) < posY + height)
        			{
        				hitCount++;
        				if(hitCount >= maxHits)
        				{
        					dying = true;
        					subState = 2;
        					game.score += 100;
        					frame = 4;
        					frameTick = 0;
        				}
        				game.popups.addElement(new GameElement(game.hero.posX + (game.hero.facing != 1 ? -5 : 34), game.hero.posY + 15, width, height, 0, 0, false, 13, game));
        				break;
        			}
        			frameTick++;
        			// Every fourth update the frame toggles 0/1. At close range there is a random
        			// chance to start a lunge toward the hero with velX ±5.
        			if(frameTick > 3)
        			{
        				frameTick = 0;
        				frame = (byte)(frame != 0 ? 0 : 1);
        				if(Math.abs(distY) < height >> 1 && Math.abs(distX) <= game.hero.width + (width >> 1) && GameCanvas.randomInt(0, 10) < 5)
        				{
        					if(distX > 0)
        					{
        						velX = -5;
        						subState = 1;
        						frame = 2;
        					} else
        					{
        						velX = 5;
        						subState = 1;
        						frame = 2;
        					}
        				} else
        				if(GameCanvas.stage == 4 && Math.abs(distY) < height >> 1 && Math.abs(distX) <= (game.hero.width << 1) + (width << 1) && GameCanvas.randomInt(0, 10) < 5)
        					subState = 3;
        				// Type 9 keeps its own transform, because the shared transform step after
        				// the switch skips this type.
        				transform = (byte)(facing != 1 ? 0 : 2);
        			}
        			break;

        		case 1:
        			// A lunge moves 5 px per update for 10 updates, 50 px in total. transform
        			// alternates 0 and 3, which are the MIDP Sprite none and 180-degree rotation
        			// values.
        			if(moveCount < 10)
        			{
        				posX += velX;
        				lineX2 += velX;
        				frame = 3;
        				transform = (byte)(transform != 0 ? 0 : 3);
        				if(!game.hero.hurt)
        				{
        					spriteIndex = (byte)(GameCanvas.poseStarts[kind] + frame);
        					game.hero.hurt = GameCanvas.overlaps(game.hero.posX, game.hero.posY, game.hero.width, game.hero.height, posX + (facing != 1 ? GameCanvas.offsets[spriteIndex * 2] : GameCanvas.offsetsFlip[spriteIndex * 2]), posY + (facing != 1 ? GameCanvas.offsets[spriteIndex * 2 + 1] : GameCanvas.offsetsFlip[spriteIndex * 2 + 1]), GameCanvas.frameRects[spriteIndex * 4 + 2], GameCanvas.frameRects[spriteIndex * 4 + 3]);
        				}
        			} else
        			{
        				// After the lunge, frame counts down 3, 2, 1, 0, and the enemy then
        				// returns to watching.
        				frame = frame <= 0 ? 0 : (byte)(frame - 1);
        				if(frame == 0)
        					subState = 0;
        				transform = (byte)(facing != 1 ? 0 : 2);
        			}
        			moveCount++;
        			break;

        		case 2:
        			// While dying, frames run from 4 up to 6 and hold there, advancing once per
        			// four ticks.
        			frame = frame < 4 ? (byte)4 : frame;
        			frameTick++;
        			if(frameTick > 3)
        			{
        				frameTick = 0;
        				frame = frame < 6 ? (byte)(frame + 1) : 6;
        			}
        			break;

        		case 3:
        			frame = 1;
        			// Because a finished throw leaves timer at 1 (reset to 0, then ++), later
        			// throws fire on their first update. The very first throw fires on the second
        			// update.
        			if(timer == 1)
        				game.enemyAttacks.addElement(new GameElement(posX + (facing >= 0 ? 19 : -4), posY + 8, 7, 7, facing >= 0 ? 5 : -5, 3, false, 17, game));
        			if(timer > 10)
        			{
        				timer = 0;
        				subState = 0;
        			}
        			timer++;
        			break;
        		}
        		break;

        	case 10:
        		distX = (posX + (width >> 1)) - (game.hero.posX + (game.hero.width >> 1));
        		distY = posY - game.hero.posY;
        		if(dying)
        		{
        			frame = frame < 2 ? (byte)2 : frame;
        			frameTick++;
        			if(frameTick > 3)
        			{
        				frameTick = 0;
        				frame = frame < 4 ? (byte)(frame + 1) : 4;
        			}
        			break;
        		}
        		if(!busy)
        		{
        			// Type 10 hangs from above. This branch runs while its top is less than one
        			// enemy height above the hero's top.
        			if(distY > -height)
        			{
        				// It drops 15 px at random while at least 15 px above the hero and not yet
        				// shooting. Otherwise it shoots.
        				if(GameCanvas.randomInt(0, 10) >= 3 && distY <= -15 && timer <= 0)
        				{
        					posY += 15;
        				} else
        				{
        					frame = 1;
        					// It fires once at timer 0 and holds the pose for 6 updates. Then busy
        					// makes it climb.
        					if(timer == 0)
        						game.enemyAttacks.addElement(new GameElement(posX + (facing >= 0 ? 43 : -45), posY + 17, 20, 6, facing >= 0 ? 6 : -6, 0, false, 15, game));
        					timer++;
        					if(timer > 5)
        					{
        						busy = true;
        						timer = 0;
        						frame = 0;
        					}
        				}
        			} else
        			{
        				posY += 15;
        				frame = 0;
        			}
        		} else
        		{
        			frame = 0;
        			// It climbs 8 px per update until fully above the screen, then faces the hero
        			// and descends again.
        			posY -= 8;
        			if(posY < -height)
        			{
        				busy = false;
        				facing = (byte)(distX > 0 ? -1 : 1);
        			}
        		}
        		// The hit check runs whether the enemy is climbing or descending.
        		if(Math.abs(distX) <= game.hero.width + (width >> 1) && game.hero.state >= 11 && game.hero.state <= 15 && game.hero.frame == 3 && game.hero.posY + (game.hero.height >> 1) > posY && game.hero.posY + (game.hero.height >> 1) < posY + height)
        		{
        			hitCount++;
        			if(hitCount >= maxHits)
        			{
        				dying = true;
        				game.score += 100;
        				frame = 2;
        				frameTick = 0;
        			}
        			game.popups.addElement(new GameElement(game.hero.posX + (game.hero.facing != 1 ? -5 : 34), game.hero.posY + 15, width, height, 0, 0, false, 13, game));
        		} else
        		if(posY > 0 && !dying)
        		{
        			// rope from the top of the screen down to the enemy
        			lineX = posX + (facing >= 0 ? 8 : 15);
        			g.setStrokeStyle(Graphics.SOLID);
        			g.setColor(0x000000);
        			g.drawLine(lineX - 1, 0, lineX - 1, posY);
        			g.setColor(0x8C6529);
        			g.drawLine(lineX, 0, lineX, posY);
        			g.setColor(0x3A2819);
        			g.drawLine(lineX + 1, 0, lineX + 1, posY);
        			g.setStrokeStyle(Graphics.DOTTED);
        			g.setColor(0x4A2810);
        			g.drawLine(lineX, 0, lineX, posY);
        		}
        		break;

        	case 4:
        		distX = (posX + (width >> 1)) - (game.hero.posX + (game.hero.width >> 1));
        		distY = posY - game.hero.posY;
        		if(dying)
        		{
        			frame = frame < 6 ? (byte)6 : frame;
        			frameTick++;
        			if(frameTick > 3)
        			{
        				frameTick = 0;
        				frame = frame < 6 ? (byte)(frame + 1) : 7;
        			}
        			break;
        		}
        		if(Math.abs(distY) < height >> 1 && Math.abs(distX) <= game.hero.width + (width >> 1))
        		{
        			facing = (byte)(distX <= 0 ? 1 : -1);
        			// timer cycles 0..13. Below 6 frame is 0. From 6 on, frame alternates 4 and 5
        			// each update.
        			timer = timer >= 13 ? 0 : (byte)(timer + 1);
        			frame = (byte)(timer >= 6 ? frame != 4 ? 4 : 5 : 0);
        			// During attack frames, a hero who is not yet hurt is tested for contact. Only
        			// a hero already hurt can strike back in those frames.
        			if(frame == 4 || frame == 5)
        			{
        				if(!game.hero.hurt)
        				{
        					spriteIndex = (byte)(GameCanvas.poseStarts[kind] + frame);
        					game.hero.hurt = GameCanvas.overlaps(game.hero.posX, game.hero.posY, game.hero.width, game.hero.height, posX + (facing != 1 ? GameCanvas.offsets[spriteIndex * 2] : GameCanvas.offsetsFlip[spriteIndex * 2]), posY + (facing != 1 ? GameCanvas.offsets[spriteIndex * 2 + 1] : GameCanvas.offsetsFlip[spriteIndex * 2 + 1]), GameCanvas.frameRects[spriteIndex * 4 + 2], GameCanvas.frameRects[spriteIndex * 4 + 3]);
        				} else
        				if(game.hero.state >= 11 && game.hero.state <= 15 && game.hero.frame == 3 && game.hero.posY + (game.hero.height >> 1) > posY && game.hero.posY + (game.hero.height >> 1) < posY + height)
        				{
        					hitCount++;
        					if(hitCount >= maxHits)
        					{
        						dying = true;
        						game.score += 100;
        						frame = 6;
        						frameTick = 0;
        					}
        					game.popups.addElement(new GameElement(game.hero.posX + (game.hero.facing != 1 ? -5 : 34), game.hero.posY + 15, width, height, 0, 0, false, 13, game));
        				}
        			} else
        			if(game.hero.state >= 11 && game.hero.state <= 15 && game.hero.frame == 3 && game.hero.posY + (game.hero.height >> 1) > posY && game.hero.posY + (game.hero.height >> 1) < posY + height)
        			{
        				hitCount++;
        				if(hitCount >= maxHits)
        				{
        					dying = true;
        					game.score += 100;
        					frame = 6;
        					frameTick = 0;
        				}
        				game.popups.addElement(new GameElement(game.hero.posX + (game.hero.facing != 1 ? -5 : 34), game.hero.posY + 15, width, height, 0, 0, false, 13, game));
        			}
        			break;
        		}
        		// Idle: every second update, timer advances and frame toggles 0/1. On the count of
        		// 10 the enemy picks a random facing.
        		if((Math.abs(distY) < height >> 1 && timer == 0) || timer < 11)
        		{
        			frameTick++;
        			if(frameTick > 1)
        			{
        				frameTick = 0;
        				timer++;
        				frame = (byte)(frame != 0 ? 0 : 1);
        				if(timer == 10)
        					facing = (byte)(GameCanvas.randomInt(0, 20) >= 10 ? 1 : -1);
        			}
        			break;
        		}
        		frameTick++;
        		if(frameTick > 1)
        		{
        			frameTick = 0;
        			timer = (byte)GameCanvas.randomInt(0, 100);
        			// It steps 5 px and reverses after 6 steps (30 px). Its frame ping-pongs
        			// between 1 and 3.
        			moveCount += 5 * facing;
        			posX += 5 * facing;
        			if(Math.abs(moveCount) >= 30)
        				facing *= -1;
        			if(!busy)
        			{
        				frame++;
        				if(frame >= 3)
        				{
        					frame = 3;
        					busy = true;
        				}
        			} else
        			{
        				frame--;
        				if(frame <= 1)
        				{
        					frame = 1;
        					busy = false;
        				}
        			}
        		}
        		break;

        	case 5:
        		distX = (posX + (width >> 1)) - (game.hero.posX + (game.hero.width >> 1));
        		distY = posY - game.hero.posY;
        		if(dying)
        		{
        			frame = frame < 3 ? (byte)3 : frame;
        			frameTick++;
        			if(frameTick > 3)
        			{
        				frameTick = 0;
        				frame = frame < 4 ? (byte)(frame + 1) : 5;
        			}
        			break;
        		}
        		// Type 5 dies from a single hit regardless of maxHits.
        		if(Math.abs(distX) <= game.hero.width + (width >> 1) && game.hero.state >= 11 && game.hero.state <= 15 && game.hero.frame == 3 && game.hero.posY + (game.hero.height >> 1) > posY && game.hero.posY + (game.hero.height >> 1) < posY + height)
        		{
        			dying = true;
        			game.score += 100;
        			frame = 3;
        			frameTick = 0;
        			game.popups.addElement(new GameElement(game.hero.posX + (game.hero.facing != 1 ? -5 : 34), game.hero.posY + 15, width, height, 0, 0, false, 13, game));
        			break;
        		}
        		if(dying)
        		{
        			frameTick++;
        			if(frameTick > 3)
        			{
        				frameTick = 0;
        				frame = frame < 4 ? (byte)(frame + 1) : 5;
        			}
        			break;
        		}
        		// Wind-down: timer counts down, frame is 2 while timer is above 13, and at 13
        		// frame is 1 and everything resets.
        		if(busy)
        		{
        			timer--;
        			frame = (byte)(timer > 13 ? 2 : 1);
        			if(frame == 1)
        			{
        				busy = false;
        				timer = 0;
        			}
        			break;
        		}
        		// moveCount rises once per update in the firing branch below. After 11 such
        		// updates the enemy winds down, for example 15 to 14 (frame 2), then 13 (frame 1,
        		// reset).
        		if(moveCount > 10)
        		{
        			timer--;
        			frame = (byte)(timer > 13 ? 2 : 1);
        			if(frame == 1)
        			{
        				busy = false;
        				timer = 0;
        				moveCount = 0;
        			}
        			break;
        		}
        		// For the first 10 updates the enemy only turns toward the hero.
        		if(timer < 10)
        		{
        			facing = (byte)(distX > 0 ? -1 : 1);
        			timer++;
        			frame = 0;
        			break;
        		} else
        		{
        			moveCount++;
        			// timer then climbs to 15 and holds there. Frame 2 starts at 14, and the
        			// single shot is fired exactly when timer reaches 14.
        			timer = timer >= 15 ? timer : (byte)(timer + 1);
        			frame = timer >= 14 ? (byte)2 : 1;
        			if(timer == 14)
        				game.enemyAttacks.addElement(new GameElement(posX + (facing >= 0 ? 53 : -26), posY + 10, 20, 6, facing >= 0 ? 6 : -6, 0, false, 2, game));
        			break;
        		}

        	case 6:
        		distX = (posX + (width >> 1)) - (game.hero.posX + (game.hero.width >> 1));
        		if(dying)
        		{
        			frame = frame < 4 ? (byte)4 : frame;
        			frameTick++;
        			if(frameTick > 3)
        			{
        				frameTick = 0;
        				frame = frame < 4 ? (byte)(frame + 1) : 5;
        			}
        			break;
        		}
        		if(Math.abs(distX) <= game.hero.width + (width >> 1) && game.hero.state >= 11 && game.hero.state <= 15 && game.hero.frame == 3 && game.hero.posY + (game.hero.height >> 1) > posY && game.hero.posY + (game.hero.height >> 1) < posY + height)
        		{
        			hitCount++;
        			if(hitCount >= maxHits)
        			{
        				dying = true;
        				game.score += 100;
        				frame = 4;
        				frameTick = 0;
        			}
        			game.popups.addElement(new GameElement(game.hero.posX + (game.hero.facing != 1 ? -5 : 34), game.hero.posY + 15, width, height, 0, 0, false, 13, game));
        			break;
        		}
        		if(!busy)
        		{
        			facing = (byte)(distX <= 0 ? 1 : -1);
        			// While idle, each update has a random chance (randomInt(0,15) == 0) to start
        			// an attack.
        			busy = GameCanvas.randomInt(0, 15) == 0;
        			frameTick++;
        			if(frameTick > 1)
        			{
        				frameTick = 0;
        				frame = (byte)(frame != 0 ? 0 : 1);
        			}
        			break;
        		} else
        		{
        			// timer cycles 0..10, showing frame 2 until 4 and frame 3 after. The shot
        			// fires at timer 3, and busy clears when timer wraps to 0, for 11 updates per
        			// attack.
        			timer = timer >= 10 ? 0 : (byte)(timer + 1);
        			frame = (byte)(timer >= 4 ? 3 : 2);
        			if(timer == 3)
        				game.enemyAttacks.addElement(new GameElement(posX + (facing >= 0 ? width : 0), posY, 20, 6, facing >= 0 ? 6 : -6, -6, false, 3, game));
        			busy = timer != 0;
        			break;
        		}
        	}
        	if(type != 9)
        		transform = facing != 1 ? (byte) 0 : (byte) 2;
            // poseStarts gives each kind's first index. frameRects holds 4 ints per index (x, y,
            // w, h) and offsets/offsetsFlip hold 2 each.
            spriteIndex = (byte)(GameCanvas.poseStarts[kind] + frame);
            if(dying)
            {
                // The death sound plays once, on the first dying update, choosing randomInt(5,6).
                if(deathTimer == 0)
                    game.playSound(GameCanvas.randomInt(5, 6));
                deathTimer++;
                // deathTimer reaches 21 after 21 dying updates, which sets dead.
                if(deathTimer > 20)
                    dead = true;
            }
        }
        catch(Exception exception)
        {
            System.out.println("err in Enemy update in " + type + " type>>" + exception);
        }
    }

    public void draw(Graphics g) {
        try
        {
            update(g);
            // deathTimer stays 0 while alive, so the sprite is always drawn. While dying, odd
            // counts skip drawing, making it flash.
            if(deathTimer % 2 == 0)
                g.drawRegion(sprites[imageIndex], GameCanvas.frameRects[spriteIndex * 4], GameCanvas.frameRects[spriteIndex * 4 + 1], GameCanvas.frameRects[spriteIndex * 4 + 2], GameCanvas.frameRects[spriteIndex * 4 + 3], transform, posX + (facing != 1 ? GameCanvas.offsets[spriteIndex * 2] : GameCanvas.offsetsFlip[spriteIndex * 2]), posY + (facing != 1 ? GameCanvas.offsets[spriteIndex * 2 + 1] : GameCanvas.offsetsFlip[spriteIndex * 2 + 1]), 0);
        }
        catch(Exception exception)
        {
            System.out.println("err in Enemy in " + kind + " " + spriteIndex + "  " + frame + "  " + type + " type draw>>" + exception);
        }
    }

    // Sets velX/velY toward the target; returns true when already within one step of it.
    private boolean steerToward(int x, int y, int runToX, int runToY, int speed) {
        // Early exit: both axes are within one step of the current velocity. With zero velocity,
        // only an exact hit returns true.
        absDx = Math.abs(x - runToX);
        absDy = Math.abs(y - runToY);
        if(absDx <= Math.abs(velX * speed) && absDy <= Math.abs(velY * speed))
            return true;
        velX = velY = 0;
        // Magnitudes are set first. Equal gaps give 3:3. A dominant axis up to ten times the other
        // gives 3:2, and more than ten times gives 4:1 or 4:0. For example, speed 5, absDx 100 and
        // absDy 5 give velX 20 and velY 5.
        if(absDx == absDy)
        {
            velX = velY = (byte)(3 * speed);
        } else
        if(absDx > absDy)
            if(absDy <= absDx / 10)
                if(absDy != 0)
                {
                    velX = (byte)(4 * speed);
                    velY = (byte)(1 * speed);
                } else
                {
                    velX = (byte)(4 * speed);
                    velY = (byte)(0 * speed);
                }
            else
            {
                velX = (byte)(3 * speed);
                velY = (byte)(2 * speed);
            }
        else
        if(absDx <= absDy / 10)
            if(absDx != 0)
            {
                velY = (byte)(4 * speed);
                velX = (byte)(1 * speed);
            } else
            {
                velY = (byte)(4 * speed);
                velX = (byte)(0 * speed);
            }
        else
        {
            velY = (byte)(3 * speed);
            velX = (byte)(2 * speed);
        }
        // Signs are applied last: velY is negated when the target is above and velX when it is
        // left. The byte casts keep results in range only while 4*speed is at most 127.
        if(runToX >= x && runToY <= y)
        {
            velX *= 1;
            velY *= -1;
        } else
        if(runToX >= x && runToY >= y)
        {
            velX *= 1;
            velY *= 1;
        } else
        if(runToX <= x && runToY >= y)
        {
            velX *= -1;
            velY *= 1;
        } else
        if(runToX <= x && runToY <= y)
        {
            velX *= -1;
            velY *= -1;
        }
        return false;
    }

    private GameCanvas game;
    int posX;
    int posY;
    int width;
    int height;
    /**
     * Horizontal centre gap to the hero, recomputed by most types each update.
     */
    int distX;
    int distY;
    byte facing;
    byte type;
    byte subState;
    boolean dead;
    boolean dying;
    boolean busy;
    private int lineX;
    private int lineTop;
    private int lineX2;
    private int lineBottom;
    /**
     * This default of 1 is replaced by the constructor.
     */
    private byte maxHits = 1;
    private byte hitCount;
    private byte imageIndex;
    /**
     * MIDP Sprite transform passed to drawRegion.
     */
    private byte transform;
    public byte frame;
    private byte frameTick;
    private byte spriteIndex;
    public byte velX;
    public byte velY;
    public byte kind;
    private byte timer;
    /**
     * Signed net travel for the patrolling types, a lunge step count for type 9, and a
     * firing-update count for type 5.
     */
    private byte moveCount;
    /**
     * Counts dying updates, drives the flashing and ends in dead.
     */
    private byte deathTimer;
    int tileCol;
    int tileRow;
    char code;
    private String hintText[][] = {
        {
            "In order to kill this soldier use keys in the following sequence - Up/2, Right/4, Down/8, Left/2, Fire/5"
        }
    };
    /**
     * Shared by all enemies and indexed by imageIndex.
     */
    public static Image sprites[];
    /**
     * Scratch distances used only inside steerToward.
     */
    int absDx;
    int absDy;

}
