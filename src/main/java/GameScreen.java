/*
 * Holds the state of a side-scrolling action game drawn on a Nokia FullCanvas: menu and shop
 * cursors, fixed item and town tables, the hero, and per-area arrays for tiles, doors, chests,
 * enemies, NPCs, traps and platforms. Player.update runs one tick. It reads the keys array, moves
 * the hero through a tile grid indexed as [screenRow][screenColumn][tileRow][tileColumn], and
 * writes outer fields such as transitionDelay, messageId, messageTimer, encounterTimer, screenMode
 * and stageTimer. Screen and area changes work by changing screenColumn or screenRow, or by
 * calling leaveArea or loadArea, and then setting transitionDelay. The area arrays must be filled
 * before update runs, because it indexes tileMaps, the door arrays and the chest arrays directly.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shared game state lives in fields so that Player, as an inner class, can read and write it
 * directly. Examples are transitionDelay, messageId and the area arrays.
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
    public boolean paused = false;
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
     * Four x positions, parallel to townPlaceNames and townPlaceHints by index.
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
    public boolean resourcesLoaded = false;
    /**
     * Held state per key slot. Player.update reads slot 0 (attack), 2 (jump), 3 (up, which looks
     * up and opens chests), 4 (left), 5 (right), 6 (crouch) and 7 (use the carried item).
     * keyJustPressed has the same 15 slots.
     */
    public boolean[] keys = new boolean[15];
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
         * Seven flags, indexed by areaFlagIds, doorKey and chestFlag values. Any index 7 or above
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
                if (keys[7]) {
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
                    } else if (equipped[3] == 4) {
                        tickLimit = 0;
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
                if (keys[3]) {
                    lookingUp = true;
                } else {
                    lookingUp = false;
                }
                if (keys[6]) {
                    standing = false;
                } else {
                    standing = true;
                    downStrike = false;
                }
                if (keys[2]) {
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
                if (keys[4]) {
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
                } else if (keys[5]) {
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
                    encounterTimer = 0;
                    if (player.eventFlags[areaFlagIds[1]] && !player.eventFlags[areaFlagIds[1] + 1]) {
                        player.eventFlags[areaFlagIds[1] + 1] = true;
                        leaveArea();
                        messageTimer = 50;
                        transitionDelay = 150;
                        return;
                    }
                    // Wraps x so that the hero enters the next screen at the opposite edge.
                    // Walking left off column 0 leaves the area instead of wrapping.
                    if (x > 231) {
                        x = 0;
                        screenColumn++;
                        transitionDelay = 30;
                    } else if (x < 0) {
                        x = 231;
                        if (screenColumn <= 0) {
                            leaveArea();
                            return;
                        }
                        screenColumn--;
                        transitionDelay = 30;
                    }
                }
                // leaving the screen vertically
                if (y < 8 || y >= 72) {
                    encounterTimer = 0;
                    if (player.eventFlags[areaFlagIds[1]] && !player.eventFlags[areaFlagIds[1] + 1]) {
                        player.eventFlags[areaFlagIds[1] + 1] = true;
                        leaveArea();
                        messageTimer = 50;
                        transitionDelay = 150;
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
                    transitionDelay = 30;
                    return;
                }
                // doors: pass through if unlocked, otherwise show a message
                if (doorsActive) {
                    // Doors are matched by screen and by position within 4 pixels on both axes. An
                    // open door moves the hero onto its target door's screen and position. The
                    // break stops further door checks, but the tick continues at the new spot.
                    for (short door = 0; door < doorCount; door++) {
                        int rangeX = 10;
                        int rangeY = 10;
                        if (screenColumn == doorScreenX[door] && screenRow == doorScreenY[door]) {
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
                                    encounterTimer = 0;
                                    if (player.eventFlags[areaFlagIds[1]] && !player.eventFlags[areaFlagIds[1] + 1]) {
                                        player.eventFlags[areaFlagIds[1] + 1] = true;
                                        leaveArea();
                                        messageTimer = 50;
                                        transitionDelay = 150;
                                        return;
                                    }
                                    screenColumn = doorScreenX[doorTarget[door]];
                                    screenRow = doorScreenY[doorTarget[door]];
                                    x = doorX[doorTarget[door]];
                                    y = (short) doorY[doorTarget[door]];
                                    transitionDelay = 30;
                                    break;
                                }
                                messageId = 50;
                                messageTimer = 30;
                            }
                        }
                    }
                }
                // chests: opened by pressing up next to them
                if (keys[3]) {
                    for (short chest = 0; chest < chestCount; chest++) {
                        int rangeX = 10;
                        int rangeY = 10;
                        if (player.screenColumn == chestScreenX[chest] && player.screenRow == chestScreenY[chest]) {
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
                            if (dx < 4 && dy < 4 && !player.eventFlags[chestFlag[chest]]) {
                                player.eventFlags[chestFlag[chest]] = true;
                                if (chestItem[chest] / 10 < 5) {
                                    player.owned[chestItem[chest] / 10][chestItem[chest] % 10] = true;
                                }
                                // The item code doubles as the message id, except that code 70
                                // shows message 53.
                                messageId = chestItem[chest];
                                if (messageId == 70) {
                                    messageId = 53;
                                }
                                messageTimer = 50;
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
                if (keys[0]) {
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
                                if (!keys[4] && !keys[5]) {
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
                            } else if (fallSpeed <= 0 && !jumping || !keys[0]) {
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
                } else if (!keys[4] && !keys[5]) {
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
                    if (keys[6]) {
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
                if (tileMaps[screenRow][screenColumn][y / 8 + 1][(x + 4) / 8] <= 8) {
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
                        y -= (short) (y % 8);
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
                int nearTop;
                // At y 8 or less, row y/8 is checked instead of the row above, so the index never
                // reaches -1.
                if (y > 8) {
                    nearTop = 0;
                } else {
                    nearTop = 1;
                }
                int rowOffset;
                if (nearTop == 0) {
                    rowOffset = -1;
                } else {
                    rowOffset = 0;
                }
                // head bump against a ceiling
                byte tileAbove = tileMaps[screenRow][screenColumn][y / 8 + rowOffset][(x + 4) / 8];
                // A solid tile overhead other than 12 or 13 ends the jump. Setting jumpTime to 8
                // lets gravity act on the next tick.
                if (tileAbove > 8 && tileAbove != 12 && tileAbove != 13 && tileAbove != 8) {
                    jumping = false;
                    jumpTime = 8;
                    fallSpeed = 0;
                    y += (short) (y % 8);
                }
                // push back from walls
                if (facingLeft) {
                    byte sideTile = tileMaps[screenRow][screenColumn][y / 8 + rowOffset][x / 8];
                    if (sideTile > 8 && sideTile != 12 && sideTile != 13) {
                        x += 3;
                    }
                } else {
                    byte sideTile = tileMaps[screenRow][screenColumn][y / 8 + rowOffset][x / 8 + 1];
                    if (sideTile > 8 && sideTile != 12 && sideTile != 13) {
                        x -= 3;
                    }
                }
                byte tile = tileMaps[screenRow][screenColumn][y / 8][(x + 4) / 8];
                // If the body's own tile is solid, y is raised by y%8+8. For example, y 70 rises
                // 14 to 56. While looking up, tiles 12 and 13 count as solid too.
                if (!lookingUp) {
                    if (tile > 8 && tile != 12 && tile != 13) {
                        y -= (short) (y % 8 + 8);
                    }
                } else if (tile > 8) {
                    y -= (short) (y % 8 + 8);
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
                transitionDelay = 90;
                stageTimer = 0;
                loadArea();
                width = 8;
                height = 16;
                x = 0;
                y = 64;
                screenMode = 0;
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
         * Resets the hero to full health at x 0, y 64 and sets screenMode 3 with 90-tick delays.
         * It does not change screenColumn or screenRow; loadArea is called last, after these
         * values are set.
         */
        public void leaveArea() {
            stageTimer = 0;
            player.hp = player.maxHp;
            player.x = 0;
            player.y = 64;
            player.hurtTimer = 0;
            player.deathTimer = 0;
            player.width = 8;
            player.height = 16;
            screenMode = 3;
            transitionDelay = 90;
            townDelay = 90;
            loadArea();
        }
    }

    public Graphics graphics;
    public Image tileImage;
    public Image bgImage;
    public Image borderImage;
    public Image monsterImage;
    public int frame;
    /**
     * Set to 3 by leaveArea and to 0 by the respawn in Player.update.
     */
    public byte screenMode;
    public short bossHealth;
    public byte menuLevel;
    public byte menuSelection;
    public byte messageId;
    public boolean messageShown;
    public short encounterTimer;
    public String[] dialogLines;
    public boolean dialogOpen;
    /**
     * Counts ticks of a pause after a screen change. Player.update sets 30 for a screen step, 90
     * for a respawn or area exit, and 150 for a flagged area exit.
     */
    public int transitionDelay = -5;
    public int stageTimer = 0;
    public int animFrame = 0;
    public int townDelay;
    public int scrollX;
    public int scrollY;
    public int keyDelay;
    public boolean soundEnabled = true;
    public boolean vibrationEnabled = true;
    /**
     * Set by Player.update when a door, chest or flagged exit shows a message. It holds 30 or 50
     * ticks, alongside messageId.
     */
    public int messageTimer;
    public int messageX;
    public boolean saveExists = false;
    /**
     * Indexed as [screenRow][screenColumn][tileRow][tileColumn] with 8-pixel tiles. Player.update
     * reads up to row y/8+1 and column x/8+1, so each screen needs enough rows and columns for
     * those reads.
     */
    public byte[][][][] tileMaps;
    public byte mapRows;
    public byte mapColumns;
    public byte stageIndex;
    /**
     * The door arrays below are parallel by door index, up to doorCount. doorTarget holds another
     * door index, and doorKey holds an eventFlags index.
     */
    public byte doorCount;
    public byte[] doorScreenX;
    public byte[] doorScreenY;
    public short[] doorX;
    public byte[] doorY;
    public byte[] doorTarget;
    public byte[] doorKey;
    public boolean doorsActive;
    /**
     * The chest arrays are parallel by chest index, up to chestCount. chestFlag holds an
     * eventFlags index, and chestItem holds a packed category*10+index code.
     */
    public byte chestCount;
    public byte[] chestScreenX;
    public byte[] chestScreenY;
    public short[] chestX;
    public byte[] chestY;
    public byte[] chestFlag;
    public byte[] chestItem;
    public byte[] areaMapRows;
    public byte[] areaMapColumns;
    public byte[] areaEnemySet;
    /**
     * Only index 1 is read by Player.update, as the base of the pair of flags that controls a
     * flagged area exit.
     */
    public byte[] areaFlagIds;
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
}
