/*
 * Holds the state of a side-scrolling action game drawn on a Nokia FullCanvas: menu and shop
 * cursors, fixed item and town tables, the hero, and per-area arrays for tiles, doors, chests,
 * enemies, NPCs, traps and platforms. Player.update runs one tick. It reads the keyHeld array, moves
 * the hero through a tile grid indexed as [screenRow][screenColumn][tileRow][tileColumn], and
 * writes outer fields such as screenState, messageCode, stateTimer, categoryOffset, selectedShop
 * and cursor. Screen and area changes work by changing screenColumn or screenRow, or by
 * calling leaveArea or loadArea, and then setting screenState. The area arrays must be filled
 * before update runs, because it indexes mapData, the door arrays and the chest arrays directly.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;
import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * Shared game state lives in fields so that Player, as an inner class, can read and write it
 * directly. Examples are screenState, messageCode and the area arrays.
 */
public class GameScreen extends FullCanvas {
    public int menuIndex;
    public int menuScroll;
    public int shopIndex;
    public int categoryIndex;
    public int itemIndex;
    public int cursorX;
    public int cursorY;
    public boolean gameRunning = true;
    public boolean soundPlaying = false;
    /**
     * Five rows of five names each, in the same category order as categoryNames and as the first
     * index of Player.owned and Player.equipped. In the last two rows, index 0 pairs with equipped
     * value 0, which update treats as nothing equipped. The last row has only two usable entries
     * after index 0.
     */
    public String[][] itemNames = {{"\u77ed\u5251", "\u957f\u5251", "\u5bbd\u5251", "\u73ed\u8fea\u5fb7\u5251",
            "\u5f17\u96f7\u6613\u59c6\u5251"},
            {"\u76fe", "\u5c0f\u76fe", "\u5927\u76fe", "\u73ed\u8fea\u5fb7\u76fe", "\u6218\u76fe"},
            {"\u76ae\u9769\u76d4\u7532", "\u9501\u94fe\u7532", "\u677f\u91d1\u7532", "\u73ed\u8fea\u5fb7\u76d4\u7532",
            "\u6218\u94e0"},
            {"\u65e0", "\u529b\u91cf\u7684\u6307\u73af", "\u76fe\u724c\u7684\u6307\u73af",
            "\u6062\u590d\u7684\u6307\u73af", "\u9632\u5907\u7684\u6307\u73af"},
            {"\u65e0", "\u8349\u836f", "\u5e03\u5362\u897f\u4e9a\u7684\u79d8\u65b9", "", ""}};
    public short[][] itemStats = {{3, 15, 50, 250}, {15, 29, 70, 200}, {30, 45, 80, 220}, {3, 10, 90, 300}, {1, 10, 0, 0}};
    /**
     * Four labels, matching the four ring values 1 to 4 that Player.update tells apart.
     */
    public String[] ringEffectNames = {"\u653b+20", "\u9632+20", "\u4f53\u529b\u6062\u590d", "\u65e0\u654c"};
    /**
     * Five entries each, one per slot in the matching itemNames row.
     */
    public byte[] swordValues = {5, 10, 15, 20, 40};
    public byte[] shieldValues = {2, 4, 6, 8, 15};
    public byte[] armorValues = {3, 6, 9, 12, 25};
    public String[] categoryNames = {"\u5251", "\u76fe", "\u94e0", "\u73af", "\u9053\u5177"};
    /**
     * Four x positions, parallel to shopNames and shopHints by index.
     */
    public byte[] townMenuX = {15, 46, 76, 110};
    public String[] townPlaceNames = {"\u5ba2\u6808", "\u94c1\u5320\u94fa", "\u6742\u8d27\u5e97", "\u51fa\u53e3"};
    public String[] townPlaceHints = {"\u4fdd\u5b58\u8fdb\u5ea6", "\u4e70\u5251\u3001\u76fe\u3001\u94e0",
            "\u4e70\u73af\u3001\u9053\u5177", "\u79bb\u5f00\u8857"};
    /**
     * Eleven area names in a fixed order.
     */
    public String[] areaNames = {"\u8fea\u53e4\u96f7\u91c7\u77f3\u573a", "\u4f0a\u5362\u73ed\u5179\u9057\u8ff9",
            "\u6eb6\u5ca9\u5730\u5e26", "\u8fea\u53e4\u96f7\u91c7\u77f3\u573a2", "\u57c3\u5c14\u5854\u59c6\u5c71\u8109",
            "\u57c3\u5c14\u5854\u59c6\u5c71\u8109\u6d1e\u7a9f", "\u5df4\u52d2\u65af\u5766\u57ce",
            "\u5df4\u52d2\u65af\u5766\u8bda2", "\u5730\u4e0b\u76d1\u72f1", "\u949f\u8868\u5854",
            "\u52a0\u9c81\u5df4\u5170\u5c9b"};
    /**
     * Static and not created here, so it stays null until assigned elsewhere.
     */
    public static Random random;
    public boolean enemyImageLoaded = false;
    /**
     * Held state per key slot. Player.update reads slot 0 (attack), 2 (jump), 3 (up, which looks
     * up and opens chests), 4 (left), 5 (right), 6 (crouch) and 7 (use the carried item).
     * Outside the field states 35 to 40 a slot is set for one frame per press. wrapIndex reads
     * entry 3 as a decrement and entry 6 as an increment.
     */
    public boolean[] keyHeld = new boolean[15];
    public boolean[] keyJustPressed = new boolean[15];
    public Player player = new Player();

    /** The hero: position, equipment, health and movement state. */
    public class Player {
        public short attack;
        public short defense;
        public short maxHp;
        /**
         * Counts down while a ring is worn. When it reaches 0 or below, the ring bonuses are
         * cleared. Using item 2 refills it to 240.
         */
        public short ringPower;
        public int gold;
        public int experience;
        public int nextLevelExp;
        public byte level;
        /**
         * One slot per item category. Slot 3 holds the ring value (0 for none, 1 to 4) and slot 4
         * holds the carried item (0 for none, 1 or 2).
         */
        public byte[] equipped;
        /**
         * owned[category][index], set by chests and cleared when a carried item is used up.
         */
        public boolean[][] owned;
        /**
         * Seven flags, indexed by bossFlagIds, doorKey and chestFlagIds values. Any index 7 or above
         * throws.
         */
        public boolean[] eventFlags;
        public short[] checkpoint;
        public short width;
        public short height;
        public short frameX;
        public short frameY;
        public short weaponFrameX;
        public int x;
        public short y;
        public int weaponX;
        public short weaponY;
        public boolean attacking;
        public int screenX;
        public short screenY;
        public int weaponScreenX;
        public short weaponScreenY;
        public boolean facingLeft;
        public boolean lookingUp;
        /**
         * False while the crouch key is held. It picks an 8x16 hitbox when true and a 16x8 hitbox
         * when false.
         */
        public boolean standing;
        public boolean jumping;
        public boolean downStrike;
        /**
         * Counts held-jump ticks. Values 1 to 4 are the rising phase, when gravity is skipped. A
         * value of 5 or more means gravity applies again, and landing resets it to 0.
         */
        public short jumpTime;
        /**
         * -4 is the on-ground value set on landing. Gravity treats any value above -4 as falling
         * speed, adding it to y and then adding 2 each tick.
         */
        public short fallSpeed;
        /**
         * Set to 1 once a jump ends or the key is released. Only landing clears it, so holding
         * jump cannot start a second jump in mid-air.
         */
        public short jumpBlocked;
        public short airTime;
        public short walkDelay;
        public short animStep;
        public byte screenColumn;
        public byte screenRow;
        public int hp;
        public byte hurtTimer;
        public short deathTimer;
        public short ringTick;
        public short attackBonus;
        public short defenseBonus;

        {
            // maxHp has no initializer, so the assignment at the end of this block copies the
            // short default of 0 into hp.
            nextLevelExp = 300;
            level = 1;
            equipped = new byte[5];
            owned = new boolean[5][5];
            eventFlags = new boolean[7];
            checkpoint = new short[3];
            width = 8;
            height = 16;
            frameX = 40;
            frameY = 0;
            fallSpeed = -4;
            hp = this.maxHp;
        }

        /**
         * Runs one tick. Items and rings come first, then input, screen and door transitions,
         * chests, camera offsets, attack and animation frames, and finally tile collision. Several
         * branches return early after a screen change, which skips the rest of the tick.
         */
        public void update() {
            int tickLimit = 0;
            if (deathTimer == 0) {
                // use the carried item
                if (keyHeld[7]) {
                    // Item 1 restores full health and item 2 refills ringPower. Either one is used
                    // up: the slot is emptied and ownership cleared.
                    if (equipped[4] == 1) {
                        hp = this.maxHp;
                        equipped[4] = 0;
                        owned[4][1] = false;
                    } else if (equipped[4] == 2) {
                        ringPower = 240;
                        equipped[4] = 0;
                        owned[4][2] = false;
                    }
                }
                // ring effects drain ring power over time
                if (equipped[3] != 0) {
                    // ringTick only advances while power remains. tickLimit sets how many ticks
                    // pass per point of drain. For example, ring 1 uses limit 3, so ringTick runs
                    // 1 to 4 and one point is lost every 4 ticks. Ring 4 uses limit 0, so one
                    // point is lost every tick.
                    if (ringPower > 0) {
                        ringTick++;
                    }
                    if (equipped[3] == 1) {
                        tickLimit = 3;
                        defenseBonus = 0;
                        attackBonus = 20;
                    } else if (equipped[3] == 2) {
                        tickLimit = 3;
                        attackBonus = 0;
                        defenseBonus = 20;
                    } else if (equipped[3] == 3) {
                        tickLimit = 2;
                        attackBonus = 0;
                        defenseBonus = 0;
                    } else if (equipped[3] == 4) {
                        tickLimit = 0;
                        attackBonus = 0;
                        defenseBonus = 0;
                    }
                    if (ringTick > tickLimit) {
                        ringTick = 0;
                        ringPower--;
                        // Ring 3 gives no bonus. Instead it heals 1 hp each time it drains a
                        // point, up to maxHp.
                        if (equipped[3] == 3 && hp < this.maxHp) {
                            hp++;
                        }
                    }
                    if (ringPower <= 0) {
                        attackBonus = 0;
                        defenseBonus = 0;
                    }
                } else {
                    attackBonus = 0;
                    defenseBonus = 0;
                }
                if (keyHeld[3]) {
                    lookingUp = true;
                } else {
                    lookingUp = false;
                }
                if (keyHeld[6]) {
                    standing = false;
                } else {
                    standing = true;
                    downStrike = false;
                }
                if (keyHeld[2]) {
                    jumping = true;
                    // While held, the first four ticks raise y by 4 each, 16 pixels in all. On
                    // tick 5 the arc hands over to gravity with fallSpeed -3. From there y changes
                    // by -3, -1, +1, +3, then +4 per tick.
                    if (jumpBlocked == 0) {
                        if (jumpTime < 20) {
                            jumpTime++;
                        }
                        if (jumpTime > 0 && jumpTime < 5) {
                            y -= 4;
                        }
                        if (jumpTime > 4) {
                            fallSpeed = -3;
                            jumpBlocked = 1;
                        }
                    }
                } else {
                    jumpBlocked = 1;
                    if (jumping) {
                        airTime = 0;
                        // Releasing jump early starts the same -3 arc at once. Setting jumpTime to
                        // 5 turns gravity back on.
                        if (jumpTime < 5) {
                            fallSpeed = -3;
                        }
                        jumpTime = 5;
                    }
                    jumping = false;
                }
                if (keyHeld[4]) {
                    // Standing or airborne movement is 3 pixels per tick. When crouched and
                    // fallSpeed <= 0 with jump not held, it is 1 pixel.
                    if (standing) {
                        x -= 3;
                    } else if (fallSpeed <= 0 && !jumping) {
                        x--;
                    } else {
                        x -= 3;
                    }
                    facingLeft = true;
                } else if (keyHeld[5]) {
                    if (standing) {
                        x += 3;
                    } else if (fallSpeed <= 0 && !jumping) {
                        x++;
                    } else {
                        x += 3;
                    }
                    facingLeft = false;
                }
                // leaving the screen horizontally
                if (x > 231 || x < 0) {
                    categoryOffset = 0;
                    if (player.eventFlags[bossFlagIds[1]] && !player.eventFlags[bossFlagIds[1] + 1]) {
                        player.eventFlags[bossFlagIds[1] + 1] = true;
                        leaveArea();
                        stateTimer = 50;
                        screenState = 150;
                        introDone = false;
                        return;
                    }
                    // Wraps x so that the hero enters the next screen at the opposite edge.
                    // Walking left off column 0 leaves the area instead of wrapping.
                    if (x > 231) {
                        x = 0;
                        screenColumn++;
                        screenState = 30;
                    } else if (x < 0) {
                        x = 231;
                        if (screenColumn <= 0) {
                            leaveArea();
                            return;
                        }
                        screenColumn--;
                        screenState = 30;
                    }
                }
                // leaving the screen vertically
                if (y < 8 || y >= 72) {
                    categoryOffset = 0;
                    if (player.eventFlags[bossFlagIds[1]] && !player.eventFlags[bossFlagIds[1] + 1]) {
                        player.eventFlags[bossFlagIds[1] + 1] = true;
                        leaveArea();
                        stateTimer = 50;
                        screenState = 150;
                        introDone = false;
                        return;
                    }
                    // Going above y 8 enters the row above at y 64, and reaching 72 enters the row
                    // below at y 8. The return skips collision for this tick.
                    if (y < 8) {
                        y = 64;
                        screenRow--;
                    } else if (y >= 72) {
                        y = 8;
                        screenRow++;
                    }
                    screenState = 30;
                    return;
                }
                // doors: pass through if unlocked, otherwise show a message
                if (upJustPressed) {
                    // Doors are matched by screen and by position within 4 pixels on both axes. An
                    // open door moves the hero onto its target door's screen and position. The
                    // break stops further door checks, but the tick continues at the new spot.
                    for (short door = 0; door < doorCount; door++) {
                        if (screenColumn == doorScreenColumn[door] && screenRow == doorScreenRow[door]) {
                            short dx;
                            if (x >= doorX[door]) {
                                dx = (short) (x - doorX[door]);
                            } else {
                                dx = (short) (doorX[door] - x);
                            }
                            short dy;
                            if (y >= doorY[door]) {
                                dy = (short) (y - doorY[door]);
                            } else {
                                dy = (short) (doorY[door] - y);
                            }
                            if (dx < 4 && dy < 4) {
                                // doorKey gives the eventFlags index that must be set before the
                                // door opens. Otherwise message 50 shows for 30 ticks while the
                                // hero stands there.
                                if (eventFlags[doorKey[door]]) {
                                    categoryOffset = 0;
                                    if (player.eventFlags[bossFlagIds[1]] && !player.eventFlags[bossFlagIds[1] + 1]) {
                                        player.eventFlags[bossFlagIds[1] + 1] = true;
                                        leaveArea();
                                        stateTimer = 50;
                                        screenState = 150;
                                        introDone = false;
                                        return;
                                    }
                                    screenColumn = doorScreenColumn[doorTarget[door]];
                                    screenRow = doorScreenRow[doorTarget[door]];
                                    x = doorX[doorTarget[door]];
                                    y = doorY[doorTarget[door]];
                                    screenState = 30;
                                    break;
                                }
                                messageCode = 50;
                                stateTimer = 30;
                            }
                        }
                    }
                }
                // chests: opened by pressing up next to them
                if (keyHeld[3]) {
                    for (short chest = 0; chest < chestCount; chest++) {
                        if (player.screenColumn == chestScreenColumn[chest] && player.screenRow == chestScreenRow[chest]) {
                            short dx;
                            if (x >= chestX[chest]) {
                                dx = (short) (x - chestX[chest]);
                            } else {
                                dx = (short) (chestX[chest] - x);
                            }
                            short dy;
                            if (y >= chestY[chest]) {
                                dy = (short) (y - chestY[chest]);
                            } else {
                                dy = (short) (chestY[chest] - y);
                            }
                            // The chest's flag is set before the item is granted, so each chest
                            // gives its item only once. chestItem packs category times 10 plus
                            // index. For example, 23 sets owned[2][3], while codes of 50 or more
                            // only show a message.
                            if (dx < 4 && dy < 4 && !player.eventFlags[chestFlagIds[chest]]) {
                                player.eventFlags[chestFlagIds[chest]] = true;
                                if (chestItem[chest] / 10 < 5) {
                                    player.owned[chestItem[chest] / 10][chestItem[chest] % 10] = true;
                                }
                                // The item code doubles as the message id, except that code 70
                                // shows message 53.
                                messageCode = chestItem[chest];
                                if (messageCode == 70) {
                                    messageCode = 53;
                                }
                                stateTimer = 50;
                            }
                        }
                    }
                }
                // Maps the hero to the display column. Near the left edge the sprite follows x.
                // Near the right edge it is 128 minus the distance to 240; for example, x 200
                // gives 88. In between it stays at 64 while the view scrolls.
                if (x < 64) {
                    screenX = x;
                } else if (x >= 176) {
                    screenX = 128 - (240 - x);
                } else {
                    screenX = 64;
                }
                if (standing) {
                    // A standing sprite is 16 tall, so it is drawn 8 pixels higher than its y.
                    this.screenY = (short) (y - 8);
                } else {
                    this.screenY = y;
                }
                if (keyHeld[0]) {
                    // animStep is reset only when a new attack starts, so pressing attack again
                    // during a swing does not restart it.
                    if (!attacking) {
                        animStep = 0;
                    }
                    attacking = true;
                }
                // weapon position for the current attack step
                if (attacking) {
                    if (facingLeft) {
                        if (standing) {
                            if (!lookingUp) {
                                // A standing swing moves the weapon over steps 0 to 2 from behind
                                // the hero to in front and down. For example, facing left it goes
                                // x+8, then x-6, then x-8. At step 3 or later the attack ends on
                                // the ground; in the air it becomes a down strike.
                                if (animStep == 0) {
                                    weaponX = x + 8;
                                    weaponY = (short) (y - 14);
                                } else if (animStep == 1) {
                                    weaponX = x - 6;
                                    weaponY = (short) (y - 10);
                                } else if (animStep == 2) {
                                    weaponX = x - 8;
                                    weaponY = (short) (y - 1);
                                } else if (fallSpeed <= 0 && !jumping) {
                                    attacking = false;
                                } else {
                                    downStrike = true;
                                }
                            } else if (animStep == 0) {
                                weaponX = x;
                                weaponY = (short) (y - 16);
                            } else {
                                attacking = false;
                                weaponY = y;
                            }
                        } else if (animStep == 0) {
                            weaponX = x - 16;
                            weaponY = y;
                        } else {
                            attacking = false;
                            weaponY = y;
                        }
                    } else if (standing) {
                        if (!lookingUp) {
                            if (animStep == 0) {
                                weaponX = x - 8;
                                weaponY = (short) (y - 14);
                            } else if (animStep == 1) {
                                weaponX = x + 6;
                                weaponY = (short) (y - 10);
                            } else if (animStep == 2) {
                                weaponX = x + 8;
                                weaponY = (short) (y - 1);
                            } else if (fallSpeed <= 0 && !jumping) {
                                attacking = false;
                            } else {
                                downStrike = true;
                            }
                        } else if (animStep == 0) {
                            weaponX = x;
                            weaponY = (short) (y - 16);
                        } else {
                            attacking = false;
                            weaponY = y;
                        }
                    } else if (animStep == 0) {
                        weaponX = x + 16;
                        weaponY = y;
                    } else {
                        attacking = false;
                        weaponY = y;
                    }
                }
                if (standing) {
                    width = 8;
                    height = 16;
                } else {
                    width = 16;
                    height = 8;
                }
                // sprite frames for attacking, walking and idle
                if (attacking) {
                    if (standing) {
                        if (!lookingUp) {
                            if (animStep == 0) {
                                if (!keyHeld[4] && !keyHeld[5]) {
                                    frameX = 24;
                                    weaponFrameX = 40;
                                } else {
                                    frameX = 8;
                                    weaponFrameX = 40;
                                }
                            } else if (animStep == 1) {
                                frameX = 24;
                                weaponFrameX = 48;
                            } else if (animStep == 2) {
                                frameX = 32;
                                weaponFrameX = 56;
                            } else if (fallSpeed <= 0 && !jumping || !keyHeld[0]) {
                                frameX = 32;
                                weaponFrameX = 80;
                            } else {
                                width = 8;
                                height = 16;
                                frameX = 32;
                                weaponFrameX = 80;
                                animStep--;
                            }
                        } else if (animStep == 0) {
                            frameX = 24;
                            weaponFrameX = 64;
                        } else if (animStep <= 2) {
                            frameX = 24;
                            weaponFrameX = 64;
                        } else {
                            frameX = 0;
                            attacking = false;
                        }
                    } else if (animStep == 0) {
                        frameX = 56;
                        weaponFrameX = 72;
                    } else if (animStep <= 2) {
                        frameX = 88;
                        weaponFrameX = 72;
                    } else {
                        frameX = 40;
                        attacking = false;
                    }
                    animStep++;
                    // The step counter wraps after 4, so one swing takes at most five ticks.
                    if (animStep > 4) {
                        animStep = 0;
                    }
                } else if (!keyHeld[4] && !keyHeld[5]) {
                    if (!standing) {
                        frameX = 40;
                    } else {
                        frameX = 0;
                    }
                    walkDelay = 0;
                    animStep = 0;
                } else if (!jumping) {
                    // walkDelay flips between 0 and 1, so the walk frame advances only every
                    // second tick. Standing frames cycle 0, 8, 0, 16, and crouched frames cycle
                    // 40, 56, 40, 72.
                    if (walkDelay == 0) {
                        if (!standing) {
                            if (animStep == 0) {
                                frameX = 40;
                            } else if (animStep == 1) {
                                frameX = 56;
                            } else if (animStep == 2) {
                                frameX = 40;
                            } else if (animStep == 3) {
                                frameX = 72;
                            }
                        } else if (animStep == 0) {
                            frameX = 0;
                        } else if (animStep == 1) {
                            frameX = 8;
                        } else if (animStep == 2) {
                            frameX = 0;
                        } else if (animStep == 3) {
                            frameX = 16;
                        }
                        animStep++;
                        if (animStep > 3) {
                            animStep = 0;
                        }
                        walkDelay = 0;
                    }
                    walkDelay++;
                    if (walkDelay > 1) {
                        walkDelay = 0;
                    }
                } else {
                    frameX = 8;
                    walkDelay = 0;
                }
                // On the ground a crouched sprite facing left shifts 8 pixels left to fit its 16
                // width. When airborne and crouched, or already down-striking, the hero is forced
                // into a down strike with the weapon 8 pixels below.
                if (fallSpeed <= 0 && !jumping) {
                    if (facingLeft && !standing) {
                        screenX -= 8;
                    }
                } else if (downStrike || !standing) {
                    width = 8;
                    height = 16;
                    attacking = true;
                    weaponX = x;
                    weaponY = (short) (y + 8);
                    frameX = 32;
                    weaponFrameX = 80;
                    downStrike = true;
                    if (keyHeld[6]) {
                        this.screenY -= 8;
                    }
                }
                // Applies the same display mapping as screenX, but to the weapon position.
                if (x < 64) {
                    weaponScreenX = weaponX;
                } else if (x >= 176) {
                    weaponScreenX = 128 - (240 - weaponX);
                } else {
                    weaponScreenX = weaponX - x + 64;
                }
                weaponScreenY = weaponY;
                // gravity and landing on solid tiles
                if (mapData[screenRow][screenColumn][y / 8 + 1][(x + 4) / 8] <= 8) {
                    if (jumpTime <= 0 || jumpTime >= 5) {
                        if (fallSpeed > -4) {
                            if (fallSpeed < 5) {
                                y += fallSpeed;
                            } else {
                                y += 4;
                            }
                            fallSpeed += 2;
                        } else {
                            fallSpeed = 0;
                            jumpBlocked = 1;
                        }
                    }
                } else {
                    // Landing snaps y down to a multiple of 8; for example, 67 becomes 64. It then
                    // clears the jump state and ends any down strike.
                    if (y % 8 != 0) {
                        y -= y % 8;
                    }
                    jumpBlocked = 0;
                    jumpTime = 0;
                    fallSpeed = -4;
                    jumping = false;
                    airTime = 0;
                    if (downStrike) {
                        downStrike = false;
                        attacking = false;
                        animStep = 0;
                    }
                }
                // At y 8 or less, row y/8 is checked instead of the row above, so the index never
                // reaches -1.
                int rowOffset;
                if (y > 8) {
                    rowOffset = -1;
                } else {
                    rowOffset = 0;
                }
                // head bump against a ceiling
                byte tileAbove = mapData[screenRow][screenColumn][y / 8 + rowOffset][(x + 4) / 8];
                // A solid tile overhead other than 12 or 13 ends the jump. Setting jumpTime to 8
                // lets gravity act on the next tick.
                if (tileAbove > 8 && tileAbove != 12 && tileAbove != 13 && tileAbove != 8) {
                    jumping = false;
                    jumpTime = 8;
                    fallSpeed = 0;
                    y += y % 8;
                }
                // push back from walls
                if (facingLeft) {
                    byte sideTile = mapData[screenRow][screenColumn][y / 8 + rowOffset][x / 8];
                    if (sideTile > 8 && sideTile != 12 && sideTile != 13) {
                        x += 3;
                    }
                } else {
                    byte sideTile = mapData[screenRow][screenColumn][y / 8 + rowOffset][x / 8 + 1];
                    if (sideTile > 8 && sideTile != 12 && sideTile != 13) {
                        x -= 3;
                    }
                }
                byte tile = mapData[screenRow][screenColumn][y / 8][(x + 4) / 8];
                // If the body's own tile is solid, y is raised by y%8+8. For example, y 70 rises
                // 14 to 56. While looking up, tiles 12 and 13 count as solid too.
                if (!lookingUp) {
                    if (tile > 8 && tile != 12 && tile != 13) {
                        y -= y % 8 + 8;
                    }
                } else if (tile > 8) {
                    y -= y % 8 + 8;
                }
            } else {
                // While deathTimer is non-zero, input and movement are skipped and only the timer
                // runs down.
                deathTimer--;
            }
            if (hurtTimer > 0) {
                hurtTimer--;
            }
            // respawn after death, losing half of ring power and gold
            if (deathTimer == 1) {
                // Respawn happens on the tick that deathTimer reaches 1, so any deathTimer value
                // of 2 or more gives a delay before the reset.
                ringPower = (short) (byte) (ringPower / 2);
                gold /= 2;
                screenState = 90;
                nextState = 90;
                cursor = 0;
                loadArea();
                width = 8;
                height = 16;
                x = 0;
                y = 64;
                selectedShop = 0;
                deathTimer = 0;
                hurtTimer = 0;
                hp = this.maxHp;
            }
            // At zero health the hero lies flat: a 16x8 box using the row-8 frame.
            if (hp <= 0) {
                width = 16;
                height = 8;
                frameX = 88;
                frameY = 8;
                this.screenY = y;
            } else if (standing) {
                width = 8;
                height = 16;
                frameY = 0;
            } else {
                frameY = 0;
            }
            // In the air, any crouched or lying frame (frameX 40 or more) is replaced by the
            // down-strike pose. The weapon is drawn 8 pixels below the raised sprite.
            if (hp > 0 && jumpTime != 0 && frameX >= 40) {
                width = 8;
                height = 16;
                frameX = 32;
                weaponX = x;
                weaponY = (short) (y + 4);
                this.screenY -= 8;
                if (facingLeft) {
                    screenX += 8;
                }
                weaponScreenX = screenX;
                weaponScreenY = (short) (this.screenY + 8);
                weaponFrameX = 80;
            }
        }

        /**
         * Resets the hero to full health at x 0, y 64 and sets selectedShop 3 with 90-tick delays.
         * It does not change screenColumn or screenRow; loadArea is called last, after these
         * values are set.
         */
        public void leaveArea() {
            cursor = 0;
            player.hp = player.maxHp;
            player.x = 0;
            player.y = 64;
            player.hurtTimer = 0;
            player.deathTimer = 0;
            player.width = 8;
            player.height = 16;
            selectedShop = 3;
            screenState = 90;
            nextState = 90;
            loadArea();
        }
    }

    public Graphics graphics;
    public Image bgImage;
    public Image borderImage;
    public Image monsterImage;
    public int frame;
    /**
     * Set to 3 by leaveArea and to 0 by the respawn in Player.update.
     * Index into shopNames, townMenuX and shopHints. In the field screen it also indexes enemyHealth and
     * enemyMaxHealth for the boss bar.
     */
    public byte selectedShop;
    public short bossHealth;
    public byte menuLevel;
    public byte menuSelection;
    public boolean messageShown;
    public String[] dialogLines;
    public boolean dialogOpen;
    /**
     * The state that runGameLoop and paint branch on. Player.update sets 30 for a screen step, 90
     * for a respawn or area exit, and 150 for a flagged area exit.
     */
    public int screenState = -5;
    public int scrollX;
    public int keyDelay;
    public boolean soundEnabled = true;
    public boolean vibrationEnabled = true;
    /**
     * Set by Player.update when a door, chest or flagged exit shows a message. It holds 30 or 50
     * ticks, alongside messageCode.
     * Shared timer. In the text screens it is clamped to 0..50 and used as a gray fade level. In
     * state 32 it counts caption frames, in state 40 a positive value shows the message band, and
     * in state 140 it selects the save phase.
     */
    public int stateTimer;
    public int messageX;
    public boolean saveExists = false;
    /**
     * Indexed as [screenRow][screenColumn][tileRow][tileColumn] with 8-pixel tiles. Player.update
     * reads up to row y/8+1 and column x/8+1, so each screen needs enough rows and columns for
     * those reads.
     * loadEnemy reads it with a part's Y divided by 8 as the tile row and its X divided by 8 as the
     * tile column, and treats values above 8 as blocking.
     */
    public byte[][][][] mapData;
    public byte mapRows;
    public byte mapColumns;
    public byte stageIndex;
    /**
     * The door arrays below are parallel by door index, up to doorCount. doorTarget holds another
     * door index, and doorKey holds an eventFlags index.
     */
    public byte doorCount;
    public byte[] doorScreenColumn;
    public byte[] doorScreenRow;
    public short[] doorX;
    public byte[] doorY;
    public byte[] doorTarget;
    public byte[] doorKey;
    public boolean upJustPressed;
    /**
     * The chest arrays are parallel by chest index, up to chestCount. chestFlagIds holds an
     * eventFlags index, and chestItem holds a packed category*10+index code.
     */
    public byte chestCount;
    public byte[] chestScreenRow;
    public short[] chestX;
    public byte[] chestY;
    public byte[] chestFlagIds;
    public byte[] chestItem;
    public byte[] areaMapRows;
    public byte[] areaMapColumns;
    public byte[] areaEnemySet;
    /**
     * Only index 1 is read by Player.update, as the base of the pair of flags that controls a
     * flagged area exit.
     */
    public byte[] bossFlagIds;
    public byte[] areaBossIds;
    /**
     * The enemy arrays below are parallel, one entry per enemy slot.
     */
    public boolean[] enemyAlive;
    public boolean[] enemyHit;
    public byte[] enemyType;
    public byte[] enemyScreenX;
    public byte[] enemyScreenY;
    public short[] enemyX;
    public short[] enemyY;
    public byte[] enemyDir;
    public byte[] enemyFrame;
    public byte[] enemyState;
    public byte[] enemyTimer;
    public byte[] enemyRange;
    public short[] enemyHp;
    public short[] enemyMinX;
    public short[] enemyMaxX;
    public byte[][][] enemyData;
    public byte layerBase = 0;
    /**
     * Computed once when the instance is created, from layerBase's initial 0. Changing layerBase
     * later does not update it.
     */
    public byte layerTop = (byte) (layerBase + 2);
    public int[] palette;
    public short[] projectileX;
    public short[] projectileY;
    public short[][] spriteRects;
    public short[] bossX;
    public short[] bossY;
    public short[] bossHpTable;
    public short[] bossAttack;
    public short[] bossDefense;
    public int[][] spriteOffsets;
    public int[][] spriteSizes;
    public byte[] npcType;
    public byte[] npcScreenX;
    public byte[] npcScreenY;
    public short[] npcX;
    public short[] npcY;
    public short[] npcDialogStart;
    public short[] npcDialogEnd;
    public byte[] npcFlag;
    public byte[] npcFrame;
    public byte[] npcDir;
    public boolean[] npcVisible;
    public boolean[] npcTalked;
    public boolean[] trapActive;
    public boolean[] trapTriggered;
    public boolean[] platformMoving;
    public boolean[] platformFalling;
    public byte[] platformType;
    public byte[] platformScreenX;
    public byte[] platformScreenY;
    public boolean[][] visitedScreens;
    public boolean[][] mapRevealed;
    public boolean[] bossDefeated;
    /**
     * Holds 67 text slots.
     */
    public String[] texts = new String[67];
    public short textScroll = 0;
    public short textLine = 0;
    public short textLength = 0;
    public byte textPage = 0;
    public short shakeX = 0;
    public short shakeY = 0;




	public int lastState;





	public boolean[] keyLatched = new boolean[15];

	public byte[] typeHitOffsetX;

















	public byte[] bossScreenColumns;

	public byte[] bossScreenRows;

	public byte[] bossTypeIds;


	public byte[] bossRewards;


	public boolean[] typeHittable;

	public byte[] typeAnimType;

	public byte[] typeHitHeight;

	public byte[] typeHitWidth;

	public short[] typeAttack;

	public short[] typeDefense;

	public byte[] typeHitOffsetY;

	public byte[] typeSpeed;

	public byte[] typeBehaviour;

	public byte[] typePartCount;

	public short[] typeMaxHealth;

	public short[] typeExpReward;

	public short[] typeGoldReward;



	public byte screenColumnCount;

	public byte screenRowCount;

	public byte mode;

	public Graphics bufferGraphics = null;




	private static final String mapName = "map";

	private static final String imagePngName = "png";

	private static final String imageBpngName = "bpng";

	public boolean clearChapterStores = false; // 加载失败标志


	public String[] itemNames2 = new String[]
	{ "剑", "盾", "铠", "环", "道具" };

	public byte[][] soundData =
	{
			{2, 74, 58, 64, 4, 0, 35, 28, -126, 44, 48, -126, -24, 38, -110, 44, 48, -126, -28, 32, -62, 44, 48, -126, -24, 38, -110, 44, 48, -126, 68, 0},
			{2, 74, 58, 64, 4, 0, 41, 28, 77, 37, -112, 89, -123, 88, 77, -123, 82, -125, 72, 52, -125, 76, 54, -108, -109, 74, 13, -96, -46, 82, 73, 37, 80, 0},
			{2, 74, 58, 64, 4, 0, 29, 28, -125, 68, 44, -62, 16, 48, -62, 16, 52, -61, 4, 38, 66, -92, 48, 66, -60, 42, 64, 0},
			{2, 74, 58, 64, 4, 0, 45, 28, -125, -107, 32, -62, 16, 54, -62, 16, 50, -62, 16, 44, -62, -20, 50, -61, -107, 32, -62, 16, 54, -62, 16, 50, -44, -100, -87, -54, -100, 96, 0},
			{2, 74, 58, 64, 4, 0, 49, 28, 70, -88, 57, 83, 68, 32, -61, 76, 56, -124, -111, 65, 22, 24, 65, 84, 21, 97, 100, -96, -46, 82, 69, 8, 56, -108, -111, 65, 52, 0, 0},
			{2, 74, 58, 64, 4, 0, 55, 28, -125, 85, 43, 83, 85, 57, 84, -111, -86, 14, 85, 36, 106, 78, -91, 80, 97, 5, -112, 77, 5, 72, -125, -120, 73, 52, 17, 66, 13, 32, -55, 10, -112, 0},
			{2, 74, 58, 64, 4, 0, 79, 28, 70, -92, -22, 85, 4, 32, 78, -92, 106, 78, -88, 52, -109, -107, 73, 26, -107, 65, 8, 19, -87, 26, -109, -86, 13, 37, 36, 106, 78, -91, 80, 66, 4, -22, 70, -92, -22, -125, 72, 56, -61, 12, 73, 52, -111, -86, 14, 85, 36, 82, 0},
			{2, 74, 58, 64, 4, 0, 87, 28, -125, 85, 57, 84, -111, -87, 86, 19, -87, 26, -96, -27, 77, 84, -83, 78, 84, -83, 82, 70, -88, 43, 83, -107, 43, 84, -109, -87, 8, 17, -87, 8, 32, -27, 72, 65, 36, 106, 66, 8, 57, 82, -75, 39, 82, -75, 73, 26, -96, -83, 73, -44, -83, 64, 0},
			{2, 74, 58, 64, 4, 0, 33, 28, -125, 85, 53, 83, 85, 53, 82, 16, 52, -61, 85, 33, 3, 85, 33, 3, 85, 51, 82, 16, 51, 80, 0},
			{2, 74, 58, 64, 4, 0, 31, 28, -126, 104, 42, -126, -56, 73, 22, 32, -39, 72, 48, -61, 13, 20, -125, 10, -80, -64, 0, 0},
			{2, 74, 58, 64, 4, 0, 37, 28, -126, -84, 56, 82, 12, 42, -60, -111, 74, 10, -79, 36, -46, -126, -84, 56, 82, 12, 38, -61, 69, 0},
			{2, 74, 58, 64, 4, 0, 37, 28, -125, -107, 33, 4, -108, 97, 4, 32, -37, 18, 73, -124, 16, -125, 44, 56, -62, 8, 40, -61, -116, 0}
	};

	public Sound sound = null;

	/**     构造函数   */
	public GameScreen() {
		//创建缓存图片，大小为240*80
		background = Image.createImage(240, 80);
		//获取缓存图片的Graphics对象
		bufferGraphics = background.getGraphics();
		keyHeld[9] = true;
		random = new Random(System.currentTimeMillis());
		
		try {
			// 请求垃圾回收
			System.gc();
		} catch (Exception ex) {}
	}

	public void keyPressed(int keyCode) {
	        switch(keyCode)
	        {
		    case -7:
			    keyBits |= 256;
			    break;

		    case -6: 
			    keyBits |= 128;
			    break;

		    case -4:
			case KEY_NUM6:
			    keyBits |= 8;
			    break;

		    case -3:
			case KEY_NUM4:
			    keyBits |= 4;
			    break;

		    case -2:
			case KEY_NUM8:
			    keyBits |= 2;
			    break;

		    case -1:
			case KEY_NUM2:
			    keyBits |= 1;
			    break;

			// 虚拟键盘 * = 0x10
		    case KEY_STAR:
			    keyBits |= 16;
			    break;
			    
			// 虚拟键盘 # = 0x20    
		    case KEY_POUND:
			    keyBits |= 32;
			    break;
			    
			// 0    
		    case KEY_NUM0: 
			    keyBits |= 64;
			    break;
			 // 左上       
		    case KEY_NUM1: 
			    keyBits |= 512;
			    break;
			 // 右上   
		    case KEY_NUM3:
			    keyBits |= 1024;
			    break;
			    
			case KEY_NUM5:
			    keyBits |= 65536;
			    break;
	        }
	}

	public void keyReleased(int keyCode) {
		// 非游戏状态或状态 10 下，释放按键只置位 keyHeld[9]
		if(screenState < -1 || screenState == 10)
		{

			switch(keyCode)
            {
		        case -10:
		        case -7: 
		        case -6:
		        case -4: 
		        case -3: 
		        case -2: 
		        case -1: 
		        case KEY_STAR: 
		        case KEY_POUND:
		        case KEY_NUM0: 
		        case KEY_NUM1:
		        case KEY_NUM2: 
		        case KEY_NUM3: 
		        case KEY_NUM4: 
		        case KEY_NUM5:
		        case KEY_NUM6: 
		        case KEY_NUM7: 
		        case KEY_NUM8:
		        case KEY_NUM9:
		            keyHeld[9] = true;
		            break;
            }
			return;
		}
		switch(keyCode)
		{
		        case -7:
		            keyBits ^= 256;
		            break;

		        case -6:
		            keyBits ^= 128;
		            break;

		        case KEY_NUM6:
		        case -4:
		            keyBits ^= 8;
		            break;

		        case KEY_NUM4:
		        case -3:
		            keyBits ^= 4;
		            break;

		        case KEY_NUM8:
		        case -2:
		            keyBits ^= 2;
		            break;

		        case KEY_NUM2:
		        case -1:
		            keyBits ^= 1;
		            break;

				// 虚拟键盘 * = 0x10
		        case KEY_STAR: 
		            keyBits ^= 16;
		            break;
		           // 虚拟键盘 # = 0x20        
		        case KEY_POUND: 
		            keyBits ^= 32;
		            break;
		           // 0        
		        case KEY_NUM0: 
		            keyBits ^= 64;
		            break;
			     // 左上         
				case KEY_NUM1: 
				    keyBits ^= 512;
				    break;
				    // 右上        
				case KEY_NUM3: 
				    keyBits ^= 1024;
				    break;
				case KEY_NUM5:
				    keyBits ^= 65536;
				    break;
		}
	}

	// 由按键位掩码更新 keyHeld（本帧触发）与 keyLatched（按住未松开）
	public void updateKeys() {
		upJustPressed = false;

		if (screenState == 40 || screenState == 39 || screenState == 38 || screenState == 37 || screenState == 36 || screenState == 35) {

			if ((keyBits & 0x01) != 0) { // UP
				keyHeld[6] = false;
				keyHeld[3] = true;
				if (!keyLatched[3]) {
					upJustPressed = true;
				}
				
				keyLatched[3] = true;
			} else {
				keyHeld[3] = false;
				keyLatched[3] = false;
			}

			if ((keyBits & 0x04) != 0) { // LEFT
				keyHeld[4] = true;
				keyLatched[4] = true;
			} else {
				keyHeld[4] = false;
				keyLatched[4] = false;
			}

			if ((keyBits & 0x08) != 0) { // RIGHT
				keyHeld[5] = true;
				keyLatched[5] = true;
			} else {
				keyHeld[5] = false;
				keyLatched[5] = false;
			}

			if ((keyBits & 0x02) != 0) { // DOWN
				keyHeld[6] = true;
			}

			if ((keyBits & 0x10000) != 0) {
				keyHeld[7] = true;
			} else {
				keyHeld[7] = false;
			}

			if ((keyBits & 0x40) != 0) {
				keyHeld[0] = true;
			} else {
				keyHeld[0] = false;
			}

			if ((keyBits & 0x20) != 0) {
				keyHeld[2] = true;
				keyLatched[2] = true;
			} else {
				keyHeld[2] = false;
				keyLatched[2] = false;
			}

			// 左上角按下，同时触发两个按键
			if ((keyBits & 0x200) != 0) {

				keyHeld[4] = true;
				keyHeld[2] = true;
				keyLatched[13] = true;
			} else {

				keyLatched[13] = false;
				if(keyLatched[4] != true)
				{
					keyHeld[4] = false;
				}
				if(keyLatched[2] != true && keyLatched[14] != true)
				{
					keyHeld[2] = false;
				}
				
			}

			// 右上角按下
			if ((keyBits & 0x400) != 0) {

				keyHeld[5] = true;
				keyHeld[2] = true;
				keyLatched[14] = true;
			} else {

				keyLatched[14] = false;
				if(keyLatched[5] != true)
				{
					keyHeld[5] = false;
				}
				if(keyLatched[2] != true && keyLatched[13] != true)
				{
					keyHeld[2] = false;
				}
			}
		} else {
			
			if ((keyBits & 0x01) != 0) {
				if (!keyLatched[3]) {
					keyHeld[3] = true;
					keyLatched[3] = true;
				} else {
					keyHeld[3] = false;
				}
			} else {
				keyHeld[3] = false;
				keyLatched[3] = false;
			}

			if ((keyBits & 0x02) != 0) {
				if (!keyLatched[6]) {
					keyHeld[6] = true;
					keyLatched[6] = true;
				} else {
					keyHeld[6] = false;
				}
			} else {
				keyHeld[6] = false;
				keyLatched[6] = false;
			}

			if ((keyBits & 0x04) != 0) {
				if (!keyLatched[4]) {
					keyHeld[4] = true;
					keyLatched[4] = true;
				} else {
					keyHeld[4] = false;
				}
			} else {
				keyHeld[4] = false;
				keyLatched[4] = false;
			}

			if ((keyBits & 0x08) != 0) {
				if (!keyLatched[5]) {
					keyHeld[5] = true;
					keyLatched[5] = true;
				} else {
					keyHeld[5] = false;
				}
			} else {
				keyHeld[5] = false;
				keyLatched[5] = false;
			}

			if ((keyBits & 0x10000) != 0) {
				if (!keyLatched[7]) {
					keyHeld[7] = true;
					keyLatched[7] = true;
				} else {
					keyHeld[7] = false;
				}
			} else {
				keyHeld[7] = false;
				keyLatched[7] = false;
			}

			if ((keyBits & 0x40) != 0) {
				if (!keyLatched[0]) {
					keyHeld[0] = true;
					keyLatched[0] = true;
				} else {
					keyHeld[0] = false;
				}
			} else {
				keyHeld[0] = false;
				keyLatched[0] = false;
			}
		}

		// * 键
		if ((keyBits & 0x10) != 0) {
			if (!keyLatched[8]) {
				keyHeld[8] = true;
				keyLatched[8] = true;
			} else {
				keyHeld[8] = false;
			}
		} else {
			keyHeld[8] = false;
			keyLatched[8] = false;
		}

		// 左软键
		if ((keyBits & 0x80) != 0) {
			if (!keyLatched[10]) {
				keyHeld[10] = true;
				keyLatched[10] = true;
			} else {
				keyHeld[10] = false;
			}
		} else {
			keyHeld[10] = false;
			keyLatched[10] = false;
		}
		
		// 右软键
		if ((keyBits & 0x100) != 0) {
			if (!keyLatched[11]) {
				keyHeld[11] = true;
				keyLatched[11] = true;
			} else {
				keyHeld[11] = false;
			}
		} else {
			keyHeld[11] = false;
			keyLatched[11] = false;
		}
	}

	// 记录仓库不存在时，从服务器下载资源并存入记录仓库
	public void loadResource(int type) {
		InputStream in = null;
		HttpConnection connection = null;

		String storeType = "";
		String fileName = "";

		if (type == 0) {
			fileName = chapter + ".png";
			storeType = imagePngName;
		} else if (type == 1) {
			fileName = chapter + ".map";
			storeType = mapName;
		} else {
			fileName = "b" + chapter + ".png";
			storeType = imageBpngName;
		}

		try {

			RecordStore recordStore = RecordStore.openRecordStore(
							storeType, false);

			recordStore.closeRecordStore();

		}
		catch (RecordStoreException ex) {
			try {
				RecordStore.deleteRecordStore(storeType);
			} catch (Exception ex2) {}

			try {
				System.gc();

				connection = (HttpConnection) Connector
								.open(
												"http://games.example/download/Ys3/"
																+ fileName, Connector.READ);

				connection.setRequestMethod("GET");

				in = connection.openInputStream();

				long declaredLength = connection.getLength();
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				byte[] chunk = new byte[1024];

				// 一次 read 可能读不满，循环读取直到读满声明的长度或流结束；长度未知时读到流结束
				long remaining = declaredLength;
				while (declaredLength < 0 || remaining > 0) {
					int want = chunk.length;
					if (declaredLength >= 0 && remaining < want)
						want = (int) remaining;
					int count = in.read(chunk, 0, want);
					if (count < 0)
						break;
					received.write(chunk, 0, count);
					remaining -= count;
				}
				byte[] bytes = received.toByteArray();
				received.close();
				in.close();
				connection.close();

				RecordStore recordStore = RecordStore.openRecordStore(storeType,
								true);
				recordStore.addRecord(bytes, 0, bytes.length);

				recordStore.closeRecordStore();

			}
			catch (Exception ex2) {
				try { in.close(); } catch (Exception ex3) {}
				try { connection.close(); } catch (Exception ex3) {}
				clearChapterStores = true;
				screenState = 998;
			}
		}
	}

	/**
	 *  生成随机数字
	 *
	 *@param  n  上限（不含）
	 *@return    0 到 n-1 之间的随机数；n 不大于 0 时返回 0，n 为 1 时返回 1
	 */
	public static int randomInt(int n) {
		if (n <= 0)
			return 0;

		if (n == 1)
			return 1;

		while (true) {
			int r = random.nextInt() % n;
			if (r >= 0)
				return r;
		}
	}

	public void playFieldMusic() {
		boolean found = false;
		if (musicOn && !soundPlaying && (screenState == 40 || lastState == 40)) {
			if (player.screenColumn == bossScreenColumns[0] && player.screenRow == bossScreenRows[0]) {
				if (!player.eventFlags[bossFlagIds[0]]) {
					playSound(11);
					found = true;
				}
			} else if (player.screenColumn == bossScreenColumns[1] && player.screenRow == bossScreenRows[1]) {
				if (!player.eventFlags[bossFlagIds[1]]) {
					playSound(11);
				}
				found = true;
			}
			if (!found)
				playSound(chapter);
		}

	}

	public void stopSound() {
		if (soundPlaying) {
			soundPlaying = false;
			sound.stop();
			sound = null;
			System.gc();
		}
	}

	public void playSound(int index) {
		if (!soundPlaying) {
			try {
				sound = new Sound(soundData[index], 1);
				sound.play(0);
				soundPlaying = true;
			} catch (Exception e) {
				screenState = 998;
			}
		}
	}

	public boolean loadMap() {
		int i = 0, j = 0, k = 0, n = 0;
		
		byte buffer[] = null;
		RecordStore rs = null;
		
		try {
			System.gc();
			rs = RecordStore.openRecordStore(mapName, false);
			
			buffer = rs.getRecord(1);
			rs.closeRecordStore();
			
			for(int idx = 0; idx < buffer.length; idx++) 
			{
				mapData[n][j][i][k] = buffer[idx];
				k++;
				if(k >= 30) // map.x
				{
					k = 0;
					i++;
					if(i >= 10) // map.y
					{
						i = 0;
						j++;
						if(j >= screenColumnCount)
						{
							j = 0;
							if(n >= screenRowCount - 1)
							{
									break;
							}
							n++;
						}
					}
				}
			}
			
			
		} catch (Exception ex) {
			try { rs.closeRecordStore(); } catch (Exception ex2) {}
			try {
				RecordStore.deleteRecordStore(mapName);
			}
			catch (Exception ex2) {
			}
			screenState = 998;
			return false;
		}
		return true;
	}

	public boolean loadImage(String type) {
		byte buffer[] = null;
		RecordStore rs = null;
		
		try {
			System.gc();
			rs = RecordStore.openRecordStore(type, false);

			buffer = rs.getRecord(1);
			rs.closeRecordStore();
			
			if (type == imageBpngName) {
				tileImage = Image.createImage(buffer, 0, buffer.length);
			} else {
				enemyImage = Image.createImage(buffer, 0, buffer.length);
			}

		}
		catch (Exception ex) {
			try { rs.closeRecordStore(); } catch (Exception ex2) {}
			try {
				RecordStore.deleteRecordStore(type);
			} catch (Exception ex2) {
			}
			screenState = 998;
			return false;
		}
		return true;
	}

	public void loadData(byte chapterIndex) {
		InputStream is = null;
		int result = 0;
		int areaIndex = 0;
		int columnCount = 0;
		int ch;
		boolean eol = false;
		int i = 0, n = 0;
		// screenEnemyTypes 的写入位置
		int m = 0, j = 0, k = 0;
		try {
			is = getClass().getResourceAsStream("/d.dat");
			// 跳过前面的数据段，段与段之间以 * 分隔
			while (areaIndex != chapterIndex) {
				switch (is.read()) {
					case '*':
						areaIndex++;
					default:
				}
			}
			is.read();
			is.read();
			// 每行一组数据，数值以 , 结束，- 写在数字之后表示负数
			while ((ch = is.read()) != -1) {
				if (eol)
					break;
				switch (ch) {
					case '0' :
					case '1' :
					case '2' :
					case '3' :
					case '4' :
					case '5' :
					case '6' :
					case '7' :
					case '8' :
					case '9' :
						result += ch - 48;
						break;

					case ',' :
						result /= 10;

						if (n == 0) {
							doorCount = (byte) result;
							doorScreenColumn = new byte[result];
							doorScreenRow = new byte[result];
							doorX = new short[result];
							doorY = new byte[result];
							doorTarget = new byte[result];
							doorKey = new byte[result];
						}
						if (n == 1)
							doorScreenColumn[i] = (byte) result;
						if (n == 2)
							doorScreenRow[i] = (byte) result;
						if (n == 3)
							doorX[i] = (short) result;
						if (n == 4)
							doorY[i] = (byte) result;
						if (n == 5)
							doorTarget[i] = (byte) result;
						if (n == 6)
							doorKey[i] = (byte) result;
							
						if (n == 7) {
							chestCount = (byte) result;
							chestScreenColumn = new byte[result];
							chestScreenRow = new byte[result];
							chestX = new short[result];
							chestY = new byte[result];
							chestFlagIds = new byte[result];
							chestItem = new byte[result];
						}
						if (n == 8)
							chestScreenColumn[i] = (byte) result;
						if (n == 9)
							chestScreenRow[i] = (byte) result;
						if (n == 10)
							chestX[i] = (short) result;
						if (n == 11)
							chestY[i] = (byte) result;
						if (n == 12)
							chestFlagIds[i] = (byte) result;
						if (n == 13)
							chestItem[i] = (byte) result;

						if (n == 14) {
							bossScreenColumns = new byte[result];
							bossScreenRows = new byte[result];
							bossTypeIds = new byte[result * 3 + 1];
							bossFlagIds = new byte[result];
							bossRewards = new byte[result];
						}
						if (n == 15)
							bossScreenColumns[i] = (byte) result;
						if (n == 16)
							bossScreenRows[i] = (byte) result;
						if (n == 17)
							bossTypeIds[i] = (byte) result;
						if (n == 18)
							bossFlagIds[i] = (byte) result;
						if (n == 19)
							bossRewards[i] = (byte) result;

						if (n == 20) {
							typeCheckSpawnTiles = new boolean[result];
							typeHittable = new boolean[result];
							typeAnimType = new byte[result];
							typeHitHeight = new byte[result];
							typeHitWidth = new byte[result];
							typeAttack = new short[result];
							typeDefense = new short[result];
							typeHitOffsetX = new byte[result];
							typeHitOffsetY = new byte[result];
							typeSpeed = new byte[result];
							typeBehaviour = new byte[result];
							typePartCount = new byte[result];
							typeMaxHealth = new short[result];
							typeExpReward = new short[result];
							typeGoldReward = new short[result];
						}

						if (n == 21) {
							if (result == 0)
								typeCheckSpawnTiles[i] = false;
							else
								typeCheckSpawnTiles[i] = true;
						}
						if (n == 22) {
							if (result == 0)
								typeHittable[i] = false;
							else
								typeHittable[i] = true;
						}

						if (n == 23)
							typeAnimType[i] = (byte) result;
						if (n == 24)
							typeHitHeight[i] = (byte) result;
						if (n == 25)
							typeHitWidth[i] = (byte) result;
						if (n == 26)
							typeAttack[i] = (short) result;
						if (n == 27)
							typeDefense[i] = (short) result;
						if (n == 28)
							typeHitOffsetX[i] = (byte) result;
						if (n == 29)
							typeHitOffsetY[i] = (byte) result;
						if (n == 30)
							typeSpeed[i] = (byte) result;
						if (n == 31)
							typeBehaviour[i] = (byte) result;
						if (n == 32)
							typePartCount[i] = (byte) result;
						if (n == 33)
							typeMaxHealth[i] = (short) result;
						if (n == 34)
							typeExpReward[i] = (short) result;
						if (n == 35)
							typeGoldReward[i] = (short) result;

						if (n == 36) {
							if (i == 0) {
								columnCount = result;
							} else {
								screenEnemyTypes = new byte[result][columnCount][4];
								screenColumnCount = (byte) columnCount;
								screenRowCount = (byte) result;
							}
						}

						if (n >= 37) {
							screenEnemyTypes[m][j][k] = (byte) result;
							k++;
							if (k > 3) {
								k = 0;
								j++;
								if (j >= columnCount) {
									j = 0;
									m++;
								}
							}
						}

						i++;
						result = 0;
						break;

					case '-' :
						result *= -1;
						result /= 10;
						break;

					case '*' :
						eol = true;
						break;
					
					case '\n' :
						result = 0;
						i = 0;
						n++;
						break;
				}
				result *= 10;
			}

			is.close();
		}
		catch (IOException ex) {
			screenState = 999;
		}
	}


    /*
     * Runs the game's story-text, menu-input, collision, image-clipping and save/load logic on a
     * full-screen canvas. The load and save methods persist the player's stats, level, gear, owned
     * items and story flags to the "Ys" record store and two settings to "Sys". Each value is stored
     * as its own decimal-text record, in a fixed order that save and load must keep in step. Both
     * loaders read every value through parseIntOrZero. That way, an absent record becomes 0 instead of
     * throwing.
     */
	public boolean running = true;
	public String[] saveMenuNames = {"保存进度", "买剑、盾、铠", "买环、道具", "离开街"};
	public boolean vibrationOn = true;

  /**
   * Replaces dialogLines with the story text for scenes 0 to 10, six or seven lines of ten
   * characters each. Any other scene value leaves the previous dialogLines unchanged.
   */
  public void loadDialog(byte scene) {
      switch(scene) {
      case 0:
         dialogLines = new String[6];
         dialogLines[0] = "平安地救出埃德加回到";
	       dialogLines[1] = "街里，多戈和艾连娜在";
	       dialogLines[2] = "等着他。他们托他寻找";
	       dialogLines[3] = "半年前行踪不明的哥哥";
	       dialogLines[4] = "杰西塔。于是阿德鲁决";
	       dialogLines[5] = "定前往伊卢班兹遗迹;";
         break;
      case 1:
         dialogLines = new String[7];
         dialogLines[0] = "杰西塔在遗迹里。不管";
         dialogLines[1] = "阿德鲁如何劝说，他只";
         dialogLines[2] = "是说：“这就是我的生";
         dialogLines[3] = "活方式。”全然不听所";
         dialogLines[4] = "劝。回到镇里，得知杰";
         dialogLines[5] = "西塔原来是在收集神奇";
         dialogLines[6] = "的铜像。";
         break;
      case 2:
         dialogLines = new String[6];
         dialogLines[0] = "到达埃德加家时，房子";
	       dialogLines[1] = "已荒废。似乎是巴勒斯";
	       dialogLines[2] = "坦城的士兵怀疑铜像在";
	       dialogLines[3] = "埃德加手中。而铜像好";
	       dialogLines[4] = "像是藏在迪古雷采石场";
	       dialogLines[5] = "深处。";
         break;
      case 3:
         dialogLines = new String[7];
         dialogLines[0] = "在埃德加家中，巴勒斯";
         dialogLines[1] = "坦城主马克嘉亚正在要";
         dialogLines[2] = "挟埃德加交出铜像。埃";
         dialogLines[3] = "德加把真相告诉了和马";
         dialogLines[4] = "克嘉亚走差了的阿德鲁";
         dialogLines[5] = "：剩下的铜像藏在埃尔";
         dialogLines[6] = "塔姆山脉之中。";
         break;
      case 4:
         dialogLines = new String[7];
         dialogLines[0] = "依靠审判之力，埃尔塔";
         dialogLines[1] = "姆山脉上终于开通了一";
         dialogLines[2] = "条新路。最后的铜像似";
         dialogLines[3] = "乎就在那里。阿德鲁为";
         dialogLines[4] = "了寻找最后的铜像，再";
         dialogLines[5] = "一次前往埃尔达姆山脉";
         dialogLines[6] = "。";
         break;
      case 5:
         dialogLines = new String[7];
         dialogLines[0] = "得到最后的铜像回到镇";
         dialogLines[1] = "里，镇的气氛有些怪怪";
         dialogLines[2] = "的。一经打听方得知，";
         dialogLines[3] = "原来是巴勒斯坦城的士";
         dialogLines[4] = "兵在此出现，并带走了";
         dialogLines[5] = "一些镇民。阿德鲁决定";
         dialogLines[6] = "前往巴勒斯坦城。";
         break;
      case 6:
         dialogLines = new String[6];
         dialogLines[0] = "马克嘉亚城主使戈尔拜";
         dialogLines[1] = "伦复活，企图支配整个";
         dialogLines[2] = "世界。在镇里被大家谣";
         dialogLines[3] = "传的事情，如今即将成";
         dialogLines[4] = "为现实。无论如何也要";
         dialogLines[5] = "阻止戈尔拜伦的复活！";
         break;
      case 7:
         dialogLines = new String[6];
         dialogLines[0] = "得到最后的铜像时，杰";
         dialogLines[1] = "西塔出现了，说他过去";
         dialogLines[2] = "为了报双亲被马克嘉亚";
         dialogLines[3] = "所杀之仇时协助过恶魔";
         dialogLines[4] = "戈尔拜伦复活。城主似";
         dialogLines[5] = "乎有些轻视戈尔拜伦。";
         break;
      case 8:
         dialogLines = new String[6];
         dialogLines[0] = "阿德尔成功地救出了被";
         dialogLines[1] = "关在巴勒斯坦城地下的";
         dialogLines[2] = "镇民，但是最重要的人";
         dialogLines[3] = "物－马克嘉亚城主却不";
         dialogLines[4] = "见了。现在只剩下城内";
         dialogLines[5] = "的钟表塔了。";
         break;
      case 9:
         dialogLines = new String[7];
         dialogLines[0] = "马克嘉亚城主已无实权";
         dialogLines[1] = "，只能相助戈尔拜伦的";
         dialogLines[2] = "复活。城主说是为自己";
         dialogLines[3] = "过去所犯的罪行赎罪而";
         dialogLines[4] = "行之。阿德鲁为了封印";
         dialogLines[5] = "戈尔拜伦，前往加鲁巴";
         dialogLines[6] = "兰岛。";
         break;
      case 10:
         dialogLines = new String[6];
         dialogLines[0] = "戈尔拜伦被讨伐，和平";
         dialogLines[1] = "再次来临。镇民们问阿";
         dialogLines[2] = "德鲁：“你何不留在镇";
         dialogLines[3] = "里呢？”阿德鲁回答说";
         dialogLines[4] = "：“我为冒险而活，除";
         dialogLines[5] = "了冒险，我别无所求。";
         break;
      default:
         break;
      }
  }

  /**
   * Moves index one step while key 3 or key 6 is held, with key 3 winning if both are held, then
   * wraps within 0..max inclusive. For example, index 0 with max 3 and key 3 held gives -1, which
   * wraps to 3; index 3 with key 6 held gives 4, which wraps to 0.
   */
  public int wrapIndex(int index, int max) {
      int result;
      if(keyHeld[3]) {
         result = index - 1;
      } else if(keyHeld[6]) {
         result = index + 1;
      } else {
         result = index;
      }

      if(result < 0) {
         result = max;
      } else if(result > max) {
         result = 0;
      }

      return result;
  }

  /**
   * When attack is above defense, returns the whole gap, e.g. 50 and 30 give 20. Otherwise it
   * returns 2 if defense is less than 20 ahead and 1 if it is further: 30 toward 40 gives 2, 0
   * toward 40 gives 1.
   */
  public int calcDamage(short attack, short defense) {
      int damage;
      if(attack > defense) {
         damage = attack - defense;
      } else if(defense - attack < 20) {
         damage = 2;
      } else {
         damage = 1;
      }

      return damage;
   }

  /**
   * Treats both rectangles as half-open, so boxes that only share an edge (right1 equal to left2)
   * do not count as overlapping.
   */
  public boolean intersects(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
      return left1 < right2 & left2 < right1 & top1 < bottom2 & top2 < bottom1;
  }

  /**
   * Records are written only if the store opens. A new, empty store gets its 61 records appended
   * in order, so their IDs run 1 to 61. An existing store has its records overwritten by ID and
   * any missing after a failed save appended, so the field order must match loadGame's.
   */
  public void saveGame() {
        RecordStore store = null;
        int recordCount = -1;
        int flagIndex = 0;
        // records: chapter, chapterProgress, 7 stats as three two-digit parts each,
        // level, 5 equipped items, 25 owned-item flags, 7 story flags
        String[] fields = new String[61];
        fields[0] = Integer.toString(chapter);
        fields[1] = Integer.toString(chapterProgress);

        short next;
        short slot;
        // The bound is 61 - 38 = 23, so slot takes the values 2, 5, 8 ... 20, and each of the
        // seven stats gets three consecutive slots.
        for(slot = 2; slot < fields.length - 38; slot = (short)(next + 1)) {
           int value;
           if(slot < 5) {
              value = player.hp;
           } else if(slot < 8) {
              value = player.maxHp;
           } else if(slot < 11) {
              value = player.attack;
           } else if(slot < 14) {
              value = player.defense;
           } else if(slot < 17) {
              value = player.gold;
           } else if(slot < 20) {
              value = player.experience;
           } else {
              value = player.nextLevelExp;
           }

           // Splits the value into base-100 parts. For 12345: low = 45, middle = 12300 % 10000 /
           // 100 = 23, high = 12277 / 10000 = 1. The parts are saved in the order low, middle,
           // high.
           int middle = 0;
           int high = 0;
           int low = value % 100;
           if(value >= 100) {
              middle = (value - low) % 10000 / 100;
           }
           if(value >= 10000) {
              high = (value - low - middle) % 1000000 / 10000;
           }

           fields[slot] = Integer.toString(low);
           next = (short)(slot + 1);
           fields[next] = Integer.toString(middle);
           next = (short)(next + 1);
           fields[next] = Integer.toString(high);
        }

        fields[23] = Integer.toString(player.level);

        for(slot = 0; slot < 5; ++slot) {
           fields[24 + slot] = Integer.toString(player.equipped[slot]);
        }

        for(slot = 0; slot < 5; ++slot) {
           for(int item = 0; item < 5; ++item) {
              if(player.owned[slot][item]) {
                 fields[29 + flagIndex] = "1";
              } else {
                 fields[29 + flagIndex] = "0";
              }

              ++flagIndex;
           }
        }

        for(slot = 0; slot < 7; ++slot) {
           if(player.eventFlags[slot]) {
              fields[54 + slot] = "1";
           } else {
              fields[54 + slot] = "0";
           }
        }

        try {
            store = RecordStore.openRecordStore("Ys", true);
            recordCount = store.getNumRecords();
        } catch (RecordStoreException e) {  }

        // -1 means opening or counting failed, so nothing is written.
        if (recordCount == -1) {
            return;
        }
        if (recordCount == 0) {
           try {
              for (next = 0; next < fields.length; ++next) {
                 byte[] data = fields[next].getBytes();
                 store.addRecord(data, 0, data.length);
              }
           } catch (RecordStoreException e) {
           }
        } else {
           try {
              for(next = 0; next < fields.length; ++next) {
                 byte[] data = fields[next].getBytes();
                 if (next < recordCount) store.setRecord(next + 1, data, 0, data.length);
                 else store.addRecord(data, 0, data.length);
              }
           } catch (RecordStoreException e) {
           }
        }

        try {
           store.closeRecordStore();
        } catch (RecordStoreException e) {
        }

  }

  /**
   * A store that cannot be opened marks the intro as done and returns with all player data
   * untouched. An empty store still runs the decode below with every field null, so every stat,
   * item and flag becomes 0 or false.
   */
  public void loadGame() {
      RecordStore store = null;
      int recordCount = -1;
      String[] fields = new String[61];
      try {
         store = RecordStore.openRecordStore("Ys", false);
         recordCount = store.getNumRecords();
      } catch (RecordStoreException e) {
      }

      if(recordCount == -1) {
         introDone = true;
         return;
      }

      if(recordCount != 0) {
         try {
            int recordId;
            short index;
            // Reads as many records as the store holds into fields by index. Any record beyond 61
            // would overrun the array.
            for(index = 0; index < store.getNumRecords(); ++index) {
               recordId = index + 1;
               byte[] data = store.getRecord(recordId);
               fields[index] = new String(data);
            }
         } catch (RecordStoreException e) {
         }
      }

      try {
         store.closeRecordStore();
      } catch (RecordStoreException e) {
      }

      chapter = (byte)this.parseIntOrZero(fields[0]);
      chapterProgress = (byte)this.parseIntOrZero(fields[1]);

      short slot;
      byte lastSlot;
      // lastSlot ends each pass on the third slot of the group (4, 7 ... 22). The range checks
      // below use it to pick the stat, matching saveGame's grouping.
      for(slot = 2; slot < fields.length - 38; slot = (short)(lastSlot + 1)) {
         int low = this.parseIntOrZero(fields[slot]);
         slot = (short)(slot + 1);
         int middle = this.parseIntOrZero(fields[slot]);
         lastSlot = (byte)(slot + 1);
         int value = this.parseIntOrZero(fields[lastSlot]);
         // Reassembles high*10000 + middle*100 + low. For example, parts 45, 23, 1 give 12345.
         value = value * 10000 + 100 * middle + low;
         if(lastSlot < 5) {
            player.hp = (short)value;
         } else if(lastSlot < 8) {
            player.maxHp = (short)value;
         } else if(lastSlot < 11) {
            player.attack = (short)value;
         } else if(lastSlot < 14) {
            player.defense = (short)value;
         } else if(lastSlot < 17) {
            player.gold = value;
         } else if(lastSlot < 20) {
            player.experience = value;
         } else {
            player.nextLevelExp = value;
         }
      }

      player.level = (byte)parseIntOrZero(fields[23]);

      for(slot = 0; slot < 5; ++slot) {
         player.equipped[slot] = (byte)parseIntOrZero(fields[24 + slot]);
      }

      byte flagIndex = 0;

      for(slot = 0; slot < 5; ++slot) {
         for(byte item = 0; item < 5; ++item) {

            // Any nonzero number counts as owned. The 25 flags are read row by row, five items for
            // each of five slots, the same order saveGame wrote them.
            if(parseIntOrZero(fields[29 + flagIndex]) == 0) {
               player.owned[slot][item] = false;
            } else {
               player.owned[slot][item] = true;
            }

            ++flagIndex;
         }
      }

      flagIndex = 0;

      for(slot = 0; slot < 7; ++slot) {
         if(parseIntOrZero(fields[54 + flagIndex]) == 0) {
            player.eventFlags[slot] = false;
         } else {
            player.eventFlags[slot] = true;
         }

         ++flagIndex;
      }
  }

  /**
   * Stores musicOn and vibrationOn as "1" or "0" in records 1 and 2 of "Sys". It appends them to an
   * empty store and overwrites them by ID otherwise, appending any that are missing.
   */
  public void saveSettings() {
      RecordStore store = null;
      int recordCount = -1;
      String[] fields = new String[2];
      if(musicOn) {
         fields[0] = "1";
      } else {
         fields[0] = "0";
      }

      if(vibrationOn) {
         fields[1] = "1";
      } else {
         fields[1] = "0";
      }

      try {
            store = RecordStore.openRecordStore("Sys", true);
            recordCount = store.getNumRecords();
      } catch (RecordStoreException e) { }

      if(recordCount == -1) {
         return;
      }

      if(recordCount == 0) {
         try {
            for(byte index = 0; index < fields.length; ++index) {
               byte[] data = fields[index].getBytes();
               store.addRecord(data, 0, data.length);
            }
         } catch (RecordStoreException e) { }
      } else {
         try {
            for(byte index = 0; index < fields.length; ++index) {
               byte[] data = fields[index].getBytes();
               if (index < recordCount) store.setRecord(index + 1, data, 0, data.length);
               else store.addRecord(data, 0, data.length);
            }
         } catch (RecordStoreException e) { }
      }

      try {
         store.closeRecordStore();
      } catch (RecordStoreException e) {
      }

   }

  /**
   * If "Sys" cannot be opened, the existing values, true by default, are kept. An empty store
   * leaves fields null, so both settings become false.
   */
  public void loadSettings() {
      byte index = 0;
      RecordStore store = null;
      int recordCount = -1;
      String[] fields = new String[2];

      try {
          store = RecordStore.openRecordStore("Sys", false);
          recordCount = store.getNumRecords();
      } catch (RecordStoreException e) { }

      if(recordCount == -1) {
         return;
      }

      if(recordCount != 0) {
         try {
            for(index = 0; index < store.getNumRecords(); ++index) {
               byte recordId = (byte)(index + 1);
               byte[] data = store.getRecord(recordId);
               fields[index] = new String(data);
            }
         } catch (RecordStoreException e) { }
      }

      try {
         store.closeRecordStore();
      } catch (RecordStoreException e) { }

      if(parseIntOrZero(fields[0]) == 0) {
         musicOn = false;
      } else {
         musicOn = true;
      }

      if(parseIntOrZero(fields[1]) == 0) {
         vibrationOn = false;
      } else {
         vibrationOn = true;
      }

  }

  /**
   * Returns 0 for null, empty or any text with a non-decimal character, so "1a" gives 0. Digits
   * build up in a short, so the result is reduced to the 16-bit range. Each saved part is small
   * enough to fit.
   */
  public int parseIntOrZero(String text) {
      if(text == null) {
         return 0;
      } else {
         short value = 0;
         int length = text.length();
         if(length > 0) {
       		 for(int i = 0; i < length; ++i) {
               int digit = Character.digit(text.charAt(i), 10);
               if(digit < 0) {
                  return 0;
               }

               value = (short)(value * 10 + digit);
            }

            return (int)value;
         } else {
            return 0;
         }
      }
  }

  /**
   * Draws the width-by-height region starting at (srcX, srcY) of image at (x, y). It clips to the
   * destination and shifts the image so the source corner lands on (x, y). The clip is then reset
   * to the 128x96 area, so later drawing is not confined.
   */
  private void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height) {
      graphics.setClip(x, y, width, height);
      graphics.drawImage(image, x - srcX, y - srcY, 0);
      graphics.setClip(0, 0, 128, 96);
  }

    // --- 绘制时共用的临时变量 ---
    public int index;
    public int col;
    public int row;
    public int temp;
    /**
     * In the enemy loop this holds facing plus flipped; whether the sum is even or odd picks the
     * sheet row.
     */
    public int parity;
    /**
     * sheetOffsetX and sheetOffsetY wrap enemy tiles whose column would pass x 192 in enemyImage
     * onto a second strip 16 pixels lower.
     */
    public int sheetOffsetX;
    public int sheetOffsetY;

    /**
     * Read by the restart prompt in state 997. Together with a nonzero chapter it chooses the
     * delete-records wording over the save-and-restart wording.
     */
    public boolean newGameRequested = false;

    // --- 物品价格（显示时乘以100）---
    public short[][] itemPrices = {
        {3, 15, 50, 250},
        {15, 29, 70, 200},
        {30, 45, 80, 220},
        {3, 10, 90, 300},
        {1, 10, 0, 0}
    };

    // --- 指环效果名称 ---
    public String[] ringNames = {"攻+20", "防+20", "体力恢复", "无敌"};
    /**
     * Indexed by the equipped sword, player.equipped[0], and by the list cursor in state 80. The
     * status page adds it to player.attack and player.attackBonus, so sword 2 adds 15.
     */
    public byte[] swordAttack = {5, 10, 15, 20, 40};
    /**
     * Shield bonus indexed by equipped[1]. Defense is player.defense + shield + armor + player.defenseBonus,
     * e.g. shield 1 (4) plus armor 3 (12) adds 16.
     */
    public byte[] shieldDefense = {2, 4, 6, 8, 15};
    /**
     * Armor bonus indexed by equipped[2], summed with shieldDefense into the defense figure.
     */
    public byte[] armorDefense = {3, 6, 9, 12, 25};

    /**
     * Parallel to townMenuX and shopHints and indexed by selectedShop 0..3. Index 3 is the exit, which
     * has no door drawn on the street.
     */
    public String[] shopNames = {"客栈", "铁匠铺", "杂货店", "出口"};
    /**
     * Second line of the street menu, shown under the shop name for the same selectedShop.
     */
    public String[] shopHints = {"保存进度", "买剑、盾、铠", "买环、道具", "离开街"};


    public boolean busy = false;

    // --- 按键状态 ---
    public boolean[] keyPressed = new boolean[15];

    // --- 图像资源 ---
    /**
     * Drawn at x = cameraX in state 40 and at 0 in state 95.
     */
    public Image background;
    public Image spriteImage;
    /**
     * Sheet of 8-pixel map tiles. The closed chest is read from sheet x 176 and the opened chest
     * from x 184, which are tile columns 22 and 23.
     */
    public Image tileImage;
    /**
     * Enemy part sheet. A tile's column is (tile - 41) * 8. Each tile has two 8-pixel rows, chosen
     * by facing and flip, and a second strip begins 16 pixels down.
     */
    public Image enemyImage;

    /**
     * Offset added to world x to get screen x for the background, chests and enemies. A chest is
     * drawn only while chestX + cameraX < 128.
     */
    public int cameraX;
    /**
     * In the shop item list (115) and purchase confirmation (120) it is the highlighted row, where
     * 0 is 返回 and items start at 1. In state 40 any positive value turns on the boss bar.
     */
    public short selection;
    /**
     * Item category 0..4 in the list screen. It indexes categoryNames, itemNames and player.owned,
     * and picks which bonus table describes the item.
     */
    public byte category;
    /**
     * 1 draws 钱不够, 2 draws 已经有了, 3 draws 谢谢！; any other value draws no result line.
     */
    public byte buyResult;
    /**
     * 50 to 53 select fixed field messages. Any other positive value encodes category * 10 + item
     * index, e.g. 32 means category 3, item 2.
     */
    public byte messageCode;
    /**
     * Set when a scrolling text passes scrollY 256. On the title menu a true value hides entry 1
     * and moves the later entries up one row.
     */
    public boolean introDone;
    /**
     * Added to cursor - 1 to choose the row of itemNames and itemPrices in the shop. With cursor 2
     * and offset 3, row 4 is used.
     */
    public short categoryOffset;


    // --- 状态变量 ---
    /**
     * Its meaning depends on the state: loading percentage and bar width, menu row, shop category
     * (0 is 返回), save prompt row, or ending page 0..5.
     */
    public int cursor = 0;
    /**
     * On menuPage 1, value 3 selects the settings list and 2 selects the help text.
     */
    public int menuMode = 0;       // 主菜单选中项
    /**
     * State 30 sets this to 40. State 35 then switches to it unless resumeCode or pendingScreen
     * redirects.
     */
    public int nextState;
    public int confirmCursor;
    /**
     * When this is 40 or 95, state 35 goes there instead of nextState and then clears it to 0.
     */
    public int pendingScreen;
    /**
     * A value of 50 takes priority over pendingScreen in state 35: the state becomes nextState and
     * this resets to 0.
     */
    public int resumeCode;
    /**
     * Besides the settings display, this gates the playFieldMusic call made when the chapter caption
     * ends.
     */
    public boolean musicOn = true;
    /**
     * Text lines are drawn at a base y minus scrollY, so larger values move the text up. The text
     * branches reset it to 0 once it exceeds 256.
     */
    public int scrollY;
    public boolean chapterShown = false;

    // --- 关卡数据 ---
    public byte subState;
    public byte[] enemyMapIds;
    public byte[] enemyRows;

    // --- 宝箱 ---
    /**
     * chestScreenColumn, chestScreenRow, chestX, chestY and chestFlagIds are parallel arrays with chestCount
     * entries. A chest is drawn only when its room and area match the player's, and chestFlagIds
     * selects its entry in player.eventFlags.
     */
    public byte[] chestScreenColumn;

    /**
     * Chapter 8 shows two caption lines, areaNames[6] above areaNames[8]. Screen 997 only uses the
     * delete wording when this is nonzero.
     * Inside the enemy behaviours it also selects variants. Kind 1 switches animation at 6 and
     * above. Kind 2 picks its dash speed by the ranges below 5, 5 to 8, and 9 up. Kind 5 stays
     * active on its map only when this is 0.
     */
    public byte chapter = 0;         // 当前关卡/章节
    /**
     * The chapter to play next, plus 2. It starts at 2 (chapter is still 0 when the object is
     * built), rises by one with each chapter's final boss, and reaches 13 when the game is
     * cleared. The end screen shows the restart hint while this is below 13.
     */
    public byte chapterProgress = (byte) (chapter + 2);

    // --- 敌人体力 ---
    public int[] enemyHealth;
    /**
     * Boss bar width is value / 3, so 240 fills the 80-pixel interior. A max of 150 gives a
     * 50-pixel red bar.
     */
    public short[] enemyMaxHealth;


    // --- 菜单 ---
    public String[] menuLabels = new String[67];
    /**
     * Rows are 0 振动, 1 音乐, 2 初始化游戏. On page 2 any value of 2 or more shows the initialized message
     * instead of the choice list.
     */
    public short menuSel = 0;        // 设置页选中项
    public short toggleSel = 0;      // 有效/无效选中项
    public short menuPage = 0;       // 0=主菜单, 1=设置/帮助页, 2=有效/无效选择页
    /**
     * Page p shows menuLabels[5p] to [5p+4], e.g. page 3 shows entries 15 to 19.
     */
    public short helpPage = 0;       // 帮助页码
    /**
     * Settings-menu counter that handleInput steps through 0..3 or 0..2 and resets with the back key.
     */
    public int settingsCounter;
    /**
     * Set while the hero stands on a boss screen, so that leaving it hands the boss tune back.
     */
    public boolean onBossScreen;

    // ========== 主绘制方法 ==========
    /**
     * Draws every screen of a side-scrolling action RPG on a 128x128 display, choosing what to draw
     * from the single integer state machine screenState. The final branch of paint draws the title and
     * pause menus (states -1 and 50). The other branches draw the game screens: loading bar, scrolling
     * story text, chapter caption, map prebuild, in-game field with status bars, chests, enemies and
     * hero, data menus, town street, shop and inn dialogs, ending pages and exit prompts. Some
     * branches also move the state forward (30 to 35 to nextState, 32 to 30 after 30 frames, 90 to
     * 95), so those transitions only happen while frames keep being painted. The scratch fields col,
     * row, temp and parity are loop counters that each branch overwrites, so they carry nothing from
     * one frame to the next.
     *
     * paint is synchronized, so a frame never runs at the same time as any other synchronized method
     * on this object.
     */
    public synchronized void paint(Graphics g) {

        // The screen is clipped to 128x128 and the off-screen buffer to 240x88 every frame,
        // because branches narrow the clip and leave it set.
        g.setClip(0, 0, 128, 128);
        this.bufferGraphics.setClip(0, 0, 240, 88);

        // 商店界面标题
        if (this.screenState >= 110 && this.screenState <= 130) {
            g.setColor(255, 255, 255);
            g.drawString(this.shopNames[this.selectedShop], 46, 15, 0);
            g.drawLine(5, 17, 123, 17);
        }

        // --- 背景色 ---
        if (this.screenState >= -1 && (this.screenState < 0 || this.screenState > 10)
                && this.screenState != 32 && (this.screenState < 50 || this.screenState > 85)
                && this.screenState < 997) {
            // The condition holds for -1 and for 11..996 except 32 and 50..85; those states get
            // black with white ink. Everything else (below -1, 0..10, 32, 50..85, 997 and up) gets
            // white with black ink, e.g. 60 is white and 95 is black. State 40 takes the black
            // branch but skips the fill.
            if (this.screenState != 40) {
                g.setColor(0, 0, 0);
                g.fillRect(0, 0, 128, 128);
                g.setColor(255, 255, 255);
            }
        } else {
            g.setColor(255, 255, 255);
            g.fillRect(0, 0, 128, 128);
            g.setColor(0, 0, 0);
        }

        // -1 is the title menu and 50 the pause menu; both are drawn by the final else branch.
        if (this.screenState != -1 && this.screenState != 50) {

            // Any other state below 10 shows the loading screen, including the initial -5.
            if (this.screenState < 10) {
                // ========== 游戏装载进度界面 ==========
                g.setColor(67, 132, 195);
                g.fillRect(1, 1, 126, 126);

                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.setColor(255, 255, 0);
                g.drawString("游戏装载中. . .", 20, 47, 0);

                g.setColor(255, 0, 0);
                // The bar is cursor pixels wide from x 12, so 100% reaches x 112.
                g.fillRect(12, 81, this.cursor, 5);

                g.drawString("" + this.cursor + "%", 56, 70, 0);

            } else if (this.screenState == 15) {
                // ========== 故事文字滚动 ==========
                if (this.stateTimer > 50) {
                    // Clamping keeps the gray value timer * 5 within 0..250, a valid setColor
                    // component.
                    this.stateTimer = 50;
                }
                if (this.stateTimer < 0) {
                    this.stateTimer = 0;
                }
                g.setColor(this.stateTimer * 5, this.stateTimer * 5, this.stateTimer * 5);
                g.fillRect(0, 0, 128, 128);
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                // White strips at the top (6 px) and bottom (16 px) cover text scrolling past the
                // edges. The black skip hint is drawn on the bottom strip.
                g.fillRect(0, 0, 128, 6);
                g.fillRect(0, 112, 128, 16);

                // Lines are 17 px apart starting at y 129, just below the screen, and rise one
                // pixel per unit of scrollY.
                g.drawString("到达多戈的家乡－雷德", 4, 129 - this.scrollY, 0);
                g.drawString("蒙塔的阿德鲁，没有休", 4, 146 - this.scrollY, 0);
                g.drawString("息的间隙，就听到了迪", 4, 163 - this.scrollY, 0);
                g.drawString("古雷采石场被巨兽袭击", 4, 180 - this.scrollY, 0);
                g.drawString("的消息。阿德鲁为了去", 4, 197 - this.scrollY, 0);
                g.drawString("救逃晚了的埃德加，决", 4, 214 - this.scrollY, 0);
                g.drawString("定前往迪古雷采石场。", 4, 231 - this.scrollY, 0);

                g.setColor(0, 0, 0);
                g.drawString("按5键跳过", 36, 114, 0);

                // Past 256 even the last line (base 231) has left the top, so the scroll restarts
                // at 0 and introDone records that the text finished.
                if (this.scrollY > 256) {
                    this.scrollY = 0;
                    this.introDone = true;
                }

            } else if (this.screenState == 32) {
                // ========== 章节名称展示 ==========
                this.stateTimer++;
                // After 31 frames of caption the state goes to 30 to build the map, and the timer
                // resets for later use.
                if (this.stateTimer > 30) {
                    this.screenState = 30;
                    this.stateTimer = 0;
                    if (this.musicOn) {
                        this.playFieldMusic();
                    }
                } else {
                    // Centering assumes 16 px per character: x = (128 - len * 16) / 2, so a
                    // four-character name starts at x 32.
                    if (this.chapter != 8) {
                        g.drawString(this.areaNames[this.chapter],
                                (128 - this.areaNames[this.chapter].length() * 16) / 2, 40, 0);
                    } else {
                        g.drawString(this.areaNames[this.chapter - 2],
                                (128 - this.areaNames[this.chapter - 2].length() * 16) / 2, 32, 0);
                        g.drawString(this.areaNames[this.chapter],
                                (128 - this.areaNames[this.chapter].length() * 16) / 2, 48, 0);
                    }
                }
                // Set on every frame the caption branch runs.
                this.chapterShown = true;

            } else if (this.screenState == 30) {
                // ========== 地图绘制 ==========
                // 按地图数据把图块绘制到 bufferGraphics
                this.bufferGraphics.setClip(0, 0, 240, 80);
                // Clears the 240x80 buffer area that the 30 x 10 grid of 8-pixel tiles covers.
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect(0, 0, 240, 80);

                this.parity = 0;
                this.row = 0;
                while (this.row < 10) {
                    this.temp = 0;
                    this.parity = this.row;
                    this.col = 0;
                    while (this.col < 30) {
                        this.temp = this.col % 30;
                        // Each cell is clipped to 8x8 and the whole tile sheet is drawn at x =
                        // col*8 - tile*8, so only the chosen tile shows. Tile 5 at col 2 puts the
                        // sheet at x -24, and sheet x 40..47 lands on cells 16..23.
                        this.bufferGraphics.setClip(this.col * 8, this.row * 8, 8, 8);
                        this.bufferGraphics.drawImage(this.tileImage,
                                (this.mapData[player.screenRow][player.screenColumn][this.row][this.col] - this.col) * -8,
                                this.row * 8, 0);
                        this.col++;
                    }
                    this.row++;
                }

                // The map is built in a single frame. The next frame runs state 35, which normally
                // leads to the field screen 40.
                this.screenState = 35;
                this.nextState = 40;

            } else if (this.screenState == 35) {
                // ========== 地图绘制完成，切换状态 ==========

                if (this.chapterShown) {
                }

                // resumeCode 50 wins over pendingScreen and is consumed here.
                if (this.resumeCode == 50) {
                    this.screenState = this.nextState;
                    this.resumeCode = 0;
                } else {
                    // Without that code, a pending 40 or 95 overrides nextState once; any other
                    // pending value is ignored.
                    if (this.pendingScreen != 40 && this.pendingScreen != 95) {
                        this.screenState = this.nextState;
                    } else {
                        this.screenState = this.pendingScreen;
                        this.pendingScreen = 0;
                    }
                }

            } else if (this.screenState == 40) {
                // ========== 游戏中画面：地图、状态条、宝箱、敌人、主角 ==========
                g.drawImage(this.background, this.cameraX, 0, 0);
                // Three labels from spriteImage sit left of the bars at y 86, 114 and 100,
                // matching the hp, boss and power bars.
                this.drawClipped(g, this.spriteImage, 13, 86, 0, 32, 15, 7);
                this.drawClipped(g, this.spriteImage, 12, 114, 16, 32, 15, 7);
                this.drawClipped(g, this.spriteImage, 12, 100, 32, 32, 17, 7);
                // The status panel is limited to the bottom 48 rows, below the 80-pixel field.
                g.setClip(0, 80, 128, 48);
                g.setColor(255, 255, 255);
                // Each bar is a white 82x8 frame with a black 80x6 interior drawn over it.
                g.fillRect(37, 86, 82, 8);
                g.fillRect(37, 100, 82, 8);
                g.fillRect(37, 113, 82, 8);
                g.setColor(0, 0, 0);
                g.fillRect(38, 87, 80, 6);
                g.fillRect(38, 101, 80, 6);
                g.fillRect(38, 114, 80, 6);
                g.setColor(0, 0, 0);
                g.fillRect(38, 87, 80, 6);
                g.fillRect(38, 101, 80, 6);
                g.fillRect(38, 114, 80, 6);

                // 主角体力条
                g.setColor(255, 0, 0);
                // Red shows max hp and yellow current hp, both scaled by 1/3, so 240 fills the bar
                // and hp 90 draws 30 px.
                g.fillRect(38, 87, player.maxHp / 3, 6);
                g.setColor(255, 255, 0);
                // A negative hp draws no yellow part.
                if (player.hp >= 0) {
                    g.fillRect(38, 87, player.hp / 3, 6);
                }

                // 首领体力条
                if (this.selection > 0) {
                    // Drawn only when selection is positive, using selectedShop as the boss index.
                    g.setColor(255, 0, 0);
                    g.fillRect(38, 114, this.enemyMaxHealth[this.selectedShop] / 3, 6);
                    g.setColor(255, 255, 0);
                    if (this.enemyHealth[this.selectedShop] >= 0) {
                        g.fillRect(38, 114, this.enemyHealth[this.selectedShop] / 3, 6);
                    }
                }

                // 功力条：装备指环时闪烁
                if (player.equipped[3] != 0 && player.ringPower > 0 && player.ringPower % 2 == 1) {
                    // With a ring equipped, odd power values use light blue, so the bar flickers
                    // whenever power changes by one.
                    g.setColor(150, 150, 255);
                } else {
                    g.setColor(0, 0, 255);
                }
                if (player.ringPower >= 0) {
                    g.fillRect(38, 101, player.ringPower / 3, 6);
                }

                // 当前房间内的宝箱
                this.col = 0;
                // The sum is cast to short before comparing, so only a chest whose screen x is
                // below 128 is drawn.
                while (this.col < this.chestCount) {
                    if (player.screenColumn == this.chestScreenColumn[this.col] && player.screenRow == this.chestScreenRow[this.col]
                            && (short) (this.chestX[this.col] + this.cameraX) < 128) {
                        // Clips to the chest cell and picks the closed tile (sheet x 176) or
                        // opened tile (x 184) from the chest's flag.
                        g.setClip(this.chestX[this.col] + this.cameraX, this.chestY[this.col], 8, 8);
                        if (!player.eventFlags[this.chestFlagIds[this.col]]) {
                            g.drawImage(this.tileImage, this.chestX[this.col] + this.cameraX - 176,
                                    this.chestY[this.col], 0);
                        } else {
                            g.drawImage(this.tileImage, this.chestX[this.col] + this.cameraX - 184,
                                    this.chestY[this.col], 0);
                        }
                    }
                    this.col++;
                }

                // 敌人（受伤时闪烁）
                this.col = 0;
                // Parts are visited from last to first, so part 0 is painted last and sits on top.
                while (this.col < 3) {
                    if (this.enemyActive[this.col]) {
                        this.row = this.partCount[this.col] - 1;
                        while (this.row >= 0) {
                            // A part is drawn only if it overlaps the field area: screen x in
                            // -8..128 and y in -8..88.
                            if ((short) (this.partX[this.col][this.row] + this.cameraX) < 128
                                    && (short) (this.partX[this.col][this.row] + this.cameraX) > -8
                                    && (short) this.partY[this.col][this.row] > -8
                                    && (short) this.partY[this.col][this.row] < 88) {
                                // Not hit: visible on even timer values. Hit with timer below 20:
                                // visible on odd values. Hit with timer 20 or more: visible one
                                // frame in four, e.g. 25 is shown and 26 hidden.
                                if (!this.defeatedFlags[this.col]) {
                                    if (this.countdown[this.col] % 2 == 0) {
                                        this.temp = 1;
                                    } else {
                                        this.temp = 0;
                                    }
                                } else if (this.countdown[this.col] < 20) {
                                    if (this.countdown[this.col] % 2 == 1) {
                                        this.temp = 1;
                                    } else {
                                        this.temp = 0;
                                    }
                                } else if (this.countdown[this.col] % 4 == 1) {
                                    this.temp = 1;
                                } else {
                                    this.temp = 0;
                                }
                                if (this.temp == 1) {
                                    // facing (0 or 1) plus flipped (0 or 1). An even sum draws the
                                    // sheet row 8 px down, an odd sum the top row. Facing and
                                    // flipped both true gives 2, so temp becomes 8.
                                    if (!this.facingLeft[this.col]) {
                                        this.parity = 0;
                                    } else {
                                        this.parity = 1;
                                    }
                                    if (!this.partFlipped[this.col][this.row]) {
                                        this.parity += 0;
                                    } else {
                                        this.parity++;
                                    }
                                    if (this.parity % 2 == 0) {
                                        this.temp = 8;
                                    } else {
                                        this.temp = 0;
                                    }
                                    // 图块超出第一行时改用第二行
                                    if ((this.animType[this.col] + this.partFrame[this.col][this.row] - 41) * 8 < 192) {
                                        // Tile columns before x 192 come from the first strip.
                                        // Later ones wrap: tile 66 gives (66-41)*8 = 200, drawn
                                        // from x 8 of the strip 16 px lower.
                                        this.sheetOffsetX = 0;
                                        this.sheetOffsetY = 0;
                                    } else {
                                        this.sheetOffsetX = -192;
                                        this.sheetOffsetY = 16;
                                    }
                                    g.setClip(this.partX[this.col][this.row] + this.cameraX,
                                            this.partY[this.col][this.row], 8, 8);
                                    g.drawImage(this.enemyImage,
                                            this.partX[this.col][this.row] + this.cameraX
                                                    - ((this.animType[this.col] + this.partFrame[this.col][this.row] - 41) * 8
                                                    + this.sheetOffsetX),
                                            this.partY[this.col][this.row] - (this.temp + this.sheetOffsetY), 0);
                                    // Resets the clip to the top 100 rows before the next part,
                                    // since each part narrows it to 8x8.
                                    g.setClip(0, 0, 128, 100);
                                }
                            }
                            this.row--;
                        }
                    }
                    this.col++;
                }

                // 主角与宝剑
                if (player.hurtTimer % 2 == 0) {
                    // The hero is drawn only on even hurtTimer values. col is reused as the sheet
                    // row offset: 16 when facing left, 0 when facing right.
                    if (player.facingLeft) {
                        this.col = 16;
                    } else {
                        this.col = 0;
                    }
                    g.setClip(player.screenX, player.screenY, player.width, player.height);
                    // frameX and frameY pick the animation cell. The sword's cell is read 8 px
                    // below the hero row plus the facing offset.
                    g.drawImage(this.spriteImage, player.screenX - player.frameX, player.screenY - (player.frameY + this.col), 0);
                    if (player.attacking) {
                        g.setClip(player.weaponScreenX, player.weaponScreenY, 8, 8);
                        g.drawImage(this.spriteImage, player.weaponScreenX - player.weaponFrameX,
                                player.weaponScreenY - (8 + this.col), 0);
                    }
                    g.setClip(0, 0, 128, 100);
                }

                // 提示信息
                if (this.stateTimer > 0) {
                    // While timer is positive a band is drawn from y 38 to 57. Each message branch
                    // returns, ending paint for that frame.
                    g.setColor(0, 0, 0);
                    g.fillRect(0, 38, 128, 19);
                    g.setColor(200, 160, 60);
                    g.drawLine(0, 38, 127, 38);
                    g.drawLine(0, 57, 127, 57);
                    g.setColor(255, 255, 255);
                    if (this.messageCode == 50) {
                        g.drawString("门打不开", 32, 40, 0);
                        return;
                    }
                    if (this.messageCode == 51) {
                        g.drawString("击倒", 48, 40, 0);
                        return;
                    }
                    if (this.messageCode == 52) {
                        g.drawString("升级了！", 32, 40, 0);
                        return;
                    }
                    if (this.messageCode == 53) {
                        g.drawString("得到仓库的钥匙", 8, 40, 0);
                        return;
                    }
                    if (this.messageCode > 0) {
                        // 十位为物品类别，个位为物品序号
                        this.col = this.messageCode / 10;
                        // Codes 50 to 53 are handled above, so for codes below 50 col is a
                        // category 0..4 (e.g. 41 is item 1 of 道具). Codes 54 and above give col
                        // over 4 and draw only the empty band.
                        this.row = this.messageCode % 10;
                        if (this.col <= 4) {
                            String name = this.itemNames[this.col][this.row];
                            // The one-line text "得到" + name needs 32 + 16 px per character. Past
                            // 128, e.g. a 7-character name needing 144, a taller box shows the
                            // name and 得到 on two lines.
                            if (name.length() * 16 + 32 > 128) {
                                g.setColor(0, 0, 0);
                                g.fillRect(0, 30, 128, 35);
                                g.setColor(200, 160, 60);
                                g.drawLine(0, 30, 127, 30);
                                g.drawLine(0, 65, 127, 65);
                                g.setColor(255, 255, 255);
                                g.drawString(name, (128 - name.length() * 16) / 2, 32, 0);
                                g.drawString("得到", 48, 48, 0);
                                return;
                            }
                            // Centered on the combined width: a 3-character name gives (128 - 80)
                            // / 2 = 24.
                            g.drawString("得到" + name, (128 - (name.length() * 16 + 32)) / 2, 40, 0);
                        }
                        return;
                    }
                }

            } else if (this.screenState == 55) {
                // ========== 菜单页 ==========
                g.setColor(150, 150, 150);
                // All labels are drawn gray first, and the cursor row is redrawn in black on top
                // to show the selection.
                g.drawString("装备", 9, 24, 0);
                g.drawString("状态", 9, 40, 0);
                g.drawString("返回", 9, 56, 0);

                g.setColor(0, 0, 0);
                g.drawString("资料菜单", 34, 5, 0);
                g.drawLine(5, 22, 123, 22);

                // Cursor 0..2 maps to 装备, 状态, 返回; other values leave all rows gray.
                if (this.cursor == 0) {
                    g.drawString("装备", 9, 24, 0);
                } else if (this.cursor == 1) {
                    g.drawString("状态", 9, 40, 0);
                } else if (this.cursor == 2) {
                    g.drawString("返回", 9, 56, 0);
                }

            } else if (this.screenState == 60) {
                // ========== 状态页 ==========
                g.drawString("状态", 48, 5, 0);
                g.drawLine(5, 22, 123, 22);

                // Labels at x 9 in 16-pixel rows, with values at x 60 on the same rows.
                g.drawString("等级", 9, 24, 0);
                g.drawString("体力", 9, 40, 0);
                g.drawString("攻/防", 9, 56, 0);
                g.drawString("经验值", 9, 73, 0);
                g.drawString("升级", 9, 89, 0);
                g.drawString("金币", 9, 105, 0);

                g.drawString(": " + player.level, 60, 24, 0);
                g.drawString(": " + player.hp + "/" + player.maxHp, 60, 40, 0);
                // Shows total attack / total defense from base stats, equipment tables indexed by
                // equipped slots, and extras.
                g.drawString(": " + (player.attack + swordAttack[player.equipped[0]] + player.attackBonus) + "/"
                        + (player.defense + shieldDefense[player.equipped[1]] + armorDefense[player.equipped[2]]
                        + player.defenseBonus), 60, 56, 0);
                // Values of 39950 or more show *. Otherwise 150 is subtracted for display, so a
                // stored 1150 shows as 1000.
                if (player.experience >= 39950) {
                    g.drawString(": *", 60, 73, 0);
                } else {
                    g.drawString(": " + (player.experience - 150), 60, 73, 0);
                }
                // Same cap and offset for the next-level threshold.
                if (player.nextLevelExp >= 39950) {
                    g.drawString(": *", 60, 89, 0);
                } else {
                    g.drawString(": " + (player.nextLevelExp - 150), 60, 89, 0);
                }
                g.drawString(": " + player.gold, 60, 105, 0);

            } else if (this.screenState == 70) {
                // ========== 装备页 ==========
                g.setColor(150, 150, 150);
                // One row per category, 16 px apart from y 24, naming the item whose index is
                // stored in player.equipped. Cursor 5 highlights 返回.
                this.col = 0;
                while (this.col < 5) {
                    g.drawString(categoryNames[this.col] + " : " + itemNames[this.col][player.equipped[this.col]],
                            9, 24 + (this.col * 16), 0);
                    this.col++;
                }
                g.drawString("返回", 9, 105, 0);

                g.setColor(0, 0, 0);
                g.drawString("装备", 48, 5, 0);
                g.drawLine(5, 22, 123, 22);

                if (this.cursor < 5) {
                    g.drawString(categoryNames[this.cursor] + " : " + itemNames[this.cursor][player.equipped[this.cursor]],
                            9, 24 + (this.cursor * 16), 0);
                } else {
                    g.drawString("返回", 9, 105, 0);
                }

            } else if (this.screenState == 80) {
                // ========== 物品选择列表 ==========
                g.setColor(150, 150, 150);

                // Lists rows 0..4 of the current category, but only items the player owns.
                // Category 4 is limited to its first three rows.
                this.col = 0;
                while (this.col < 5) {
                    if (this.category == 0) {
                        if (player.owned[this.category][this.col]) {
                            g.drawString(itemNames[0][this.col], 8, 24 + (this.col * 16), 0);
                        }
                    } else if (this.category == 1) {
                        if (player.owned[this.category][this.col]) {
                            g.drawString(itemNames[1][this.col], 8, 24 + (this.col * 16), 0);
                        }
                    } else if (this.category == 2) {
                        if (player.owned[this.category][this.col]) {
                            g.drawString(itemNames[2][this.col], 8, 24 + (this.col * 16), 0);
                        }
                    } else if (this.category == 3) {
                        if (player.owned[this.category][this.col]) {
                            g.drawString(itemNames[3][this.col], 8, 24 + (this.col * 16), 0);
                        }
                    } else if (this.category == 4 && this.col < 3 && player.owned[this.category][this.col]) {
                        g.drawString(itemNames[4][this.col], 8, 24 + (this.col * 16), 0);
                    }
                    this.col++;
                }

                g.setColor(0, 0, 0);
                // Clears a white panel at the bottom for the description line.
                if (this.category < 5) {
                    g.setColor(255, 255, 255);
                    g.fillRect(0, 108, 128, 20);
                    g.setColor(0, 0, 0);
                    g.drawLine(5, 108, 123, 108);
                }

                // One-character category names start at x 55; 道具 (two characters) starts at x 48.
                if (this.category < 4) {
                    g.drawString(categoryNames[this.category], 55, 5, 0);
                } else {
                    g.drawString(categoryNames[this.category], 48, 5, 0);
                }
                g.drawLine(5, 22, 123, 22);

                // The cursor row is redrawn in black whether or not the item is owned.
                byte idx = (byte) this.cursor;
                g.drawString(itemNames[this.category][idx], 8, 24 + (idx * 16), 0);

                // The description uses the bonus tables by cursor index. Rings 1..4 map to
                // ringNames[idx - 1] and ring 0 shows nothing. Items 1 and 2 show fixed texts.
                if (this.category == 0) {
                    g.drawString("攻+" + swordAttack[idx], 8, 110, 0);
                } else if (this.category == 1) {
                    g.drawString("防+" + shieldDefense[idx], 8, 110, 0);
                } else if (this.category == 2) {
                    g.drawString("防+" + armorDefense[idx], 8, 110, 0);
                } else if (this.category == 3) {
                    if (idx >= 1 && idx <= 4) {
                        g.drawString(ringNames[idx - 1], 8, 110, 0);
                    }
                } else if (this.category == 4) {
                    if (this.cursor == 1) g.drawString("体力补满", 8, 110, 0);
                    if (this.cursor == 2) g.drawString("功力+240", 8, 110, 0);
                }

            } else if (this.screenState == 90) {
                // ========== 街道场景背景 ==========
                this.bufferGraphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                // The street is painted into bufferGraphics once here, then state 95 takes over on
                // the next frame.
                this.bufferGraphics.setColor(0, 0, 0);
                this.bufferGraphics.fillRect(0, 0, 128, 128);
                this.bufferGraphics.setColor(23, 200, 35);
                this.bufferGraphics.fillRect(0, 18, 128, 40);
                this.bufferGraphics.setColor(153, 30, 0);
                this.bufferGraphics.fillRect(14, 42, 114, 4);

                // Three doors 30 px apart at x 14, 44 and 74, labeled 栈, 铁 and 货 for the first
                // three shopNames.
                this.col = 0;
                while (this.col < 3) {
                    this.bufferGraphics.setColor(153, 90, 0);
                    this.bufferGraphics.fillRect(14 + this.col * 30, 24, 17, 18);
                    this.bufferGraphics.setColor(70, 30, 0);
                    this.bufferGraphics.fillRect(15 + this.col * 30, 25, 15, 16);
                    this.col++;
                }

                this.bufferGraphics.setColor(255, 255, 255);
                this.bufferGraphics.drawString("栈", 17, 27, 0);
                this.bufferGraphics.drawString("铁", 47, 27, 0);
                this.bufferGraphics.drawString("货", 77, 27, 0);
                this.bufferGraphics.drawString("雷德蒙塔街", 64, 2, Graphics.TOP | Graphics.HCENTER);

                this.screenState = 95;

            } else if (this.screenState == 95) {
                // ========== 街道选择菜单 ==========
                g.drawImage(this.background, 0, 0, 0);
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                // Name, hint and confirm text only appear while selectedShop is a valid index
                // below 4.
                if (this.selectedShop < 4) {
                    g.drawString(this.shopNames[this.selectedShop], 6, 59, 0);
                    g.drawString(this.shopHints[this.selectedShop], 6, 77, 0);
                    g.drawString("按5键确定", 36, 114, 0);
                }

                // Row offset 16 for a left-facing hero, 0 otherwise.
                if (player.facingLeft) {
                    this.col = 16;
                } else {
                    this.col = 0;
                }
                // The hero stands at townMenuX + 4, y 28, so moving selectedShop moves him between
                // doors.
                g.setClip(this.townMenuX[this.selectedShop] + 4, 28, player.width, player.height);
                g.drawImage(this.spriteImage, this.townMenuX[this.selectedShop] + 4, 28 - this.col, 0);
                g.setClip(0, 0, 128, 100);

            } else if (this.screenState >= 110 && this.screenState <= 130) {
                // ========== 交易界面 ==========
                if (this.screenState == 110) {
                    // 选择购买类别
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.drawString("按5键确定", 36, 114, 0);

                    // Shop 1 is titled 铁匠铺; any other shop index gets 杂货店. Anchor 17 centers the
                    // text horizontally on x 64 at its top.
                    if (this.selectedShop == 1) {
                        g.drawString("铁匠铺", 64, 2, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawString("杂货店", 64, 2, Graphics.TOP | Graphics.HCENTER);
                    }

                    g.drawString("想要什么？", 64, 20, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("返回", 48, 42, 0);

                    // Cursor 0 places the marker beside 返回. Higher cursors pick a category.
                    if (this.cursor == 0) {
                        this.drawClipped(g, this.spriteImage, 38, 47, 66, 32, 5, 7);
                    }

                    // The smithy offers three categories 32 px apart from x 14; the general store
                    // offers two 42 px apart from x 24. The marker is drawn under the cursor's
                    // choice.
                    if (this.selectedShop == 1) {
                        g.drawString("剑", 24, 60, 0);
                        g.drawString("盾", 56, 60, 0);
                        g.drawString("铠", 88, 60, 0);
                        if (this.cursor > 0) {
                            this.drawClipped(g, this.spriteImage,
                                    14 + (this.cursor - 1) * 32, 65, 66, 32, 5, 7);
                        }
                    } else {
                        g.drawString("环", 34, 60, 0);
                        g.drawString("道具", 76, 60, 0);
                        if (this.cursor > 0) {
                            this.drawClipped(g, this.spriteImage,
                                    24 + (this.cursor - 1) * 42, 65, 66, 32, 5, 7);
                        }
                    }

                } else if (this.screenState == 115) {
                    // 选择具体物品
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.drawString("按5键确定", 36, 114, 0);

                    // Four items per list, except the general store's second category (items),
                    // which lists two.
                    int count = 4;
                    if (this.selectedShop == 2 && this.cursor == 2) {
                        count = 2;
                    }

                    if (this.selectedShop == 1) {
                        g.drawString("铁匠铺", 64, 2, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawString("杂货店", 64, 2, Graphics.TOP | Graphics.HCENTER);
                    }

                    g.drawString("选哪一个？", 64, 18, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("返回", 7, 38, 0);

                    this.col = 0;
                    while (this.col < count) {
                        // Names come from index col + 1, skipping entry 0, while prices come from
                        // index col. Prices are stored in hundreds, so 3 shows as 300.
                        g.drawString(this.itemNames[this.cursor + this.categoryOffset - 1][this.col + 1],
                                7, 54 + this.col * 16, 0);

                        if (count == 2 && this.col == 1) {
                            g.drawString("" + (this.itemPrices[this.cursor + this.categoryOffset - 1][this.col] * 100),
                                    88, 54 + (this.col + 1) * 16, 0);
                        } else {
                            g.drawString("" + (this.itemPrices[this.cursor + this.categoryOffset - 1][this.col] * 100),
                                    88, 54 + this.col * 16, 0);
                        }
                        this.col++;
                    }

                    // The marker sits at 43 + selection * 16: selection 0 is beside 返回 and
                    // 1..count beside the items.
                    this.drawClipped(g, this.spriteImage, 2, 43 + this.selection * 16, 66, 32, 5, 7);

                } else if (this.screenState == 120) {
                    // 确认购买
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.drawString("按5键确定", 36, 114, 0);

                    if (this.selectedShop == 1) {
                        g.drawString("铁匠铺", 64, 2, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawString("杂货店", 64, 2, Graphics.TOP | Graphics.HCENTER);
                    }

                    // Width estimate is 12 px per character plus 48 for 买 and 是吗？. A negative
                    // result, e.g. 8 characters giving 96 + 48 = 144, splits the question onto two
                    // lines.
                    int width = (128 - (this.itemNames[this.cursor + this.categoryOffset - 1][this.selection].length() * 12 + 48)) / 2;
                    if (width < 0) {
                        g.drawString("买" + this.itemNames[this.cursor + this.categoryOffset - 1][this.selection],
                                (128 - (this.itemNames[this.cursor + this.categoryOffset - 1][this.selection].length() + 1) * 12) / 2,
                                18, 0);
                        g.drawString("是吗？", 40, 32, 0);
                    } else {
                        g.drawString("买" + this.itemNames[this.cursor + this.categoryOffset - 1][this.selection] + "是吗？",
                                (128 - (this.itemNames[this.cursor + this.categoryOffset - 1][this.selection].length() + 4) * 12) / 2,
                                18, 0);
                    }

                    // confirmCursor 0 is 否 and 1 is 是, and the marker moves 17 px per row.
                    g.drawString("否", 56, 62, 0);
                    g.drawString("是", 56, 79, 0);

                    this.drawClipped(g, this.spriteImage, 46, 67 + this.confirmCursor * 17, 66, 32, 5, 7);

                } else if (this.screenState == 130) {
                    // 交易结果
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.drawString("按5键确定", 36, 114, 0);

                    if (this.selectedShop == 1) {
                        g.drawString("铁匠铺", 64, 2, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawString("杂货店", 64, 2, Graphics.TOP | Graphics.HCENTER);
                    }

                    // Shows the outcome stored in buyResult.
                    if (this.buyResult == 1) {
                        g.drawString("钱不够", 64, 30, Graphics.TOP | Graphics.HCENTER);
                    } else if (this.buyResult == 2) {
                        g.drawString("已经有了", 64, 30, Graphics.TOP | Graphics.HCENTER);
                    } else if (this.buyResult == 3) {
                        g.drawString("谢谢！", 64, 30, Graphics.TOP | Graphics.HCENTER);
                    }
                }

            } else if (this.screenState == 140) {
                // ========== 保存确认界面 ==========
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("按5键确定", 36, 114, 0);

                g.drawString("客栈", 64, 2, Graphics.TOP | Graphics.HCENTER);

                // timer 0 shows the 否/是 prompt with the marker at 47 + 18 * cursor. Above 30 it
                // shows the saving text, and 1..30 shows the success text.
                if (this.stateTimer == 0) {
                    g.drawString("保存吗？", 64, 20, Graphics.TOP | Graphics.HCENTER);
                    g.drawString("否", 55, 42, 0);
                    g.drawString("是", 55, 60, 0);

                    this.drawClipped(g, this.spriteImage, 35, 47 + this.cursor * 18, 66, 32, 5, 7);
                } else {
                    if (this.stateTimer > 30) {
                        // Horizontally centered on x 64, top aligned.
                        g.drawString("保存中请稍候...", 64, 30, Graphics.TOP | Graphics.HCENTER);
                    } else {
                        g.drawString("保存成功", 64, 30, Graphics.TOP | Graphics.HCENTER);
                    }
                }

            } else if (this.screenState == 150) {
                // ========== 滚动文字 ==========
                if (this.stateTimer > 50) {
                    // Same fade clamp as the story scroll, keeping timer * 5 within 0..250.
                    this.stateTimer = 50;
                }
                if (this.stateTimer < 0) {
                    this.stateTimer = 0;
                }
                g.setColor(this.stateTimer * 5, this.stateTimer * 5, this.stateTimer * 5);
                g.fillRect(0, 0, 128, 128);

                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.fillRect(0, 0, 128, 6);
                g.fillRect(0, 112, 128, 16);

                this.col = 0;
                // dialogLines start at y 129 and are spaced 17 px, rising with scrollY like the
                // fixed story text.
                while (this.col < this.dialogLines.length) {
                    g.drawString(this.dialogLines[this.col], 4, 1 + this.col * 17 + 128 - this.scrollY, 0);
                    this.col++;
                }

                g.setColor(0, 0, 0);
                g.drawString("按5键跳过", 36, 114, 0);

                // Past 256 the scroll is marked done and restarts at 0.
                if (this.scrollY > 256) {
                    this.introDone = true;
                    this.scrollY = 0;
                }

            } else if (this.screenState == 160) {
                // ========== 结局文字 ==========
                if (this.stateTimer > 50) {
                    // Clamped again so the background gray stays valid.
                    this.stateTimer = 50;
                }
                if (this.stateTimer < 0) {
                    this.stateTimer = 0;
                }
                g.setColor(this.stateTimer * 5, this.stateTimer * 5, this.stateTimer * 5);
                g.fillRect(0, 0, 128, 128);

                g.setColor(255, 255, 255);
                // cursor picks one of six ending pages, 0 to 5; other values draw only the
                // background.
                if (this.cursor == 0) {
                    g.drawString("阿德鲁-克雷斯丁", 64, 40, Graphics.TOP | Graphics.HCENTER);
                } else if (this.cursor == 1) {
                    g.drawString("在冒险家当中，", 8, 22, 0);
                    g.drawString("他的名字无人", 8, 44, 0);
                    g.drawString("不晓。", 8, 66, 0);
                } else if (this.cursor == 2) {
                    g.drawString("古往今来，对没", 8, 6, 0);
                    g.drawString("有到过的地方的", 8, 23, 0);
                    g.drawString("憧憬和好奇心，", 8, 40, 0);
                    g.drawString("促使人们走向", 8, 57, 0);
                    g.drawString("冒险之旅。", 8, 74, 0);
                } else if (this.cursor == 3) {
                    g.drawString("超越时空，", 8, 22, 0);
                    g.drawString("人人都可以成为", 8, 44, 0);
                    g.drawString("冒险家。", 8, 66, 0);
                } else if (this.cursor == 4) {
                    g.drawString("游戏结束", 64, 40, Graphics.TOP | Graphics.HCENTER);
                } else if (this.cursor == 5) {
                    g.drawString("永远的伊苏III", 64, 40, Graphics.TOP | Graphics.HCENTER);
                }

            } else if (this.screenState == 997) {
                // ========== 重新启动确认 ==========
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("按5键确定", 36, 114, 0);

                // The delete-and-restart wording appears only when a new game was requested after
                // chapter 0. Otherwise the save-and-restart wording is shown.
                if (this.newGameRequested && this.chapter != 0) {
                    g.drawString("开始新游戏需要删除", 8, 10, 0);
                    g.drawString("记录并重新启动游戏", 8, 28, 0);
                } else {
                    g.drawString("进行游戏下一关需要", 8, 10, 0);
                    g.drawString("保存并重新启动游戏", 8, 28, 0);
                }
                g.drawString("", 8, 36, 0);
                g.drawString("否", 56, 56, 0);
                g.drawString("是", 56, 73, 0);

                // Same 否/是 marker as the purchase confirmation, driven by confirmCursor.
                this.drawClipped(g, this.spriteImage, 46, 61 + this.confirmCursor * 17, 66, 32, 5, 7);

            } else if (this.screenState >= 998) {
                // ========== 结束提示 ==========
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                g.drawString("按5键确定", 36, 114, 0);
                g.drawString("正在结束", 32, 23, 0);

                // The restart hint is shown only while chapterProgress is below 13.
                if (this.chapterProgress < 13) {
                    g.drawString("结束后，", 24, 50, 0);
                    g.drawString("请重新启动", 24, 67, 0);
                }
            }

        } else {
            // ========== 标题菜单 ==========
            if (this.menuPage != 1 && this.cursor != 2) {
                // Clears entries 10..66 so no help lines remain, except on menuPage 1 or when
                // cursor is 2.
                for (int i = 10; i < 67; i++) {
                    this.menuLabels[i] = null;
                }
            }

            // The title menu (-1) and pause menu (50) fill different label sets. In the pause menu
            // entries 1 and 5 are blank.
            if (this.menuPage == 0) {
                // 主菜单标签
                if (this.screenState == -1) {
                    this.menuLabels[0] = "开始游戏";
                    this.menuLabels[1] = "继续游戏";
                    this.menuLabels[2] = "游戏帮助";
                    this.menuLabels[3] = "游戏设置";
                    this.menuLabels[4] = "退出游戏";
                } else if (this.screenState == 50) {
                    this.menuLabels[0] = "继续游戏";
                    this.menuLabels[1] = "";
                    this.menuLabels[2] = "游戏帮助";
                    this.menuLabels[3] = "游戏设置";
                    this.menuLabels[4] = "回主菜单";
                    this.menuLabels[5] = "";
                }

            } else if (this.menuPage == 1) {
                if (menuMode == 3) { // 游戏设置
                    this.menuLabels[0] = "振动";
                    this.menuLabels[1] = "音乐";
                    this.menuLabels[2] = "初始化游戏";
                    this.menuLabels[3] = "";
                    this.menuLabels[4] = "";
                } else if (menuMode == 2) { // 游戏帮助
                    this.menuLabels[0] = "【游戏描述】";
                    this.menuLabels[1] = "正在周游大千世界的阿";
                    this.menuLabels[2] = "德鲁和多戈二人在一个";
                    this.menuLabels[3] = "村子里听到了关于费鲁";
                    this.menuLabels[4] = "伽那地区的流言。费鲁";
                    this.menuLabels[5] = "伽那地区的雷德蒙塔街";
                    this.menuLabels[6] = "正是多戈出生的故土。";
                    this.menuLabels[7] = "二人急匆匆地赶向了费";
                    this.menuLabels[8] = "鲁伽那。多戈离家十年";
                    this.menuLabels[9] = "之后回到了家乡。事情";
                    this.menuLabels[10] = "正如传言中所说的一样";
                    this.menuLabels[11] = "发生了。迪古雷采石场";
                    this.menuLabels[12] = "里出现了妖魔。传说中";
                    this.menuLabels[13] = "的妖魔戈尔拜伦和冒险";
                    this.menuLabels[14] = "家阿德鲁的大战就这样";
                    this.menuLabels[15] = "开始了。";
                    this.menuLabels[16] = "【游戏目的】";
                    this.menuLabels[17] = "玩家作为冒险家阿德鲁";
                    this.menuLabels[18] = "解决费鲁伽那地区发生";
                    this.menuLabels[19] = "的事件。冲破各种阻碍";
                    this.menuLabels[20] = "直奔终点。";
                    this.menuLabels[21] = "【攻击方法】";
                    this.menuLabels[22] = "阿德鲁按下攻击钮（数";
                    this.menuLabels[23] = "字0键）会挥舞宝剑，";
                    this.menuLabels[24] = "通过用宝剑刺杀怪物进";
                    this.menuLabels[25] = "行攻击。怪物被刺伤后";
                    this.menuLabels[26] = "闪烁红光。敌人体力血";
                    this.menuLabels[27] = "槽值为零后倒下。";
                    this.menuLabels[28] = "【关于指环】";
                    this.menuLabels[29] = "指环给阿德鲁带来了各";
                    this.menuLabels[30] = "种各样的魔法，可以顺";
                    this.menuLabels[31] = "利地与怪物战斗。指环";
                    this.menuLabels[32] = "装备期间会消耗功力，";
                    this.menuLabels[33] = "其功力消耗干净时作用";
                    this.menuLabels[34] = "也就消失了。而功力可";
                    this.menuLabels[35] = "在击倒怪物后得到。";
                    this.menuLabels[36] = "【关于保存】";
                    this.menuLabels[37] = "只有在位于雷德蒙塔街";
                    this.menuLabels[38] = "的客栈里才能进行游戏";
                    this.menuLabels[39] = "数据的保存。在各关过";
                    this.menuLabels[40] = "程中不能进行保存。";
                    this.menuLabels[41] = "【初始化游戏】";
                    this.menuLabels[42] = "在游戏设置中可以删除";
                    this.menuLabels[43] = "所有游戏记录，并从游";
                    this.menuLabels[44] = "戏的第一关重新开始。";
                    this.menuLabels[45] = "【操作方法】";
                    this.menuLabels[46] = "左右(4/6)键：左右移动";
                    this.menuLabels[47] = "上/2键：站立/进入密室";
                    this.menuLabels[48] = "             /打开宝箱";
                    this.menuLabels[49] = "下/8键：爬下";
                    this.menuLabels[50] = "5键：确定/使用道具";
                    this.menuLabels[51] = "1键：左前跳跃/上楼";
                    this.menuLabels[52] = "3键：右前跳跃/上楼";
                    this.menuLabels[53] = "0键：拔剑攻击;";
                    this.menuLabels[54] = "#键：向上跳跃";
                    this.menuLabels[55] = "*键：资料菜单";
                    this.menuLabels[56] = "【关于】";
                    this.menuLabels[57] = "示例网-中国手机娱乐第";
                    this.menuLabels[58] = "一门户";
                    this.menuLabels[59] = "中国地区独家发行: ";
                    this.menuLabels[60] = "www.publisher.example";
                    this.menuLabels[61] = "客服电话:000-00000000";
                    this.menuLabels[62] = "service@publisher.example  ";
                    this.menuLabels[63] = " 内容提供:  ";
                    this.menuLabels[64] = " 示例游戏工作室  ";
                    this.menuLabels[65] = " Example Studio.";
                    this.menuLabels[66] = " ";
                }
            } else if (menuPage == 2 && menuMode == 3) {
                // Option labels for the vibration or music choice page.
                this.menuLabels[0] = "有效";
                this.menuLabels[1] = "无效";
                this.menuLabels[2] = "";
                this.menuLabels[3] = "";
                this.menuLabels[4] = "";
            }

            // drawBackground runs after the labels are set and before the highlight and text, so anything
            // it draws lies underneath them.
            this.drawBackground(g);

            // 绘制菜单选择框
            g.setColor(0, 0, 255);

            if (this.menuPage == 0) {
                // 主菜单选择框；第1项不可用时后面各项上移一行
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                // The highlight is at 18 + 18 * menuMode. When entry 1 is hidden (title after
                // introDone, or pause) it moves up one row, e.g. pause with menuMode 2 is drawn at
                // y 36.
                if (this.screenState == -1 && this.introDone && this.menuMode > 0
                        || this.screenState == 50 && this.menuMode > 0) {
                    g.fillRect(20, 18 + 18 * (this.menuMode - 1), 88, 18);
                } else {
                    g.fillRect(20, 18 + 18 * this.menuMode, 88, 18);
                }

                g.setColor(0, 0, 0);
                for (int i = 0; i < 5; i++) {
                    // In those same cases index 1 is skipped by jumping i to 2, and the later
                    // entries are drawn one row higher.
                    if (this.screenState == -1 && this.introDone && i == 1) {
                        i = 2;
                    } else if (this.screenState == 50 && i == 1) {
                        i = 2;
                    }
                    // The selected entry is drawn in white over the blue highlight; the others are
                    // black.
                    if (i == this.menuMode) {
                        g.setColor(255, 255, 255);
                    } else {
                        g.setColor(0, 0, 0);
                    }
                    if (this.screenState == -1 && this.introDone && i > 0
                            || this.screenState == 50 && i > 0) {
                        g.drawString(this.menuLabels[i], 38, 20 + 18 * (i - 1), 0);
                    } else {
                        g.drawString(this.menuLabels[i], 38, 20 + 18 * i, 0);
                    }
                }
                // Returns so the 返回 caption of the other pages is not drawn on the main menu.
                return;

            } else if (this.menuPage == 1) {
                // 设置/帮助页面
                g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));

                // For modes other than 2 and 4 a three-row list is drawn with the highlight at 10
                // + 18 * menuSel. In settings the current 有效/无效 value is added at x 50 beside rows
                // 0 and 1.
                if (this.menuMode != 4 && this.menuMode != 2) {
                    g.setColor(0, 0, 255);
                    g.fillRect(10, 10 + 18 * this.menuSel, 100, 18);

                    for (int i = 0; i < 3; i++) {
                        if (i == this.menuSel) {
                            g.setColor(255, 255, 255);
                        } else {
                            g.setColor(0, 0, 0);
                        }
                        g.drawString(this.menuLabels[i], 15, 12 + 18 * i, 0);

                        if (this.menuMode == 3) {
                            if (i == 0) {
                                if (this.vibrationOn) {
                                    g.drawString("有效", 50, 12, 0);
                                } else {
                                    g.drawString("无效", 50, 12, 0);
                                }
                            } else if (i == 1) {
                                if (this.musicOn) {
                                    g.drawString("有效", 50, 30, 0);
                                } else {
                                    g.drawString("无效", 50, 30, 0);
                                }
                            }
                        }
                    }
                }

                // Help shows five lines per page starting at menuLabels[helpPage * 5].
                if (this.menuMode == 2) {
                    // 帮助文字，每页5行
                    g.setColor(0, 0, 0);
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    for (int i = 0; i < 5; i++) {
                        g.drawString(this.menuLabels[i + this.helpPage * 5], 5, 12 + 18 * i, 0);
                    }
                }

                // 0xFFFFFF is white.
                g.setColor(0xFFFFFF);
                g.drawString("返回", 95, 103, Graphics.TOP | Graphics.LEFT);

            } else if (this.menuPage == 2 && this.menuMode == 3) {
                // "有效"/"无效"选择页
                if (this.menuSel < 2) {
                    // menuSel 0 or 1 (vibration or music) shows the two-option list with the
                    // highlight at toggleSel. menuSel 2 shows the initialized message instead.
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.setColor(0, 0, 255);
                    g.fillRect(10, 10 + 18 * this.toggleSel, 100, 18);

                    for (int i = 0; i < 2; i++) {
                        if (i == this.toggleSel) {
                            g.setColor(255, 255, 255);
                        } else {
                            g.setColor(0, 0, 0);
                        }
                        g.drawString(this.menuLabels[i], 15, 12 + 18 * i, 0);
                    }
                } else {
                    g.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_SMALL));
                    g.setColor(255, 0, 0);
                    g.drawString("游戏已被初始化", 64, 50, Graphics.TOP | Graphics.HCENTER);
                }

                // The same white 返回 caption as on the settings and help page.
                g.setColor(0xFFFFFF);
                g.drawString("返回", 95, 103, Graphics.TOP | Graphics.LEFT);
            }
        }
    }

    public int cameraY;
    /**
     * Type tables like this one are indexed by the type id held in typeId, and
     * loadEnemy copies them into the matching per-slot arrays.
     */
    public boolean[] typeCheckSpawnTiles;
    /**
     * Indexed as [screenRow][screenColumn][pick]; loadEnemy draws one of the four entries as the
     * type id when bossTypeIndex is 0.
     */
    public byte[][][] screenEnemyTypes;
    public short[] goldReward;
    public short[] expReward;
    public byte[] hitHeight;
    public byte[] hitWidth;
    public short[] enemyAttack;
    public short[] hitOffsetX;
    public short[] hitOffsetY;
    public byte[] typeId;
    public boolean[] checkSpawnTiles;
    public boolean[] hittable;
    public boolean[] active;
    public boolean[][] bandMuted;

	/**
	 * Three enemy slots, each spread across many parallel arrays at the same index. initEnemies
	 * must run first because it allocates every per-slot array at length 3 and the part arrays at
	 * 3 by 6. loadEnemy then picks a type id for a slot and, unless keepStats is set, copies that
	 * type's entries from the type tables into the slot's arrays. It then clears the slot's timers
	 * and picks a start position, retrying against mapData for checkSpawnTiles types.
	 */
	public void initEnemies() {
		enemyHealth = new int[3];
                enemyMaxHealth = new short[3];
                animType = new short[3];
                animTimer = new short[3];
		partCount = new short[3];
                goldReward = new short[3];
                expReward = new short[3];
		actionTimer = new short[3];
		speed = new byte[3];
		hitHeight = new byte[3];
                hitWidth = new byte[3];
                enemyAttack = new short[3];
                enemyDefense = new short[3];
                hitOffsetX = new short[3];
                hitOffsetY = new short[3];
		typeId = new byte[3];
                behaviour = new byte[3];
		countdown = new byte[3];
                checkSpawnTiles = new boolean[3];
                hittable = new boolean[3];
                defeatedFlags = new boolean[3];
                active = new boolean[3];
		enemyActive = new boolean[3];
                facingLeft = new boolean[3];
                aiState = new byte[3];
		auxCounter = new byte[3];
		poseVariant = new byte[3];
     parked = new boolean[3];
                partX = new int[3][6];
                partY = new int[3][6];
                partFrame = new short[3][6];
                 bandMuted = new boolean[3][6];
     partFlipped = new boolean[3][6];
		 // Every slot starts with enemyActive set, a random X, a Y that is a multiple of 8
		 // offset by 8, and a type id from randomInt(2).
		 for(byte i=0; i < 3; i++){
                 enemyActive[i] = true;
                partX[i][0] = randomInt(240);
                partY[i][0] = (randomInt(7)*8) + 8;
		typeId[i] = (byte) randomInt(2);
		    }
	}

	/**
	 * Fills an enemy slot. A nonzero bossTypeIndex takes the type straight from bossTypeIds; otherwise a
	 * random entry of screenEnemyTypes for this mapRow and mapCol is used. With keepStats true the slot keeps
	 * its earlier per-type settings.
	 */
	public void loadEnemy(byte slot, int scrollX, byte mapCol, byte mapRow, byte bossTypeIndex, boolean keepStats) {
		// The whole load sits inside a try whose catch ignores any exception, so an out-of-range
		// type byte or map index stops the load partway and leaves the fields already written.
		try {
                     if(bossTypeIndex==0){
                     typeId[slot] = screenEnemyTypes[mapRow][mapCol][randomInt(4)];
                     }
                     else{
                    typeId[slot] = bossTypeIds[bossTypeIndex];
                     }
                    // copy the per-type settings into this slot
                    if(!keepStats) {
                          animType[slot]  = typeAnimType[typeId[slot]];
                         hitHeight[slot] = typeHitHeight[typeId[slot]];
                         hitWidth[slot] = typeHitWidth[typeId[slot]];
                         enemyAttack[slot] = typeAttack[typeId[slot]];
                         enemyDefense[slot] = typeDefense[typeId[slot]];
                         hitOffsetX[slot] = typeHitOffsetX[typeId[slot]];
                         hitOffsetY[slot] = typeHitOffsetY[typeId[slot]];
                         hittable[slot] = typeHittable[typeId[slot]];
                         speed[slot] = typeSpeed[typeId[slot]];
                         partCount[slot] = typePartCount[typeId[slot]];
                         behaviour[slot] = typeBehaviour[typeId[slot]];
                         expReward[slot] = typeExpReward[typeId[slot]];
                         goldReward[slot] = typeGoldReward[typeId[slot]];
                         enemyMaxHealth[slot] = typeMaxHealth[typeId[slot]];
                         // enemyHealth starts equal to the type's maximum health.
                         enemyHealth[slot] = enemyMaxHealth[slot];
                         checkSpawnTiles[slot] = typeCheckSpawnTiles[typeId[slot]];
                         defeatedFlags[slot] = false;
                    }
                        // These resets run even when keepStats is true, so a continued slot restarts
                        // its timers and clears all six partFlipped flags while keeping its old settings.
                        countdown[slot] = 0;
                        actionTimer[slot] =0;

                        aiState[slot] = 0;
                        auxCounter[slot] = 0;
						poseVariant[slot]=0;
                        animTimer[slot] = 0;
                        for(byte j = 0; j<6; j++){
                                partFlipped[slot][j] = false;
                        }
                    byte watchdog =0;
                     boolean retry = true;
                     byte attempts = 0;
                    // pick a start position; checkSpawnTiles slots retry while the chosen tiles are blocked
                    while(retry){
                      // scrollX is negated to get a screen position. At -100 the start is 100-16 =
                      // 84, facing right. At 0 it is 0+144 = 144, facing left. Between the bounds,
                      // for example at -50, a coin flip gives either 194 facing left or 34 facing
                      // right.
                      if(scrollX <= -96){
			  	partX[slot][0] = (scrollX*-1)-16;
                                    facingLeft[slot] = false;
                  }
                      else if(scrollX >= -16){
                                partX[slot][0] = (scrollX*-1)+144;
                                    facingLeft[slot] = true;
                      }
                      else{
                          if(randomInt(2)==1){
                              facingLeft[slot] = true;
                                partX[slot][0] = (scrollX*-1)+144;
                          }
                          else{
                              partX[slot][0] = (scrollX*-1)-16;
                                    facingLeft[slot] = false;
                          }
                      }
                      // Chapter 7 starts lower, at Y 32 plus steps of 8.
                      if(chapter==7){
                           partY[slot][0] = (randomInt(3)*8)+32;
                      }
                      else{
                           partY[slot][0] = (randomInt(7)*8)+8;
                      }
                           // Part 1 sits 8 above part 0, so the checkSpawnTiles check reads two
                           // adjacent map rows; for example, Y 40 and 32 read rows 5 and 4.
                           partY[slot][1] = partY[slot][0] -8;
                        if(checkSpawnTiles[slot]){
								   // If either tile is above 8, retry stays true and the loop
								   // tries a new random placement; clear tiles end the loop.
								   if(mapData[mapRow][mapCol][partY[slot][0]/8][partX[slot][0]/8] > 8 || mapData[mapRow][mapCol][partY[slot][1]/8][partX[slot][0]/8] > 8){
                              retry = true;
                              parked[slot]=true;
                              }
                             else{
                                 retry = false;
                                 parked[slot]=false;
                                 }
                              }
                              else{
                                  retry=false;
                                  parked[slot]=false;
                              }
                            attempts++;
                            // after three blocked tries give up and move the slot off screen
                            if(attempts > 2 && retry){
                               for(byte k=0; k<6; k++){
                                  partX[slot][k] = -200;
                              }
                               parked[slot]=true;
                               retry=false;
                            }
                            watchdog++;
                            if(watchdog==30){
                                partY[slot][0] = 120;
                            }

                    }
		} catch(Exception e) {}
	}

    public int bitCursor;
    /*
     * All enemy data is kept in public arrays, so code holding this screen can read part
     * positions, frames and flags directly. The behaviours in updateEnemy index the per-part
     * tables up to part 5, so every inner array must hold at least six parts.
     */
    /**
     * Compared against fixed values (41, 44, 46, 47, 50, 53, 58, 59, 60, 78, 79, 81) to choose
     * variant layouts and moves inside a behaviour. Any other value takes that behaviour's default
     * branch.
     */
    public short[] animType;              // 关卡内动画类型数据编号对应表（每个敌人的显示区别）
    /**
     * Part 0 is the anchor part, and most behaviours rebuild the other parts from it every frame.
     * The numbers are frame indexes for the drawing code; updateEnemy only stores them.
     * Each enemy is drawn as partCount 8x8 parts. Part r uses tile animType +
     * partFrame[r] at partX/partY[r].
     */
    public short[][] partFrame;          // 每个敌人每个动画区域上显示的帧编号表
    public short[] animTimer;             // 每个敌人的动画节奏计数器表
    /**
     * Only the first this-many parts are meant to be shown. Kind 5 loops over this count. Many
     * states set it to 0 to hide the enemy while its logic keeps running.
     */
    public short[] partCount;              // 每个敌人当前的动画区域个数
    /**
     * Despite the name, this works as a per-behaviour timer or step value. It holds the dash
     * length in kinds 2 and 14, attack countdowns in kinds 13, 15, 22, 23 and 34, an upward 0 to
     * 63 phase in kind 18, and the horizontal speed multiplier in kind 21.
     */
    public short[] actionTimer;                // 每个敌人的通用计数器表（用于各种行为的计时）
    /**
     * In some states the X of a spare part stores a direction flag instead of a position: part 1
     * in kinds 40 and 41, and parts 2 and 3 in kind 44.
     * Indexed [slot][part] with six parts per slot; loadEnemy sets part 0's X and the Y of
     * parts 0 and 1, and moves all six X positions to -200 when placement gives up.
     */
    public int[][] partX;             // 每个敌人每个动画区域的X坐标表
    /**
     * Rising moves subtract from this value. Kinds 12, 16, 19 and 30 end a fall, or the whole
     * enemy, once part 0 passes 72.
     */
    public int[][] partY;             // 每个敌人每个动画区域的Y坐标表
    /**
     * Kind 2 overwrites this with 1 on every frame between dashes, so after its first idle frame a
     * dash moves 2 or 4 pixels per frame whatever speed was loaded. Kind 34 halves it with integer
     * division, so a speed of 1 gives no slide.
     */
    public byte[] speed;                  // 每个敌人的移动速度数表
    public short[] enemyDefense;                 // 每个敌人的附加属性表
    public byte[] behaviour;               // 关卡内基础类型数据编号对应表（每个敌人的功能区别）
    /**
     * Lowered at the end of every call for every slot, live or not. The parking step seeds it with
     * a random value, and kind 8 holds it at 120 while waiting. The reload check runs before the
     * decrement, so a value seeded as 0 reloads in the same call.
     * Its parity, or value mod 4 in the late hit phase, decides whether the enemy is drawn this
     * frame, which makes it blink.
     */
    public byte[] countdown;              // 每个敌人的倒计时表（归零时重新加载）
    /**
     * Set true in updateEnemy only by kinds 12 and 19, when their part falls past Y 72. A set flag skips the
     * behaviour switch and makes the slot eligible for reload once its countdown is zero.
     */
    public boolean[] defeatedFlags;       // 每个敌人是否已结束
    /**
     * Set true just before the behaviour switch. States that must stay present but inactive, such
     * as waiting, hidden or blinking ones, have to clear it again in the same frame.
     * Only slots 0..2 are visited by the drawing loop, and inactive slots are skipped entirely.
     */
    public boolean[] enemyActive;             // 每个敌人目前是否处于活动状态
    public boolean[] facingLeft;          // 每个敌人的面朝向判断表
    /**
     * Each behaviour gives the numbers its own meaning. State 0 is the entry state in every
     * behaviour that reads this, and most cycles end by returning to 0.
     */
    public byte[] aiState;                // 每个敌人目前的状态编号表
    /**
     * Also used as a countdown or flag: the decision timer in kind 17, the projectile direction in
     * kind 14, jump frames in kind 34, retreat frames in kind 32, shot glow time in kind 43, and
     * the path choice in kinds 16 and 21.
     */
    public byte[] auxCounter;             // 每个敌人目前的状态辅助计数器表（在原有状态上的拓展用来区分子状态）
    /**
     * A per-enemy byte that only the behaviours use. Kind 4 cycles it 0 to 3
     * while approaching, sets 0 while dropping and 3 while sliding. Kind 9 sets 2 or 0 at random.
     * Kind 40 sets 1 for animType 59.
     */
    public byte[] poseVariant;
    /**
     * A per-part boolean. Several behaviours toggle it every frame by timer parity, or set it on
     * one part of a mirrored pair. Kind 4 instead uses part 0's flag to remember that the player
     * was to the right.
     * Per-part flip flag combined with facingLeft. When the two agree the part uses sheet row y
     * offset 8, when they differ offset 0.
     */
    public boolean[][] partFlipped;       // 每个敌人每个动画区域的布尔标志表
    /**
     * Set true in updateEnemy only by the parking step, which never clears it. While it is set,
     * the behaviour switch is skipped entirely.
     * Left true by loadEnemy when a checkSpawnTiles placement hit blocked tiles or when placement gave up,
     * and false after a clear pass.
     */
    public boolean[] parked;      // 每个敌人是否因离开屏幕而等待重新加载

    /*
     * Runs one frame of behaviour for one enemy slot, whose whole state lives in parallel public
     * arrays indexed by enemy number. updateEnemy first parks any slot whose part 0 has left a
     * horizontal window around the scrolled view. It hands ended or parked slots to loadEnemy once
     * their countdown reaches zero. Otherwise it runs a state machine chosen by behaviour, which moves
     * and poses up to six drawable parts per enemy and calls moveEntity for some kinds. Every live
     * slot then advances animTimer, every slot lowers its countdown, and the return value tells the
     * caller whether this enemy shot this frame.
     */
    /**
     * 更新一个敌人一帧的行为与动画。
     *
     * @param index - 敌人编号
     * @param scrollX - 画面的水平滚动偏移量
     * @param mapCol - 传给 loadEnemy 与 moveEntity 的地图参数
     * @param mapRow - 传给 loadEnemy 与 moveEntity 的地图参数
     * @param playerX - 主角横坐标
     * @param playerY - 主角纵坐标
     * @param triggered - 是否触发敌人出现
     * @param anchorX - 敌人出现时的参考横坐标
     * @param anchorY - 敌人出现时的参考纵坐标
     * @param bossTypeIndex - 传给 loadEnemy 的加载类型
     * @param boss - 本次更新的敌人是否是BOSS
     * @return 本帧敌人是否发射子弹
     */
    public boolean updateEnemy(byte index, int scrollX, byte mapCol, byte mapRow, int playerX, int playerY, boolean triggered, int anchorX, int anchorY, byte bossTypeIndex, boolean boss) {
        // Set only inside the behaviour switch. Most shooters set it on one exact timer or count
        // value, giving a single shot. Kind 32 state 4 and kind 34 state 3 set it on every frame
        // of a window.
        boolean fire = false;
        // A slot is parked when part 0's X lies more than 20 pixels left of -scrollX, or more than
        // 148 pixels right of it. For example, with scrollX -100 the kept range is 80 to 248. The
        // second test skips only slots that are both ended and already parked, so their countdown
        // keeps running. A slot that is not ended gets a fresh random countdown on every frame it
        // stays outside.
        if ((this.partX[index][0] < scrollX * -1 - 20 || this.partX[index][0] > scrollX * -1 + 148) && (!this.defeatedFlags[index] || !this.parked[index])) {
            this.enemyActive[index] = false;
            this.parked[index] = true;
            this.countdown[index] = (byte) randomInt(20);
        }
        // Because && binds tighter than ||, this reloads when the countdown is 0 and the slot is
        // either ended or parked. It runs before this call's decrement, so a slot parked just now
        // with a random value of 0 is reloaded at once.
        if (this.defeatedFlags[index] && this.countdown[index] == 0 || this.parked[index] && this.countdown[index] == 0) {
            loadEnemy(index, scrollX, mapCol, mapRow, bossTypeIndex, boss);
        }
        // The flags are read again after the reload call, so the state loadEnemy leaves behind
        // decides whether the slot acts in this same call. enemyActive is raised first so that later
        // states can lower it.
        if (!this.defeatedFlags[index] && !this.parked[index]) {
            this.enemyActive[index] = true;
            // The behaviour is picked by the slot's behaviour kind. Kinds without a case, for
            // example 11, 24 or 26, only get the timer increment after the switch.
            switch (this.behaviour[index]) {
                case 0:
                    // Kind 0 moves part 0 by speed toward its facing side before any posing, so
                    // every variant below walks, even when its pose is pinned.
                    if (this.facingLeft[index]) {
                        this.partX[index][0] -= this.speed[index];
                    } else {
                        this.partX[index][0] += this.speed[index];
                    }
                    // An enemyDefense of 12 pins frame 0 and resets the timer each frame. With the
                    // increment after the switch, the timer sits at 1 while the walking above
                    // still happens.
                    if (this.enemyDefense[index] == 12) {
                        this.partFrame[index][0] = 0;
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.animType[index] == 46) {
                        // AnimType 46 also drifts part 0 one pixel per frame toward the player's
                        // Y; from 40 with the player at 50 it becomes 41. At equal height it moves
                        // up one, so it hovers within a pixel of the player's Y.
                        if (playerY > this.partY[index][0]) {
                            this.partY[index][0]++;
                        } else {
                            this.partY[index][0]--;
                        }
                        // For timer values up to 2, the three-part pose puts part 2 eight above
                        // part 0. Part 1 goes eight pixels on the side away from the facing
                        // direction, at part 0's height.
                        if (this.animTimer[index] <= 2) {
                            this.partCount[index] = 3;
                            this.partFrame[index][0] = 0;
                            this.partFrame[index][1] = 1;
                            this.partFrame[index][2] = 2;
                            this.partX[index][2] = this.partX[index][0];
                            this.partY[index][2] = this.partY[index][0] - 8;
                            this.partY[index][1] = this.partY[index][0];
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] + 8;
                                break;
                            }
                            this.partX[index][1] = this.partX[index][0] - 8;
                            break;
                        }
                        // Timer 3 and 4 drop to two parts showing frames 3 and 4. Resetting at 4,
                        // plus the later increment, makes the loop run 1 to 4, with two frames per
                        // pose.
                        if (this.animTimer[index] <= 4) {
                            this.partCount[index] = 2;
                            this.partFrame[index][0] = 3;
                            this.partFrame[index][1] = 4;
                            this.partY[index][1] = this.partY[index][0];
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] + 8;
                            } else {
                                this.partX[index][1] = this.partX[index][0] - 8;
                            }
                            if (this.animTimer[index] == 4) {
                                this.animTimer[index] = 0;
                            }
                        }
                        break;
                    }
                    // Other kind-0 enemies show frame 1 for timer 1 and 2, and frame 0 for 3 and
                    // 4. The reset at 4 plus the increment after the switch restarts at 1, giving
                    // a four-frame loop.
                    if (this.animTimer[index] <= 2) {
                        this.partFrame[index][0] = 1;
                        break;
                    }
                    if (this.animTimer[index] <= 4) {
                        this.partFrame[index][0] = 0;
                        if (this.animTimer[index] == 4) {
                            this.animTimer[index] = 0;
                        }
                    }
                    break;
                case 1:
                    // Kind 1 walks by speed, then shapes part 1 around its moveEntity call.
                    if (this.facingLeft[index]) {
                        this.partX[index][0] -= this.speed[index];
                    } else {
                        this.partX[index][0] += this.speed[index];
                    }
                    // Part 1 is stacked eight above part 0 just before moveEntity and laid beside
                    // part 0 at equal height right after. moveEntity is therefore handed the
                    // stacked layout, while drawing gets the side-by-side one.
                    this.partX[index][1] = this.partX[index][0];
                    this.partY[index][1] = this.partY[index][0] - 8;
                    moveEntity(index, mapCol, mapRow, (byte) 1, (byte) 0);
                    if (this.facingLeft[index]) {
                        this.partX[index][1] = this.partX[index][0] + 8;
                    } else {
                        this.partX[index][1] = this.partX[index][0] - 8;
                    }
                    this.partY[index][1] = this.partY[index][0];
                    // From chapter 6 on, kind 1 uses the poses below. Earlier chapters fall
                    // through to the single-part loop at the end of this case.
                    if (this.chapter >= 6) {
                        if (this.animType[index] == 41) {
                            // AnimType 41 cycles four poses on timer bands 0-1, 2-3, 4-5 and 6-7,
                            // with per-part flips. Timer 8 resets without posing, so after the
                            // first pass the loop is 1 to 8. The first pose then shows for one
                            // frame, and timer 8 holds the fourth pose.
                            if (this.animTimer[index] < 2) {
                                this.partFrame[index][0] = 0;
                                this.partFrame[index][1] = 0;
                                this.partFlipped[index][0] = false;
                                this.partFlipped[index][1] = true;
                                break;
                            }
                            if (this.animTimer[index] < 4) {
                                this.partFrame[index][0] = 1;
                                this.partFrame[index][1] = 2;
                                this.partFlipped[index][0] = false;
                                this.partFlipped[index][1] = false;
                                break;
                            }
                            if (this.animTimer[index] < 6) {
                                this.partFrame[index][0] = 0;
                                this.partFrame[index][1] = 0;
                                this.partFlipped[index][0] = false;
                                this.partFlipped[index][1] = true;
                                break;
                            }
                            if (this.animTimer[index] < 8) {
                                this.partFrame[index][0] = 2;
                                this.partFrame[index][1] = 1;
                                this.partFlipped[index][0] = true;
                                this.partFlipped[index][1] = true;
                                break;
                            }
                            this.animTimer[index] = 0;
                            break;
                        }
                        // Other kinds from chapter 6 on hold a fixed two-part pose, with the timer
                        // pinned at 1 after the increment.
                        if (this.facingLeft[index]) {
                            this.partX[index][1] = this.partX[index][0] + 8;
                        } else {
                            this.partX[index][1] = this.partX[index][0] - 8;
                        }
                        this.partY[index][1] = this.partY[index][0];
                        this.partFrame[index][0] = 0;
                        this.partFrame[index][1] = 1;
                        this.animTimer[index] = 0;
                        break;
                    }
                    // Below chapter 6 only part 0 animates. Timer 1 and 2 show frame 1, and timer
                    // 3 already resets and shows frame 0, so after the increment the loop is three
                    // frames long: 1, 2, 3.
                    if (this.animTimer[index] <= 2) {
                        this.partFrame[index][0] = 1;
                        break;
                    }
                    if (this.animTimer[index] <= 4) {
                        this.animTimer[index] = 0;
                        this.partFrame[index][0] = 0;
                        break;
                    }
                    // A timer above 4 restarts the loop in the same way.
                    this.animTimer[index] = 0;
                    this.partFrame[index][0] = 0;
                    break;
                case 2:
                    {
                        // Kind 2's walk poses use timer bands 1-2, 3-4, 5-6 and 7-8, resetting
                        // inside the last band so the next frame reads 1. The dash code below can
                        // overwrite these frames.
                        if (this.animTimer[index] <= 2) {
                            this.partFrame[index][0] = 1;
                            this.partFrame[index][1] = 0;
                        } else if (this.animTimer[index] <= 4) {
                            this.partFrame[index][0] = 3;
                            this.partFrame[index][1] = 2;
                        } else if (this.animTimer[index] <= 6) {
                            this.partFrame[index][0] = 1;
                            this.partFrame[index][1] = 0;
                        } else if (this.animTimer[index] <= 8) {
                            this.animTimer[index] = 0;
                            this.partFrame[index][0] = 5;
                            this.partFrame[index][1] = 4;
                        } else {
                            this.animTimer[index] = 0;
                            this.partFrame[index][0] = 1;
                            this.partFrame[index][1] = 0;
                        }
                        this.partCount[index] = 2;
                        // Horizontal distance is the absolute gap between part 0 and the player; X
                        // 100 against player 88 gives 12.
                        int distance;
                        if (playerX > this.partX[index][0]) {
                            distance = playerX - this.partX[index][0];
                        } else {
                            distance = this.partX[index][0] - playerX;
                        }
                        // An idle slot within 25 pixels turns to face the player and starts a
                        // 12-count dash. The count is decremented in this same frame.
                        if (this.actionTimer[index] == 0 && distance < 25) {
                            if (playerX > this.partX[index][0]) {
                                this.facingLeft[index] = false;
                            } else {
                                this.facingLeft[index] = true;
                            }
                            this.actionTimer[index] = 12;
                        }
                        if (this.actionTimer[index] > 0) {
                            // Dash speed depends on the chapter: below 5 it is double speed, 5 to
                            // 8 quadruple, and from 9 on plain speed.
                            if (this.chapter < 5) {
                                if (this.facingLeft[index]) {
                                    this.partX[index][0] -= this.speed[index] * 2;
                                } else {
                                    this.partX[index][0] += this.speed[index] * 2;
                                }
                                // Checked before the decrement. Counts 12 to 5 show the two-part
                                // dash frames 7 and 6 for eight frames. Counts 4 to 1 switch to
                                // the three-part frames 9, 8 and 10 for the last four.
                                if (this.actionTimer[index] < 5) {
                                    this.partFrame[index][0] = 9;
                                    this.partFrame[index][1] = 8;
                                    this.partFrame[index][2] = 10;
                                    this.partCount[index] = 3;
                                } else {
                                    this.partFrame[index][0] = 7;
                                    this.partFrame[index][1] = 6;
                                }
                            } else if (this.chapter < 9) {
                                if (this.facingLeft[index]) {
                                    this.partX[index][0] -= this.speed[index] * 4;
                                } else {
                                    this.partX[index][0] += this.speed[index] * 4;
                                }
                            } else if (this.facingLeft[index]) {
                                this.partX[index][0] -= this.speed[index];
                            } else {
                                this.partX[index][0] += this.speed[index];
                            }
                            this.actionTimer[index]--;
                        } else {
                            this.speed[index] = 1;
                            if (this.facingLeft[index]) {
                                this.partX[index][0] -= this.speed[index];
                            } else {
                                this.partX[index][0] += this.speed[index];
                            }
                        }
                        // As in kind 1, part 1 sits eight above part 0 around moveEntity. It is
                        // copied again afterwards, so it tracks wherever moveEntity left part 0.
                        this.partX[index][1] = this.partX[index][0];
                        this.partY[index][1] = this.partY[index][0] - 8;
                        moveEntity(index, mapCol, mapRow, (byte) 2, (byte) 1);
                        this.partX[index][1] = this.partX[index][0];
                        this.partY[index][1] = this.partY[index][0] - 8;
                        // Part 2 is drawn only when three parts are shown. It sits eight pixels
                        // ahead in the facing direction, at part 1's height.
                        if (this.facingLeft[index]) {
                            this.partX[index][2] = this.partX[index][0] - 8;
                        } else {
                            this.partX[index][2] = this.partX[index][0] + 8;
                        }
                        this.partY[index][2] = this.partY[index][1];
                        break;
                    }
                case 3:
                    {
                        // Kind 3 keeps frame 0 and the timer pinned, and uses actionTimer as a hop
                        // counter.
                        this.animTimer[index] = 0;
                        this.partFrame[index][0] = 0;
                        // An idle slot starts a 9-count hop only on frames when randomInt(40)
                        // returns 0.
                        if (this.actionTimer[index] == 0 && randomInt(40) == 0) {
                            this.actionTimer[index] = 9;
                        }
                        if (this.actionTimer[index] > 0) {
                            // Pre-decrement counts 9 to 6 lower Y by 6 each with frame 1, a
                            // 24-pixel rise over four frames. Counts 5 to 1 only count down.
                            if (this.actionTimer[index] > 5) {
                                this.partY[index][0] -= 6;
                                this.partFrame[index][0] = 1;
                            }
                            this.actionTimer[index]--;
                        }
                        if (this.facingLeft[index]) {
                            this.partX[index][0] -= this.speed[index];
                        } else {
                            this.partX[index][0] += this.speed[index];
                        }
                        this.partX[index][1] = this.partX[index][0];
                        this.partY[index][1] = this.partY[index][0] - 8;
                        int moveMode;
                        // The post-decrement count picks the mode passed to moveEntity: 0 while it
                        // is 3 or more, and 1 for the last frames of a hop and whenever idle.
                        if (this.actionTimer[index] < 3) {
                            moveMode = 1;
                        } else {
                            moveMode = 0;
                        }
                        moveEntity(index, mapCol, mapRow, (byte) 2, (byte) moveMode);
                        break;
                    }
                case 4:
                    // Kind 4 runs three states: slide left at height 16, drop, then slide
                    // sideways.
                    if (this.aiState[index] == 0) {
                        this.partFrame[index][0] = 0;
                        // X is lowered by 3 per frame regardless of speed, and Y is forced to 16
                        // each frame.
                        this.partX[index][0] -= 3;
                        this.partY[index][0] = 16;
                        int distance;
                        if (this.partX[index][0] > playerX) {
                            distance = this.partX[index][0] - playerX;
                        } else {
                            distance = playerX - this.partX[index][0];
                        }
                        // Within 5 pixels horizontally of the player it switches to the drop; X
                        // 104 against player 100 gives 4.
                        if (distance < 5) {
                            this.aiState[index] = 1;
                        }
                        // poseVariant cycles 0, 1, 2, 3, 0 while approaching.
                        this.poseVariant[index]++;
                        if (this.poseVariant[index] > 3) {
                            this.poseVariant[index] = 0;
                        }
                    } else if (this.aiState[index] == 1) {
                        // The drop adds 3 per frame from 16, reaching 64 after 16 frames. At that
                        // point part 0's flag records whether the player is to the right.
                        this.partFrame[index][0] = 14;
                        this.partY[index][0] += 3;
                        if (this.partY[index][0] >= 64) {
                            this.aiState[index] = 2;
                            if (playerX > this.partX[index][0]) {
                                // The flag is only ever set to true here and is never cleared. A
                                // slot entering this state with it already true therefore slides
                                // right, whichever side the player is on.
                                this.partFlipped[index][0] = true;
                            }
                        }
                        this.poseVariant[index] = 0;
                    } else if (this.aiState[index] == 2) {
                        // The final state holds Y at 56 and slides 9 pixels per frame toward the
                        // recorded side. This case has no exit from it.
                        this.partFrame[index][0] = 0;
                        this.partY[index][0] = 56;
                        this.poseVariant[index] = 3;
                        if (this.partFlipped[index][0]) {
                            this.partX[index][0] += 9;
                        } else {
                            this.partX[index][0] -= 9;
                        }
                    }
                    // The timer is pinned in every state of kind 4.
                    this.animTimer[index] = 0;
                    break;
                case 5:
                    // Kind 5 waits inactive until triggered.
                    if (this.aiState[index] == 0) {
                        this.enemyActive[index] = false;
                        if (triggered) {
                            this.aiState[index] = 1;
                        }
                    } else if (this.aiState[index] == 1) {
                        // On the next frame the slot is placed 8 pixels from anchorX on the
                        // player's side, facing the player. Its three parts stack at Y 53, 59 and
                        // 65. It is active here only in chapter 0.
                        if (this.chapter == 0) {
                            this.enemyActive[index] = true;
                        } else {
                            this.enemyActive[index] = false;
                        }
                        if (playerX > anchorX) {
                            this.facingLeft[index] = false;
                            this.partX[index][0] = anchorX + 8;
                            this.partX[index][1] = anchorX + 8;
                            this.partX[index][2] = anchorX + 8;
                        } else {
                            this.facingLeft[index] = true;
                            this.partX[index][0] = anchorX - 8;
                            this.partX[index][1] = anchorX - 8;
                            this.partX[index][2] = anchorX - 8;
                        }
                        this.partY[index][0] = 53;
                        this.partY[index][1] = 59;
                        this.partY[index][2] = 65;
                        this.aiState[index] = 2;
                    } else {
                        // While walking, all three parts share part 0's X and keep their heights.
                        this.enemyActive[index] = true;
                        if (this.facingLeft[index]) {
                            this.partX[index][0] -= this.speed[index];
                        } else {
                            this.partX[index][0] += this.speed[index];
                        }
                        this.partX[index][1] = this.partX[index][0];
                        this.partX[index][2] = this.partX[index][0];
                    }
                    // The loop uses partCount as earlier code left it, since kind 5 never sets it.
                    // AnimType 81 stays on frame 0; other types flip each part between 0 and 1
                    // every frame.
                    for (short part = 0; part < this.partCount[index]; part++) {
                        if (this.animType[index] == 81) {
                            this.partFrame[index][part] = 0;
                        } else if (this.partFrame[index][part] == 0) {
                            this.partFrame[index][part] = 1;
                        } else {
                            this.partFrame[index][part] = 0;
                        }
                    }
                    this.animTimer[index] = 0;
                    break;
                case 6:
                    // Kind 6 always faces the player, then cycles through appear, shoot and jitter
                    // states.
                    if (playerX > this.partX[index][0]) {
                        this.facingLeft[index] = false;
                    } else {
                        this.facingLeft[index] = true;
                    }
                    if (this.aiState[index] == 0) {
                        // Appearing picks X as randomInt(120) + 60 and shows two parts at Y 64 and
                        // 56. It moves on next frame without resetting the timer.
                        this.partCount[index] = 2;
                        this.partFrame[index][0] = 1;
                        this.partFrame[index][1] = 0;
                        this.partX[index][0] = randomInt(120) + 60;
                        this.partX[index][1] = this.partX[index][0];
                        this.partY[index][0] = 64;
                        this.partY[index][1] = 56;
                        this.aiState[index] = 1;
                        break;
                    }
                    if (this.aiState[index] == 1) {
                        // The shooting pose adds part 2 eight pixels ahead. It fires once when the
                        // timer reaches 10, then moves to jitter, again without resetting the
                        // timer.
                        this.partCount[index] = 3;
                        this.partFrame[index][0] = 3;
                        this.partFrame[index][1] = 2;
                        this.partFrame[index][2] = 4;
                        this.partX[index][1] = this.partX[index][0];
                        if (this.facingLeft[index]) {
                            this.partX[index][2] = this.partX[index][0] - 8;
                        } else {
                            this.partX[index][2] = this.partX[index][0] + 8;
                        }
                        this.partY[index][1] = this.partY[index][0] - 8;
                        this.partY[index][2] = this.partY[index][0] - 8;
                        if (this.animTimer[index] >= 10) {
                            this.aiState[index] = 2;
                            fire = true;
                        }
                        break;
                    }
                    // Jitter nudges X by randomInt(5) - 2 each frame until the timer reaches 35,
                    // then hides and restarts. Trace after a restart: the appear frame reads 1,
                    // shooting runs 2 to 10 with the shot at 10, and jitter runs 11 to 35.
                    this.partCount[index] = 2;
                    this.partFrame[index][0] = 1;
                    this.partFrame[index][1] = 0;
                    this.partX[index][0] += randomInt(5) - 2;
                    this.partX[index][1] = this.partX[index][0];
                    if (this.animTimer[index] >= 35) {
                        this.partCount[index] = 0;
                        this.animTimer[index] = 0;
                        this.aiState[index] = 0;
                    }
                    break;
                case 7:
                    // Kind 7 stays at X 224 facing left, so the test below compares the player
                    // with 224.
                    this.facingLeft[index] = true;
                    // With the player more than 30 pixels to the left (X below 194), it shows
                    // three idle parts and resets its timer and counter.
                    if (this.partX[index][0] - playerX > 30) {
                        this.partCount[index] = 3;
                        this.partFrame[index][0] = 3;
                        this.partFrame[index][1] = 4;
                        this.partFrame[index][2] = 5;
                        this.partX[index][0] = 224;
                        this.partX[index][1] = 224;
                        this.partX[index][2] = 224;
                        this.partY[index][0] = 40;
                        this.partY[index][1] = 24;
                        this.partY[index][2] = 32;
                        this.animTimer[index] = 0;
                        this.aiState[index] = 0;
                        break;
                    }
                    // Closer in, it adds part 3 at X 216, Y 24, whose frame follows the counter.
                    this.partCount[index] = 4;
                    this.partFrame[index][0] = 3;
                    this.partFrame[index][1] = 1;
                    this.partFrame[index][2] = 2;
                    // Counter 0 to 14 shows frame 0, and 15 to 35 flashes frames 6 and 7 by timer
                    // parity. At 36 it fires and resets. With the increment below, the loop
                    // restarts at 1, so shots come every 36 frames.
                    if (this.aiState[index] < 15) {
                        this.partFrame[index][3] = 0;
                    } else if (this.aiState[index] > 35) {
                        this.aiState[index] = 0;
                        this.animTimer[index] = 0;
                        this.partFrame[index][3] = 0;
                        fire = true;
                    } else if (this.animTimer[index] % 2 == 0) {
                        this.partFrame[index][3] = 6;
                    } else {
                        this.partFrame[index][3] = 7;
                    }
                    this.aiState[index]++;
                    this.partX[index][0] = 224;
                    this.partX[index][1] = 224;
                    this.partX[index][2] = 224;
                    this.partX[index][3] = 216;
                    this.partY[index][0] = 40;
                    this.partY[index][1] = 24;
                    this.partY[index][2] = 32;
                    this.partY[index][3] = 24;
                    break;
                case 8:
                    // Kind 8 faces left with fixed frames and goes through waiting, rising and
                    // diving states.
                    this.facingLeft[index] = true;
                    this.partFrame[index][1] = 6;
                    this.partFrame[index][0] = 0;
                    if (this.aiState[index] == 0) {
                        // While waiting it is inactive at anchorX - 8, Y 26, and its countdown is
                        // held at 120 (119 after this call's decrement). It starts once the
                        // player's X drops below 194.
                        this.enemyActive[index] = false;
                        this.partY[index][0] = 26;
                        this.partX[index][0] = anchorX - 8;
                        this.countdown[index] = 120;
                        if (playerX < 194) {
                            this.aiState[index] = 1;
                        }
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.aiState[index] == 1) {
                        // The second state adds part 1 eight below part 0 and moves on once the
                        // timer exceeds 5.
                        this.enemyActive[index] = true;
                        this.partCount[index] = 2;
                        this.partX[index][1] = this.partX[index][0];
                        this.partY[index][1] = this.partY[index][0] + 8;
                        if (this.animTimer[index] > 5) {
                            this.aiState[index] = 2;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    // The final state moves left by speed and drops 5 per frame until Y reaches
                    // 56: 26, 31, and so on to 56 after six frames. The timer is pinned.
                    this.partX[index][0] -= this.speed[index];
                    this.partX[index][1] = this.partX[index][0];
                    if (this.partY[index][0] < 56) {
                        this.partY[index][0] += 5;
                    }
                    this.partY[index][1] = this.partY[index][0] + 8;
                    this.animTimer[index] = 0;
                    break;
                case 9:
                    // Kind 9 faces left. A trigger forces state 1 on any frame, even mid-sequence.
                    this.facingLeft[index] = true;
                    if (triggered) {
                        this.aiState[index] = 1;
                    }
                    if (this.aiState[index] == 0) {
                        this.enemyActive[index] = false;
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.aiState[index] == 1) {
                        // State 1 shows three parts near X 220 with small random offsets. Even
                        // timer values use Y 32, 36 and 40; odd ones drop to 48, 56 and 64 and
                        // wander further in X.
                        this.enemyActive[index] = true;
                        this.partCount[index] = 3;
                        this.partFrame[index][0] = 0;
                        this.partFrame[index][1] = 0;
                        this.partFrame[index][2] = 0;
                        if (this.animTimer[index] % 2 == 0) {
                            this.partX[index][0] = 220 + (randomInt(7) - 3);
                            this.partX[index][1] = this.partX[index][0] + (randomInt(7) - 3);
                            this.partX[index][2] = this.partX[index][1] + (randomInt(7) - 3);
                            this.partY[index][0] = 32;
                            this.partY[index][1] = 36;
                            this.partY[index][2] = 40;
                            // poseVariant becomes 2 or 0 depending on randomInt(4).
                            if (randomInt(4) < 2) {
                                this.poseVariant[index] = 2;
                            } else {
                                this.poseVariant[index] = 0;
                            }
                        } else if (this.animTimer[index] % 2 == 1) {
                            this.partX[index][0] += randomInt(9) - 5;
                            this.partX[index][1] = this.partX[index][0] + (randomInt(9) - 5);
                            this.partX[index][2] = this.partX[index][1] + (randomInt(9) - 5);
                            this.partY[index][0] = 48;
                            this.partY[index][1] = 56;
                            this.partY[index][2] = 64;
                            if (randomInt(4) < 2) {
                                this.poseVariant[index] = 2;
                            } else {
                                this.poseVariant[index] = 0;
                            }
                        }
                        // At timer 11 it moves to a short inactive state 2 at Y 64, which passes
                        // to state 3 once the timer exceeds 2.
                        if (this.animTimer[index] > 10) {
                            this.aiState[index] = 2;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.aiState[index] == 2) {
                        this.enemyActive[index] = false;
                        this.partFrame[index][0] = 1;
                        this.partFrame[index][1] = 1;
                        this.partY[index][0] = 64;
                        this.partY[index][1] = 64;
                        if (this.animTimer[index] > 2) {
                            this.animTimer[index] = 0;
                            this.aiState[index] = 3;
                        }
                        break;
                    }
                    if (this.aiState[index] == 3) {
                        // State 3 cycles frames 1, 2, 3 by timer modulo 3. Part 1 copies part 0's
                        // frame, flipped, 8 pixels to the right. A new random X near 212 is drawn
                        // only on the first frame of each triple.
                        this.enemyActive[index] = true;
                        this.partCount[index] = 2;
                        this.poseVariant[index] = 0;
                        if (this.animTimer[index] % 3 == 0) {
                            this.partFrame[index][0] = 1;
                            this.partX[index][0] = 212 + (randomInt(9) - 5);
                            this.partX[index][1] = this.partX[index][0] + 8;
                            this.partY[index][0] = 64;
                            this.partY[index][1] = 64;
                        } else if (this.animTimer[index] % 3 == 1) {
                            this.partFrame[index][0] = 2;
                        } else {
                            this.partFrame[index][0] = 3;
                        }
                        this.partFlipped[index][1] = true;
                        this.partFrame[index][1] = this.partFrame[index][0];
                        // At timer 11 the slot returns to waiting state 0; an unknown state does
                        // the same below.
                        if (this.animTimer[index] > 10) {
                            this.aiState[index] = 0;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    this.aiState[index] = 0;
                    break;
                case 10:
                    // Kind 10 chases while its counter is 0 to 9, moving speed in X and 1 in Y,
                    // and pauses from 10 to 19. At 20 it resets, and the increment restarts the
                    // loop at 1. Later cycles therefore chase 9 frames and pause 11, counting the
                    // reset frame.
                    if (this.aiState[index] < 10) {
                        if (this.partX[index][0] > playerX) {
                            this.facingLeft[index] = true;
                            this.partX[index][0] -= this.speed[index];
                        } else {
                            this.facingLeft[index] = false;
                            this.partX[index][0] += this.speed[index];
                        }
                        if (this.partY[index][0] > playerY) {
                            this.partY[index][0]--;
                        } else {
                            this.partY[index][0]++;
                        }
                    } else if (this.aiState[index] >= 20) {
                        this.aiState[index] = 0;
                    }
                    this.aiState[index]++;
                    // Its animation is the same three-frame loop as kind 1 below chapter 6.
                    if (this.animTimer[index] <= 2) {
                        this.partFrame[index][0] = 1;
                        break;
                    }
                    if (this.animTimer[index] <= 4) {
                        this.animTimer[index] = 0;
                        this.partFrame[index][0] = 0;
                        break;
                    }
                    this.animTimer[index] = 0;
                    this.partFrame[index][0] = 0;
                    break;
                case 12:
                    // Kind 12 moves by speed horizontally every frame, combined with a vertical
                    // approach and then a vertical exit.
                    if (this.facingLeft[index]) {
                        this.partX[index][0] -= this.speed[index];
                    } else {
                        this.partX[index][0] += this.speed[index];
                    }
                    if (this.aiState[index] == 0) {
                        // AnimType 41 first lowers Y by 2 while it is above 24, then by 1 down to
                        // 6. From 30 that gives 28, 26, 24, then 23 and on.
                        if (this.animType[index] == 41) {
                            if (this.partY[index][0] > 24) {
                                this.partY[index][0] -= 2;
                            } else if (this.partY[index][0] > 6) {
                                this.partY[index][0]--;
                            } else {
                                this.aiState[index] = 1;
                            }
                        } else if (this.partY[index][0] < playerY - 24) {
                            this.partY[index][0] += 3;
                        } else if (this.partY[index][0] < playerY - 8) {
                            this.partY[index][0]++;
                        } else {
                            this.aiState[index] = 1;
                        }
                    } else if (this.animType[index] == 41) {
                        this.partY[index][0] += 4;
                        if (this.partY[index][0] > 72) {
                            this.defeatedFlags[index] = true;
                            this.enemyActive[index] = false;
                        }
                    } else {
                        this.partY[index][0] -= 4;
                    }
                    // Its animation is the three-frame loop used by kind 1 below chapter 6.
                    if (this.animTimer[index] <= 2) {
                        this.partFrame[index][0] = 1;
                        break;
                    }
                    if (this.animTimer[index] <= 4) {
                        this.animTimer[index] = 0;
                        this.partFrame[index][0] = 0;
                        break;
                    }
                    this.animTimer[index] = 0;
                    this.partFrame[index][0] = 0;
                    break;
                case 13:
                    {
                        // Kind 13 walks until close, then runs a countdown pose. While close it
                        // never walks, even after the countdown ends.
                        int distance;
                        if (playerX > this.partX[index][0]) {
                            distance = playerX - this.partX[index][0];
                        } else {
                            distance = this.partX[index][0] - playerX;
                        }
                        if (this.animType[index] == 60) {
                            // AnimType 60 starts a 60-count when under 24 pixels away; other types
                            // start a 10-count under 16. A running count is never restarted.
                            if (distance < 24) {
                                if (this.actionTimer[index] == 0) {
                                    this.actionTimer[index] = 60;
                                }
                            } else if (this.facingLeft[index]) {
                                this.partX[index][0] -= this.speed[index];
                            } else {
                                this.partX[index][0] += this.speed[index];
                            }
                        } else if (distance < 16) {
                            if (this.actionTimer[index] == 0) {
                                this.actionTimer[index] = 10;
                            }
                        } else if (this.facingLeft[index]) {
                            this.partX[index][0] -= this.speed[index];
                        } else {
                            this.partX[index][0] += this.speed[index];
                        }
                        // The part count follows the pre-decrement count. For animType 60, 60
                        // gives 1 part, 57 to 59 give 2, and lower values give 4. For other types,
                        // 10 and 9 give 1 part and 8 to 6 give 2.
                        if (this.actionTimer[index] > 5) {
                            if (this.animType[index] == 60) {
                                if (this.actionTimer[index] > 59) {
                                    this.partCount[index] = 1;
                                } else if (this.actionTimer[index] > 56) {
                                    this.partCount[index] = 2;
                                } else {
                                    this.partCount[index] = 4;
                                }
                            } else if (this.actionTimer[index] > 8) {
                                this.partCount[index] = 1;
                            } else {
                                this.partCount[index] = 2;
                            }
                            if (this.animType[index] == 53) {
                                this.partFrame[index][0] = 1;
                                this.partFrame[index][1] = 2;
                            } else if (this.animType[index] == 60) {
                                this.facingLeft[index] = true;
                                this.partFrame[index][0] = 0;
                                this.partFrame[index][1] = 2;
                            } else {
                                this.partFrame[index][0] = 1;
                                this.partFrame[index][1] = 0;
                            }
                            this.actionTimer[index]--;
                            this.partX[index][1] = this.partX[index][0];
                            this.partY[index][1] = this.partY[index][0] - 8;
                            // AnimType 60 adds parts 2 and 3 eight pixels to either side at part
                            // 1's height. They swap frames 1 and 3 on timer bands 0-1 and 2-3 with
                            // flips; timer 4 resets while keeping the last pose.
                            if (this.animType[index] == 60) {
                                this.partX[index][2] = this.partX[index][0] - 8;
                                this.partY[index][2] = this.partY[index][0] - 8;
                                this.partX[index][3] = this.partX[index][0] + 8;
                                this.partY[index][3] = this.partY[index][0] - 8;
                                if (this.animTimer[index] < 2) {
                                    this.partFrame[index][2] = 1;
                                    this.partFrame[index][3] = 3;
                                    this.partFlipped[index][1] = false;
                                    this.partFlipped[index][2] = false;
                                    this.partFlipped[index][3] = false;
                                } else if (this.animTimer[index] < 4) {
                                    this.partFrame[index][2] = 3;
                                    this.partFrame[index][3] = 1;
                                    this.partFlipped[index][1] = true;
                                    this.partFlipped[index][2] = true;
                                    this.partFlipped[index][3] = true;
                                } else {
                                    this.animTimer[index] = 0;
                                }
                            }
                        } else if (this.actionTimer[index] > 2) {
                            this.partCount[index] = 2;
                            this.actionTimer[index]--;
                        } else {
                            if (this.actionTimer[index] > 0) {
                                this.actionTimer[index]--;
                            }
                            if (this.animType[index] == 47) {
                                this.partCount[index] = 0;
                            } else {
                                this.partCount[index] = 1;
                            }
                            this.partFrame[index][0] = 0;
                        }
                        // moveEntity runs every frame. Only animType 60 keeps its timer running;
                        // other types pin it.
                        moveEntity(index, mapCol, mapRow, (byte) 1, (byte) 0);
                        if (this.animType[index] != 60) {
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                case 14:
                    {
                        // Kind 14's walk poses follow timer bands like kind 2. AnimType 44 and 50
                        // jump back to timer 1 at 5, so after the first pass they loop through
                        // timers 2 to 5 and never reach the 7-8 band.
                        if (this.animTimer[index] <= 2) {
                            this.partFrame[index][0] = 1;
                            this.partFrame[index][1] = 0;
                        } else if (this.animTimer[index] <= 4) {
                            if (this.animType[index] == 50) {
                                this.partFrame[index][0] = 2;
                                this.partFrame[index][1] = 0;
                            } else {
                                this.partFrame[index][0] = 3;
                                this.partFrame[index][1] = 2;
                            }
                        } else if (this.animTimer[index] <= 6) {
                            if (this.animType[index] == 44 || this.animType[index] == 50) {
                                this.animTimer[index] = 1;
                            }
                            this.partFrame[index][0] = 1;
                            this.partFrame[index][1] = 0;
                        } else if (this.animTimer[index] <= 8) {
                            this.animTimer[index] = 0;
                            this.partFrame[index][0] = 5;
                            this.partFrame[index][1] = 4;
                        } else {
                            this.animTimer[index] = 0;
                            this.partFrame[index][0] = 1;
                            this.partFrame[index][1] = 0;
                        }
                        this.partCount[index] = 2;
                        // Facing is set toward the player before the attack logic and again after
                        // moveEntity.
                        int distance;
                        if (playerX > this.partX[index][0]) {
                            distance = playerX - this.partX[index][0];
                            this.facingLeft[index] = false;
                        } else {
                            distance = this.partX[index][0] - playerX;
                            this.facingLeft[index] = true;
                        }
                        // An idle slot walks toward the player. If it is within 50 pixels and no
                        // projectile is in flight (counter 0), it starts a 5-count attack in the
                        // same frame.
                        if (this.actionTimer[index] == 0) {
                            if (distance < 50 && this.aiState[index] == 0) {
                                this.actionTimer[index] = 5;
                            }
                            if (this.facingLeft[index]) {
                                this.partX[index][0] -= this.speed[index];
                            } else {
                                this.partX[index][0] += this.speed[index];
                            }
                        }
                        // Counts 5 to 3 show a wind-up, and 2 and 1 show a strike with a third
                        // part (two parts for animType 50). Each count lasts one frame.
                        if (this.actionTimer[index] > 2) {
                            this.partCount[index] = 2;
                            if (this.animType[index] == 44) {
                                this.partFrame[index][0] = 1;
                                this.partFrame[index][1] = 0;
                            } else if (this.animType[index] == 50) {
                                this.partFrame[index][0] = 4;
                                this.partFrame[index][1] = 3;
                            } else {
                                this.partFrame[index][0] = 7;
                                this.partFrame[index][1] = 6;
                            }
                            this.actionTimer[index]--;
                        } else if (this.actionTimer[index] > 0) {
                            this.partCount[index] = 3;
                            if (this.animType[index] == 44) {
                                this.partFrame[index][0] = 4;
                                this.partFrame[index][1] = 0;
                                this.partFrame[index][2] = 5;
                            } else if (this.animType[index] == 50) {
                                this.partCount[index] = 2;
                                this.partFrame[index][0] = 6;
                                this.partFrame[index][1] = 5;
                            } else {
                                this.partFrame[index][0] = 9;
                                this.partFrame[index][1] = 8;
                                this.partFrame[index][2] = 10;
                            }
                            this.actionTimer[index]--;
                            // When the strike count reaches 0, the facing is stored in auxCounter
                            // (1 for left) and the counter is set to 20 as the projectile's flight
                            // time.
                            if (this.actionTimer[index] == 0) {
                                if (this.facingLeft[index]) {
                                    this.auxCounter[index] = 1;
                                } else {
                                    this.auxCounter[index] = 0;
                                }
                                this.aiState[index] = 20;
                            }
                            // During the strike, part 2 takes part 1's height, or part 0's for
                            // animType 44 and 50. That is the height the projectile keeps in
                            // flight.
                            if (this.animType[index] != 44 && this.animType[index] != 50) {
                                this.partY[index][2] = this.partY[index][1];
                            } else {
                                this.partY[index][2] = this.partY[index][0];
                            }
                        }
                        // While the counter is positive, part 2 flies 3 pixels per frame in the
                        // stored direction, 60 pixels over 20 frames, and shows as a third part.
                        // The counter also blocks a new attack.
                        if (this.aiState[index] > 0) {
                            this.partCount[index] = 3;
                            if (this.animType[index] == 44) {
                                this.partFrame[index][2] = 6;
                            } else if (this.animType[index] == 50) {
                                this.partFrame[index][2] = 7;
                            } else {
                                this.partFrame[index][2] = 11;
                            }
                            if (this.auxCounter[index] == 1) {
                                this.partX[index][2] -= 3;
                            } else {
                                this.partX[index][2] += 3;
                            }
                            this.aiState[index]--;
                        }
                        // Part 1 is rebuilt eight above part 0 on both sides of moveEntity, as in
                        // kind 2.
                        this.partX[index][1] = this.partX[index][0];
                        this.partY[index][1] = this.partY[index][0] - 8;
                        moveEntity(index, mapCol, mapRow, (byte) 2, (byte) 1);
                        this.partX[index][1] = this.partX[index][0];
                        this.partY[index][1] = this.partY[index][0] - 8;
                        // Part 2 is tied to part 1 only while the strike runs, so after release it
                        // moves on its own.
                        if (this.actionTimer[index] > 0) {
                            if (this.facingLeft[index]) {
                                this.partX[index][2] = this.partX[index][1] - 8;
                            } else {
                                this.partX[index][2] = this.partX[index][1] + 8;
                            }
                        }
                        if (playerX > this.partX[index][0]) {
                            this.facingLeft[index] = false;
                            break;
                        }
                        this.facingLeft[index] = true;
                        break;
                    }
                case 15:
                    {
                        // Kind 15 faces the player, hovers toward them, then runs an 80-count
                        // attack.
                        int distance;
                        if (playerX > this.partX[index][0]) {
                            distance = playerX - this.partX[index][0];
                            this.facingLeft[index] = false;
                        } else {
                            distance = this.partX[index][0] - playerX;
                            this.facingLeft[index] = true;
                        }
                        if (this.actionTimer[index] == 0) {
                            // While idle and more than 20 pixels away, it moves 1 pixel toward the
                            // player and keeps Y between playerY - 24 and playerY - 16, 2 at a
                            // time. Within 20 pixels it starts the attack.
                            if (distance > 20) {
                                if (this.facingLeft[index]) {
                                    this.partX[index][0]--;
                                } else {
                                    this.partX[index][0]++;
                                }
                                if (this.partY[index][0] < playerY - 24) {
                                    this.partY[index][0] += 2;
                                } else if (this.partY[index][0] > playerY - 16) {
                                    this.partY[index][0] -= 2;
                                }
                            } else {
                                this.actionTimer[index] = 80;
                            }
                        }
                        // The count is decremented first, so 80 becomes 79 in the trigger frame.
                        if (this.actionTimer[index] > 0) {
                            this.actionTimer[index]--;
                            // Shots fall on counts 50, 40, 30 and 20, giving four per attack.
                            if (this.actionTimer[index] % 10 == 0 && this.actionTimer[index] >= 20 && this.actionTimer[index] <= 50) {
                                fire = true;
                            }
                            // Below 20 it backs away 3 pixels per frame while X stays between 9
                            // and 231, up to 60 pixels over the last 20 counts.
                            if (this.actionTimer[index] < 20 && this.partX[index][0] < 232 && this.partX[index][0] > 8) {
                                if (this.facingLeft[index]) {
                                    this.partX[index][0] += 3;
                                } else {
                                    this.partX[index][0] -= 3;
                                }
                            }
                        }
                        // Six parts are always shown, with the body laid out at 8 and 16 pixels
                        // from part 0 according to the facing.
                        this.partCount[index] = 6;
                        // Timer 0 to 2 shows the first pose and 3 to 5 the second. The reset at 5
                        // makes the loop run 1 to 5.
                        if (this.animTimer[index] < 3) {
                            this.partFrame[index][0] = 4;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 2;
                            this.partFrame[index][4] = 3;
                            this.partFrame[index][5] = 5;
                            // The first pose changes parts 2 and 0 by count: above 50, part 2 uses
                            // frame 11; from 31 to 50, parts 2 and 0 use frames 9 and 10.
                            if (this.actionTimer[index] > 50) {
                                this.partFrame[index][2] = 11;
                            } else if (this.actionTimer[index] > 30) {
                                this.partFrame[index][2] = 9;
                                this.partFrame[index][0] = 10;
                            }
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] - 8;
                                this.partX[index][2] = this.partX[index][0];
                                this.partX[index][3] = this.partX[index][0] + 8;
                                this.partX[index][4] = this.partX[index][0] + 16;
                                this.partX[index][5] = this.partX[index][0] + 8;
                            } else {
                                this.partX[index][1] = this.partX[index][0] + 8;
                                this.partX[index][2] = this.partX[index][0];
                                this.partX[index][3] = this.partX[index][0] - 8;
                                this.partX[index][4] = this.partX[index][0] - 16;
                                this.partX[index][5] = this.partX[index][0] - 8;
                            }
                            this.partY[index][1] = this.partY[index][0] - 8;
                            this.partY[index][2] = this.partY[index][0] - 8;
                            this.partY[index][3] = this.partY[index][0] - 8;
                            this.partY[index][4] = this.partY[index][0] - 8;
                            this.partY[index][5] = this.partY[index][0];
                            break;
                        }
                        if (this.animTimer[index] < 6) {
                            this.partFrame[index][0] = 4;
                            this.partFrame[index][1] = 6;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 7;
                            this.partFrame[index][4] = 7;
                            this.partFrame[index][5] = 8;
                            // The second pose uses frames 9 and 10 only for counts 31 to 49.
                            if (this.actionTimer[index] > 30 && this.actionTimer[index] < 50) {
                                this.partFrame[index][2] = 9;
                                this.partFrame[index][0] = 10;
                            }
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] - 8;
                                this.partX[index][2] = this.partX[index][0];
                                this.partX[index][3] = this.partX[index][0] + 8;
                                this.partX[index][4] = this.partX[index][0] + 16;
                                this.partX[index][5] = this.partX[index][0] + 8;
                            } else {
                                this.partX[index][1] = this.partX[index][0] + 8;
                                this.partX[index][2] = this.partX[index][0];
                                this.partX[index][3] = this.partX[index][0] - 8;
                                this.partX[index][4] = this.partX[index][0] - 16;
                                this.partX[index][5] = this.partX[index][0] - 8;
                            }
                            this.partY[index][1] = this.partY[index][0];
                            this.partY[index][2] = this.partY[index][0] - 8;
                            this.partY[index][3] = this.partY[index][0] - 8;
                            this.partY[index][4] = this.partY[index][0];
                            this.partY[index][5] = this.partY[index][0];
                            if (this.animTimer[index] == 5) {
                                this.animTimer[index] = 0;
                            }
                        }
                        break;
                    }
                case 16:
                    // Kind 16 launches on a trigger when idle. It becomes active at anchorX (8 to
                    // the left for animType 79) and anchorY, facing the player.
                    if (triggered && this.aiState[index] == 0) {
                        this.aiState[index] = 1;
                        // auxCounter picks the fall path: 0 falls straight, 1 drifts 2 pixels per
                        // frame, and other values drift 4.
                        this.auxCounter[index] = (byte) randomInt(3);
                        if (anchorX > playerX) {
                            this.facingLeft[index] = true;
                        } else {
                            this.facingLeft[index] = false;
                        }
                        this.enemyActive[index] = true;
                        if (this.animType[index] == 79) {
                            this.partX[index][0] = anchorX - 8;
                        } else {
                            this.partX[index][0] = anchorX;
                        }
                        this.partY[index][0] = anchorY;
                        this.partFrame[index][0] = 0;
                    }
                    // Idle slots sit at Y -8, so the exit test below never fires for them.
                    if (this.aiState[index] == 0) {
                        this.partY[index][0] = -8;
                        this.enemyActive[index] = false;
                    } else if (this.aiState[index] == 1) {
                        // Falling adds 4 to Y per frame, and passing 72 returns the slot to idle.
                        // From anchorY 40 that takes 9 frames, ending at 76.
                        this.partCount[index] = 1;
                        if (this.auxCounter[index] == 0) {
                            this.partY[index][0] += 4;
                        } else if (this.auxCounter[index] == 1) {
                            this.partY[index][0] += 4;
                            if (this.facingLeft[index]) {
                                this.partX[index][0] -= 2;
                            } else {
                                this.partX[index][0] += 2;
                            }
                        } else {
                            this.partY[index][0] += 4;
                            if (this.facingLeft[index]) {
                                this.partX[index][0] -= 4;
                            } else {
                                this.partX[index][0] += 4;
                            }
                        }
                    }
                    if (this.partY[index][0] > 72) {
                        this.aiState[index] = 0;
                    }
                    break;
                case 17:
                    {
                        // Kind 17 chooses a new mode whenever auxCounter runs out: randomInt(4)
                        // for the mode, randomInt(67) + 60 frames for its duration, and a fresh
                        // 60-count.
                        if (this.auxCounter[index] == 0) {
                            this.aiState[index] = (byte) randomInt(4);
                            this.auxCounter[index] = (byte) (randomInt(67) + 60);
                            this.actionTimer[index] = 60;
                        } else {
                            this.auxCounter[index]--;
                        }
                        if (this.animType[index] != 58) {
                            // 身体各节依次跟随前一节
                            for (short part = 5; part > 0; part--) {
                                int gap;
                                if (this.partX[index][part] > this.partX[index][part - 1]) {
                                    gap = this.partX[index][part] - this.partX[index][part - 1];
                                } else {
                                    gap = this.partX[index][part - 1] - this.partX[index][part];
                                }
                                // A part jumps only when it is more than 5 pixels off in X or when
                                // the count is 20 or less. In chase modes the count stays at 60,
                                // so the body moves in 5-pixel steps; during a swoop every part
                                // follows every frame.
                                if (gap > 5 || this.actionTimer[index] <= 20) {
                                    this.partX[index][part] = this.partX[index][part - 1];
                                    this.partY[index][part] = this.partY[index][part - 1];
                                }
                                this.partFrame[index][part] = 5;
                            }
                        }
                        // The head's old position is saved so its frame can be chosen after
                        // moving.
                        int prevX = this.partX[index][0];
                        int prevY = this.partY[index][0];
                        // Modes 0 and 1 chase: 2 pixels per frame in X (1 for animType 58) and 1
                        // in Y toward playerY - 10.
                        if (this.aiState[index] < 2) {
                            if (this.animType[index] != 58) {
                                if (this.partX[index][0] > playerX) {
                                    this.partX[index][0] -= 2;
                                } else {
                                    this.partX[index][0] += 2;
                                }
                            } else if (this.partX[index][0] > playerX) {
                                this.partX[index][0]--;
                            } else {
                                this.partX[index][0]++;
                            }
                            if (this.partY[index][0] > playerY - 10) {
                                this.partY[index][0]--;
                            } else if (this.partY[index][0] < playerY - 10) {
                                this.partY[index][0]++;
                            }
                        } else {
                            // Modes 2 and 3 move 1 in X and dive. Counts 60 to 21 lower Y by 3
                            // until it is 20 or less, and 20 to 1 swoop 4 per frame toward playerY
                            // - 10. After 0 the count wraps to 60, making a 61-frame cycle.
                            if (this.partX[index][0] > playerX) {
                                this.partX[index][0]--;
                            } else {
                                this.partX[index][0]++;
                            }
                            if (this.actionTimer[index] > 20) {
                                if (this.partY[index][0] > 20) {
                                    this.partY[index][0] -= 3;
                                }
                            } else if (this.actionTimer[index] > 0) {
                                if (this.partY[index][0] > playerY - 10) {
                                    this.partY[index][0] -= 4;
                                } else {
                                    this.partY[index][0] += 4;
                                }
                            }
                            this.actionTimer[index]--;
                            if (this.actionTimer[index] < 0) {
                                this.actionTimer[index] = 60;
                            }
                        }
                        // Except for animType 58, the head frame comes from the move. Horizontal
                        // moves face that way and use frame 1 when Y fell, 3 when Y grew and 2
                        // when level. A purely vertical move uses 0 when Y fell and 4 otherwise.
                        if (this.animType[index] != 58) {
                            if (prevX > this.partX[index][0]) {
                                this.facingLeft[index] = true;
                                if (prevY > this.partY[index][0]) {
                                    this.partFrame[index][0] = 1;
                                } else if (prevY < this.partY[index][0]) {
                                    this.partFrame[index][0] = 3;
                                } else {
                                    this.partFrame[index][0] = 2;
                                }
                            } else if (prevX < this.partX[index][0]) {
                                this.facingLeft[index] = false;
                                if (prevY > this.partY[index][0]) {
                                    this.partFrame[index][0] = 1;
                                } else if (prevY < this.partY[index][0]) {
                                    this.partFrame[index][0] = 3;
                                } else {
                                    this.partFrame[index][0] = 2;
                                }
                            } else if (prevY > this.partY[index][0]) {
                                this.partFrame[index][0] = 0;
                            } else {
                                this.partFrame[index][0] = 4;
                            }
                            this.animTimer[index] = 0;
                            break;
                        }
                        // AnimType 58 instead loops frames 0 and 1 on timer bands 0-2 and 3-5.
                        if (this.animTimer[index] < 3) {
                            this.partFrame[index][0] = 0;
                            break;
                        }
                        if (this.animTimer[index] < 6) {
                            this.partFrame[index][0] = 1;
                            break;
                        }
                        this.animTimer[index] = 0;
                        break;
                    }
                case 18:
                    // Kind 18 is pinned at X 216 facing left and bobs, using actionTimer as a 0 to 63
                    // phase counter.
                    this.facingLeft[index] = true;
                    this.partX[index][0] = 216;
                    this.partX[index][1] = 216;
                    // Integer halves make a sawtooth: phase 0 gives Y 32 and 24, phase 31 gives 17
                    // and 9, phase 32 jumps to 16 and 8, and phase 63 gives 31 and 23.
                    if (this.actionTimer[index] < 32) {
                        this.partY[index][0] = 32 - this.actionTimer[index] / 2;
                        this.partY[index][1] = 24 - this.actionTimer[index] / 2;
                    } else {
                        this.partY[index][0] = this.actionTimer[index] / 2;
                        this.partY[index][1] = this.actionTimer[index] / 2 - 8;
                    }
                    this.partFrame[index][1] = 0;
                    // Part 0 alternates frames 1 and 2 in 4-value bands; the reset at 8 keeps the
                    // last frame for one tick.
                    if (this.animTimer[index] < 4) {
                        this.partFrame[index][0] = 1;
                    } else if (this.animTimer[index] < 8) {
                        this.partFrame[index][0] = 2;
                    } else {
                        this.animTimer[index] = 0;
                    }
                    // With the player more than 40 pixels to the left (X under 176), it shows two
                    // parts and parks part 2 at X 240, Y 62. Closer in, part 2 appears with frame
                    // 5.
                    if (this.partX[index][0] - playerX > 40) {
                        this.partCount[index] = 2;
                        this.aiState[index] = 0;
                        this.partX[index][2] = 240;
                        this.partY[index][2] = 62;
                    } else {
                        this.aiState[index] = 1;
                        this.partCount[index] = 3;
                        this.partFrame[index][2] = 5;
                    }
                    if (this.aiState[index] == 1) {
                        // While shown, part 2 flips every frame and sweeps between X 140 and 260
                        // at 3 pixels per frame; from 240 it turns after 34 frames, at 138. Its Y
                        // stays at the parked 62.
                        if (this.partFlipped[index][2]) {
                            this.partFlipped[index][2] = false;
                        } else {
                            this.partFlipped[index][2] = true;
                        }
                        if (this.auxCounter[index] == 0) {
                            this.partX[index][2] -= 3;
                            if (this.partX[index][2] < 140) {
                                this.auxCounter[index] = 1;
                            }
                        } else {
                            this.partX[index][2] += 3;
                            if (this.partX[index][2] > 260) {
                                this.auxCounter[index] = 0;
                            }
                        }
                    }
                    // The phase counts up and wraps after 63.
                    this.actionTimer[index]++;
                    if (this.actionTimer[index] > 63) {
                        this.actionTimer[index] = 0;
                    }
                    break;
                case 19:
                    // Kind 19 tracks the player at Y 0, shakes, then drops.
                    this.partFrame[index][0] = 0;
                    if (this.aiState[index] == 0) {
                        // While more than 3 pixels off in X, it is inactive at Y 0, moves 3 toward
                        // the player and pins the timer. Within 3 pixels it switches to shaking.
                        int dx = playerX - this.partX[index][0];
                        if (dx > 3) {
                            this.enemyActive[index] = false;
                            this.partX[index][0] += 3;
                            this.partY[index][0] = 0;
                            this.facingLeft[index] = false;
                            this.animTimer[index] = 0;
                            break;
                        }
                        if (dx < -3) {
                            this.enemyActive[index] = false;
                            this.partX[index][0] -= 3;
                            this.partY[index][0] = 0;
                            this.facingLeft[index] = true;
                            this.animTimer[index] = 0;
                            break;
                        }
                        this.aiState[index] = 1;
                        break;
                    }
                    if (this.aiState[index] == 1) {
                        // Shaking toggles Y between 0 and 2. It ends when the timer equals 10,
                        // which is after 9 frames, since the timer enters this state at 2.
                        this.enemyActive[index] = true;
                        if (this.partY[index][0] == 0) {
                            this.partY[index][0] = 2;
                        } else {
                            this.partY[index][0] = 0;
                        }
                        if (this.animTimer[index] == 10) {
                            this.aiState[index] = 2;
                        }
                        break;
                    }
                    // The drop adds 3 per frame and ends the slot once Y passes 72, which takes 25
                    // frames from Y 0.
                    this.partY[index][0] += 3;
                    if (this.partY[index][0] > 72) {
                        this.defeatedFlags[index] = true;
                        this.enemyActive[index] = false;
                    }
                    break;
                case 20:
                    this.partFrame[index][0] = 0;
                    // This only changes the local copy of anchorX, putting the circle's centre 28
                    // pixels left of the caller's anchor.
                    anchorX -= 28;
                    // Part 0 visits eight points around that centre, two timer values each. The
                    // offsets are 12 on the axes and 8 diagonally, starting at (0, -12) and
                    // turning toward +X.
                    if (this.animTimer[index] < 2) {
                        this.partX[index][0] = anchorX;
                        this.partY[index][0] = anchorY - 12;
                        break;
                    }
                    if (this.animTimer[index] < 4) {
                        this.partX[index][0] = anchorX + 8;
                        this.partY[index][0] = anchorY - 8;
                        break;
                    }
                    if (this.animTimer[index] < 6) {
                        this.partX[index][0] = anchorX + 12;
                        this.partY[index][0] = anchorY;
                        break;
                    }
                    if (this.animTimer[index] < 8) {
                        this.partX[index][0] = anchorX + 8;
                        this.partY[index][0] = anchorY + 8;
                        break;
                    }
                    if (this.animTimer[index] < 10) {
                        this.partX[index][0] = anchorX;
                        this.partY[index][0] = anchorY + 12;
                        break;
                    }
                    if (this.animTimer[index] < 12) {
                        this.partX[index][0] = anchorX - 8;
                        this.partY[index][0] = anchorY + 8;
                        break;
                    }
                    if (this.animTimer[index] < 14) {
                        this.partX[index][0] = anchorX - 12;
                        this.partY[index][0] = anchorY;
                        break;
                    }
                    if (this.animTimer[index] < 16) {
                        this.partX[index][0] = anchorX - 8;
                        this.partY[index][0] = anchorY - 8;
                        // Timer 15 resets, so after the first lap the timer runs 1 to 15 and the
                        // first point shows for one frame.
                        if (this.animTimer[index] == 15) {
                            this.animTimer[index] = 0;
                        }
                    }
                    break;
                case 21:
                    // Kind 21 picks its pattern once: auxCounter 1 hops in a fixed cycle, and any
                    // other value bounces in random steps.
                    if (this.auxCounter[index] == 0) {
                        this.auxCounter[index] = (byte) (randomInt(2) + 1);
                    }
                    if (this.facingLeft[index]) {
                        // X moves by speed times actionTimer. actionTimer is updated later in this frame, so
                        // each move uses the previous frame's step.
                        this.partX[index][0] -= this.speed[index] * this.actionTimer[index];
                        if (this.animType[index] == 53) {
                            this.partX[index][1] = this.partX[index][0];
                        } else {
                            this.partX[index][1] = this.partX[index][0] + 8;
                        }
                    } else {
                        this.partX[index][0] += this.speed[index] * this.actionTimer[index];
                        if (this.animType[index] == 53) {
                            this.partX[index][1] = this.partX[index][0];
                        } else {
                            this.partX[index][1] = this.partX[index][0] - 8;
                        }
                    }
                    // Pattern 1 walks the counter 0 to 6 with steps 0, 1, 3, 6, 6, 3, 1. Y is
                    // lowered by 1, 3 and 6, then raised by 6, 3 and 1: a 10-pixel hop with net
                    // zero. X covers 20 times speed per 7-frame cycle.
                    if (this.auxCounter[index] == 1) {
                        if (this.aiState[index] == 0) {
                            this.actionTimer[index] = 0;
                            this.aiState[index] = 1;
                        } else if (this.aiState[index] == 1) {
                            this.actionTimer[index] = 1;
                            this.aiState[index] = 2;
                            this.partY[index][0] -= this.actionTimer[index];
                        } else if (this.aiState[index] == 2) {
                            this.actionTimer[index] = 3;
                            this.aiState[index] = 3;
                            this.partY[index][0] -= this.actionTimer[index];
                        } else if (this.aiState[index] == 3) {
                            this.actionTimer[index] = 6;
                            this.aiState[index] = 4;
                            this.partY[index][0] -= this.actionTimer[index];
                        } else if (this.aiState[index] == 4) {
                            this.actionTimer[index] = 6;
                            this.aiState[index] = 5;
                            this.partY[index][0] += this.actionTimer[index];
                        } else if (this.aiState[index] == 5) {
                            this.actionTimer[index] = 3;
                            this.aiState[index] = 6;
                            this.partY[index][0] += this.actionTimer[index];
                        } else if (this.aiState[index] == 6) {
                            this.actionTimer[index] = 1;
                            this.aiState[index] = 0;
                            this.partY[index][0] += this.actionTimer[index];
                        }
                    } else {
                        // The other pattern adds to Y while under 16 and subtracts once over 64. A
                        // random step from randomInt(6) is used for both Y and the next frame's X.
                        if (this.partY[index][0] < 16) {
                            this.aiState[index] = 0;
                        } else if (this.partY[index][0] > 64) {
                            this.aiState[index] = 1;
                        }
                        this.actionTimer[index] = (short) (byte) randomInt(6);
                        if (this.aiState[index] == 0) {
                            this.partY[index][0] += this.actionTimer[index];
                        } else {
                            this.partY[index][0] -= this.actionTimer[index];
                        }
                    }
                    // AnimType 53 stacks part 1 eight above at the same X. Other types put it
                    // eight pixels behind, at equal height.
                    if (this.animType[index] == 53) {
                        this.partY[index][1] = this.partY[index][0] - 8;
                    } else {
                        this.partY[index][1] = this.partY[index][0];
                    }
                    // Poses change on timer bands 0-2 and 3-4; the reset at 5 holds the last pose
                    // for one frame.
                    if (this.animTimer[index] <= 2) {
                        if (this.animType[index] == 53) {
                            this.partFrame[index][0] = 1;
                            this.partFrame[index][1] = 0;
                            break;
                        }
                        this.partFrame[index][0] = 0;
                        this.partFrame[index][1] = 1;
                        break;
                    }
                    if (this.animTimer[index] <= 4) {
                        if (this.animType[index] == 53) {
                            this.partFrame[index][0] = 3;
                            this.partFrame[index][1] = 2;
                            break;
                        }
                        this.partFrame[index][0] = 2;
                        this.partFrame[index][1] = 3;
                        break;
                    }
                    this.animTimer[index] = 0;
                    break;
                case 22:
                    {
                        // Kind 22 hovers toward the player like kind 15 but runs a 50-count
                        // attack.
                        int distance;
                        if (playerX > this.partX[index][0]) {
                            distance = playerX - this.partX[index][0];
                            this.facingLeft[index] = false;
                        } else {
                            distance = this.partX[index][0] - playerX;
                            this.facingLeft[index] = true;
                        }
                        if (this.actionTimer[index] == 0) {
                            // Idle hovering keeps Y between playerY - 32 and playerY - 24.
                            if (distance > 20) {
                                if (this.facingLeft[index]) {
                                    this.partX[index][0]--;
                                } else {
                                    this.partX[index][0]++;
                                }
                                if (this.partY[index][0] < playerY - 32) {
                                    this.partY[index][0] += 2;
                                } else if (this.partY[index][0] > playerY - 24) {
                                    this.partY[index][0] -= 2;
                                }
                            } else {
                                this.actionTimer[index] = 50;
                            }
                        }
                        if (this.actionTimer[index] > 0) {
                            this.actionTimer[index]--;
                            // After the decrement, 42 fires once. Counts 39 to 30 lunge 4 pixels
                            // per frame toward the player in X and Y. Counts 29 to 0 back off 2
                            // per frame while X is between 9 and 231, also lowering Y by 1.
                            if (this.actionTimer[index] == 42) {
                                fire = true;
                            } else if (this.actionTimer[index] < 30) {
                                if (this.partX[index][0] < 232 && this.partX[index][0] > 8) {
                                    if (this.facingLeft[index]) {
                                        this.partX[index][0] += 2;
                                    } else {
                                        this.partX[index][0] -= 2;
                                    }
                                    this.partY[index][0]--;
                                }
                            } else if (this.actionTimer[index] < 40) {
                                if (this.facingLeft[index]) {
                                    this.partX[index][0] -= 4;
                                } else {
                                    this.partX[index][0] += 4;
                                }
                                if (playerY > this.partY[index][0]) {
                                    this.partY[index][0] += 4;
                                } else {
                                    this.partY[index][0] -= 4;
                                }
                            }
                        }
                        this.partCount[index] = 6;
                        // Timer 0 to 4 uses the first pose set, whose frames change at 3. Timer 5
                        // to 8 uses frames 10 to 13, and 9 resets.
                        if (this.animTimer[index] <= 4) {
                            if (this.animTimer[index] <= 2) {
                                this.partFrame[index][0] = 3;
                                this.partFrame[index][1] = 0;
                                this.partFrame[index][2] = 1;
                                this.partFrame[index][3] = 2;
                                this.partFrame[index][4] = 4;
                                this.partFrame[index][5] = 5;
                            } else {
                                this.partFrame[index][0] = 3;
                                this.partFrame[index][1] = 6;
                                this.partFrame[index][2] = 7;
                                this.partFrame[index][3] = 8;
                                this.partFrame[index][4] = 9;
                                this.partFrame[index][5] = 5;
                            }
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] - 8;
                                this.partX[index][2] = this.partX[index][0];
                                this.partX[index][3] = this.partX[index][0] + 8;
                                this.partX[index][4] = this.partX[index][0] + 8;
                                this.partX[index][5] = this.partX[index][0];
                            } else {
                                this.partX[index][1] = this.partX[index][0] + 8;
                                this.partX[index][2] = this.partX[index][0];
                                this.partX[index][3] = this.partX[index][0] - 8;
                                this.partX[index][4] = this.partX[index][0] - 8;
                                this.partX[index][5] = this.partX[index][0];
                            }
                            this.partY[index][1] = this.partY[index][0] - 8;
                            this.partY[index][2] = this.partY[index][0] - 8;
                            this.partY[index][3] = this.partY[index][0] - 8;
                            this.partY[index][4] = this.partY[index][0];
                            this.partY[index][5] = this.partY[index][0] + 8;
                        } else if (this.animTimer[index] <= 8) {
                            if (this.animTimer[index] <= 10) {
                                this.partFrame[index][0] = 3;
                                this.partFrame[index][1] = 10;
                                this.partFrame[index][2] = 11;
                                this.partFrame[index][3] = 12;
                                this.partFrame[index][4] = 13;
                                this.partFrame[index][5] = 5;
                            } else {
                                this.partFrame[index][0] = 3;
                                this.partFrame[index][1] = 14;
                                this.partFrame[index][2] = 11;
                                this.partFrame[index][3] = 15;
                                this.partFrame[index][4] = 16;
                                this.partFrame[index][5] = 5;
                            }
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] - 8;
                                this.partX[index][2] = this.partX[index][0];
                                this.partX[index][3] = this.partX[index][0] + 8;
                                this.partX[index][4] = this.partX[index][0] + 8;
                                this.partX[index][5] = this.partX[index][0];
                            } else {
                                this.partX[index][1] = this.partX[index][0] + 8;
                                this.partX[index][2] = this.partX[index][0];
                                this.partX[index][3] = this.partX[index][0] - 8;
                                this.partX[index][4] = this.partX[index][0] - 8;
                                this.partX[index][5] = this.partX[index][0];
                            }
                            this.partY[index][1] = this.partY[index][0];
                            this.partY[index][2] = this.partY[index][0] - 8;
                            this.partY[index][3] = this.partY[index][0];
                            this.partY[index][4] = this.partY[index][0] + 8;
                            this.partY[index][5] = this.partY[index][0] + 8;
                        } else {
                            this.animTimer[index] = 0;
                        }
                        // Early in an attack, part 0 is overridden: counts 46 to 49 use frame 17,
                        // and 41 to 45 use frame 18.
                        if (this.actionTimer[index] > 45) {
                            this.partFrame[index][0] = 17;
                            break;
                        }
                        if (this.actionTimer[index] > 40) {
                            this.partFrame[index][0] = 18;
                        }
                        break;
                    }
                case 23:
                    // Kind 23 walks hidden and inactive, carrying part 1 eight above part 0. It
                    // starts a 50-count when randomInt(40) returns 0.
                    if (this.aiState[index] == 0) {
                        this.enemyActive[index] = false;
                        this.partCount[index] = 0;
                        if (this.facingLeft[index]) {
                            this.partX[index][0] -= this.speed[index];
                        } else {
                            this.partX[index][0] += this.speed[index];
                        }
                        this.partX[index][1] = this.partX[index][0];
                        this.partY[index][1] = this.partY[index][0] - 8;
                        if (randomInt(40) == 0) {
                            this.aiState[index] = 1;
                            this.actionTimer[index] = 50;
                        }
                    } else if (this.aiState[index] == 1) {
                        // Counting down from 49: 48-49 show one part on frame 0, 45-47 frame 1,
                        // 36-44 frame 3, and 31-35 frame 2 with part 1 reset onto part 0 and
                        // facing the player. Counts 7-30 show two parts with part 1 on frame 4,
                        // 4-6 frame 1, 1-3 frame 0, and 0 returns to walking.
                        this.actionTimer[index]--;
                        this.enemyActive[index] = true;
                        if (this.actionTimer[index] > 47) {
                            this.partCount[index] = 1;
                            this.partFrame[index][0] = 0;
                        } else if (this.actionTimer[index] > 44) {
                            this.partFrame[index][0] = 1;
                        } else if (this.actionTimer[index] > 35) {
                            this.partFrame[index][0] = 3;
                        } else if (this.actionTimer[index] > 30) {
                            this.partFrame[index][0] = 2;
                            this.partX[index][1] = this.partX[index][0];
                            this.partY[index][1] = this.partY[index][0];
                            if (playerX > this.partX[index][0]) {
                                this.facingLeft[index] = false;
                            } else {
                                this.facingLeft[index] = true;
                            }
                        } else if (this.actionTimer[index] > 6) {
                            this.partCount[index] = 2;
                            this.partFrame[index][1] = 4;
                        } else if (this.actionTimer[index] > 3) {
                            this.partFrame[index][0] = 1;
                        } else if (this.actionTimer[index] > 0) {
                            this.partFrame[index][0] = 0;
                        } else {
                            this.aiState[index] = 0;
                        }
                        // Part 1 moves 4 per frame along the facing while the count is positive.
                        // Since it is reset each frame down to 31, it ends 124 pixels out after
                        // count 1.
                        if (this.actionTimer[index] > 0) {
                            if (this.facingLeft[index]) {
                                this.partX[index][1] -= 4;
                            } else {
                                this.partX[index][1] += 4;
                            }
                        }
                    }
                    // The timer is pinned, and moveEntity runs every frame in both states.
                    this.animTimer[index] = 0;
                    moveEntity(index, mapCol, mapRow, (byte) 2, (byte) 0);
                    break;
                case 25:
                    {
                        // Kind 25 is pinned at X 192, Y 40, facing left. Distance is taken before
                        // the pin, so after the first frame it equals 192 - playerX.
                        int distance = this.partX[index][0] - playerX;
                        this.facingLeft[index] = true;
                        this.partX[index][0] = 192;
                        this.partX[index][1] = this.partX[index][0] - 8;
                        this.partY[index][0] = 40;
                        this.partY[index][1] = 40;
                        // Head frames depend on that distance: above 24 (player left of 168) one
                        // pair, 17 to 24 another, and closer a third.
                        if (distance > 24) {
                            this.partFrame[index][0] = 1;
                            this.partFrame[index][1] = 0;
                        } else if (distance > 16) {
                            this.partFrame[index][0] = 3;
                            this.partFrame[index][1] = 2;
                        } else {
                            this.partFrame[index][0] = 5;
                            this.partFrame[index][1] = 4;
                        }
                        // Parts 2 to 5 cycle four frame sets in 2-value timer bands. Only the
                        // first and third bands set positions, so the others keep the previous
                        // layout; 9 resets.
                        if (this.animTimer[index] <= 2) {
                            this.partFrame[index][2] = 6;
                            this.partFrame[index][3] = 7;
                            this.partFrame[index][4] = 8;
                            this.partFrame[index][5] = 9;
                            this.partX[index][2] = this.partX[index][0] + 8;
                            this.partX[index][3] = this.partX[index][0] + 16;
                            this.partX[index][4] = this.partX[index][0] + 8;
                            this.partX[index][5] = this.partX[index][0] + 16;
                            this.partY[index][2] = this.partY[index][0];
                            this.partY[index][3] = this.partY[index][0];
                            this.partY[index][4] = this.partY[index][0] + 8;
                            this.partY[index][5] = this.partY[index][0] + 8;
                        } else if (this.animTimer[index] <= 4) {
                            this.partFrame[index][2] = 10;
                            this.partFrame[index][3] = 11;
                            this.partFrame[index][4] = 12;
                            this.partFrame[index][5] = 13;
                        } else if (this.animTimer[index] <= 6) {
                            this.partFrame[index][2] = 14;
                            this.partFrame[index][3] = 15;
                            this.partFrame[index][4] = 16;
                            this.partFrame[index][5] = 17;
                            this.partX[index][2] = this.partX[index][0] + 8;
                            this.partX[index][3] = this.partX[index][0];
                            this.partX[index][4] = this.partX[index][0] + 8;
                            this.partX[index][5] = this.partX[index][0] - 8;
                            this.partY[index][2] = this.partY[index][0];
                            this.partY[index][3] = this.partY[index][0] + 8;
                            this.partY[index][4] = this.partY[index][0] + 8;
                            this.partY[index][5] = this.partY[index][0] + 8;
                        } else if (this.animTimer[index] <= 8) {
                            this.partFrame[index][2] = 18;
                            this.partFrame[index][3] = 19;
                            this.partFrame[index][4] = 20;
                            this.partFrame[index][5] = 21;
                        } else {
                            this.animTimer[index] = 0;
                        }
                        // While idle, it starts an attack when randomInt(30) returns 0, clearing
                        // auxCounter.
                        if (this.aiState[index] == 0) {
                            if (randomInt(30) == 0) {
                                this.aiState[index] = 1;
                                this.auxCounter[index] = 0;
                            }
                            break;
                        }
                        if (this.aiState[index] == 1) {
                            // auxCounter counts attack frames: 1 to 9 override the head frames, 20
                            // fires once, and 21 returns to idle.
                            this.auxCounter[index]++;
                            if (this.auxCounter[index] < 10) {
                                if (distance > 24) {
                                    this.partFrame[index][0] = 1;
                                    this.partFrame[index][1] = 22;
                                    break;
                                }
                                if (distance > 16) {
                                    this.partFrame[index][0] = 3;
                                    this.partFrame[index][1] = 23;
                                    break;
                                }
                                this.partFrame[index][0] = 25;
                                this.partFrame[index][1] = 24;
                                break;
                            }
                            if (this.auxCounter[index] == 20) {
                                fire = true;
                                break;
                            }
                            if (this.auxCounter[index] > 20) {
                                this.aiState[index] = 0;
                            }
                        }
                        break;
                    }
                case 28:
                    // Kind 28's counter drives a column that grows and shrinks: 0 shows one part,
                    // 1 two, 2 three, 3 four, 4-5 three, 6-7 two, 8-24 one, and 25 resets. With
                    // the increment the loop is 25 frames.
                    if (this.aiState[index] < 1) {
                        this.partCount[index] = 1;
                        this.partFrame[index][0] = 0;
                    } else if (this.aiState[index] < 2) {
                        this.partCount[index] = 2;
                        this.partFrame[index][0] = 1;
                        this.partFrame[index][1] = 0;
                        // Each added part sits eight above the one below it. The newest, highest
                        // part uses frame 0 and the one beneath it frame 1.
                        this.partY[index][1] = this.partY[index][0] - 8;
                    } else if (this.aiState[index] < 3) {
                        this.partCount[index] = 3;
                        this.partFrame[index][1] = 1;
                        this.partFrame[index][2] = 0;
                        this.partY[index][2] = this.partY[index][1] - 8;
                    } else if (this.aiState[index] < 4) {
                        this.partCount[index] = 4;
                        this.partFrame[index][2] = 1;
                        this.partFrame[index][3] = 0;
                        this.partY[index][3] = this.partY[index][2] - 8;
                    } else if (this.aiState[index] < 6) {
                        this.partCount[index] = 3;
                        this.partFrame[index][1] = 1;
                        this.partFrame[index][2] = 0;
                        this.partY[index][2] = this.partY[index][1] - 8;
                    } else if (this.aiState[index] < 8) {
                        this.partCount[index] = 2;
                        this.partFrame[index][0] = 1;
                        this.partFrame[index][1] = 0;
                        this.partY[index][1] = this.partY[index][0] - 8;
                    } else if (this.aiState[index] < 25) {
                        this.partCount[index] = 1;
                        this.partFrame[index][0] = 0;
                    } else {
                        this.partCount[index] = 1;
                        this.aiState[index] = 0;
                    }
                    this.aiState[index]++;
                    // All parts share part 0's X, and moveEntity then runs with both modes 0.
                    this.partX[index][1] = this.partX[index][0];
                    this.partX[index][2] = this.partX[index][0];
                    this.partX[index][3] = this.partX[index][0];
                    moveEntity(index, mapCol, mapRow, (byte) 0, (byte) 0);
                    break;
                case 29:
                    // Kind 29 holds a fixed five-part shape facing left and flips part 3 every
                    // frame.
                    this.facingLeft[index] = true;
                    if (this.animTimer[index] % 2 == 0) {
                        this.partFlipped[index][3] = true;
                    } else {
                        this.partFlipped[index][3] = false;
                    }
                    this.partX[index][1] = this.partX[index][0];
                    this.partX[index][2] = this.partX[index][0] - 8;
                    this.partX[index][3] = this.partX[index][0];
                    this.partX[index][4] = this.partX[index][0] + 8;
                    this.partY[index][1] = this.partY[index][0] - 8;
                    this.partY[index][2] = this.partY[index][0];
                    this.partY[index][3] = this.partY[index][0] - 16;
                    this.partY[index][4] = this.partY[index][0];
                    this.partFrame[index][0] = 3;
                    this.partFrame[index][1] = 1;
                    this.partFrame[index][2] = 2;
                    this.partFrame[index][3] = 0;
                    this.partFrame[index][4] = 4;
                    // It fires when the timer reaches 15. The reset plus the increment restarts at
                    // 1, so shots come every 15 frames.
                    if (this.animTimer[index] == 15) {
                        fire = true;
                        this.animTimer[index] = 0;
                    }
                    moveEntity(index, mapCol, mapRow, (byte) 0, (byte) 0);
                    break;
                case 30:
                    // Kind 30 waits hidden at anchorX, Y anchorY - 16, until triggered; the rise
                    // starts in the trigger frame.
                    if (this.aiState[index] == 0 && triggered) {
                        this.aiState[index] = 1;
                    }
                    if (this.aiState[index] == 0) {
                        this.partCount[index] = 0;
                        this.partFrame[index][0] = 0;
                        this.partFrame[index][1] = 0;
                        this.partX[index][0] = anchorX;
                        this.partY[index][0] = anchorY - 16;
                        this.partX[index][1] = this.partX[index][0];
                        this.partY[index][1] = anchorY - 16;
                    } else if (this.actionTimer[index] < 10) {
                        this.partCount[index] = 1;
                        this.actionTimer[index]++;
                        this.partY[index][0] -= 2;
                    } else if (this.actionTimer[index] < 15) {
                        this.partCount[index] = 2;
                        this.actionTimer[index]++;
                        this.partY[index][0]--;
                        this.partY[index][1] = this.partY[index][0];
                        this.partX[index][0] = this.partX[index][0] - 2;
                        this.partX[index][1] = this.partX[index][1] + 2;
                    } else if (this.actionTimer[index] < 18) {
                        this.actionTimer[index]++;
                        this.partX[index][0] = this.partX[index][0] - 1;
                        this.partX[index][1] = this.partX[index][1] + 1;
                    } else {
                        this.partX[index][0] = this.partX[index][0] - 1;
                        this.partX[index][1] = this.partX[index][1] + 1;
                        this.partY[index][0] += 5;
                        this.partY[index][1] = this.partY[index][0];
                    }
                    // Both parts flip together on timer parity.
                    if (this.animTimer[index] % 2 == 0) {
                        this.partFlipped[index][0] = true;
                        this.partFlipped[index][1] = true;
                    } else {
                        this.partFlipped[index][0] = false;
                        this.partFlipped[index][1] = false;
                    }
                    // Passing Y 72 resets the state, timer and count. For anchorY 64 the part
                    // starts at 48, peaks at 23 and needs 10 falling frames.
                    if (this.partY[index][0] > 72) {
                        this.aiState[index] = 0;
                        this.animTimer[index] = 0;
                        this.actionTimer[index] = 0;
                    }
                    break;
                case 31:
                    // Kind 31 keeps two parts at anchorY and swings them in opposite directions
                    // about anchorX, 3 pixels per frame each.
                    this.partY[index][0] = anchorY;
                    this.partY[index][1] = anchorY;
                    // The first frame puts both parts on anchorX.
                    if (this.aiState[index] == 0) {
                        this.partX[index][0] = anchorX;
                        this.partX[index][1] = anchorX;
                        this.aiState[index] = 1;
                        this.partFrame[index][0] = 0;
                        this.partFrame[index][1] = 0;
                    } else if (this.auxCounter[index] == 0) {
                        // Part 0 turns after passing anchorX - 44 (15 frames from the centre, at
                        // -45) and again after anchorX + 44, so each swing lasts 30 frames.
                        this.partX[index][0] -= 3;
                        this.partX[index][1] += 3;
                        if (this.partX[index][0] < anchorX - 44) {
                            this.auxCounter[index] = 1;
                        }
                    } else {
                        this.partX[index][0] += 3;
                        this.partX[index][1] -= 3;
                        if (this.partX[index][0] > anchorX + 44) {
                            this.auxCounter[index] = 0;
                        }
                    }
                    // Both parts flip on timer parity, and the timer wraps after 10.
                    if (this.animTimer[index] % 2 == 0) {
                        this.partFlipped[index][0] = true;
                        this.partFlipped[index][1] = true;
                    } else {
                        this.partFlipped[index][0] = false;
                        this.partFlipped[index][1] = false;
                    }
                    if (this.animTimer[index] > 10) {
                        this.animTimer[index] = 0;
                    }
                    break;
                case 32:
                    // Kind 32 faces left at Y 64 and runs approach, orbit, two wind-ups and a
                    // shooting state.
                    this.facingLeft[index] = true;
                    this.partY[index][0] = 64;
                    if (this.aiState[index] == 0) {
                        // State 0 shows three stacked parts, and auxCounter counts retreat frames.
                        this.partCount[index] = 3;
                        // A player to the right of X - 20 starts a 20-frame retreat when none is
                        // running.
                        if (this.auxCounter[index] == 0 && this.partX[index][0] - 20 < playerX) {
                            this.auxCounter[index] = 20;
                        }
                        if (this.auxCounter[index] > 0) {
                            // Retreat moves right 2 per frame and goes to state 1 at X 216. Its
                            // poses change every frame, with a reset at 4.
                            if (this.partX[index][0] < 216) {
                                this.partX[index][0] += 2;
                            } else {
                                this.aiState[index] = 1;
                                this.animTimer[index] = 0;
                            }
                            if (this.animTimer[index] < 1) {
                                this.partFrame[index][0] = 2;
                            } else if (this.animTimer[index] < 2) {
                                this.partFrame[index][0] = 3;
                            } else if (this.animTimer[index] < 3) {
                                this.partFrame[index][0] = 2;
                            } else if (this.animTimer[index] < 4) {
                                this.partFrame[index][0] = 4;
                            } else {
                                this.animTimer[index] = 0;
                            }
                            this.auxCounter[index]--;
                        } else {
                            // Otherwise it advances 1 per frame with 2-frame poses. Within 30
                            // pixels of the player it goes to state 1 and stores randomInt(15) in
                            // auxCounter, which becomes a retreat when state 0 resumes.
                            this.partX[index][0]--;
                            if (this.animTimer[index] < 2) {
                                this.partFrame[index][0] = 2;
                            } else if (this.animTimer[index] < 4) {
                                this.partFrame[index][0] = 3;
                            } else if (this.animTimer[index] < 6) {
                                this.partFrame[index][0] = 2;
                            } else if (this.animTimer[index] < 8) {
                                this.partFrame[index][0] = 4;
                            } else {
                                this.animTimer[index] = 0;
                            }
                            if (this.partX[index][0] - playerX < 30) {
                                this.aiState[index] = 1;
                                this.animTimer[index] = 0;
                                this.auxCounter[index] = (byte) randomInt(15);
                            }
                        }
                        // Parts 1 and 2 stack 7 and 15 above part 0.
                        this.partX[index][1] = this.partX[index][0];
                        this.partX[index][2] = this.partX[index][0];
                        this.partY[index][1] = this.partY[index][0] - 7;
                        this.partY[index][2] = this.partY[index][1] - 8;
                        this.partFrame[index][1] = 1;
                        this.partFrame[index][2] = 0;
                        break;
                    }
                    if (this.aiState[index] == 1) {
                        // State 1 shows four parts; part 2 keeps the place and frame state 0 left
                        // it.
                        this.partCount[index] = 4;
                        this.partFrame[index][0] = 22;
                        this.partFrame[index][1] = 21;
                        this.partFrame[index][3] = 23;
                        // 第 4 个区域按 16 帧一周绕主体转动
                        int phase = this.animTimer[index] % 16;
                        if (phase < 2) {
                            this.partX[index][3] = this.partX[index][0] - 6;
                            this.partY[index][3] = this.partY[index][0] + 1;
                        } else if (phase < 4) {
                            this.partX[index][3] = this.partX[index][0] - 15;
                            this.partY[index][3] = this.partY[index][0] - 7;
                        } else if (phase < 6) {
                            this.partX[index][3] = this.partX[index][0] - 15;
                            this.partY[index][3] = this.partY[index][0] - 18;
                        } else if (phase < 8) {
                            this.partX[index][3] = this.partX[index][0] - 6;
                            this.partY[index][3] = this.partY[index][0] - 25;
                        } else if (phase < 10) {
                            this.partX[index][3] = this.partX[index][0] + 6;
                            this.partY[index][3] = this.partY[index][0] - 25;
                        } else if (phase < 12) {
                            this.partX[index][3] = this.partX[index][0] + 15;
                            this.partY[index][3] = this.partY[index][0] - 18;
                        } else if (phase < 14) {
                            this.partX[index][3] = this.partX[index][0] + 15;
                            this.partY[index][3] = this.partY[index][0] - 7;
                        } else if (phase < 16) {
                            this.partX[index][3] = this.partX[index][0] + 6;
                            this.partY[index][3] = this.partY[index][0] + 1;
                        }
                        // State 1 lasts until timer 29, close to two laps. States 2 and 3 then
                        // last three frames each.
                        if (this.animTimer[index] == 29) {
                            this.aiState[index]++;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.aiState[index] == 2) {
                        this.partCount[index] = 5;
                        this.partFrame[index][0] = 9;
                        this.partFrame[index][1] = 7;
                        this.partFrame[index][2] = 5;
                        this.partFrame[index][3] = 6;
                        this.partFrame[index][4] = 8;
                        this.partX[index][3] = this.partX[index][0] + 8;
                        this.partX[index][4] = this.partX[index][0] + 8;
                        this.partY[index][3] = this.partY[index][0] - 15;
                        this.partY[index][4] = this.partY[index][0] - 7;
                        if (this.animTimer[index] > 2) {
                            this.aiState[index]++;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.aiState[index] == 3) {
                        this.partCount[index] = 5;
                        this.partFrame[index][0] = 13;
                        this.partFrame[index][1] = 11;
                        this.partFrame[index][2] = 10;
                        this.partFrame[index][3] = 12;
                        this.partFrame[index][4] = 14;
                        this.partX[index][3] = this.partX[index][0] + 8;
                        this.partX[index][4] = this.partX[index][0] + 8;
                        this.partY[index][3] = this.partY[index][0] - 7;
                        this.partY[index][4] = this.partY[index][0];
                        if (this.animTimer[index] > 2) {
                            this.aiState[index]++;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.aiState[index] == 4) {
                        // State 4 fires on every frame until the timer passes 10, giving eleven
                        // shots. The fall-through below then resets everything to state 0.
                        fire = true;
                        this.partCount[index] = 6;
                        this.partFrame[index][0] = 19;
                        this.partFrame[index][1] = 17;
                        this.partFrame[index][2] = 15;
                        this.partFrame[index][3] = 18;
                        this.partFrame[index][4] = 20;
                        this.partFrame[index][5] = 16;
                        this.partX[index][3] = this.partX[index][0] + 8;
                        this.partX[index][4] = this.partX[index][0] + 8;
                        this.partX[index][5] = this.partX[index][0] - 8;
                        this.partY[index][3] = this.partY[index][0] - 7;
                        this.partY[index][4] = this.partY[index][0];
                        this.partY[index][5] = this.partY[index][0] - 7;
                        if (this.animTimer[index] > 10) {
                            this.aiState[index]++;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    this.animTimer[index] = 0;
                    this.aiState[index] = 0;
                    break;
                case 33:
                    // Kind 33 launches on a trigger when idle, starting at anchorX - 8, Y 59.
                    if (this.aiState[index] == 0 && triggered) {
                        this.partCount[index] = 0;
                        this.aiState[index] = 1;
                        this.animTimer[index] = 0;
                        this.partX[index][0] = anchorX - 8;
                        this.partY[index][0] = 59;
                    }
                    if (this.aiState[index] == 1) {
                        // It moves left 5 per frame for timer 0 to 10, 55 pixels over 11 frames,
                        // then hides and waits for the next trigger.
                        this.partCount[index] = 1;
                        this.partFrame[index][0] = 0;
                        this.partX[index][0] -= 5;
                        if (this.animTimer[index] >= 10) {
                            this.aiState[index] = 0;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    this.animTimer[index] = 0;
                    this.partCount[index] = 0;
                    break;
                case 34:
                    // Kind 34 defaults to three parts. Its states are appear, walk, land-and-turn
                    // and shoot.
                    this.partCount[index] = 3;
                    if (this.aiState[index] == 0) {
                        // State 0 hides, faces the player and sets all three heights to 64.
                        this.partCount[index] = 0;
                        if (playerX > this.partX[index][0]) {
                            this.facingLeft[index] = false;
                        } else {
                            this.facingLeft[index] = true;
                        }
                        this.aiState[index] = 1;
                        this.partY[index][0] = 64;
                        this.partY[index][1] = 64;
                        this.partY[index][2] = 64;
                        break;
                    }
                    if (this.aiState[index] == 1) {
                        // Distance is measured before the walk step.
                        int distance;
                        if (playerX > this.partX[index][0]) {
                            distance = playerX - this.partX[index][0];
                        } else {
                            distance = this.partX[index][0] - playerX;
                        }
                        if (this.facingLeft[index]) {
                            this.partX[index][0] -= this.speed[index];
                        } else {
                            this.partX[index][0] += this.speed[index];
                        }
                        // Heights are forced back to 64 only while no jump runs, so a jump's
                        // height is not undone.
                        if (this.auxCounter[index] == 0) {
                            this.partY[index][0] = 64;
                            this.partY[index][1] = 64;
                            this.partY[index][2] = 64;
                        }
                        // Walk poses change every 2 timer values and reset at 8. The fourth pose
                        // adds part 3 unless a jump is running.
                        if (this.animTimer[index] < 2) {
                            this.partFrame[index][0] = 0;
                            this.partFrame[index][1] = 1;
                            this.partFrame[index][2] = 2;
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] + 8;
                                this.partX[index][2] = this.partX[index][1] + 8;
                            } else {
                                this.partX[index][1] = this.partX[index][0] - 8;
                                this.partX[index][2] = this.partX[index][1] - 8;
                            }
                        } else if (this.animTimer[index] < 4) {
                            this.partFrame[index][1] = 4;
                            this.partFrame[index][2] = 5;
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] + 8;
                                this.partX[index][2] = this.partX[index][1] + 8;
                            } else {
                                this.partX[index][1] = this.partX[index][0] - 8;
                                this.partX[index][2] = this.partX[index][1] - 8;
                            }
                        } else if (this.animTimer[index] < 6) {
                            this.partFrame[index][0] = 6;
                            this.partFrame[index][1] = 7;
                            this.partFrame[index][2] = 8;
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] + 8;
                                this.partX[index][2] = this.partX[index][1] + 8;
                            } else {
                                this.partX[index][1] = this.partX[index][0] - 8;
                                this.partX[index][2] = this.partX[index][1] - 8;
                            }
                        } else if (this.animTimer[index] < 8) {
                            if (this.auxCounter[index] > 0) {
                                this.partCount[index] = 3;
                            } else {
                                this.partCount[index] = 4;
                            }
                            this.partFrame[index][0] = 10;
                            this.partFrame[index][1] = 11;
                            this.partFrame[index][2] = 12;
                            this.partFrame[index][3] = 9;
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] + 8;
                                this.partX[index][2] = this.partX[index][1] + 8;
                                this.partX[index][3] = this.partX[index][1];
                            } else {
                                this.partX[index][1] = this.partX[index][0] - 8;
                                this.partX[index][2] = this.partX[index][1] - 8;
                                this.partX[index][3] = this.partX[index][1];
                            }
                            this.partY[index][1] = 63;
                            this.partY[index][2] = 63;
                            this.partY[index][3] = 56;
                        } else {
                            this.animTimer[index] = 0;
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] + 8;
                                this.partX[index][2] = this.partX[index][1] + 8;
                            } else {
                                this.partX[index][1] = this.partX[index][0] - 8;
                                this.partX[index][2] = this.partX[index][1] - 8;
                            }
                        }
                        // With no jump, a player 51 to 79 pixels away can start shooting state 3
                        // with a 40-count when randomInt(20) returns 0. A player closer than 50
                        // and above part 0 starts a 6-frame jump, but only on timer 0 or 1.
                        if (this.auxCounter[index] == 0 && distance < 80 && distance > 50) {
                            if (randomInt(20) == 0) {
                                this.aiState[index] = 3;
                                this.actionTimer[index] = 40;
                            }
                        } else if (this.auxCounter[index] == 0 && distance < 50 && playerY < this.partY[index][0] && this.animTimer[index] < 2) {
                            this.auxCounter[index] = 6;
                        }
                        // A jump lowers Y by 6 per frame, 36 pixels over six frames, then goes to
                        // state 2. Heights are copied after moveEntity so all parts match part 0.
                        if (this.auxCounter[index] > 0) {
                            this.partY[index][0] -= 6;
                            this.partY[index][1] = this.partY[index][0];
                            this.partY[index][2] = this.partY[index][0];
                            this.auxCounter[index]--;
                            if (this.auxCounter[index] == 0) {
                                this.aiState[index] = 2;
                                this.animTimer[index] = 0;
                            }
                            moveEntity(index, mapCol, mapRow, (byte) 0, (byte) 0);
                            this.partY[index][1] = this.partY[index][0];
                            this.partY[index][2] = this.partY[index][0];
                        }
                        break;
                    }
                    if (this.aiState[index] == 2) {
                        // State 2 walks forward with two parts for timer 1 and 2.
                        if (this.animTimer[index] < 3) {
                            this.partCount[index] = 2;
                            this.partFrame[index][0] = 13;
                            this.partFrame[index][1] = 14;
                            if (this.facingLeft[index]) {
                                this.partX[index][0] -= this.speed[index];
                            } else {
                                this.partX[index][0] += this.speed[index];
                            }
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] + 8;
                            } else {
                                this.partX[index][1] = this.partX[index][0] - 8;
                            }
                            moveEntity(index, mapCol, mapRow, (byte) 0, (byte) 0);
                            this.partY[index][1] = this.partY[index][0];
                            this.partY[index][2] = this.partY[index][0];
                            break;
                        }
                        if (this.animTimer[index] < 8) {
                            // At timer 3 the facing flips. Through timer 7 it slides at half speed
                            // along the old direction; speed 3 gives 1 pixel, and speed 1 gives
                            // none.
                            if (this.animTimer[index] == 3) {
                                if (this.facingLeft[index]) {
                                    this.facingLeft[index] = false;
                                } else {
                                    this.facingLeft[index] = true;
                                }
                            }
                            this.partFrame[index][0] = 15;
                            this.partFrame[index][1] = 16;
                            this.partFrame[index][2] = 17;
                            if (this.facingLeft[index]) {
                                this.partX[index][0] += this.speed[index] / 2;
                            } else {
                                this.partX[index][0] -= this.speed[index] / 2;
                            }
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] + 8;
                                this.partX[index][2] = this.partX[index][0] + 16;
                            } else {
                                this.partX[index][1] = this.partX[index][0] - 8;
                                this.partX[index][2] = this.partX[index][0] - 16;
                            }
                            moveEntity(index, mapCol, mapRow, (byte) 0, (byte) 0);
                            this.partY[index][1] = this.partY[index][0];
                            this.partY[index][2] = this.partY[index][0];
                            break;
                        }
                        // Timer 8 returns to walking and clears the jump counter.
                        moveEntity(index, mapCol, mapRow, (byte) 0, (byte) 0);
                        this.partY[index][1] = this.partY[index][0];
                        this.partY[index][2] = this.partY[index][0];
                        this.aiState[index] = 1;
                        this.animTimer[index] = 0;
                        this.auxCounter[index] = 0;
                        break;
                    }
                    if (this.aiState[index] == 3) {
                        // State 3 faces the player at height 64. Counts 19 to 11 fire on every
                        // frame, nine shots, and 0 returns to walking after 40 frames.
                        if (playerX > this.partX[index][0]) {
                            this.facingLeft[index] = false;
                        } else {
                            this.facingLeft[index] = true;
                        }
                        this.actionTimer[index]--;
                        if (this.actionTimer[index] < 20 && this.actionTimer[index] > 10) {
                            this.partFrame[index][0] = 22;
                            this.partFrame[index][1] = 20;
                            this.partFrame[index][2] = 21;
                            fire = true;
                        } else {
                            this.partFrame[index][0] = 19;
                            this.partFrame[index][1] = 20;
                            this.partFrame[index][2] = 18;
                        }
                        if (this.facingLeft[index]) {
                            this.partX[index][1] = this.partX[index][0] + 8;
                            this.partX[index][2] = this.partX[index][0];
                        } else {
                            this.partX[index][1] = this.partX[index][0] - 8;
                            this.partX[index][2] = this.partX[index][0];
                        }
                        this.partY[index][0] = 64;
                        this.partY[index][1] = 64;
                        this.partY[index][2] = 56;
                        if (this.actionTimer[index] == 0) {
                            this.aiState[index] = 1;
                            this.animTimer[index] = 0;
                        }
                    }
                    break;
                case 37:
                    // Kind 37 faces left at Y 48 and walks, vanishes or strikes.
                    this.facingLeft[index] = true;
                    this.partY[index][0] = 48;
                    if (this.aiState[index] == 0) {
                        // Walking moves left by speed with four parts in 2-frame poses, resetting
                        // at 8.
                        this.partX[index][0] -= this.speed[index];
                        this.partCount[index] = 4;
                        if (this.animTimer[index] < 2) {
                            this.partFrame[index][0] = 2;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 3;
                        } else if (this.animTimer[index] < 4) {
                            this.partFrame[index][0] = 5;
                            this.partFrame[index][1] = 4;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 6;
                        } else if (this.animTimer[index] < 6) {
                            this.partFrame[index][0] = 2;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 3;
                        } else if (this.animTimer[index] < 8) {
                            this.partFrame[index][0] = 8;
                            this.partFrame[index][1] = 7;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 9;
                        } else {
                            this.animTimer[index] = 0;
                        }
                        this.partX[index][1] = this.partX[index][0];
                        this.partX[index][2] = this.partX[index][0] + 8;
                        this.partX[index][3] = this.partX[index][0] + 8;
                        this.partY[index][1] = this.partY[index][0] - 8;
                        this.partY[index][2] = this.partY[index][0] - 8;
                        this.partY[index][3] = this.partY[index][0];
                        // Left of X 202, a player at or to the right of X - 4 starts the vanish.
                        // Otherwise a player at or right of X - 8 starts the strike, which also
                        // covers positions from 202 on.
                        if (this.partX[index][0] < 202 && playerX >= this.partX[index][0] - 4) {
                            this.aiState[index] = 2;
                            this.animTimer[index] = 0;
                            break;
                        }
                        if (playerX >= this.partX[index][0] - 8) {
                            this.aiState[index] = 3;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.aiState[index] == 2) {
                        // The vanish plays 2-frame poses: four parts, then two parts at Y 40, then
                        // hidden at timer 8-9 while X jumps to 208. The same poses then play
                        // backwards, returning to walking at 18.
                        if (this.animTimer[index] < 2) {
                            this.partCount[index] = 4;
                            this.partFrame[index][0] = 17;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 18;
                        } else if (this.animTimer[index] < 4) {
                            this.partCount[index] = 4;
                            this.partFrame[index][0] = 19;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 19;
                        } else if (this.animTimer[index] < 6) {
                            this.partCount[index] = 2;
                            this.partFrame[index][0] = 20;
                            this.partFrame[index][1] = 21;
                            this.partY[index][0] = 40;
                        } else if (this.animTimer[index] < 8) {
                            this.partCount[index] = 2;
                            this.partFrame[index][0] = 19;
                            this.partFrame[index][1] = 19;
                            this.partY[index][0] = 40;
                        } else if (this.animTimer[index] < 10) {
                            this.partX[index][0] = 208;
                            this.partCount[index] = 0;
                        } else if (this.animTimer[index] < 12) {
                            this.partCount[index] = 2;
                            this.partFrame[index][0] = 19;
                            this.partFrame[index][1] = 19;
                            this.partY[index][0] = 40;
                        } else if (this.animTimer[index] < 14) {
                            this.partCount[index] = 2;
                            this.partFrame[index][0] = 20;
                            this.partFrame[index][1] = 21;
                            this.partY[index][0] = 40;
                        } else if (this.animTimer[index] < 16) {
                            this.partCount[index] = 4;
                            this.partFrame[index][0] = 19;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 19;
                        } else if (this.animTimer[index] < 18) {
                            this.partCount[index] = 4;
                            this.partFrame[index][0] = 17;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 18;
                        } else {
                            this.animTimer[index] = 0;
                            this.aiState[index] = 0;
                        }
                        this.partX[index][1] = this.partX[index][0];
                        this.partX[index][2] = this.partX[index][0] + 8;
                        this.partX[index][3] = this.partX[index][0] + 8;
                        // The layout follows the timer: below 4 and from 14 on, parts stack as
                        // when walking; in between, part 1 sits 8 to the right at equal height.
                        if (this.animTimer[index] < 4) {
                            this.partY[index][1] = this.partY[index][0] - 8;
                            this.partY[index][2] = this.partY[index][0] - 8;
                            this.partY[index][3] = this.partY[index][0];
                            break;
                        }
                        if (this.animTimer[index] < 14) {
                            this.partY[index][1] = this.partY[index][0];
                            this.partX[index][1] = this.partX[index][0] + 8;
                            break;
                        }
                        this.partY[index][1] = this.partY[index][0] - 8;
                        this.partY[index][2] = this.partY[index][0] - 8;
                        this.partY[index][3] = this.partY[index][0];
                        break;
                    }
                    if (this.aiState[index] == 3) {
                        // The strike adds part 4 from timer 1 and part 5 at timer 3, holds five
                        // parts through 7, and returns to walking at 8.
                        if (this.animTimer[index] < 1) {
                            this.partCount[index] = 4;
                            this.partFrame[index][0] = 2;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 3;
                        } else if (this.animTimer[index] < 2) {
                            this.partCount[index] = 5;
                            this.partFrame[index][0] = 8;
                            this.partFrame[index][1] = 7;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 9;
                            this.partFrame[index][4] = 10;
                            this.partX[index][4] = this.partX[index][0] - 3;
                            this.partY[index][4] = this.partY[index][0] - 7;
                        } else if (this.animTimer[index] < 3) {
                            this.partCount[index] = 5;
                            this.partFrame[index][0] = 2;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 3;
                            this.partFrame[index][4] = 11;
                            this.partX[index][4] = this.partX[index][0];
                            this.partY[index][4] = this.partY[index][0] - 2;
                        } else if (this.animTimer[index] < 4) {
                            this.partCount[index] = 6;
                            this.partFrame[index][0] = 13;
                            this.partFrame[index][1] = 12;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 9;
                            this.partFrame[index][4] = 14;
                            this.partFrame[index][5] = 15;
                            this.partX[index][4] = this.partX[index][0] - 3;
                            this.partY[index][4] = this.partY[index][0] - 12;
                            this.partX[index][5] = this.partX[index][0] - 4;
                            this.partY[index][5] = this.partY[index][0] - 5;
                        } else if (this.animTimer[index] < 8) {
                            this.partCount[index] = 5;
                            this.partFrame[index][4] = 16;
                            this.partX[index][4] = this.partX[index][0] - 2;
                            this.partY[index][4] = this.partY[index][0] - 6;
                        } else {
                            this.animTimer[index] = 0;
                            this.aiState[index] = 0;
                        }
                        this.partX[index][1] = this.partX[index][0];
                        this.partX[index][2] = this.partX[index][0] + 8;
                        this.partX[index][3] = this.partX[index][0] + 8;
                        this.partY[index][1] = this.partY[index][0] - 8;
                        this.partY[index][2] = this.partY[index][0] - 8;
                        this.partY[index][3] = this.partY[index][0];
                    }
                    break;
                case 39:
                    // Kind 39 faces the player at Y 64 and alternates a shooting stance with a
                    // teleport.
                    if (playerX > this.partX[index][0]) {
                        int distance = playerX - this.partX[index][0];
                        this.facingLeft[index] = false;
                    } else {
                        int distance = this.partX[index][0] - playerX;
                        this.facingLeft[index] = true;
                    }
                    this.partY[index][0] = 64;
                    // State 0 hides for one frame before the stance.
                    if (this.aiState[index] == 0) {
                        this.partCount[index] = 0;
                        this.aiState[index] = 1;
                        break;
                    }
                    if (this.aiState[index] == 1) {
                        if (this.facingLeft[index]) {
                            this.partX[index][1] = this.partX[index][0];
                            this.partX[index][2] = this.partX[index][0] + 8;
                            this.partX[index][3] = this.partX[index][0];
                            this.partX[index][4] = this.partX[index][0] + 8;
                            this.partX[index][5] = this.partX[index][0] + 8;
                        } else {
                            this.partX[index][1] = this.partX[index][0];
                            this.partX[index][2] = this.partX[index][0] - 8;
                            this.partX[index][3] = this.partX[index][0];
                            this.partX[index][4] = this.partX[index][0] - 8;
                            this.partX[index][5] = this.partX[index][0] - 8;
                        }
                        this.partY[index][1] = this.partY[index][0] - 16;
                        this.partY[index][2] = this.partY[index][0] - 16;
                        this.partY[index][3] = this.partY[index][0] - 8;
                        this.partY[index][4] = this.partY[index][0] - 8;
                        this.partY[index][5] = this.partY[index][0];
                        if (this.animTimer[index] < 2) {
                            this.partCount[index] = 6;
                            this.partFrame[index][0] = 4;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 2;
                            this.partFrame[index][4] = 3;
                            this.partFrame[index][5] = 5;
                        } else if (this.animTimer[index] < 4) {
                            this.partCount[index] = 6;
                            this.partFrame[index][0] = 7;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 6;
                            this.partFrame[index][4] = 3;
                            this.partFrame[index][5] = 5;
                        } else {
                            this.animTimer[index] = 0;
                        }
                        // In the stance actionTimer counts up: 10 fires once, and 51 switches to the
                        // teleport with the count cleared, so each stance lasts 51 frames.
                        this.actionTimer[index]++;
                        if (this.actionTimer[index] > 50) {
                            this.aiState[index] = 2;
                            this.animTimer[index] = 0;
                            this.actionTimer[index] = 0;
                            break;
                        }
                        if (this.actionTimer[index] == 10) {
                            fire = true;
                        }
                        break;
                    }
                    if (this.aiState[index] == 2) {
                        // The teleport shrinks from six parts to four (Y 56), then two (Y 48),
                        // then none. While hidden it picks X = randomInt(120) + 60, then grows
                        // back and returns to the stance at 18.
                        if (this.animTimer[index] < 2) {
                            this.partCount[index] = 6;
                            this.partFrame[index][0] = 8;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 2;
                            this.partFrame[index][4] = 3;
                            this.partFrame[index][5] = 9;
                        } else if (this.animTimer[index] < 4) {
                            this.partCount[index] = 6;
                            this.partFrame[index][0] = 10;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 2;
                            this.partFrame[index][4] = 3;
                            this.partFrame[index][5] = 11;
                        } else if (this.animTimer[index] < 6) {
                            this.partCount[index] = 4;
                            this.partFrame[index][0] = 10;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 11;
                            this.partY[index][0] = 56;
                        } else if (this.animTimer[index] < 8) {
                            this.partCount[index] = 2;
                            this.partFrame[index][0] = 10;
                            this.partFrame[index][1] = 11;
                            this.partY[index][0] = 48;
                        } else if (this.animTimer[index] < 10) {
                            this.partX[index][0] = randomInt(120) + 60;
                            this.partCount[index] = 0;
                        } else if (this.animTimer[index] < 12) {
                            this.partCount[index] = 2;
                            this.partFrame[index][0] = 10;
                            this.partFrame[index][1] = 11;
                            this.partY[index][0] = 48;
                        } else if (this.animTimer[index] < 14) {
                            this.partCount[index] = 4;
                            this.partFrame[index][0] = 10;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 11;
                            this.partY[index][0] = 56;
                        } else if (this.animTimer[index] < 16) {
                            this.partCount[index] = 6;
                            this.partFrame[index][0] = 10;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 2;
                            this.partFrame[index][4] = 3;
                            this.partFrame[index][5] = 11;
                        } else if (this.animTimer[index] < 18) {
                            this.partCount[index] = 6;
                            this.partFrame[index][0] = 8;
                            this.partFrame[index][1] = 0;
                            this.partFrame[index][2] = 1;
                            this.partFrame[index][3] = 2;
                            this.partFrame[index][4] = 3;
                            this.partFrame[index][5] = 9;
                        } else {
                            this.animTimer[index] = 0;
                            this.aiState[index] = 1;
                        }
                        // Part offsets are rebuilt for the current part count; with no parts
                        // shown, nothing is placed.
                        if (this.partCount[index] == 6) {
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0];
                                this.partX[index][2] = this.partX[index][0] + 8;
                                this.partX[index][3] = this.partX[index][0];
                                this.partX[index][4] = this.partX[index][0] + 8;
                                this.partX[index][5] = this.partX[index][0] + 8;
                            } else {
                                this.partX[index][1] = this.partX[index][0];
                                this.partX[index][2] = this.partX[index][0] - 8;
                                this.partX[index][3] = this.partX[index][0];
                                this.partX[index][4] = this.partX[index][0] - 8;
                                this.partX[index][5] = this.partX[index][0] - 8;
                            }
                            this.partY[index][1] = this.partY[index][0] - 16;
                            this.partY[index][2] = this.partY[index][0] - 16;
                            this.partY[index][3] = this.partY[index][0] - 8;
                            this.partY[index][4] = this.partY[index][0] - 8;
                            this.partY[index][5] = this.partY[index][0];
                            break;
                        }
                        if (this.partCount[index] == 4) {
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0];
                                this.partX[index][2] = this.partX[index][0] + 8;
                                this.partX[index][3] = this.partX[index][0] + 8;
                            } else {
                                this.partX[index][1] = this.partX[index][0];
                                this.partX[index][2] = this.partX[index][0] - 8;
                                this.partX[index][3] = this.partX[index][0] - 8;
                            }
                            this.partY[index][1] = this.partY[index][0] - 8;
                            this.partY[index][2] = this.partY[index][0] - 8;
                            this.partY[index][3] = this.partY[index][0];
                            break;
                        }
                        if (this.partCount[index] == 2) {
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = this.partX[index][0] + 8;
                            } else {
                                this.partX[index][1] = this.partX[index][0] - 8;
                            }
                            this.partY[index][1] = this.partY[index][0];
                        }
                    }
                    break;
                case 40:
                    // Kind 40 waits hidden at anchorX, 24 above anchorY, with the timer pinned,
                    // until triggered.
                    if (this.aiState[index] == 0 && triggered) {
                        this.partCount[index] = 0;
                        this.aiState[index] = 1;
                    }
                    if (this.aiState[index] == 0) {
                        this.partCount[index] = 0;
                        this.partX[index][0] = anchorX;
                        this.partY[index][0] = anchorY - 24;
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.aiState[index] == 1) {
                        // The warning blinks frames 0 and 1. At timer 10 it faces the player
                        // relative to anchorX, then picks the column attack if within 24 pixels
                        // and the dash otherwise.
                        this.partCount[index] = 1;
                        if (this.animTimer[index] % 2 == 0) {
                            this.partFrame[index][0] = 0;
                        } else {
                            this.partFrame[index][0] = 1;
                        }
                        if (this.animTimer[index] == 10) {
                            this.animTimer[index] = 0;
                            int distance;
                            if (anchorX > playerX) {
                                distance = anchorX - playerX;
                                this.facingLeft[index] = true;
                            } else {
                                distance = playerX - anchorX;
                                this.facingLeft[index] = false;
                            }
                            if (distance < 24) {
                                this.aiState[index] = 2;
                                this.animTimer[index] = 0;
                                break;
                            }
                            this.aiState[index] = 3;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.aiState[index] == 2) {
                        // The column shows six parts at one random X up to 24 pixels toward the
                        // player, stacked 8 apart upward from anchorY, with random flips each
                        // frame. AnimType 59 uses frame 15 and sets poseVariant to 1. The column
                        // ends after timer 20.
                        this.partCount[index] = 6;
                        int columnX;
                        if (this.facingLeft[index]) {
                            columnX = anchorX - randomInt(24);
                        } else {
                            columnX = anchorX + randomInt(24);
                        }
                        for (short part = 0; part < 6; part++) {
                            if (this.animType[index] == 59) {
                                this.partFrame[index][part] = 15;
                                this.poseVariant[index] = 1;
                            } else {
                                this.partFrame[index][part] = 9;
                            }
                            this.partX[index][part] = columnX;
                            this.partY[index][part] = anchorY - part * 8;
                            if (randomInt(10) < 5) {
                                this.partFlipped[index][part] = true;
                            } else {
                                this.partFlipped[index][part] = false;
                            }
                        }
                        if (this.animTimer[index] > 20) {
                            this.aiState[index] = 0;
                        }
                        break;
                    }
                    if (this.aiState[index] == 3) {
                        this.partCount[index] = 1;
                        // 区域 1 的 X 坐标在此状态下用作方向标志
                        if (this.animTimer[index] < 2) {
                            if (this.facingLeft[index]) {
                                this.partX[index][1] = 0;
                                break;
                            }
                            this.partX[index][1] = 1;
                            break;
                        }
                        if (this.animTimer[index] > 20) {
                            this.aiState[index] = 0;
                            break;
                        }
                        if (this.partX[index][1] == 0) {
                            this.partX[index][0] -= 6;
                            this.partY[index][0] += 2;
                            break;
                        }
                        this.partX[index][0] += 6;
                        this.partY[index][0] += 2;
                    }
                    break;
                case 41:
                    // Kind 41 waits hidden, with its vertical flag cleared, until triggered.
                    if (this.aiState[index] == 0 && triggered) {
                        this.partCount[index] = 0;
                        this.aiState[index] = 1;
                        this.animTimer[index] = 0;
                    }
                    if (this.aiState[index] == 0) {
                        this.partCount[index] = 0;
                        this.animTimer[index] = 0;
                        this.partFrame[index][0] = 0;
                        this.partX[index][1] = 0;
                        break;
                    }
                    if (this.aiState[index] == 1) {
                        this.partCount[index] = 1;
                        // While flying it turns left when more than 50 right of the player or past
                        // X 220, and right when more than 50 left of the player or below X 10. In
                        // between it keeps its heading; player 100 with X 160 turns left.
                        if (this.partX[index][0] <= playerX + 50 && this.partX[index][0] <= 220) {
                            if (this.partX[index][0] < playerX - 50 || this.partX[index][0] < 10) {
                                this.facingLeft[index] = false;
                            }
                        } else {
                            this.facingLeft[index] = true;
                        }
                        // The vertical flag in part 1's X becomes 1 below Y 8 and 0 above 62. A
                        // flag of 1 adds speed to Y and 0 subtracts it, so Y bounces between those
                        // limits.
                        if (this.partY[index][0] < 8) {
                            this.partX[index][1] = 1;
                        } else if (this.partY[index][0] > 62) {
                            this.partX[index][1] = 0;
                        }
                        if (this.facingLeft[index]) {
                            this.partX[index][0] -= this.speed[index];
                        } else {
                            this.partX[index][0] += this.speed[index];
                        }
                        if (this.partX[index][1] == 0) {
                            this.partY[index][0] -= this.speed[index];
                            break;
                        }
                        this.partY[index][0] += this.speed[index];
                    }
                    break;
                case 42:
                    // Kind 42 is a fixed four-part shape facing left. AnimType 78 sits at X
                    // 176-192, Y 8-16; other types at X 128-144, Y 0-8.
                    this.facingLeft[index] = true;
                    if (this.animType[index] == 78) {
                        this.partFrame[index][0] = 0;
                        this.partFrame[index][1] = 1;
                        this.partFrame[index][2] = 4;
                        this.partFrame[index][3] = 2;
                        this.partX[index][0] = 176;
                        this.partX[index][1] = 176;
                        this.partX[index][2] = 184;
                        this.partX[index][3] = 192;
                        this.partY[index][0] = 8;
                        this.partY[index][1] = 16;
                        this.partY[index][2] = 16;
                        this.partY[index][3] = 8;
                        break;
                    }
                    this.partFrame[index][0] = 0;
                    this.partFrame[index][1] = 1;
                    this.partFrame[index][2] = 2;
                    this.partFrame[index][3] = 3;
                    this.partX[index][0] = 128;
                    this.partX[index][1] = 128;
                    this.partX[index][2] = 136;
                    this.partX[index][3] = 144;
                    this.partY[index][0] = 0;
                    this.partY[index][1] = 8;
                    this.partY[index][2] = 8;
                    this.partY[index][3] = 0;
                    break;
                case 43:
                    // Kind 43 is a fixed six-part shape centred near X 112, whose poses change in
                    // 2-frame bands and reset at 8.
                    if (this.animTimer[index] < 2) {
                        this.partFrame[index][0] = 5;
                        this.partFrame[index][1] = 0;
                        this.partFrame[index][4] = 2;
                        this.partFrame[index][5] = 2;
                    } else if (this.animTimer[index] < 4) {
                        this.partFrame[index][0] = 6;
                        this.partFrame[index][1] = 1;
                        this.partFrame[index][4] = 3;
                        this.partFrame[index][5] = 3;
                    } else if (this.animTimer[index] < 6) {
                        this.partFrame[index][0] = 5;
                        this.partFrame[index][1] = 0;
                        this.partFrame[index][4] = 2;
                        this.partFrame[index][5] = 2;
                    } else if (this.animTimer[index] < 8) {
                        this.partFrame[index][0] = 7;
                        this.partFrame[index][1] = 1;
                        this.partFrame[index][4] = 3;
                        this.partFrame[index][5] = 3;
                    } else {
                        this.animTimer[index] = 0;
                    }
                    // Parts 2 and 3 share frame 8, and parts 4 and 5 share a frame, each pair at
                    // mirrored X positions with the right-hand part flipped.
                    this.partFrame[index][2] = 8;
                    this.partFrame[index][3] = 8;
                    this.partFlipped[index][3] = true;
                    this.partFlipped[index][5] = true;
                    this.partX[index][0] = 112;
                    this.partX[index][1] = 112;
                    this.partX[index][2] = 102;
                    this.partX[index][3] = 122;
                    this.partX[index][4] = 96;
                    this.partX[index][5] = 128;
                    this.partY[index][0] = 24;
                    this.partY[index][1] = 8;
                    this.partY[index][2] = 32;
                    this.partY[index][3] = 32;
                    this.partY[index][4] = 18;
                    this.partY[index][5] = 18;
                    // It shoots when randomInt(90) returns 0, then shows frame 4 on parts 4 and 5
                    // for 30 frames; a new shot restarts the 30.
                    if (randomInt(90) == 0) {
                        fire = true;
                        this.auxCounter[index] = 30;
                    }
                    if (this.auxCounter[index] > 0) {
                        this.auxCounter[index]--;
                        this.partFrame[index][4] = 4;
                        this.partFrame[index][5] = 4;
                    }
                    break;
                case 44:
                    // Kind 44 waits hidden until triggered, then chooses attack 2 or 3 by
                    // randomInt(10).
                    if (this.aiState[index] == 0 && triggered) {
                        this.aiState[index] = 1;
                    }
                    if (this.aiState[index] == 0) {
                        this.partCount[index] = 0;
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.aiState[index] == 1) {
                        if (randomInt(10) < 5) {
                            this.aiState[index] = 2;
                        } else {
                            this.aiState[index] = 3;
                        }
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.aiState[index] == 2) {
                        // Attack 2 first shows four parts 8 apart from X 100 at Y 32, with
                        // alternating flips, while the timer is below 20. It then shows three
                        // parts until 30.
                        if (this.animTimer[index] < 20) {
                            this.partCount[index] = 4;
                            for (short part = 0; part < 4; part++) {
                                this.partFrame[index][part] = 12;
                                this.partX[index][part] = 100 + part * 8;
                                this.partY[index][part] = 32;
                                if (this.animTimer[index] % 2 == 0) {
                                    this.partFlipped[index][0] = false;
                                    this.partFlipped[index][1] = true;
                                    this.partFlipped[index][2] = false;
                                    this.partFlipped[index][3] = true;
                                } else {
                                    this.partFlipped[index][0] = true;
                                    this.partFlipped[index][1] = false;
                                    this.partFlipped[index][2] = true;
                                    this.partFlipped[index][3] = false;
                                }
                            }
                            break;
                        }
                        if (this.animTimer[index] < 30) {
                            this.partCount[index] = 3;
                            this.partFrame[index][0] = 14;
                            this.partFrame[index][1] = 13;
                            this.partFrame[index][2] = 14;
                            this.partFlipped[index][0] = false;
                            this.partFlipped[index][1] = false;
                            this.partFlipped[index][2] = true;
                            this.partX[index][0] = 106;
                            this.partX[index][1] = 112;
                            this.partX[index][2] = 118;
                            for (short part = 0; part < 3; part++) {
                                this.partY[index][part] = 32;
                            }
                            break;
                        }
                        if (this.animTimer[index] < 35) {
                            // At timer 30-34 only part 0 shows, on frame 15, while all five parts
                            // are reset to X 112, Y 32 as the start of the fan-out.
                            this.partCount[index] = 1;
                            for (short part = 0; part < 5; part++) {
                                this.partX[index][part] = 112;
                                this.partY[index][part] = 32;
                                this.partFrame[index][part] = 11;
                            }
                            this.partFrame[index][0] = 15;
                            break;
                        }
                        if (this.animTimer[index] < 70) {
                            // Timer 35-69 fans out five parts: X moves -5, -3, 0, +3, +5 and Y +1,
                            // +3, +5, +3, +1 per frame, each Y capped at 80. The middle part
                            // reaches the cap in 10 frames. Timer 70 returns to waiting.
                            this.partCount[index] = 5;
                            this.partFrame[index][0] = 11;
                            this.partX[index][0] -= 5;
                            this.partY[index][0]++;
                            this.partX[index][1] -= 3;
                            this.partY[index][1] += 3;
                            this.partY[index][2] += 5;
                            this.partX[index][3] += 3;
                            this.partY[index][3] += 3;
                            this.partX[index][4] += 5;
                            this.partY[index][4]++;
                            for (short part = 0; part < 5; part++) {
                                if (this.partY[index][part] >= 80) {
                                    this.partY[index][part] = 80;
                                }
                            }
                            break;
                        }
                        this.aiState[index] = 0;
                        break;
                    }
                    if (this.aiState[index] == 3) {
                        // Attack 3 shows two parts at X 96 and 128, Y 34, blinking frames 9 and 10
                        // while the timer is below 20.
                        this.partCount[index] = 2;
                        if (this.animTimer[index] < 20) {
                            this.partX[index][0] = 96;
                            this.partX[index][1] = 128;
                            this.partY[index][0] = 34;
                            this.partY[index][1] = 34;
                            if (this.animTimer[index] % 2 == 0) {
                                this.partFrame[index][0] = 9;
                                this.partFrame[index][1] = 9;
                            } else {
                                this.partFrame[index][0] = 10;
                                this.partFrame[index][1] = 10;
                            }
                            // 区域 2、3 的 X 坐标在此状态下用作方向标志
                            if (playerX > 96) {
                                this.partX[index][2] = 0;
                            } else {
                                this.partX[index][2] = 1;
                            }
                            if (playerX > 128) {
                                this.partX[index][3] = 0;
                                break;
                            }
                            this.partX[index][3] = 1;
                            break;
                        }
                        if (this.animTimer[index] < 30) {
                            // Timer 20-29 moves each part 4 per frame toward its stored side and 4
                            // down; timer 30 returns to waiting.
                            if (this.partX[index][2] == 0) {
                                this.partX[index][0] += 4;
                            } else {
                                this.partX[index][0] -= 4;
                            }
                            if (this.partX[index][3] == 0) {
                                this.partX[index][1] += 4;
                            } else {
                                this.partX[index][1] -= 4;
                            }
                            this.partY[index][0] += 4;
                            this.partY[index][1] += 4;
                            break;
                        }
                        this.aiState[index] = 0;
                    }
                    break;
                default:
                    break;
            }
            // Resets to 0 inside a case make the next frame read 1.
            this.animTimer[index]++;
        }
        // Countdown handling runs for every slot, including parked and ended ones. That is what
        // lets a countdown seeded by parking reach zero and trigger the reload check on a later
        // call.
        if (boss && this.defeatedFlags[index]) {
            // For an ended boss, a countdown above 20 is lowered by one on either branch. For 25:
            // 25 / 10 = 2 and 25 % 2 = 1, so the else branch takes it to 24. Dividing only above
            // 20 keeps the divisor at 2 or more, never zero.
            if (this.countdown[index] > 20) {
                if (this.countdown[index] % (this.countdown[index] / 10) == 0) {
                    if (this.countdown[index] > 0) {
                        this.countdown[index]--;
                    }
                } else {
                    this.countdown[index]--;
                }
            } else if (this.countdown[index] > 10) {
                this.countdown[index]--;
            } else if (this.countdown[index] > 0) {
                this.countdown[index]--;
            }
        } else if (this.countdown[index] % 2 == 0) {
            if (this.countdown[index] > 0) {
                this.countdown[index]--;
            }
        } else {
            this.countdown[index]--;
        }
        // Only the behaviour switch sets this, so parked and ended slots always return false.
        return fire;
    }

    /**
     * Bit mask of the held keys: keyPressed sets a bit and keyReleased clears it. showNotify and
     * hideNotify clear it with the input flags.
     */
    public int keyBits;

    /*
     * Moves enemies across an 8-pixel tile map inside a 232x72 playfield. moveEntity applies one
     * fall step through fallStep, parks enemies that fall past the bottom, and then, depending on
     * collisionLevel, runs turnAtWall and liftOutOfSolid. Horizontal position is kept in partX and
     * vertical position in partY, indexed by slot and then part. mapData is indexed by mapRow,
     * mapCol, tile row and tile column.
     */


    /**
     * collisionLevel sets how much collision runs: 0 only falls, 1 adds turning at walls, and 2 or more also
     * lifts the entity out of solid tiles.
     */
    public void moveEntity(byte slot, byte mapCol, byte mapRow, byte collisionLevel,
                byte part) {
        // Only entities inside the 232x72 playfield are updated
        if (partX[slot][0] < 0 || partX[slot][0] >= 232) return;
        if (partY[slot][0] < 0 || partY[slot][0] >= 72) return;

        // The bottom check must come after the fall, because a fall step can push y from 68 to 72.
        fallStep(slot, mapCol, mapRow);

        // Entity dropped out of the bottom of the playfield: park it off screen
        if (partY[slot][0] >= 72) {
            partX[slot][0] = -100;
            partX[slot][1] = -100;
            partX[slot][2] = -100;
            enemyActive[slot] = false;
            return;
        }

        if (collisionLevel > 0) {
            turnAtWall(slot, mapCol, mapRow, part);
        }

        if (collisionLevel > 1) {
            liftOutOfSolid(slot, mapCol, mapRow);
        }
    }

    /**
     * Example: y=20, x=10 reads tile row 20/8+1=3 and column 14/8=1; if that tile is 8 or less y
     * becomes 24, otherwise 20%8=4 snaps y down to 16.
     */
    public void fallStep(byte slot, byte mapCol, byte mapRow) {
        // Fall by 4 while the tile below is passable (values up to 8), else snap to the tile grid
        if (mapData[mapRow][mapCol][partY[slot][0] / 8+1][(partX[slot][0]+4)/8] <= 8) {
            partY[slot][0] += 4;
        } else {
            if (partY[slot][0] % 8 != 0)
                partY[slot][0] -= partY[slot][0] % 8; // align to tile boundary
        }
    }

    public void turnAtWall(byte slot, byte mapCol, byte mapRow, byte part) {
        // The tile test uses the given part, but the step back and turn always move part 0 and
        // flip facingLeft.
        if (partY[slot][part] >= 0 && partY[slot][part] <= 71) {
            if (facingLeft[slot]) {
                // Facing left reads the entity's own tile column, while facing right reads the
                // column one to the right.
                byte edgeTile = mapData[mapRow][mapCol][
                    partY[slot][part] / 8][partX[slot][part] / 8];
                // Solid tile (above 8, except 12 and 13): step back and turn around
                if (edgeTile > 8 && edgeTile != 12 && edgeTile != 13) {
                    partX[slot][0] += speed[slot];
                    if (facingLeft[slot]) {
                        facingLeft[slot] = false;
                    } else {
                        facingLeft[slot] = true;
                    }
                }
            } else {
                byte edgeTile = mapData[mapRow][mapCol][
                    partY[slot][part] / 8][partX[slot][part] / 8 + 1];
                // Solid tile (above 8, except 12 and 13): step back and turn around
                if (edgeTile > 8 && edgeTile != 12 && edgeTile != 13) {
                    partX[slot][0] -= speed[slot];
                    if (facingLeft[slot]) {
                        facingLeft[slot] = false;
                    } else {
                        facingLeft[slot] = true;
                    }
                }
            }
        }
    }

    public void liftOutOfSolid(byte slot, byte mapCol, byte mapRow) {
        // Inside a solid tile: move up to the tile row above
        byte tile = mapData[mapRow][mapCol][partY[slot][0] / 8][(partX[slot][0]+4)/8];
        if (tile > 8 && tile != 12 && tile != 13) {
            // Example: y=13 subtracts 13%8+8=13, giving y=0, the top of the tile row above.
            partY[slot][0] -= partY[slot][0] % 8 + 8;
        }
    }

    /**
     * Leaves the field's area for the town: the area tune stops, because playFieldMusic plays one
     * only in the field.
     */
    public void loadArea() {
        stopSound();
    }

    public void drawBackground(Graphics g) {
        g.setColor(0x4384C3);
        g.fillRect(1, 1, 126, 126);
        // A collection is requested on every background draw.
        System.gc();
    }

    public void showNotify() {
        int i;
        // Keys held before the canvas was hidden must not stay pressed afterwards.
        for (i = 0; i < 15; i++) { keyHeld[i] = false; keyLatched[i] = false; }
        keyBits = 0;
        running = true;
    }

    public void hideNotify() {
        running = false;
        int i;
        for (i = 0; i < 15; i++) { keyHeld[i] = false; keyLatched[i] = false; }
        keyBits = 0;
    }
}
