/*
 * Runs one frame of behaviour for one enemy slot, whose whole state lives in parallel public
 * arrays indexed by enemy number. updateEnemy first parks any slot whose part 0 has left a
 * horizontal window around the scrolled view. It hands ended or parked slots to loadChannel once
 * their countdown reaches zero. Otherwise it runs a state machine chosen by bagBytes, which moves
 * and poses up to six drawable parts per enemy and calls moveEntity for some kinds. Every live
 * slot then advances animTimer, every slot lowers its countdown, and the return value tells the
 * caller whether this enemy shot this frame.
 */
import com.nokia.mid.ui.FullCanvas;

/**
 * Extends the Nokia UI full-screen canvas. All enemy data is kept in public arrays, so code
 * holding this screen can read part positions, frames and flags directly. The behaviours below
 * index the per-part tables up to part 5, so every inner array must hold at least six parts.
 */
public class GameScreen extends FullCanvas {
    public int bitCursor;
    public byte[] baseTable;
    /**
     * Only read as a level selector inside the behaviours. Kind 1 switches animation at 6 and
     * above. Kind 2 picks its dash speed by the ranges below 5, 5 to 8, and 9 up. Kind 5 stays
     * active on its map only when this is 0.
     */
    public byte chapter = 0;              // 关卡类型编号（每种关卡环境的标志编号）
    /**
     * Compared against fixed values (41, 44, 46, 47, 50, 53, 58, 59, 60, 78, 79, 81) to choose
     * variant layouts and moves inside a behaviour. Any other value takes that behaviour's default
     * branch.
     */
    public short[] animType;              // 关卡内动画类型数据编号对应表（每个敌人的显示区别）
    /**
     * Part 0 is the anchor part, and most behaviours rebuild the other parts from it every frame.
     * The numbers are frame indexes for the drawing code; this method only stores them.
     */
    public short[][] bandLevels;          // 每个敌人每个动画区域上显示的帧编号表
    public short[] animTimer;             // 每个敌人的动画节奏计数器表
    /**
     * Only the first this-many parts are meant to be shown. Kind 5 loops over this count. Many
     * states set it to 0 to hide the enemy while its logic keeps running.
     */
    public short[] envelope;              // 每个敌人当前的动画区域个数
    /**
     * Despite the name, this works as a per-behaviour timer or step value. It holds the dash
     * length in kinds 2 and 14, attack countdowns in kinds 13, 15, 22, 23 and 34, an upward 0 to
     * 63 phase in kind 18, and the horizontal speed multiplier in kind 21.
     */
    public short[] bossHp;                // 每个敌人的通用计数器表（用于各种行为的计时）
    /**
     * In some states the X of a spare part stores a direction flag instead of a position: part 1
     * in kinds 40 and 41, and parts 2 and 3 in kind 44.
     */
    public int[][] bandStart;             // 每个敌人每个动画区域的X坐标表
    /**
     * Rising moves subtract from this value. Kinds 12, 16, 19 and 30 end a fall, or the whole
     * enemy, once part 0 passes 72.
     */
    public int[][] bandWidth;             // 每个敌人每个动画区域的Y坐标表
    /**
     * Kind 2 overwrites this with 1 on every frame between dashes, so after its first idle frame a
     * dash moves 2 or 4 pixels per frame whatever speed was loaded. Kind 34 halves it with integer
     * division, so a speed of 1 gives no slide.
     */
    public byte[] speed;                  // 每个敌人的移动速度数表
    public short[] depth;                 // 每个敌人的附加属性表
    public byte[] bagBytes;               // 关卡内基础类型数据编号对应表（每个敌人的功能区别）
    /**
     * Lowered at the end of every call for every slot, live or not. The parking step seeds it with
     * a random value, and kind 8 holds it at 120 while waiting. The reload check runs before the
     * decrement, so a value seeded as 0 reloads in the same call.
     */
    public byte[] fadeTimer;              // 每个敌人的倒计时表（归零时重新加载）
    /**
     * Set true here only by kinds 12 and 19, when their part falls past Y 72. A set flag skips the
     * behaviour switch and makes the slot eligible for reload once its countdown is zero.
     */
    public boolean[] defeatedFlags;       // 每个敌人是否已结束
    /**
     * Set true just before the behaviour switch. States that must stay present but inactive, such
     * as waiting, hidden or blinking ones, have to clear it again in the same frame.
     */
    public boolean[] active2;             // 每个敌人目前是否处于活动状态
    public boolean[] facingLeft;          // 每个敌人的面朝向判断表
    /**
     * Each behaviour gives the numbers its own meaning. State 0 is the entry state in every
     * behaviour that reads this, and most cycles end by returning to 0.
     */
    public byte[] counter;                // 每个敌人目前的状态编号表
    /**
     * Also used as a countdown or flag: the decision timer in kind 17, the projectile direction in
     * kind 14, jump frames in kind 34, retreat frames in kind 32, shot glow time in kind 43, and
     * the path choice in kinds 16 and 21.
     */
    public byte[] auxCounter;             // 每个敌人目前的状态辅助计数器表（在原有状态上的拓展用来区分子状态）
    /**
     * A per-enemy byte that behaviours write but this method never reads. Kind 4 cycles it 0 to 3
     * while approaching, sets 0 while dropping and 3 while sliding. Kind 9 sets 2 or 0 at random.
     * Kind 40 sets 1 for animType 59.
     */
    public byte[] mapSoundBytes;
    /**
     * A per-part boolean. Several behaviours toggle it every frame by timer parity, or set it on
     * one part of a mirrored pair. Kind 4 instead uses part 0's flag to remember that the player
     * was to the right.
     */
    public boolean[][] bandCleared;       // 每个敌人每个动画区域的布尔标志表
    /**
     * Set true in this method only by the parking step, and nothing here clears it. While it is
     * set, the behaviour switch is skipped entirely.
     */
    public boolean[] bossAliveFlags;      // 每个敌人是否因离开屏幕而等待重新加载

    /**
     * 更新一个敌人一帧的行为与动画。
     *
     * @param index - 敌人编号
     * @param scrollX - 画面的水平滚动偏移量
     * @param mapCol - 传给 loadChannel 与 moveEntity 的地图参数
     * @param mapRow - 传给 loadChannel 与 moveEntity 的地图参数
     * @param playerX - 主角横坐标
     * @param playerY - 主角纵坐标
     * @param triggered - 是否触发敌人出现
     * @param anchorX - 敌人出现时的参考横坐标
     * @param anchorY - 敌人出现时的参考纵坐标
     * @param loadType - 传给 loadChannel 的加载类型
     * @param boss - 本次更新的敌人是否是BOSS
     * @return 本帧敌人是否发射子弹
     */
    public boolean updateEnemy(byte index, int scrollX, byte mapCol, byte mapRow, int playerX, int playerY, boolean triggered, int anchorX, int anchorY, byte loadType, boolean boss) {
        // Set only inside the behaviour switch. Most shooters set it on one exact timer or count
        // value, giving a single shot. Kind 32 state 4 and kind 34 state 3 set it on every frame
        // of a window.
        boolean fire = false;
        int offset = 0;
        // A slot is parked when part 0's X lies more than 20 pixels left of -scrollX, or more than
        // 148 pixels right of it. For example, with scrollX -100 the kept range is 80 to 248. The
        // second test skips only slots that are both ended and already parked, so their countdown
        // keeps running. A slot that is not ended gets a fresh random countdown on every frame it
        // stays outside.
        if ((this.bandStart[index][0] < scrollX * -1 - 20 || this.bandStart[index][0] > scrollX * -1 + 148) && (!this.defeatedFlags[index] || !this.bossAliveFlags[index])) {
            this.active2[index] = false;
            this.bossAliveFlags[index] = true;
            this.fadeTimer[index] = (byte) randomInt(20);
        }
        // Because && binds tighter than ||, this reloads when the countdown is 0 and the slot is
        // either ended or parked. It runs before this call's decrement, so a slot parked just now
        // with a random value of 0 is reloaded at once.
        if (this.defeatedFlags[index] && this.fadeTimer[index] == 0 || this.bossAliveFlags[index] && this.fadeTimer[index] == 0) {
            loadChannel(index, scrollX, mapCol, mapRow, loadType, boss);
        }
        // The flags are read again after the reload call, so the state loadChannel leaves behind
        // decides whether the slot acts in this same call. active2 is raised first so that later
        // states can lower it.
        if (!this.defeatedFlags[index] && !this.bossAliveFlags[index]) {
            this.active2[index] = true;
            // The behaviour is picked by the slot's bagBytes kind. Kinds without a case, for
            // example 11, 24 or 26, only get the timer increment after the switch.
            switch (this.bagBytes[index]) {
                case 0:
                    // Kind 0 moves part 0 by speed toward its facing side before any posing, so
                    // every variant below walks, even when its pose is pinned.
                    if (this.facingLeft[index]) {
                        this.bandStart[index][0] -= this.speed[index];
                    } else {
                        this.bandStart[index][0] += this.speed[index];
                    }
                    // A depth of 12 pins frame 0 and resets the timer each frame. With the
                    // increment after the switch, the timer sits at 1 while the walking above
                    // still happens.
                    if (this.depth[index] == 12) {
                        this.bandLevels[index][0] = 0;
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.animType[index] == 46) {
                        // AnimType 46 also drifts part 0 one pixel per frame toward the player's
                        // Y; from 40 with the player at 50 it becomes 41. At equal height it moves
                        // up one, so it hovers within a pixel of the player's Y.
                        if (playerY > this.bandWidth[index][0]) {
                            this.bandWidth[index][0]++;
                        } else {
                            this.bandWidth[index][0]--;
                        }
                        // For timer values up to 2, the three-part pose puts part 2 eight above
                        // part 0. Part 1 goes eight pixels on the side away from the facing
                        // direction, at part 0's height.
                        if (this.animTimer[index] <= 2) {
                            this.envelope[index] = 3;
                            this.bandLevels[index][0] = 0;
                            this.bandLevels[index][1] = 1;
                            this.bandLevels[index][2] = 2;
                            this.bandStart[index][2] = this.bandStart[index][0];
                            this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][1] = this.bandWidth[index][0];
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                                break;
                            }
                            this.bandStart[index][1] = this.bandStart[index][0] - 8;
                            break;
                        }
                        // Timer 3 and 4 drop to two parts showing frames 3 and 4. Resetting at 4,
                        // plus the later increment, makes the loop run 1 to 4, with two frames per
                        // pose.
                        if (this.animTimer[index] <= 4) {
                            this.envelope[index] = 2;
                            this.bandLevels[index][0] = 3;
                            this.bandLevels[index][1] = 4;
                            this.bandWidth[index][1] = this.bandWidth[index][0];
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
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
                        this.bandLevels[index][0] = 1;
                        break;
                    }
                    if (this.animTimer[index] <= 4) {
                        this.bandLevels[index][0] = 0;
                        if (this.animTimer[index] == 4) {
                            this.animTimer[index] = 0;
                        }
                    }
                    break;
                case 1:
                    // Kind 1 walks by speed, then shapes part 1 around its moveEntity call.
                    if (this.facingLeft[index]) {
                        this.bandStart[index][0] -= this.speed[index];
                    } else {
                        this.bandStart[index][0] += this.speed[index];
                    }
                    // Part 1 is stacked eight above part 0 just before moveEntity and laid beside
                    // part 0 at equal height right after. moveEntity is therefore handed the
                    // stacked layout, while drawing gets the side-by-side one.
                    this.bandStart[index][1] = this.bandStart[index][0];
                    this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                    moveEntity(index, mapCol, mapRow, (byte) 1, (byte) 0);
                    if (this.facingLeft[index]) {
                        this.bandStart[index][1] = this.bandStart[index][0] + 8;
                    } else {
                        this.bandStart[index][1] = this.bandStart[index][0] - 8;
                    }
                    this.bandWidth[index][1] = this.bandWidth[index][0];
                    // From chapter 6 on, kind 1 uses the poses below. Earlier chapters fall
                    // through to the single-part loop at the end of this case.
                    if (this.chapter >= 6) {
                        if (this.animType[index] == 41) {
                            // AnimType 41 cycles four poses on timer bands 0-1, 2-3, 4-5 and 6-7,
                            // with per-part flips. Timer 8 resets without posing, so after the
                            // first pass the loop is 1 to 8. The first pose then shows for one
                            // frame, and timer 8 holds the fourth pose.
                            if (this.animTimer[index] < 2) {
                                this.bandLevels[index][0] = 0;
                                this.bandLevels[index][1] = 0;
                                this.bandCleared[index][0] = false;
                                this.bandCleared[index][1] = true;
                                break;
                            }
                            if (this.animTimer[index] < 4) {
                                this.bandLevels[index][0] = 1;
                                this.bandLevels[index][1] = 2;
                                this.bandCleared[index][0] = false;
                                this.bandCleared[index][1] = false;
                                break;
                            }
                            if (this.animTimer[index] < 6) {
                                this.bandLevels[index][0] = 0;
                                this.bandLevels[index][1] = 0;
                                this.bandCleared[index][0] = false;
                                this.bandCleared[index][1] = true;
                                break;
                            }
                            if (this.animTimer[index] < 8) {
                                this.bandLevels[index][0] = 2;
                                this.bandLevels[index][1] = 1;
                                this.bandCleared[index][0] = true;
                                this.bandCleared[index][1] = true;
                                break;
                            }
                            this.animTimer[index] = 0;
                            break;
                        }
                        // Other kinds from chapter 6 on hold a fixed two-part pose, with the timer
                        // pinned at 1 after the increment.
                        if (this.facingLeft[index]) {
                            this.bandStart[index][1] = this.bandStart[index][0] + 8;
                        } else {
                            this.bandStart[index][1] = this.bandStart[index][0] - 8;
                        }
                        this.bandWidth[index][1] = this.bandWidth[index][0];
                        this.bandLevels[index][0] = 0;
                        this.bandLevels[index][1] = 1;
                        this.animTimer[index] = 0;
                        break;
                    }
                    // Below chapter 6 only part 0 animates. Timer 1 and 2 show frame 1, and timer
                    // 3 already resets and shows frame 0, so after the increment the loop is three
                    // frames long: 1, 2, 3.
                    if (this.animTimer[index] <= 2) {
                        this.bandLevels[index][0] = 1;
                        break;
                    }
                    if (this.animTimer[index] <= 4) {
                        this.animTimer[index] = 0;
                        this.bandLevels[index][0] = 0;
                        break;
                    }
                    // A timer above 4 restarts the loop in the same way.
                    this.animTimer[index] = 0;
                    this.bandLevels[index][0] = 0;
                    break;
                case 2:
                    {
                        // Kind 2's walk poses use timer bands 1-2, 3-4, 5-6 and 7-8, resetting
                        // inside the last band so the next frame reads 1. The dash code below can
                        // overwrite these frames.
                        if (this.animTimer[index] <= 2) {
                            this.bandLevels[index][0] = 1;
                            this.bandLevels[index][1] = 0;
                        } else if (this.animTimer[index] <= 4) {
                            this.bandLevels[index][0] = 3;
                            this.bandLevels[index][1] = 2;
                        } else if (this.animTimer[index] <= 6) {
                            this.bandLevels[index][0] = 1;
                            this.bandLevels[index][1] = 0;
                        } else if (this.animTimer[index] <= 8) {
                            this.animTimer[index] = 0;
                            this.bandLevels[index][0] = 5;
                            this.bandLevels[index][1] = 4;
                        } else {
                            this.animTimer[index] = 0;
                            this.bandLevels[index][0] = 1;
                            this.bandLevels[index][1] = 0;
                        }
                        this.envelope[index] = 2;
                        // Horizontal distance is the absolute gap between part 0 and the player; X
                        // 100 against player 88 gives 12.
                        int distance;
                        if (playerX > this.bandStart[index][0]) {
                            distance = playerX - this.bandStart[index][0];
                        } else {
                            distance = this.bandStart[index][0] - playerX;
                        }
                        // An idle slot within 25 pixels turns to face the player and starts a
                        // 12-count dash. The count is decremented in this same frame.
                        if (this.bossHp[index] == 0 && distance < 25) {
                            if (playerX > this.bandStart[index][0]) {
                                this.facingLeft[index] = false;
                            } else {
                                this.facingLeft[index] = true;
                            }
                            this.bossHp[index] = 12;
                        }
                        if (this.bossHp[index] > 0) {
                            // Dash speed depends on the chapter: below 5 it is double speed, 5 to
                            // 8 quadruple, and from 9 on plain speed.
                            if (this.chapter < 5) {
                                if (this.facingLeft[index]) {
                                    this.bandStart[index][0] -= this.speed[index] * 2;
                                } else {
                                    this.bandStart[index][0] += this.speed[index] * 2;
                                }
                                // Checked before the decrement. Counts 12 to 5 show the two-part
                                // dash frames 7 and 6 for eight frames. Counts 4 to 1 switch to
                                // the three-part frames 9, 8 and 10 for the last four.
                                if (this.bossHp[index] < 5) {
                                    this.bandLevels[index][0] = 9;
                                    this.bandLevels[index][1] = 8;
                                    this.bandLevels[index][2] = 10;
                                    this.envelope[index] = 3;
                                } else {
                                    this.bandLevels[index][0] = 7;
                                    this.bandLevels[index][1] = 6;
                                }
                            } else if (this.chapter < 9) {
                                if (this.facingLeft[index]) {
                                    this.bandStart[index][0] -= this.speed[index] * 4;
                                } else {
                                    this.bandStart[index][0] += this.speed[index] * 4;
                                }
                            } else if (this.facingLeft[index]) {
                                this.bandStart[index][0] -= this.speed[index];
                            } else {
                                this.bandStart[index][0] += this.speed[index];
                            }
                            this.bossHp[index]--;
                        } else {
                            this.speed[index] = 1;
                            if (this.facingLeft[index]) {
                                this.bandStart[index][0] -= this.speed[index];
                            } else {
                                this.bandStart[index][0] += this.speed[index];
                            }
                        }
                        // As in kind 1, part 1 sits eight above part 0 around moveEntity. It is
                        // copied again afterwards, so it tracks wherever moveEntity left part 0.
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                        moveEntity(index, mapCol, mapRow, (byte) 2, (byte) 1);
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                        // Part 2 is drawn only when three parts are shown. It sits eight pixels
                        // ahead in the facing direction, at part 1's height.
                        if (this.facingLeft[index]) {
                            this.bandStart[index][2] = this.bandStart[index][0] - 8;
                        } else {
                            this.bandStart[index][2] = this.bandStart[index][0] + 8;
                        }
                        this.bandWidth[index][2] = this.bandWidth[index][1];
                        break;
                    }
                case 3:
                    {
                        // Kind 3 keeps frame 0 and the timer pinned, and uses bossHp as a hop
                        // counter.
                        this.animTimer[index] = 0;
                        this.bandLevels[index][0] = 0;
                        // An idle slot starts a 9-count hop only on frames when randomInt(40)
                        // returns 0.
                        if (this.bossHp[index] == 0 && randomInt(40) == 0) {
                            this.bossHp[index] = 9;
                        }
                        if (this.bossHp[index] > 0) {
                            // Pre-decrement counts 9 to 6 lower Y by 6 each with frame 1, a
                            // 24-pixel rise over four frames. Counts 5 to 1 only count down.
                            if (this.bossHp[index] > 5) {
                                this.bandWidth[index][0] -= 6;
                                this.bandLevels[index][0] = 1;
                            }
                            this.bossHp[index]--;
                        }
                        if (this.facingLeft[index]) {
                            this.bandStart[index][0] -= this.speed[index];
                        } else {
                            this.bandStart[index][0] += this.speed[index];
                        }
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                        int moveMode;
                        // The post-decrement count picks the mode passed to moveEntity: 0 while it
                        // is 3 or more, and 1 for the last frames of a hop and whenever idle.
                        if (this.bossHp[index] < 3) {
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
                    if (this.counter[index] == 0) {
                        this.bandLevels[index][0] = 0;
                        // X is lowered by 3 per frame regardless of speed, and Y is forced to 16
                        // each frame.
                        this.bandStart[index][0] -= 3;
                        this.bandWidth[index][0] = 16;
                        int distance;
                        if (this.bandStart[index][0] > playerX) {
                            distance = this.bandStart[index][0] - playerX;
                        } else {
                            distance = playerX - this.bandStart[index][0];
                        }
                        // Within 5 pixels horizontally of the player it switches to the drop; X
                        // 104 against player 100 gives 4.
                        if (distance < 5) {
                            this.counter[index] = 1;
                        }
                        // mapSoundBytes cycles 0, 1, 2, 3, 0 while approaching.
                        this.mapSoundBytes[index]++;
                        if (this.mapSoundBytes[index] > 3) {
                            this.mapSoundBytes[index] = 0;
                        }
                    } else if (this.counter[index] == 1) {
                        // The drop adds 3 per frame from 16, reaching 64 after 16 frames. At that
                        // point part 0's flag records whether the player is to the right.
                        this.bandLevels[index][0] = 14;
                        this.bandWidth[index][0] += 3;
                        if (this.bandWidth[index][0] >= 64) {
                            this.counter[index] = 2;
                            if (playerX > this.bandStart[index][0]) {
                                // The flag is only ever set to true here and is never cleared. A
                                // slot entering this state with it already true therefore slides
                                // right, whichever side the player is on.
                                this.bandCleared[index][0] = true;
                            }
                        }
                        this.mapSoundBytes[index] = 0;
                    } else if (this.counter[index] == 2) {
                        // The final state holds Y at 56 and slides 9 pixels per frame toward the
                        // recorded side. This case has no exit from it.
                        this.bandLevels[index][0] = 0;
                        this.bandWidth[index][0] = 56;
                        this.mapSoundBytes[index] = 3;
                        if (this.bandCleared[index][0]) {
                            this.bandStart[index][0] += 9;
                        } else {
                            this.bandStart[index][0] -= 9;
                        }
                    }
                    // The timer is pinned in every state of kind 4.
                    this.animTimer[index] = 0;
                    break;
                case 5:
                    // Kind 5 waits inactive until triggered.
                    if (this.counter[index] == 0) {
                        this.active2[index] = false;
                        if (triggered) {
                            this.counter[index] = 1;
                        }
                    } else if (this.counter[index] == 1) {
                        // On the next frame the slot is placed 8 pixels from anchorX on the
                        // player's side, facing the player. Its three parts stack at Y 53, 59 and
                        // 65. It is active here only in chapter 0.
                        if (this.chapter == 0) {
                            this.active2[index] = true;
                        } else {
                            this.active2[index] = false;
                        }
                        if (playerX > anchorX) {
                            this.facingLeft[index] = false;
                            this.bandStart[index][0] = anchorX + 8;
                            this.bandStart[index][1] = anchorX + 8;
                            this.bandStart[index][2] = anchorX + 8;
                        } else {
                            this.facingLeft[index] = true;
                            this.bandStart[index][0] = anchorX - 8;
                            this.bandStart[index][1] = anchorX - 8;
                            this.bandStart[index][2] = anchorX - 8;
                        }
                        this.bandWidth[index][0] = 53;
                        this.bandWidth[index][1] = 59;
                        this.bandWidth[index][2] = 65;
                        this.counter[index] = 2;
                    } else {
                        // While walking, all three parts share part 0's X and keep their heights.
                        this.active2[index] = true;
                        if (this.facingLeft[index]) {
                            this.bandStart[index][0] -= this.speed[index];
                        } else {
                            this.bandStart[index][0] += this.speed[index];
                        }
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandStart[index][2] = this.bandStart[index][0];
                    }
                    // The loop uses envelope as earlier code left it, since kind 5 never sets it.
                    // AnimType 81 stays on frame 0; other types flip each part between 0 and 1
                    // every frame.
                    for (short part = 0; part < this.envelope[index]; part++) {
                        if (this.animType[index] == 81) {
                            this.bandLevels[index][part] = 0;
                        } else if (this.bandLevels[index][part] == 0) {
                            this.bandLevels[index][part] = 1;
                        } else {
                            this.bandLevels[index][part] = 0;
                        }
                    }
                    this.animTimer[index] = 0;
                    break;
                case 6:
                    // Kind 6 always faces the player, then cycles through appear, shoot and jitter
                    // states.
                    if (playerX > this.bandStart[index][0]) {
                        this.facingLeft[index] = false;
                    } else {
                        this.facingLeft[index] = true;
                    }
                    if (this.counter[index] == 0) {
                        // Appearing picks X as randomInt(120) + 60 and shows two parts at Y 64 and
                        // 56. It moves on next frame without resetting the timer.
                        this.envelope[index] = 2;
                        this.bandLevels[index][0] = 1;
                        this.bandLevels[index][1] = 0;
                        this.bandStart[index][0] = randomInt(120) + 60;
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandWidth[index][0] = 64;
                        this.bandWidth[index][1] = 56;
                        this.counter[index] = 1;
                        break;
                    }
                    if (this.counter[index] == 1) {
                        // The shooting pose adds part 2 eight pixels ahead. It fires once when the
                        // timer reaches 10, then moves to jitter, again without resetting the
                        // timer.
                        this.envelope[index] = 3;
                        this.bandLevels[index][0] = 3;
                        this.bandLevels[index][1] = 2;
                        this.bandLevels[index][2] = 4;
                        this.bandStart[index][1] = this.bandStart[index][0];
                        if (this.facingLeft[index]) {
                            this.bandStart[index][2] = this.bandStart[index][0] - 8;
                        } else {
                            this.bandStart[index][2] = this.bandStart[index][0] + 8;
                        }
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                        this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                        if (this.animTimer[index] >= 10) {
                            this.counter[index] = 2;
                            fire = true;
                        }
                        break;
                    }
                    // Jitter nudges X by randomInt(5) - 2 each frame until the timer reaches 35,
                    // then hides and restarts. Trace after a restart: the appear frame reads 1,
                    // shooting runs 2 to 10 with the shot at 10, and jitter runs 11 to 35.
                    this.envelope[index] = 2;
                    this.bandLevels[index][0] = 1;
                    this.bandLevels[index][1] = 0;
                    this.bandStart[index][0] += randomInt(5) - 2;
                    this.bandStart[index][1] = this.bandStart[index][0];
                    if (this.animTimer[index] >= 35) {
                        this.envelope[index] = 0;
                        this.animTimer[index] = 0;
                        this.counter[index] = 0;
                    }
                    break;
                case 7:
                    // Kind 7 stays at X 224 facing left, so the test below compares the player
                    // with 224.
                    this.facingLeft[index] = true;
                    // With the player more than 30 pixels to the left (X below 194), it shows
                    // three idle parts and resets its timer and counter.
                    if (this.bandStart[index][0] - playerX > 30) {
                        this.envelope[index] = 3;
                        this.bandLevels[index][0] = 3;
                        this.bandLevels[index][1] = 4;
                        this.bandLevels[index][2] = 5;
                        this.bandStart[index][0] = 224;
                        this.bandStart[index][1] = 224;
                        this.bandStart[index][2] = 224;
                        this.bandWidth[index][0] = 40;
                        this.bandWidth[index][1] = 24;
                        this.bandWidth[index][2] = 32;
                        this.animTimer[index] = 0;
                        this.counter[index] = 0;
                        break;
                    }
                    // Closer in, it adds part 3 at X 216, Y 24, whose frame follows the counter.
                    this.envelope[index] = 4;
                    this.bandLevels[index][0] = 3;
                    this.bandLevels[index][1] = 1;
                    this.bandLevels[index][2] = 2;
                    // Counter 0 to 14 shows frame 0, and 15 to 35 flashes frames 6 and 7 by timer
                    // parity. At 36 it fires and resets. With the increment below, the loop
                    // restarts at 1, so shots come every 36 frames.
                    if (this.counter[index] < 15) {
                        this.bandLevels[index][3] = 0;
                    } else if (this.counter[index] > 35) {
                        this.counter[index] = 0;
                        this.animTimer[index] = 0;
                        this.bandLevels[index][3] = 0;
                        fire = true;
                    } else if (this.animTimer[index] % 2 == 0) {
                        this.bandLevels[index][3] = 6;
                    } else {
                        this.bandLevels[index][3] = 7;
                    }
                    this.counter[index]++;
                    this.bandStart[index][0] = 224;
                    this.bandStart[index][1] = 224;
                    this.bandStart[index][2] = 224;
                    this.bandStart[index][3] = 216;
                    this.bandWidth[index][0] = 40;
                    this.bandWidth[index][1] = 24;
                    this.bandWidth[index][2] = 32;
                    this.bandWidth[index][3] = 24;
                    break;
                case 8:
                    // Kind 8 faces left with fixed frames and goes through waiting, rising and
                    // diving states.
                    this.facingLeft[index] = true;
                    this.bandLevels[index][1] = 6;
                    this.bandLevels[index][0] = 0;
                    if (this.counter[index] == 0) {
                        // While waiting it is inactive at anchorX - 8, Y 26, and its countdown is
                        // held at 120 (119 after this call's decrement). It starts once the
                        // player's X drops below 194.
                        this.active2[index] = false;
                        this.bandWidth[index][0] = 26;
                        this.bandStart[index][0] = anchorX - 8;
                        this.fadeTimer[index] = 120;
                        if (playerX < 194) {
                            this.counter[index] = 1;
                        }
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.counter[index] == 1) {
                        // The second state adds part 1 eight below part 0 and moves on once the
                        // timer exceeds 5.
                        this.active2[index] = true;
                        this.envelope[index] = 2;
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandWidth[index][1] = this.bandWidth[index][0] + 8;
                        if (this.animTimer[index] > 5) {
                            this.counter[index] = 2;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    // The final state moves left by speed and drops 5 per frame until Y reaches
                    // 56: 26, 31, and so on to 56 after six frames. The timer is pinned.
                    this.bandStart[index][0] -= this.speed[index];
                    this.bandStart[index][1] = this.bandStart[index][0];
                    if (this.bandWidth[index][0] < 56) {
                        this.bandWidth[index][0] += 5;
                    }
                    this.bandWidth[index][1] = this.bandWidth[index][0] + 8;
                    this.animTimer[index] = 0;
                    break;
                case 9:
                    // Kind 9 faces left. A trigger forces state 1 on any frame, even mid-sequence.
                    this.facingLeft[index] = true;
                    if (triggered) {
                        this.counter[index] = 1;
                    }
                    if (this.counter[index] == 0) {
                        this.active2[index] = false;
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.counter[index] == 1) {
                        // State 1 shows three parts near X 220 with small random offsets. Even
                        // timer values use Y 32, 36 and 40; odd ones drop to 48, 56 and 64 and
                        // wander further in X.
                        this.active2[index] = true;
                        this.envelope[index] = 3;
                        this.bandLevels[index][0] = 0;
                        this.bandLevels[index][1] = 0;
                        this.bandLevels[index][2] = 0;
                        if (this.animTimer[index] % 2 == 0) {
                            this.bandStart[index][0] = 220 + (randomInt(7) - 3);
                            this.bandStart[index][1] = this.bandStart[index][0] + (randomInt(7) - 3);
                            this.bandStart[index][2] = this.bandStart[index][1] + (randomInt(7) - 3);
                            this.bandWidth[index][0] = 32;
                            this.bandWidth[index][1] = 36;
                            this.bandWidth[index][2] = 40;
                            // mapSoundBytes becomes 2 or 0 depending on randomInt(4).
                            if (randomInt(4) < 2) {
                                this.mapSoundBytes[index] = 2;
                            } else {
                                this.mapSoundBytes[index] = 0;
                            }
                        } else if (this.animTimer[index] % 2 == 1) {
                            this.bandStart[index][0] += randomInt(9) - 5;
                            this.bandStart[index][1] = this.bandStart[index][0] + (randomInt(9) - 5);
                            this.bandStart[index][2] = this.bandStart[index][1] + (randomInt(9) - 5);
                            this.bandWidth[index][0] = 48;
                            this.bandWidth[index][1] = 56;
                            this.bandWidth[index][2] = 64;
                            if (randomInt(4) < 2) {
                                this.mapSoundBytes[index] = 2;
                            } else {
                                this.mapSoundBytes[index] = 0;
                            }
                        }
                        // At timer 11 it moves to a short inactive state 2 at Y 64, which passes
                        // to state 3 once the timer exceeds 2.
                        if (this.animTimer[index] > 10) {
                            this.counter[index] = 2;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.counter[index] == 2) {
                        this.active2[index] = false;
                        this.bandLevels[index][0] = 1;
                        this.bandLevels[index][1] = 1;
                        this.bandWidth[index][0] = 64;
                        this.bandWidth[index][1] = 64;
                        if (this.animTimer[index] > 2) {
                            this.animTimer[index] = 0;
                            this.counter[index] = 3;
                        }
                        break;
                    }
                    if (this.counter[index] == 3) {
                        // State 3 cycles frames 1, 2, 3 by timer modulo 3. Part 1 copies part 0's
                        // frame, flipped, 8 pixels to the right. A new random X near 212 is drawn
                        // only on the first frame of each triple.
                        this.active2[index] = true;
                        this.envelope[index] = 2;
                        this.mapSoundBytes[index] = 0;
                        if (this.animTimer[index] % 3 == 0) {
                            this.bandLevels[index][0] = 1;
                            this.bandStart[index][0] = 212 + (randomInt(9) - 5);
                            this.bandStart[index][1] = this.bandStart[index][0] + 8;
                            this.bandWidth[index][0] = 64;
                            this.bandWidth[index][1] = 64;
                        } else if (this.animTimer[index] % 3 == 1) {
                            this.bandLevels[index][0] = 2;
                        } else {
                            this.bandLevels[index][0] = 3;
                        }
                        this.bandCleared[index][1] = true;
                        this.bandLevels[index][1] = this.bandLevels[index][0];
                        // At timer 11 the slot returns to waiting state 0; an unknown state does
                        // the same below.
                        if (this.animTimer[index] > 10) {
                            this.counter[index] = 0;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    this.counter[index] = 0;
                    break;
                case 10:
                    // Kind 10 chases while its counter is 0 to 9, moving speed in X and 1 in Y,
                    // and pauses from 10 to 19. At 20 it resets, and the increment restarts the
                    // loop at 1. Later cycles therefore chase 9 frames and pause 11, counting the
                    // reset frame.
                    if (this.counter[index] < 10) {
                        if (this.bandStart[index][0] > playerX) {
                            this.facingLeft[index] = true;
                            this.bandStart[index][0] -= this.speed[index];
                        } else {
                            this.facingLeft[index] = false;
                            this.bandStart[index][0] += this.speed[index];
                        }
                        if (this.bandWidth[index][0] > playerY) {
                            this.bandWidth[index][0]--;
                        } else {
                            this.bandWidth[index][0]++;
                        }
                    } else if (this.counter[index] >= 20) {
                        this.counter[index] = 0;
                    }
                    this.counter[index]++;
                    // Its animation is the same three-frame loop as kind 1 below chapter 6.
                    if (this.animTimer[index] <= 2) {
                        this.bandLevels[index][0] = 1;
                        break;
                    }
                    if (this.animTimer[index] <= 4) {
                        this.animTimer[index] = 0;
                        this.bandLevels[index][0] = 0;
                        break;
                    }
                    this.animTimer[index] = 0;
                    this.bandLevels[index][0] = 0;
                    break;
                case 12:
                    // Kind 12 moves by speed horizontally every frame, combined with a vertical
                    // approach and then a vertical exit.
                    if (this.facingLeft[index]) {
                        this.bandStart[index][0] -= this.speed[index];
                    } else {
                        this.bandStart[index][0] += this.speed[index];
                    }
                    if (this.counter[index] == 0) {
                        // AnimType 41 first lowers Y by 2 while it is above 24, then by 1 down to
                        // 6. From 30 that gives 28, 26, 24, then 23 and on.
                        if (this.animType[index] == 41) {
                            if (this.bandWidth[index][0] > 24) {
                                this.bandWidth[index][0] -= 2;
                            } else if (this.bandWidth[index][0] > 6) {
                                this.bandWidth[index][0]--;
                            } else {
                                this.counter[index] = 1;
                            }
                        } else if (this.bandWidth[index][0] < playerY - 24) {
                            this.bandWidth[index][0] += 3;
                        } else if (this.bandWidth[index][0] < playerY - 8) {
                            this.bandWidth[index][0]++;
                        } else {
                            this.counter[index] = 1;
                        }
                    } else if (this.animType[index] == 41) {
                        this.bandWidth[index][0] += 4;
                        if (this.bandWidth[index][0] > 72) {
                            this.defeatedFlags[index] = true;
                            this.active2[index] = false;
                        }
                    } else {
                        this.bandWidth[index][0] -= 4;
                    }
                    // Its animation is the three-frame loop used by kind 1 below chapter 6.
                    if (this.animTimer[index] <= 2) {
                        this.bandLevels[index][0] = 1;
                        break;
                    }
                    if (this.animTimer[index] <= 4) {
                        this.animTimer[index] = 0;
                        this.bandLevels[index][0] = 0;
                        break;
                    }
                    this.animTimer[index] = 0;
                    this.bandLevels[index][0] = 0;
                    break;
                case 13:
                    {
                        // Kind 13 walks until close, then runs a countdown pose. While close it
                        // never walks, even after the countdown ends.
                        int distance;
                        if (playerX > this.bandStart[index][0]) {
                            distance = playerX - this.bandStart[index][0];
                        } else {
                            distance = this.bandStart[index][0] - playerX;
                        }
                        if (this.animType[index] == 60) {
                            // AnimType 60 starts a 60-count when under 24 pixels away; other types
                            // start a 10-count under 16. A running count is never restarted.
                            if (distance < 24) {
                                if (this.bossHp[index] == 0) {
                                    this.bossHp[index] = 60;
                                }
                            } else if (this.facingLeft[index]) {
                                this.bandStart[index][0] -= this.speed[index];
                            } else {
                                this.bandStart[index][0] += this.speed[index];
                            }
                        } else if (distance < 16) {
                            if (this.bossHp[index] == 0) {
                                this.bossHp[index] = 10;
                            }
                        } else if (this.facingLeft[index]) {
                            this.bandStart[index][0] -= this.speed[index];
                        } else {
                            this.bandStart[index][0] += this.speed[index];
                        }
                        // The part count follows the pre-decrement count. For animType 60, 60
                        // gives 1 part, 57 to 59 give 2, and lower values give 4. For other types,
                        // 10 and 9 give 1 part and 8 to 6 give 2.
                        if (this.bossHp[index] > 5) {
                            if (this.animType[index] == 60) {
                                if (this.bossHp[index] > 59) {
                                    this.envelope[index] = 1;
                                } else if (this.bossHp[index] > 56) {
                                    this.envelope[index] = 2;
                                } else {
                                    this.envelope[index] = 4;
                                }
                            } else if (this.bossHp[index] > 8) {
                                this.envelope[index] = 1;
                            } else {
                                this.envelope[index] = 2;
                            }
                            if (this.animType[index] == 53) {
                                this.bandLevels[index][0] = 1;
                                this.bandLevels[index][1] = 2;
                            } else if (this.animType[index] == 60) {
                                this.facingLeft[index] = true;
                                this.bandLevels[index][0] = 0;
                                this.bandLevels[index][1] = 2;
                            } else {
                                this.bandLevels[index][0] = 1;
                                this.bandLevels[index][1] = 0;
                            }
                            this.bossHp[index]--;
                            this.bandStart[index][1] = this.bandStart[index][0];
                            this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                            // AnimType 60 adds parts 2 and 3 eight pixels to either side at part
                            // 1's height. They swap frames 1 and 3 on timer bands 0-1 and 2-3 with
                            // flips; timer 4 resets while keeping the last pose.
                            if (this.animType[index] == 60) {
                                this.bandStart[index][2] = this.bandStart[index][0] - 8;
                                this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                                this.bandStart[index][3] = this.bandStart[index][0] + 8;
                                this.bandWidth[index][3] = this.bandWidth[index][0] - 8;
                                if (this.animTimer[index] < 2) {
                                    this.bandLevels[index][2] = 1;
                                    this.bandLevels[index][3] = 3;
                                    this.bandCleared[index][1] = false;
                                    this.bandCleared[index][2] = false;
                                    this.bandCleared[index][3] = false;
                                } else if (this.animTimer[index] < 4) {
                                    this.bandLevels[index][2] = 3;
                                    this.bandLevels[index][3] = 1;
                                    this.bandCleared[index][1] = true;
                                    this.bandCleared[index][2] = true;
                                    this.bandCleared[index][3] = true;
                                } else {
                                    this.animTimer[index] = 0;
                                }
                            }
                        } else if (this.bossHp[index] > 2) {
                            this.envelope[index] = 2;
                            this.bossHp[index]--;
                        } else {
                            if (this.bossHp[index] > 0) {
                                this.bossHp[index]--;
                            }
                            if (this.animType[index] == 47) {
                                this.envelope[index] = 0;
                            } else {
                                this.envelope[index] = 1;
                            }
                            this.bandLevels[index][0] = 0;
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
                            this.bandLevels[index][0] = 1;
                            this.bandLevels[index][1] = 0;
                        } else if (this.animTimer[index] <= 4) {
                            if (this.animType[index] == 50) {
                                this.bandLevels[index][0] = 2;
                                this.bandLevels[index][1] = 0;
                            } else {
                                this.bandLevels[index][0] = 3;
                                this.bandLevels[index][1] = 2;
                            }
                        } else if (this.animTimer[index] <= 6) {
                            if (this.animType[index] == 44 || this.animType[index] == 50) {
                                this.animTimer[index] = 1;
                            }
                            this.bandLevels[index][0] = 1;
                            this.bandLevels[index][1] = 0;
                        } else if (this.animTimer[index] <= 8) {
                            this.animTimer[index] = 0;
                            this.bandLevels[index][0] = 5;
                            this.bandLevels[index][1] = 4;
                        } else {
                            this.animTimer[index] = 0;
                            this.bandLevels[index][0] = 1;
                            this.bandLevels[index][1] = 0;
                        }
                        this.envelope[index] = 2;
                        // Facing is set toward the player before the attack logic and again after
                        // moveEntity.
                        int distance;
                        if (playerX > this.bandStart[index][0]) {
                            distance = playerX - this.bandStart[index][0];
                            this.facingLeft[index] = false;
                        } else {
                            distance = this.bandStart[index][0] - playerX;
                            this.facingLeft[index] = true;
                        }
                        // An idle slot walks toward the player. If it is within 50 pixels and no
                        // projectile is in flight (counter 0), it starts a 5-count attack in the
                        // same frame.
                        if (this.bossHp[index] == 0) {
                            if (distance < 50 && this.counter[index] == 0) {
                                this.bossHp[index] = 5;
                            }
                            if (this.facingLeft[index]) {
                                this.bandStart[index][0] -= this.speed[index];
                            } else {
                                this.bandStart[index][0] += this.speed[index];
                            }
                        }
                        // Counts 5 to 3 show a wind-up, and 2 and 1 show a strike with a third
                        // part (two parts for animType 50). Each count lasts one frame.
                        if (this.bossHp[index] > 2) {
                            this.envelope[index] = 2;
                            if (this.animType[index] == 44) {
                                this.bandLevels[index][0] = 1;
                                this.bandLevels[index][1] = 0;
                            } else if (this.animType[index] == 50) {
                                this.bandLevels[index][0] = 4;
                                this.bandLevels[index][1] = 3;
                            } else {
                                this.bandLevels[index][0] = 7;
                                this.bandLevels[index][1] = 6;
                            }
                            this.bossHp[index]--;
                        } else if (this.bossHp[index] > 0) {
                            this.envelope[index] = 3;
                            if (this.animType[index] == 44) {
                                this.bandLevels[index][0] = 4;
                                this.bandLevels[index][1] = 0;
                                this.bandLevels[index][2] = 5;
                            } else if (this.animType[index] == 50) {
                                this.envelope[index] = 2;
                                this.bandLevels[index][0] = 6;
                                this.bandLevels[index][1] = 5;
                            } else {
                                this.bandLevels[index][0] = 9;
                                this.bandLevels[index][1] = 8;
                                this.bandLevels[index][2] = 10;
                            }
                            this.bossHp[index]--;
                            // When the strike count reaches 0, the facing is stored in auxCounter
                            // (1 for left) and the counter is set to 20 as the projectile's flight
                            // time.
                            if (this.bossHp[index] == 0) {
                                if (this.facingLeft[index]) {
                                    this.auxCounter[index] = 1;
                                } else {
                                    this.auxCounter[index] = 0;
                                }
                                this.counter[index] = 20;
                            }
                            // During the strike, part 2 takes part 1's height, or part 0's for
                            // animType 44 and 50. That is the height the projectile keeps in
                            // flight.
                            if (this.animType[index] != 44 && this.animType[index] != 50) {
                                this.bandWidth[index][2] = this.bandWidth[index][1];
                            } else {
                                this.bandWidth[index][2] = this.bandWidth[index][0];
                            }
                        }
                        // While the counter is positive, part 2 flies 3 pixels per frame in the
                        // stored direction, 60 pixels over 20 frames, and shows as a third part.
                        // The counter also blocks a new attack.
                        if (this.counter[index] > 0) {
                            this.envelope[index] = 3;
                            if (this.animType[index] == 44) {
                                this.bandLevels[index][2] = 6;
                            } else if (this.animType[index] == 50) {
                                this.bandLevels[index][2] = 7;
                            } else {
                                this.bandLevels[index][2] = 11;
                            }
                            if (this.auxCounter[index] == 1) {
                                this.bandStart[index][2] -= 3;
                            } else {
                                this.bandStart[index][2] += 3;
                            }
                            this.counter[index]--;
                        }
                        // Part 1 is rebuilt eight above part 0 on both sides of moveEntity, as in
                        // kind 2.
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                        moveEntity(index, mapCol, mapRow, (byte) 2, (byte) 1);
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                        // Part 2 is tied to part 1 only while the strike runs, so after release it
                        // moves on its own.
                        if (this.bossHp[index] > 0) {
                            if (this.facingLeft[index]) {
                                this.bandStart[index][2] = this.bandStart[index][1] - 8;
                            } else {
                                this.bandStart[index][2] = this.bandStart[index][1] + 8;
                            }
                        }
                        if (playerX > this.bandStart[index][0]) {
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
                        if (playerX > this.bandStart[index][0]) {
                            distance = playerX - this.bandStart[index][0];
                            this.facingLeft[index] = false;
                        } else {
                            distance = this.bandStart[index][0] - playerX;
                            this.facingLeft[index] = true;
                        }
                        if (this.bossHp[index] == 0) {
                            // While idle and more than 20 pixels away, it moves 1 pixel toward the
                            // player and keeps Y between playerY - 24 and playerY - 16, 2 at a
                            // time. Within 20 pixels it starts the attack.
                            if (distance > 20) {
                                if (this.facingLeft[index]) {
                                    this.bandStart[index][0]--;
                                } else {
                                    this.bandStart[index][0]++;
                                }
                                if (this.bandWidth[index][0] < playerY - 24) {
                                    this.bandWidth[index][0] += 2;
                                } else if (this.bandWidth[index][0] > playerY - 16) {
                                    this.bandWidth[index][0] -= 2;
                                }
                            } else {
                                this.bossHp[index] = 80;
                            }
                        }
                        // The count is decremented first, so 80 becomes 79 in the trigger frame.
                        if (this.bossHp[index] > 0) {
                            this.bossHp[index]--;
                            // Shots fall on counts 50, 40, 30 and 20, giving four per attack.
                            if (this.bossHp[index] % 10 == 0 && this.bossHp[index] >= 20 && this.bossHp[index] <= 50) {
                                fire = true;
                            }
                            // Below 20 it backs away 3 pixels per frame while X stays between 9
                            // and 231, up to 60 pixels over the last 20 counts.
                            if (this.bossHp[index] < 20 && this.bandStart[index][0] < 232 && this.bandStart[index][0] > 8) {
                                if (this.facingLeft[index]) {
                                    this.bandStart[index][0] += 3;
                                } else {
                                    this.bandStart[index][0] -= 3;
                                }
                            }
                        }
                        // Six parts are always shown, with the body laid out at 8 and 16 pixels
                        // from part 0 according to the facing.
                        this.envelope[index] = 6;
                        // Timer 0 to 2 shows the first pose and 3 to 5 the second. The reset at 5
                        // makes the loop run 1 to 5.
                        if (this.animTimer[index] < 3) {
                            this.bandLevels[index][0] = 4;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 2;
                            this.bandLevels[index][4] = 3;
                            this.bandLevels[index][5] = 5;
                            // The first pose changes parts 2 and 0 by count: above 50, part 2 uses
                            // frame 11; from 31 to 50, parts 2 and 0 use frames 9 and 10.
                            if (this.bossHp[index] > 50) {
                                this.bandLevels[index][2] = 11;
                            } else if (this.bossHp[index] > 30) {
                                this.bandLevels[index][2] = 9;
                                this.bandLevels[index][0] = 10;
                            }
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                                this.bandStart[index][2] = this.bandStart[index][0];
                                this.bandStart[index][3] = this.bandStart[index][0] + 8;
                                this.bandStart[index][4] = this.bandStart[index][0] + 16;
                                this.bandStart[index][5] = this.bandStart[index][0] + 8;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                                this.bandStart[index][2] = this.bandStart[index][0];
                                this.bandStart[index][3] = this.bandStart[index][0] - 8;
                                this.bandStart[index][4] = this.bandStart[index][0] - 16;
                                this.bandStart[index][5] = this.bandStart[index][0] - 8;
                            }
                            this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][3] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][4] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][5] = this.bandWidth[index][0];
                            break;
                        }
                        if (this.animTimer[index] < 6) {
                            this.bandLevels[index][0] = 4;
                            this.bandLevels[index][1] = 6;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 7;
                            this.bandLevels[index][4] = 7;
                            this.bandLevels[index][5] = 8;
                            // The second pose uses frames 9 and 10 only for counts 31 to 49.
                            if (this.bossHp[index] > 30 && this.bossHp[index] < 50) {
                                this.bandLevels[index][2] = 9;
                                this.bandLevels[index][0] = 10;
                            }
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                                this.bandStart[index][2] = this.bandStart[index][0];
                                this.bandStart[index][3] = this.bandStart[index][0] + 8;
                                this.bandStart[index][4] = this.bandStart[index][0] + 16;
                                this.bandStart[index][5] = this.bandStart[index][0] + 8;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                                this.bandStart[index][2] = this.bandStart[index][0];
                                this.bandStart[index][3] = this.bandStart[index][0] - 8;
                                this.bandStart[index][4] = this.bandStart[index][0] - 16;
                                this.bandStart[index][5] = this.bandStart[index][0] - 8;
                            }
                            this.bandWidth[index][1] = this.bandWidth[index][0];
                            this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][3] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][4] = this.bandWidth[index][0];
                            this.bandWidth[index][5] = this.bandWidth[index][0];
                            if (this.animTimer[index] == 5) {
                                this.animTimer[index] = 0;
                            }
                        }
                        break;
                    }
                case 16:
                    // Kind 16 launches on a trigger when idle. It becomes active at anchorX (8 to
                    // the left for animType 79) and anchorY, facing the player.
                    if (triggered && this.counter[index] == 0) {
                        this.counter[index] = 1;
                        // auxCounter picks the fall path: 0 falls straight, 1 drifts 2 pixels per
                        // frame, and other values drift 4.
                        this.auxCounter[index] = (byte) randomInt(3);
                        if (anchorX > playerX) {
                            this.facingLeft[index] = true;
                        } else {
                            this.facingLeft[index] = false;
                        }
                        this.active2[index] = true;
                        if (this.animType[index] == 79) {
                            this.bandStart[index][0] = anchorX - 8;
                        } else {
                            this.bandStart[index][0] = anchorX;
                        }
                        this.bandWidth[index][0] = anchorY;
                        this.bandLevels[index][0] = 0;
                    }
                    // Idle slots sit at Y -8, so the exit test below never fires for them.
                    if (this.counter[index] == 0) {
                        this.bandWidth[index][0] = -8;
                        this.active2[index] = false;
                    } else if (this.counter[index] == 1) {
                        // Falling adds 4 to Y per frame, and passing 72 returns the slot to idle.
                        // From anchorY 40 that takes 9 frames, ending at 76.
                        this.envelope[index] = 1;
                        if (this.auxCounter[index] == 0) {
                            this.bandWidth[index][0] += 4;
                        } else if (this.auxCounter[index] == 1) {
                            this.bandWidth[index][0] += 4;
                            if (this.facingLeft[index]) {
                                this.bandStart[index][0] -= 2;
                            } else {
                                this.bandStart[index][0] += 2;
                            }
                        } else {
                            this.bandWidth[index][0] += 4;
                            if (this.facingLeft[index]) {
                                this.bandStart[index][0] -= 4;
                            } else {
                                this.bandStart[index][0] += 4;
                            }
                        }
                    }
                    if (this.bandWidth[index][0] > 72) {
                        this.counter[index] = 0;
                    }
                    break;
                case 17:
                    {
                        // Kind 17 chooses a new mode whenever auxCounter runs out: randomInt(4)
                        // for the mode, randomInt(67) + 60 frames for its duration, and a fresh
                        // 60-count.
                        if (this.auxCounter[index] == 0) {
                            this.counter[index] = (byte) randomInt(4);
                            this.auxCounter[index] = (byte) (randomInt(67) + 60);
                            this.bossHp[index] = 60;
                        } else {
                            this.auxCounter[index]--;
                        }
                        if (this.animType[index] != 58) {
                            // 身体各节依次跟随前一节
                            for (short part = 5; part > 0; part--) {
                                int gap;
                                if (this.bandStart[index][part] > this.bandStart[index][part - 1]) {
                                    gap = this.bandStart[index][part] - this.bandStart[index][part - 1];
                                } else {
                                    gap = this.bandStart[index][part - 1] - this.bandStart[index][part];
                                }
                                // A part jumps only when it is more than 5 pixels off in X or when
                                // the count is 20 or less. In chase modes the count stays at 60,
                                // so the body moves in 5-pixel steps; during a swoop every part
                                // follows every frame.
                                if (gap > 5 || this.bossHp[index] <= 20) {
                                    this.bandStart[index][part] = this.bandStart[index][part - 1];
                                    this.bandWidth[index][part] = this.bandWidth[index][part - 1];
                                }
                                this.bandLevels[index][part] = 5;
                            }
                        }
                        // The head's old position is saved so its frame can be chosen after
                        // moving.
                        int prevX = this.bandStart[index][0];
                        int prevY = this.bandWidth[index][0];
                        // Modes 0 and 1 chase: 2 pixels per frame in X (1 for animType 58) and 1
                        // in Y toward playerY - 10.
                        if (this.counter[index] < 2) {
                            if (this.animType[index] != 58) {
                                if (this.bandStart[index][0] > playerX) {
                                    this.bandStart[index][0] -= 2;
                                } else {
                                    this.bandStart[index][0] += 2;
                                }
                            } else if (this.bandStart[index][0] > playerX) {
                                this.bandStart[index][0]--;
                            } else {
                                this.bandStart[index][0]++;
                            }
                            if (this.bandWidth[index][0] > playerY - 10) {
                                this.bandWidth[index][0]--;
                            } else if (this.bandWidth[index][0] < playerY - 10) {
                                this.bandWidth[index][0]++;
                            }
                        } else {
                            // Modes 2 and 3 move 1 in X and dive. Counts 60 to 21 lower Y by 3
                            // until it is 20 or less, and 20 to 1 swoop 4 per frame toward playerY
                            // - 10. After 0 the count wraps to 60, making a 61-frame cycle.
                            if (this.bandStart[index][0] > playerX) {
                                this.bandStart[index][0]--;
                            } else {
                                this.bandStart[index][0]++;
                            }
                            if (this.bossHp[index] > 20) {
                                if (this.bandWidth[index][0] > 20) {
                                    this.bandWidth[index][0] -= 3;
                                }
                            } else if (this.bossHp[index] > 0) {
                                if (this.bandWidth[index][0] > playerY - 10) {
                                    this.bandWidth[index][0] -= 4;
                                } else {
                                    this.bandWidth[index][0] += 4;
                                }
                            }
                            this.bossHp[index]--;
                            if (this.bossHp[index] < 0) {
                                this.bossHp[index] = 60;
                            }
                        }
                        // Except for animType 58, the head frame comes from the move. Horizontal
                        // moves face that way and use frame 1 when Y fell, 3 when Y grew and 2
                        // when level. A purely vertical move uses 0 when Y fell and 4 otherwise.
                        if (this.animType[index] != 58) {
                            if (prevX > this.bandStart[index][0]) {
                                this.facingLeft[index] = true;
                                if (prevY > this.bandWidth[index][0]) {
                                    this.bandLevels[index][0] = 1;
                                } else if (prevY < this.bandWidth[index][0]) {
                                    this.bandLevels[index][0] = 3;
                                } else {
                                    this.bandLevels[index][0] = 2;
                                }
                            } else if (prevX < this.bandStart[index][0]) {
                                this.facingLeft[index] = false;
                                if (prevY > this.bandWidth[index][0]) {
                                    this.bandLevels[index][0] = 1;
                                } else if (prevY < this.bandWidth[index][0]) {
                                    this.bandLevels[index][0] = 3;
                                } else {
                                    this.bandLevels[index][0] = 2;
                                }
                            } else if (prevY > this.bandWidth[index][0]) {
                                this.bandLevels[index][0] = 0;
                            } else {
                                this.bandLevels[index][0] = 4;
                            }
                            this.animTimer[index] = 0;
                            break;
                        }
                        // AnimType 58 instead loops frames 0 and 1 on timer bands 0-2 and 3-5.
                        if (this.animTimer[index] < 3) {
                            this.bandLevels[index][0] = 0;
                            break;
                        }
                        if (this.animTimer[index] < 6) {
                            this.bandLevels[index][0] = 1;
                            break;
                        }
                        this.animTimer[index] = 0;
                        break;
                    }
                case 18:
                    // Kind 18 is pinned at X 216 facing left and bobs, using bossHp as a 0 to 63
                    // phase counter.
                    this.facingLeft[index] = true;
                    this.bandStart[index][0] = 216;
                    this.bandStart[index][1] = 216;
                    // Integer halves make a sawtooth: phase 0 gives Y 32 and 24, phase 31 gives 17
                    // and 9, phase 32 jumps to 16 and 8, and phase 63 gives 31 and 23.
                    if (this.bossHp[index] < 32) {
                        this.bandWidth[index][0] = 32 - this.bossHp[index] / 2;
                        this.bandWidth[index][1] = 24 - this.bossHp[index] / 2;
                    } else {
                        this.bandWidth[index][0] = this.bossHp[index] / 2;
                        this.bandWidth[index][1] = this.bossHp[index] / 2 - 8;
                    }
                    this.bandLevels[index][1] = 0;
                    // Part 0 alternates frames 1 and 2 in 4-value bands; the reset at 8 keeps the
                    // last frame for one tick.
                    if (this.animTimer[index] < 4) {
                        this.bandLevels[index][0] = 1;
                    } else if (this.animTimer[index] < 8) {
                        this.bandLevels[index][0] = 2;
                    } else {
                        this.animTimer[index] = 0;
                    }
                    // With the player more than 40 pixels to the left (X under 176), it shows two
                    // parts and parks part 2 at X 240, Y 62. Closer in, part 2 appears with frame
                    // 5.
                    if (this.bandStart[index][0] - playerX > 40) {
                        this.envelope[index] = 2;
                        this.counter[index] = 0;
                        this.bandStart[index][2] = 240;
                        this.bandWidth[index][2] = 62;
                    } else {
                        this.counter[index] = 1;
                        this.envelope[index] = 3;
                        this.bandLevels[index][2] = 5;
                    }
                    if (this.counter[index] == 1) {
                        // While shown, part 2 flips every frame and sweeps between X 140 and 260
                        // at 3 pixels per frame; from 240 it turns after 34 frames, at 138. Its Y
                        // stays at the parked 62.
                        if (this.bandCleared[index][2]) {
                            this.bandCleared[index][2] = false;
                        } else {
                            this.bandCleared[index][2] = true;
                        }
                        if (this.auxCounter[index] == 0) {
                            this.bandStart[index][2] -= 3;
                            if (this.bandStart[index][2] < 140) {
                                this.auxCounter[index] = 1;
                            }
                        } else {
                            this.bandStart[index][2] += 3;
                            if (this.bandStart[index][2] > 260) {
                                this.auxCounter[index] = 0;
                            }
                        }
                    }
                    // The phase counts up and wraps after 63.
                    this.bossHp[index]++;
                    if (this.bossHp[index] > 63) {
                        this.bossHp[index] = 0;
                    }
                    break;
                case 19:
                    // Kind 19 tracks the player at Y 0, shakes, then drops.
                    this.bandLevels[index][0] = 0;
                    if (this.counter[index] == 0) {
                        // While more than 3 pixels off in X, it is inactive at Y 0, moves 3 toward
                        // the player and pins the timer. Within 3 pixels it switches to shaking.
                        int dx = playerX - this.bandStart[index][0];
                        if (dx > 3) {
                            this.active2[index] = false;
                            this.bandStart[index][0] += 3;
                            this.bandWidth[index][0] = 0;
                            this.facingLeft[index] = false;
                            this.animTimer[index] = 0;
                            break;
                        }
                        if (dx < -3) {
                            this.active2[index] = false;
                            this.bandStart[index][0] -= 3;
                            this.bandWidth[index][0] = 0;
                            this.facingLeft[index] = true;
                            this.animTimer[index] = 0;
                            break;
                        }
                        this.counter[index] = 1;
                        break;
                    }
                    if (this.counter[index] == 1) {
                        // Shaking toggles Y between 0 and 2. It ends when the timer equals 10,
                        // which is after 9 frames, since the timer enters this state at 2.
                        this.active2[index] = true;
                        if (this.bandWidth[index][0] == 0) {
                            this.bandWidth[index][0] = 2;
                        } else {
                            this.bandWidth[index][0] = 0;
                        }
                        if (this.animTimer[index] == 10) {
                            this.counter[index] = 2;
                        }
                        break;
                    }
                    // The drop adds 3 per frame and ends the slot once Y passes 72, which takes 25
                    // frames from Y 0.
                    this.bandWidth[index][0] += 3;
                    if (this.bandWidth[index][0] > 72) {
                        this.defeatedFlags[index] = true;
                        this.active2[index] = false;
                    }
                    break;
                case 20:
                    this.bandLevels[index][0] = 0;
                    // This only changes the local copy of anchorX, putting the circle's centre 28
                    // pixels left of the caller's anchor.
                    anchorX -= 28;
                    // Part 0 visits eight points around that centre, two timer values each. The
                    // offsets are 12 on the axes and 8 diagonally, starting at (0, -12) and
                    // turning toward +X.
                    if (this.animTimer[index] < 2) {
                        this.bandStart[index][0] = anchorX;
                        this.bandWidth[index][0] = anchorY - 12;
                        break;
                    }
                    if (this.animTimer[index] < 4) {
                        this.bandStart[index][0] = anchorX + 8;
                        this.bandWidth[index][0] = anchorY - 8;
                        break;
                    }
                    if (this.animTimer[index] < 6) {
                        this.bandStart[index][0] = anchorX + 12;
                        this.bandWidth[index][0] = anchorY;
                        break;
                    }
                    if (this.animTimer[index] < 8) {
                        this.bandStart[index][0] = anchorX + 8;
                        this.bandWidth[index][0] = anchorY + 8;
                        break;
                    }
                    if (this.animTimer[index] < 10) {
                        this.bandStart[index][0] = anchorX;
                        this.bandWidth[index][0] = anchorY + 12;
                        break;
                    }
                    if (this.animTimer[index] < 12) {
                        this.bandStart[index][0] = anchorX - 8;
                        this.bandWidth[index][0] = anchorY + 8;
                        break;
                    }
                    if (this.animTimer[index] < 14) {
                        this.bandStart[index][0] = anchorX - 12;
                        this.bandWidth[index][0] = anchorY;
                        break;
                    }
                    if (this.animTimer[index] < 16) {
                        this.bandStart[index][0] = anchorX - 8;
                        this.bandWidth[index][0] = anchorY - 8;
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
                        // X moves by speed times bossHp. bossHp is updated later in this frame, so
                        // each move uses the previous frame's step.
                        this.bandStart[index][0] -= this.speed[index] * this.bossHp[index];
                        if (this.animType[index] == 53) {
                            this.bandStart[index][1] = this.bandStart[index][0];
                        } else {
                            this.bandStart[index][1] = this.bandStart[index][0] + 8;
                        }
                    } else {
                        this.bandStart[index][0] += this.speed[index] * this.bossHp[index];
                        if (this.animType[index] == 53) {
                            this.bandStart[index][1] = this.bandStart[index][0];
                        } else {
                            this.bandStart[index][1] = this.bandStart[index][0] - 8;
                        }
                    }
                    // Pattern 1 walks the counter 0 to 6 with steps 0, 1, 3, 6, 6, 3, 1. Y is
                    // lowered by 1, 3 and 6, then raised by 6, 3 and 1: a 10-pixel hop with net
                    // zero. X covers 20 times speed per 7-frame cycle.
                    if (this.auxCounter[index] == 1) {
                        if (this.counter[index] == 0) {
                            this.bossHp[index] = 0;
                            this.counter[index] = 1;
                        } else if (this.counter[index] == 1) {
                            this.bossHp[index] = 1;
                            this.counter[index] = 2;
                            this.bandWidth[index][0] -= this.bossHp[index];
                        } else if (this.counter[index] == 2) {
                            this.bossHp[index] = 3;
                            this.counter[index] = 3;
                            this.bandWidth[index][0] -= this.bossHp[index];
                        } else if (this.counter[index] == 3) {
                            this.bossHp[index] = 6;
                            this.counter[index] = 4;
                            this.bandWidth[index][0] -= this.bossHp[index];
                        } else if (this.counter[index] == 4) {
                            this.bossHp[index] = 6;
                            this.counter[index] = 5;
                            this.bandWidth[index][0] += this.bossHp[index];
                        } else if (this.counter[index] == 5) {
                            this.bossHp[index] = 3;
                            this.counter[index] = 6;
                            this.bandWidth[index][0] += this.bossHp[index];
                        } else if (this.counter[index] == 6) {
                            this.bossHp[index] = 1;
                            this.counter[index] = 0;
                            this.bandWidth[index][0] += this.bossHp[index];
                        }
                    } else {
                        // The other pattern adds to Y while under 16 and subtracts once over 64. A
                        // random step from randomInt(6) is used for both Y and the next frame's X.
                        if (this.bandWidth[index][0] < 16) {
                            this.counter[index] = 0;
                        } else if (this.bandWidth[index][0] > 64) {
                            this.counter[index] = 1;
                        }
                        this.bossHp[index] = (short) (byte) randomInt(6);
                        if (this.counter[index] == 0) {
                            this.bandWidth[index][0] += this.bossHp[index];
                        } else {
                            this.bandWidth[index][0] -= this.bossHp[index];
                        }
                    }
                    // AnimType 53 stacks part 1 eight above at the same X. Other types put it
                    // eight pixels behind, at equal height.
                    if (this.animType[index] == 53) {
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                    } else {
                        this.bandWidth[index][1] = this.bandWidth[index][0];
                    }
                    // Poses change on timer bands 0-2 and 3-4; the reset at 5 holds the last pose
                    // for one frame.
                    if (this.animTimer[index] <= 2) {
                        if (this.animType[index] == 53) {
                            this.bandLevels[index][0] = 1;
                            this.bandLevels[index][1] = 0;
                            break;
                        }
                        this.bandLevels[index][0] = 0;
                        this.bandLevels[index][1] = 1;
                        break;
                    }
                    if (this.animTimer[index] <= 4) {
                        if (this.animType[index] == 53) {
                            this.bandLevels[index][0] = 3;
                            this.bandLevels[index][1] = 2;
                            break;
                        }
                        this.bandLevels[index][0] = 2;
                        this.bandLevels[index][1] = 3;
                        break;
                    }
                    this.animTimer[index] = 0;
                    break;
                case 22:
                    {
                        // Kind 22 hovers toward the player like kind 15 but runs a 50-count
                        // attack.
                        int distance;
                        if (playerX > this.bandStart[index][0]) {
                            distance = playerX - this.bandStart[index][0];
                            this.facingLeft[index] = false;
                        } else {
                            distance = this.bandStart[index][0] - playerX;
                            this.facingLeft[index] = true;
                        }
                        if (this.bossHp[index] == 0) {
                            // Idle hovering keeps Y between playerY - 32 and playerY - 24.
                            if (distance > 20) {
                                if (this.facingLeft[index]) {
                                    this.bandStart[index][0]--;
                                } else {
                                    this.bandStart[index][0]++;
                                }
                                if (this.bandWidth[index][0] < playerY - 32) {
                                    this.bandWidth[index][0] += 2;
                                } else if (this.bandWidth[index][0] > playerY - 24) {
                                    this.bandWidth[index][0] -= 2;
                                }
                            } else {
                                this.bossHp[index] = 50;
                            }
                        }
                        if (this.bossHp[index] > 0) {
                            this.bossHp[index]--;
                            // After the decrement, 42 fires once. Counts 39 to 30 lunge 4 pixels
                            // per frame toward the player in X and Y. Counts 29 to 0 back off 2
                            // per frame while X is between 9 and 231, also lowering Y by 1.
                            if (this.bossHp[index] == 42) {
                                fire = true;
                            } else if (this.bossHp[index] < 30) {
                                if (this.bandStart[index][0] < 232 && this.bandStart[index][0] > 8) {
                                    if (this.facingLeft[index]) {
                                        this.bandStart[index][0] += 2;
                                    } else {
                                        this.bandStart[index][0] -= 2;
                                    }
                                    this.bandWidth[index][0]--;
                                }
                            } else if (this.bossHp[index] < 40) {
                                if (this.facingLeft[index]) {
                                    this.bandStart[index][0] -= 4;
                                } else {
                                    this.bandStart[index][0] += 4;
                                }
                                if (playerY > this.bandWidth[index][0]) {
                                    this.bandWidth[index][0] += 4;
                                } else {
                                    this.bandWidth[index][0] -= 4;
                                }
                            }
                        }
                        this.envelope[index] = 6;
                        // Timer 0 to 4 uses the first pose set, whose frames change at 3. Timer 5
                        // to 8 uses frames 10 to 13, and 9 resets.
                        if (this.animTimer[index] <= 4) {
                            if (this.animTimer[index] <= 2) {
                                this.bandLevels[index][0] = 3;
                                this.bandLevels[index][1] = 0;
                                this.bandLevels[index][2] = 1;
                                this.bandLevels[index][3] = 2;
                                this.bandLevels[index][4] = 4;
                                this.bandLevels[index][5] = 5;
                            } else {
                                this.bandLevels[index][0] = 3;
                                this.bandLevels[index][1] = 6;
                                this.bandLevels[index][2] = 7;
                                this.bandLevels[index][3] = 8;
                                this.bandLevels[index][4] = 9;
                                this.bandLevels[index][5] = 5;
                            }
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                                this.bandStart[index][2] = this.bandStart[index][0];
                                this.bandStart[index][3] = this.bandStart[index][0] + 8;
                                this.bandStart[index][4] = this.bandStart[index][0] + 8;
                                this.bandStart[index][5] = this.bandStart[index][0];
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                                this.bandStart[index][2] = this.bandStart[index][0];
                                this.bandStart[index][3] = this.bandStart[index][0] - 8;
                                this.bandStart[index][4] = this.bandStart[index][0] - 8;
                                this.bandStart[index][5] = this.bandStart[index][0];
                            }
                            this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][3] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][4] = this.bandWidth[index][0];
                            this.bandWidth[index][5] = this.bandWidth[index][0] + 8;
                        } else if (this.animTimer[index] <= 8) {
                            if (this.animTimer[index] <= 10) {
                                this.bandLevels[index][0] = 3;
                                this.bandLevels[index][1] = 10;
                                this.bandLevels[index][2] = 11;
                                this.bandLevels[index][3] = 12;
                                this.bandLevels[index][4] = 13;
                                this.bandLevels[index][5] = 5;
                            } else {
                                this.bandLevels[index][0] = 3;
                                this.bandLevels[index][1] = 14;
                                this.bandLevels[index][2] = 11;
                                this.bandLevels[index][3] = 15;
                                this.bandLevels[index][4] = 16;
                                this.bandLevels[index][5] = 5;
                            }
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                                this.bandStart[index][2] = this.bandStart[index][0];
                                this.bandStart[index][3] = this.bandStart[index][0] + 8;
                                this.bandStart[index][4] = this.bandStart[index][0] + 8;
                                this.bandStart[index][5] = this.bandStart[index][0];
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                                this.bandStart[index][2] = this.bandStart[index][0];
                                this.bandStart[index][3] = this.bandStart[index][0] - 8;
                                this.bandStart[index][4] = this.bandStart[index][0] - 8;
                                this.bandStart[index][5] = this.bandStart[index][0];
                            }
                            this.bandWidth[index][1] = this.bandWidth[index][0];
                            this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][3] = this.bandWidth[index][0];
                            this.bandWidth[index][4] = this.bandWidth[index][0] + 8;
                            this.bandWidth[index][5] = this.bandWidth[index][0] + 8;
                        } else {
                            this.animTimer[index] = 0;
                        }
                        // Early in an attack, part 0 is overridden: counts 46 to 49 use frame 17,
                        // and 41 to 45 use frame 18.
                        if (this.bossHp[index] > 45) {
                            this.bandLevels[index][0] = 17;
                            break;
                        }
                        if (this.bossHp[index] > 40) {
                            this.bandLevels[index][0] = 18;
                        }
                        break;
                    }
                case 23:
                    // Kind 23 walks hidden and inactive, carrying part 1 eight above part 0. It
                    // starts a 50-count when randomInt(40) returns 0.
                    if (this.counter[index] == 0) {
                        this.active2[index] = false;
                        this.envelope[index] = 0;
                        if (this.facingLeft[index]) {
                            this.bandStart[index][0] -= this.speed[index];
                        } else {
                            this.bandStart[index][0] += this.speed[index];
                        }
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                        if (randomInt(40) == 0) {
                            this.counter[index] = 1;
                            this.bossHp[index] = 50;
                        }
                    } else if (this.counter[index] == 1) {
                        // Counting down from 49: 48-49 show one part on frame 0, 45-47 frame 1,
                        // 36-44 frame 3, and 31-35 frame 2 with part 1 reset onto part 0 and
                        // facing the player. Counts 7-30 show two parts with part 1 on frame 4,
                        // 4-6 frame 1, 1-3 frame 0, and 0 returns to walking.
                        this.bossHp[index]--;
                        this.active2[index] = true;
                        if (this.bossHp[index] > 47) {
                            this.envelope[index] = 1;
                            this.bandLevels[index][0] = 0;
                        } else if (this.bossHp[index] > 44) {
                            this.bandLevels[index][0] = 1;
                        } else if (this.bossHp[index] > 35) {
                            this.bandLevels[index][0] = 3;
                        } else if (this.bossHp[index] > 30) {
                            this.bandLevels[index][0] = 2;
                            this.bandStart[index][1] = this.bandStart[index][0];
                            this.bandWidth[index][1] = this.bandWidth[index][0];
                            if (playerX > this.bandStart[index][0]) {
                                this.facingLeft[index] = false;
                            } else {
                                this.facingLeft[index] = true;
                            }
                        } else if (this.bossHp[index] > 6) {
                            this.envelope[index] = 2;
                            this.bandLevels[index][1] = 4;
                        } else if (this.bossHp[index] > 3) {
                            this.bandLevels[index][0] = 1;
                        } else if (this.bossHp[index] > 0) {
                            this.bandLevels[index][0] = 0;
                        } else {
                            this.counter[index] = 0;
                        }
                        // Part 1 moves 4 per frame along the facing while the count is positive.
                        // Since it is reset each frame down to 31, it ends 124 pixels out after
                        // count 1.
                        if (this.bossHp[index] > 0) {
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] -= 4;
                            } else {
                                this.bandStart[index][1] += 4;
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
                        int distance = this.bandStart[index][0] - playerX;
                        this.facingLeft[index] = true;
                        this.bandStart[index][0] = 192;
                        this.bandStart[index][1] = this.bandStart[index][0] - 8;
                        this.bandWidth[index][0] = 40;
                        this.bandWidth[index][1] = 40;
                        // Head frames depend on that distance: above 24 (player left of 168) one
                        // pair, 17 to 24 another, and closer a third.
                        if (distance > 24) {
                            this.bandLevels[index][0] = 1;
                            this.bandLevels[index][1] = 0;
                        } else if (distance > 16) {
                            this.bandLevels[index][0] = 3;
                            this.bandLevels[index][1] = 2;
                        } else {
                            this.bandLevels[index][0] = 5;
                            this.bandLevels[index][1] = 4;
                        }
                        // Parts 2 to 5 cycle four frame sets in 2-value timer bands. Only the
                        // first and third bands set positions, so the others keep the previous
                        // layout; 9 resets.
                        if (this.animTimer[index] <= 2) {
                            this.bandLevels[index][2] = 6;
                            this.bandLevels[index][3] = 7;
                            this.bandLevels[index][4] = 8;
                            this.bandLevels[index][5] = 9;
                            this.bandStart[index][2] = this.bandStart[index][0] + 8;
                            this.bandStart[index][3] = this.bandStart[index][0] + 16;
                            this.bandStart[index][4] = this.bandStart[index][0] + 8;
                            this.bandStart[index][5] = this.bandStart[index][0] + 16;
                            this.bandWidth[index][2] = this.bandWidth[index][0];
                            this.bandWidth[index][3] = this.bandWidth[index][0];
                            this.bandWidth[index][4] = this.bandWidth[index][0] + 8;
                            this.bandWidth[index][5] = this.bandWidth[index][0] + 8;
                        } else if (this.animTimer[index] <= 4) {
                            this.bandLevels[index][2] = 10;
                            this.bandLevels[index][3] = 11;
                            this.bandLevels[index][4] = 12;
                            this.bandLevels[index][5] = 13;
                        } else if (this.animTimer[index] <= 6) {
                            this.bandLevels[index][2] = 14;
                            this.bandLevels[index][3] = 15;
                            this.bandLevels[index][4] = 16;
                            this.bandLevels[index][5] = 17;
                            this.bandStart[index][2] = this.bandStart[index][0] + 8;
                            this.bandStart[index][3] = this.bandStart[index][0];
                            this.bandStart[index][4] = this.bandStart[index][0] + 8;
                            this.bandStart[index][5] = this.bandStart[index][0] - 8;
                            this.bandWidth[index][2] = this.bandWidth[index][0];
                            this.bandWidth[index][3] = this.bandWidth[index][0] + 8;
                            this.bandWidth[index][4] = this.bandWidth[index][0] + 8;
                            this.bandWidth[index][5] = this.bandWidth[index][0] + 8;
                        } else if (this.animTimer[index] <= 8) {
                            this.bandLevels[index][2] = 18;
                            this.bandLevels[index][3] = 19;
                            this.bandLevels[index][4] = 20;
                            this.bandLevels[index][5] = 21;
                        } else {
                            this.animTimer[index] = 0;
                        }
                        // While idle, it starts an attack when randomInt(30) returns 0, clearing
                        // auxCounter.
                        if (this.counter[index] == 0) {
                            if (randomInt(30) == 0) {
                                this.counter[index] = 1;
                                this.auxCounter[index] = 0;
                            }
                            break;
                        }
                        if (this.counter[index] == 1) {
                            // auxCounter counts attack frames: 1 to 9 override the head frames, 20
                            // fires once, and 21 returns to idle.
                            this.auxCounter[index]++;
                            if (this.auxCounter[index] < 10) {
                                if (distance > 24) {
                                    this.bandLevels[index][0] = 1;
                                    this.bandLevels[index][1] = 22;
                                    break;
                                }
                                if (distance > 16) {
                                    this.bandLevels[index][0] = 3;
                                    this.bandLevels[index][1] = 23;
                                    break;
                                }
                                this.bandLevels[index][0] = 25;
                                this.bandLevels[index][1] = 24;
                                break;
                            }
                            if (this.auxCounter[index] == 20) {
                                fire = true;
                                break;
                            }
                            if (this.auxCounter[index] > 20) {
                                this.counter[index] = 0;
                            }
                        }
                        break;
                    }
                case 28:
                    // Kind 28's counter drives a column that grows and shrinks: 0 shows one part,
                    // 1 two, 2 three, 3 four, 4-5 three, 6-7 two, 8-24 one, and 25 resets. With
                    // the increment the loop is 25 frames.
                    if (this.counter[index] < 1) {
                        this.envelope[index] = 1;
                        this.bandLevels[index][0] = 0;
                    } else if (this.counter[index] < 2) {
                        this.envelope[index] = 2;
                        this.bandLevels[index][0] = 1;
                        this.bandLevels[index][1] = 0;
                        // Each added part sits eight above the one below it. The newest, highest
                        // part uses frame 0 and the one beneath it frame 1.
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                    } else if (this.counter[index] < 3) {
                        this.envelope[index] = 3;
                        this.bandLevels[index][1] = 1;
                        this.bandLevels[index][2] = 0;
                        this.bandWidth[index][2] = this.bandWidth[index][1] - 8;
                    } else if (this.counter[index] < 4) {
                        this.envelope[index] = 4;
                        this.bandLevels[index][2] = 1;
                        this.bandLevels[index][3] = 0;
                        this.bandWidth[index][3] = this.bandWidth[index][2] - 8;
                    } else if (this.counter[index] < 6) {
                        this.envelope[index] = 3;
                        this.bandLevels[index][1] = 1;
                        this.bandLevels[index][2] = 0;
                        this.bandWidth[index][2] = this.bandWidth[index][1] - 8;
                    } else if (this.counter[index] < 8) {
                        this.envelope[index] = 2;
                        this.bandLevels[index][0] = 1;
                        this.bandLevels[index][1] = 0;
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                    } else if (this.counter[index] < 25) {
                        this.envelope[index] = 1;
                        this.bandLevels[index][0] = 0;
                    } else {
                        this.envelope[index] = 1;
                        this.counter[index] = 0;
                    }
                    this.counter[index]++;
                    // All parts share part 0's X, and moveEntity then runs with both modes 0.
                    this.bandStart[index][1] = this.bandStart[index][0];
                    this.bandStart[index][2] = this.bandStart[index][0];
                    this.bandStart[index][3] = this.bandStart[index][0];
                    moveEntity(index, mapCol, mapRow, (byte) 0, (byte) 0);
                    break;
                case 29:
                    // Kind 29 holds a fixed five-part shape facing left and flips part 3 every
                    // frame.
                    this.facingLeft[index] = true;
                    if (this.animTimer[index] % 2 == 0) {
                        this.bandCleared[index][3] = true;
                    } else {
                        this.bandCleared[index][3] = false;
                    }
                    this.bandStart[index][1] = this.bandStart[index][0];
                    this.bandStart[index][2] = this.bandStart[index][0] - 8;
                    this.bandStart[index][3] = this.bandStart[index][0];
                    this.bandStart[index][4] = this.bandStart[index][0] + 8;
                    this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                    this.bandWidth[index][2] = this.bandWidth[index][0];
                    this.bandWidth[index][3] = this.bandWidth[index][0] - 16;
                    this.bandWidth[index][4] = this.bandWidth[index][0];
                    this.bandLevels[index][0] = 3;
                    this.bandLevels[index][1] = 1;
                    this.bandLevels[index][2] = 2;
                    this.bandLevels[index][3] = 0;
                    this.bandLevels[index][4] = 4;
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
                    if (this.counter[index] == 0 && triggered) {
                        this.counter[index] = 1;
                    }
                    if (this.counter[index] == 0) {
                        this.envelope[index] = 0;
                        this.bandLevels[index][0] = 0;
                        this.bandLevels[index][1] = 0;
                        this.bandStart[index][0] = anchorX;
                        this.bandWidth[index][0] = anchorY - 16;
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandWidth[index][1] = anchorY - 16;
                    } else if (this.bossHp[index] < 10) {
                        this.envelope[index] = 1;
                        this.bossHp[index]++;
                        this.bandWidth[index][0] -= 2;
                    } else if (this.bossHp[index] < 15) {
                        this.envelope[index] = 2;
                        this.bossHp[index]++;
                        this.bandWidth[index][0]--;
                        this.bandWidth[index][1] = this.bandWidth[index][0];
                        this.bandStart[index][0] = this.bandStart[index][0] - 2;
                        this.bandStart[index][1] = this.bandStart[index][1] + 2;
                    } else if (this.bossHp[index] < 18) {
                        this.bossHp[index]++;
                        this.bandStart[index][0] = this.bandStart[index][0] - 1;
                        this.bandStart[index][1] = this.bandStart[index][1] + 1;
                    } else {
                        this.bandStart[index][0] = this.bandStart[index][0] - 1;
                        this.bandStart[index][1] = this.bandStart[index][1] + 1;
                        this.bandWidth[index][0] += 5;
                        this.bandWidth[index][1] = this.bandWidth[index][0];
                    }
                    // Both parts flip together on timer parity.
                    if (this.animTimer[index] % 2 == 0) {
                        this.bandCleared[index][0] = true;
                        this.bandCleared[index][1] = true;
                    } else {
                        this.bandCleared[index][0] = false;
                        this.bandCleared[index][1] = false;
                    }
                    // Passing Y 72 resets the state, timer and count. For anchorY 64 the part
                    // starts at 48, peaks at 23 and needs 10 falling frames.
                    if (this.bandWidth[index][0] > 72) {
                        this.counter[index] = 0;
                        this.animTimer[index] = 0;
                        this.bossHp[index] = 0;
                    }
                    break;
                case 31:
                    // Kind 31 keeps two parts at anchorY and swings them in opposite directions
                    // about anchorX, 3 pixels per frame each.
                    this.bandWidth[index][0] = anchorY;
                    this.bandWidth[index][1] = anchorY;
                    // The first frame puts both parts on anchorX.
                    if (this.counter[index] == 0) {
                        this.bandStart[index][0] = anchorX;
                        this.bandStart[index][1] = anchorX;
                        this.counter[index] = 1;
                        this.bandLevels[index][0] = 0;
                        this.bandLevels[index][1] = 0;
                    } else if (this.auxCounter[index] == 0) {
                        // Part 0 turns after passing anchorX - 44 (15 frames from the centre, at
                        // -45) and again after anchorX + 44, so each swing lasts 30 frames.
                        this.bandStart[index][0] -= 3;
                        this.bandStart[index][1] += 3;
                        if (this.bandStart[index][0] < anchorX - 44) {
                            this.auxCounter[index] = 1;
                        }
                    } else {
                        this.bandStart[index][0] += 3;
                        this.bandStart[index][1] -= 3;
                        if (this.bandStart[index][0] > anchorX + 44) {
                            this.auxCounter[index] = 0;
                        }
                    }
                    // Both parts flip on timer parity, and the timer wraps after 10.
                    if (this.animTimer[index] % 2 == 0) {
                        this.bandCleared[index][0] = true;
                        this.bandCleared[index][1] = true;
                    } else {
                        this.bandCleared[index][0] = false;
                        this.bandCleared[index][1] = false;
                    }
                    if (this.animTimer[index] > 10) {
                        this.animTimer[index] = 0;
                    }
                    break;
                case 32:
                    // Kind 32 faces left at Y 64 and runs approach, orbit, two wind-ups and a
                    // shooting state.
                    this.facingLeft[index] = true;
                    this.bandWidth[index][0] = 64;
                    if (this.counter[index] == 0) {
                        // State 0 shows three stacked parts, and auxCounter counts retreat frames.
                        this.envelope[index] = 3;
                        // A player to the right of X - 20 starts a 20-frame retreat when none is
                        // running.
                        if (this.auxCounter[index] == 0 && this.bandStart[index][0] - 20 < playerX) {
                            this.auxCounter[index] = 20;
                        }
                        if (this.auxCounter[index] > 0) {
                            // Retreat moves right 2 per frame and goes to state 1 at X 216. Its
                            // poses change every frame, with a reset at 4.
                            if (this.bandStart[index][0] < 216) {
                                this.bandStart[index][0] += 2;
                            } else {
                                this.counter[index] = 1;
                                this.animTimer[index] = 0;
                            }
                            if (this.animTimer[index] < 1) {
                                this.bandLevels[index][0] = 2;
                            } else if (this.animTimer[index] < 2) {
                                this.bandLevels[index][0] = 3;
                            } else if (this.animTimer[index] < 3) {
                                this.bandLevels[index][0] = 2;
                            } else if (this.animTimer[index] < 4) {
                                this.bandLevels[index][0] = 4;
                            } else {
                                this.animTimer[index] = 0;
                            }
                            this.auxCounter[index]--;
                        } else {
                            // Otherwise it advances 1 per frame with 2-frame poses. Within 30
                            // pixels of the player it goes to state 1 and stores randomInt(15) in
                            // auxCounter, which becomes a retreat when state 0 resumes.
                            this.bandStart[index][0]--;
                            if (this.animTimer[index] < 2) {
                                this.bandLevels[index][0] = 2;
                            } else if (this.animTimer[index] < 4) {
                                this.bandLevels[index][0] = 3;
                            } else if (this.animTimer[index] < 6) {
                                this.bandLevels[index][0] = 2;
                            } else if (this.animTimer[index] < 8) {
                                this.bandLevels[index][0] = 4;
                            } else {
                                this.animTimer[index] = 0;
                            }
                            if (this.bandStart[index][0] - playerX < 30) {
                                this.counter[index] = 1;
                                this.animTimer[index] = 0;
                                this.auxCounter[index] = (byte) randomInt(15);
                            }
                        }
                        // Parts 1 and 2 stack 7 and 15 above part 0.
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandStart[index][2] = this.bandStart[index][0];
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 7;
                        this.bandWidth[index][2] = this.bandWidth[index][1] - 8;
                        this.bandLevels[index][1] = 1;
                        this.bandLevels[index][2] = 0;
                        break;
                    }
                    if (this.counter[index] == 1) {
                        // State 1 shows four parts; part 2 keeps the place and frame state 0 left
                        // it.
                        this.envelope[index] = 4;
                        this.bandLevels[index][0] = 22;
                        this.bandLevels[index][1] = 21;
                        this.bandLevels[index][3] = 23;
                        // 第 4 个区域按 16 帧一周绕主体转动
                        int phase = this.animTimer[index] % 16;
                        if (phase < 2) {
                            this.bandStart[index][3] = this.bandStart[index][0] - 6;
                            this.bandWidth[index][3] = this.bandWidth[index][0] + 1;
                        } else if (phase < 4) {
                            this.bandStart[index][3] = this.bandStart[index][0] - 15;
                            this.bandWidth[index][3] = this.bandWidth[index][0] - 7;
                        } else if (phase < 6) {
                            this.bandStart[index][3] = this.bandStart[index][0] - 15;
                            this.bandWidth[index][3] = this.bandWidth[index][0] - 18;
                        } else if (phase < 8) {
                            this.bandStart[index][3] = this.bandStart[index][0] - 6;
                            this.bandWidth[index][3] = this.bandWidth[index][0] - 25;
                        } else if (phase < 10) {
                            this.bandStart[index][3] = this.bandStart[index][0] + 6;
                            this.bandWidth[index][3] = this.bandWidth[index][0] - 25;
                        } else if (phase < 12) {
                            this.bandStart[index][3] = this.bandStart[index][0] + 15;
                            this.bandWidth[index][3] = this.bandWidth[index][0] - 18;
                        } else if (phase < 14) {
                            this.bandStart[index][3] = this.bandStart[index][0] + 15;
                            this.bandWidth[index][3] = this.bandWidth[index][0] - 7;
                        } else if (phase < 16) {
                            this.bandStart[index][3] = this.bandStart[index][0] + 6;
                            this.bandWidth[index][3] = this.bandWidth[index][0] + 1;
                        }
                        // State 1 lasts until timer 29, close to two laps. States 2 and 3 then
                        // last three frames each.
                        if (this.animTimer[index] == 29) {
                            this.counter[index]++;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.counter[index] == 2) {
                        this.envelope[index] = 5;
                        this.bandLevels[index][0] = 9;
                        this.bandLevels[index][1] = 7;
                        this.bandLevels[index][2] = 5;
                        this.bandLevels[index][3] = 6;
                        this.bandLevels[index][4] = 8;
                        this.bandStart[index][3] = this.bandStart[index][0] + 8;
                        this.bandStart[index][4] = this.bandStart[index][0] + 8;
                        this.bandWidth[index][3] = this.bandWidth[index][0] - 15;
                        this.bandWidth[index][4] = this.bandWidth[index][0] - 7;
                        if (this.animTimer[index] > 2) {
                            this.counter[index]++;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.counter[index] == 3) {
                        this.envelope[index] = 5;
                        this.bandLevels[index][0] = 13;
                        this.bandLevels[index][1] = 11;
                        this.bandLevels[index][2] = 10;
                        this.bandLevels[index][3] = 12;
                        this.bandLevels[index][4] = 14;
                        this.bandStart[index][3] = this.bandStart[index][0] + 8;
                        this.bandStart[index][4] = this.bandStart[index][0] + 8;
                        this.bandWidth[index][3] = this.bandWidth[index][0] - 7;
                        this.bandWidth[index][4] = this.bandWidth[index][0];
                        if (this.animTimer[index] > 2) {
                            this.counter[index]++;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.counter[index] == 4) {
                        // State 4 fires on every frame until the timer passes 10, giving eleven
                        // shots. The fall-through below then resets everything to state 0.
                        fire = true;
                        this.envelope[index] = 6;
                        this.bandLevels[index][0] = 19;
                        this.bandLevels[index][1] = 17;
                        this.bandLevels[index][2] = 15;
                        this.bandLevels[index][3] = 18;
                        this.bandLevels[index][4] = 20;
                        this.bandLevels[index][5] = 16;
                        this.bandStart[index][3] = this.bandStart[index][0] + 8;
                        this.bandStart[index][4] = this.bandStart[index][0] + 8;
                        this.bandStart[index][5] = this.bandStart[index][0] - 8;
                        this.bandWidth[index][3] = this.bandWidth[index][0] - 7;
                        this.bandWidth[index][4] = this.bandWidth[index][0];
                        this.bandWidth[index][5] = this.bandWidth[index][0] - 7;
                        if (this.animTimer[index] > 10) {
                            this.counter[index]++;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    this.animTimer[index] = 0;
                    this.counter[index] = 0;
                    break;
                case 33:
                    // Kind 33 launches on a trigger when idle, starting at anchorX - 8, Y 59.
                    if (this.counter[index] == 0 && triggered) {
                        this.envelope[index] = 0;
                        this.counter[index] = 1;
                        this.animTimer[index] = 0;
                        this.bandStart[index][0] = anchorX - 8;
                        this.bandWidth[index][0] = 59;
                    }
                    if (this.counter[index] == 1) {
                        // It moves left 5 per frame for timer 0 to 10, 55 pixels over 11 frames,
                        // then hides and waits for the next trigger.
                        this.envelope[index] = 1;
                        this.bandLevels[index][0] = 0;
                        this.bandStart[index][0] -= 5;
                        if (this.animTimer[index] >= 10) {
                            this.counter[index] = 0;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    this.animTimer[index] = 0;
                    this.envelope[index] = 0;
                    break;
                case 34:
                    // Kind 34 defaults to three parts. Its states are appear, walk, land-and-turn
                    // and shoot.
                    this.envelope[index] = 3;
                    if (this.counter[index] == 0) {
                        // State 0 hides, faces the player and sets all three heights to 64.
                        this.envelope[index] = 0;
                        if (playerX > this.bandStart[index][0]) {
                            this.facingLeft[index] = false;
                        } else {
                            this.facingLeft[index] = true;
                        }
                        this.counter[index] = 1;
                        this.bandWidth[index][0] = 64;
                        this.bandWidth[index][1] = 64;
                        this.bandWidth[index][2] = 64;
                        break;
                    }
                    if (this.counter[index] == 1) {
                        // Distance is measured before the walk step.
                        int distance;
                        if (playerX > this.bandStart[index][0]) {
                            distance = playerX - this.bandStart[index][0];
                        } else {
                            distance = this.bandStart[index][0] - playerX;
                        }
                        if (this.facingLeft[index]) {
                            this.bandStart[index][0] -= this.speed[index];
                        } else {
                            this.bandStart[index][0] += this.speed[index];
                        }
                        // Heights are forced back to 64 only while no jump runs, so a jump's
                        // height is not undone.
                        if (this.auxCounter[index] == 0) {
                            this.bandWidth[index][0] = 64;
                            this.bandWidth[index][1] = 64;
                            this.bandWidth[index][2] = 64;
                        }
                        // Walk poses change every 2 timer values and reset at 8. The fourth pose
                        // adds part 3 unless a jump is running.
                        if (this.animTimer[index] < 2) {
                            this.bandLevels[index][0] = 0;
                            this.bandLevels[index][1] = 1;
                            this.bandLevels[index][2] = 2;
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                                this.bandStart[index][2] = this.bandStart[index][1] + 8;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                                this.bandStart[index][2] = this.bandStart[index][1] - 8;
                            }
                        } else if (this.animTimer[index] < 4) {
                            this.bandLevels[index][1] = 4;
                            this.bandLevels[index][2] = 5;
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                                this.bandStart[index][2] = this.bandStart[index][1] + 8;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                                this.bandStart[index][2] = this.bandStart[index][1] - 8;
                            }
                        } else if (this.animTimer[index] < 6) {
                            this.bandLevels[index][0] = 6;
                            this.bandLevels[index][1] = 7;
                            this.bandLevels[index][2] = 8;
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                                this.bandStart[index][2] = this.bandStart[index][1] + 8;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                                this.bandStart[index][2] = this.bandStart[index][1] - 8;
                            }
                        } else if (this.animTimer[index] < 8) {
                            if (this.auxCounter[index] > 0) {
                                this.envelope[index] = 3;
                            } else {
                                this.envelope[index] = 4;
                            }
                            this.bandLevels[index][0] = 10;
                            this.bandLevels[index][1] = 11;
                            this.bandLevels[index][2] = 12;
                            this.bandLevels[index][3] = 9;
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                                this.bandStart[index][2] = this.bandStart[index][1] + 8;
                                this.bandStart[index][3] = this.bandStart[index][1];
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                                this.bandStart[index][2] = this.bandStart[index][1] - 8;
                                this.bandStart[index][3] = this.bandStart[index][1];
                            }
                            this.bandWidth[index][1] = 63;
                            this.bandWidth[index][2] = 63;
                            this.bandWidth[index][3] = 56;
                        } else {
                            this.animTimer[index] = 0;
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                                this.bandStart[index][2] = this.bandStart[index][1] + 8;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                                this.bandStart[index][2] = this.bandStart[index][1] - 8;
                            }
                        }
                        // With no jump, a player 51 to 79 pixels away can start shooting state 3
                        // with a 40-count when randomInt(20) returns 0. A player closer than 50
                        // and above part 0 starts a 6-frame jump, but only on timer 0 or 1.
                        if (this.auxCounter[index] == 0 && distance < 80 && distance > 50) {
                            if (randomInt(20) == 0) {
                                this.counter[index] = 3;
                                this.bossHp[index] = 40;
                            }
                        } else if (this.auxCounter[index] == 0 && distance < 50 && playerY < this.bandWidth[index][0] && this.animTimer[index] < 2) {
                            this.auxCounter[index] = 6;
                        }
                        // A jump lowers Y by 6 per frame, 36 pixels over six frames, then goes to
                        // state 2. Heights are copied after moveEntity so all parts match part 0.
                        if (this.auxCounter[index] > 0) {
                            this.bandWidth[index][0] -= 6;
                            this.bandWidth[index][1] = this.bandWidth[index][0];
                            this.bandWidth[index][2] = this.bandWidth[index][0];
                            this.auxCounter[index]--;
                            if (this.auxCounter[index] == 0) {
                                this.counter[index] = 2;
                                this.animTimer[index] = 0;
                            }
                            moveEntity(index, mapCol, mapRow, (byte) 0, (byte) 0);
                            this.bandWidth[index][1] = this.bandWidth[index][0];
                            this.bandWidth[index][2] = this.bandWidth[index][0];
                        }
                        break;
                    }
                    if (this.counter[index] == 2) {
                        // State 2 walks forward with two parts for timer 1 and 2.
                        if (this.animTimer[index] < 3) {
                            this.envelope[index] = 2;
                            this.bandLevels[index][0] = 13;
                            this.bandLevels[index][1] = 14;
                            if (this.facingLeft[index]) {
                                this.bandStart[index][0] -= this.speed[index];
                            } else {
                                this.bandStart[index][0] += this.speed[index];
                            }
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                            }
                            moveEntity(index, mapCol, mapRow, (byte) 0, (byte) 0);
                            this.bandWidth[index][1] = this.bandWidth[index][0];
                            this.bandWidth[index][2] = this.bandWidth[index][0];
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
                            this.bandLevels[index][0] = 15;
                            this.bandLevels[index][1] = 16;
                            this.bandLevels[index][2] = 17;
                            if (this.facingLeft[index]) {
                                this.bandStart[index][0] += this.speed[index] / 2;
                            } else {
                                this.bandStart[index][0] -= this.speed[index] / 2;
                            }
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                                this.bandStart[index][2] = this.bandStart[index][0] + 16;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                                this.bandStart[index][2] = this.bandStart[index][0] - 16;
                            }
                            moveEntity(index, mapCol, mapRow, (byte) 0, (byte) 0);
                            this.bandWidth[index][1] = this.bandWidth[index][0];
                            this.bandWidth[index][2] = this.bandWidth[index][0];
                            break;
                        }
                        // Timer 8 returns to walking and clears the jump counter.
                        moveEntity(index, mapCol, mapRow, (byte) 0, (byte) 0);
                        this.bandWidth[index][1] = this.bandWidth[index][0];
                        this.bandWidth[index][2] = this.bandWidth[index][0];
                        this.counter[index] = 1;
                        this.animTimer[index] = 0;
                        this.auxCounter[index] = 0;
                        break;
                    }
                    if (this.counter[index] == 3) {
                        // State 3 faces the player at height 64. Counts 19 to 11 fire on every
                        // frame, nine shots, and 0 returns to walking after 40 frames.
                        if (playerX > this.bandStart[index][0]) {
                            this.facingLeft[index] = false;
                        } else {
                            this.facingLeft[index] = true;
                        }
                        this.bossHp[index]--;
                        if (this.bossHp[index] < 20 && this.bossHp[index] > 10) {
                            this.bandLevels[index][0] = 22;
                            this.bandLevels[index][1] = 20;
                            this.bandLevels[index][2] = 21;
                            fire = true;
                        } else {
                            this.bandLevels[index][0] = 19;
                            this.bandLevels[index][1] = 20;
                            this.bandLevels[index][2] = 18;
                        }
                        if (this.facingLeft[index]) {
                            this.bandStart[index][1] = this.bandStart[index][0] + 8;
                            this.bandStart[index][2] = this.bandStart[index][0];
                        } else {
                            this.bandStart[index][1] = this.bandStart[index][0] - 8;
                            this.bandStart[index][2] = this.bandStart[index][0];
                        }
                        this.bandWidth[index][0] = 64;
                        this.bandWidth[index][1] = 64;
                        this.bandWidth[index][2] = 56;
                        if (this.bossHp[index] == 0) {
                            this.counter[index] = 1;
                            this.animTimer[index] = 0;
                        }
                    }
                    break;
                case 37:
                    // Kind 37 faces left at Y 48 and walks, vanishes or strikes.
                    this.facingLeft[index] = true;
                    this.bandWidth[index][0] = 48;
                    if (this.counter[index] == 0) {
                        // Walking moves left by speed with four parts in 2-frame poses, resetting
                        // at 8.
                        this.bandStart[index][0] -= this.speed[index];
                        this.envelope[index] = 4;
                        if (this.animTimer[index] < 2) {
                            this.bandLevels[index][0] = 2;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 3;
                        } else if (this.animTimer[index] < 4) {
                            this.bandLevels[index][0] = 5;
                            this.bandLevels[index][1] = 4;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 6;
                        } else if (this.animTimer[index] < 6) {
                            this.bandLevels[index][0] = 2;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 3;
                        } else if (this.animTimer[index] < 8) {
                            this.bandLevels[index][0] = 8;
                            this.bandLevels[index][1] = 7;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 9;
                        } else {
                            this.animTimer[index] = 0;
                        }
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandStart[index][2] = this.bandStart[index][0] + 8;
                        this.bandStart[index][3] = this.bandStart[index][0] + 8;
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                        this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                        this.bandWidth[index][3] = this.bandWidth[index][0];
                        // Left of X 202, a player at or to the right of X - 4 starts the vanish.
                        // Otherwise a player at or right of X - 8 starts the strike, which also
                        // covers positions from 202 on.
                        if (this.bandStart[index][0] < 202 && playerX >= this.bandStart[index][0] - 4) {
                            this.counter[index] = 2;
                            this.animTimer[index] = 0;
                            break;
                        }
                        if (playerX >= this.bandStart[index][0] - 8) {
                            this.counter[index] = 3;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.counter[index] == 2) {
                        // The vanish plays 2-frame poses: four parts, then two parts at Y 40, then
                        // hidden at timer 8-9 while X jumps to 208. The same poses then play
                        // backwards, returning to walking at 18.
                        if (this.animTimer[index] < 2) {
                            this.envelope[index] = 4;
                            this.bandLevels[index][0] = 17;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 18;
                        } else if (this.animTimer[index] < 4) {
                            this.envelope[index] = 4;
                            this.bandLevels[index][0] = 19;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 19;
                        } else if (this.animTimer[index] < 6) {
                            this.envelope[index] = 2;
                            this.bandLevels[index][0] = 20;
                            this.bandLevels[index][1] = 21;
                            this.bandWidth[index][0] = 40;
                        } else if (this.animTimer[index] < 8) {
                            this.envelope[index] = 2;
                            this.bandLevels[index][0] = 19;
                            this.bandLevels[index][1] = 19;
                            this.bandWidth[index][0] = 40;
                        } else if (this.animTimer[index] < 10) {
                            this.bandStart[index][0] = 208;
                            this.envelope[index] = 0;
                        } else if (this.animTimer[index] < 12) {
                            this.envelope[index] = 2;
                            this.bandLevels[index][0] = 19;
                            this.bandLevels[index][1] = 19;
                            this.bandWidth[index][0] = 40;
                        } else if (this.animTimer[index] < 14) {
                            this.envelope[index] = 2;
                            this.bandLevels[index][0] = 20;
                            this.bandLevels[index][1] = 21;
                            this.bandWidth[index][0] = 40;
                        } else if (this.animTimer[index] < 16) {
                            this.envelope[index] = 4;
                            this.bandLevels[index][0] = 19;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 19;
                        } else if (this.animTimer[index] < 18) {
                            this.envelope[index] = 4;
                            this.bandLevels[index][0] = 17;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 18;
                        } else {
                            this.animTimer[index] = 0;
                            this.counter[index] = 0;
                        }
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandStart[index][2] = this.bandStart[index][0] + 8;
                        this.bandStart[index][3] = this.bandStart[index][0] + 8;
                        // The layout follows the timer: below 4 and from 14 on, parts stack as
                        // when walking; in between, part 1 sits 8 to the right at equal height.
                        if (this.animTimer[index] < 4) {
                            this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][3] = this.bandWidth[index][0];
                            break;
                        }
                        if (this.animTimer[index] < 14) {
                            this.bandWidth[index][1] = this.bandWidth[index][0];
                            this.bandStart[index][1] = this.bandStart[index][0] + 8;
                            break;
                        }
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                        this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                        this.bandWidth[index][3] = this.bandWidth[index][0];
                        break;
                    }
                    if (this.counter[index] == 3) {
                        // The strike adds part 4 from timer 1 and part 5 at timer 3, holds five
                        // parts through 7, and returns to walking at 8.
                        if (this.animTimer[index] < 1) {
                            this.envelope[index] = 4;
                            this.bandLevels[index][0] = 2;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 3;
                        } else if (this.animTimer[index] < 2) {
                            this.envelope[index] = 5;
                            this.bandLevels[index][0] = 8;
                            this.bandLevels[index][1] = 7;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 9;
                            this.bandLevels[index][4] = 10;
                            this.bandStart[index][4] = this.bandStart[index][0] - 3;
                            this.bandWidth[index][4] = this.bandWidth[index][0] - 7;
                        } else if (this.animTimer[index] < 3) {
                            this.envelope[index] = 5;
                            this.bandLevels[index][0] = 2;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 3;
                            this.bandLevels[index][4] = 11;
                            this.bandStart[index][4] = this.bandStart[index][0];
                            this.bandWidth[index][4] = this.bandWidth[index][0] - 2;
                        } else if (this.animTimer[index] < 4) {
                            this.envelope[index] = 6;
                            this.bandLevels[index][0] = 13;
                            this.bandLevels[index][1] = 12;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 9;
                            this.bandLevels[index][4] = 14;
                            this.bandLevels[index][5] = 15;
                            this.bandStart[index][4] = this.bandStart[index][0] - 3;
                            this.bandWidth[index][4] = this.bandWidth[index][0] - 12;
                            this.bandStart[index][5] = this.bandStart[index][0] - 4;
                            this.bandWidth[index][5] = this.bandWidth[index][0] - 5;
                        } else if (this.animTimer[index] < 8) {
                            this.envelope[index] = 5;
                            this.bandLevels[index][4] = 16;
                            this.bandStart[index][4] = this.bandStart[index][0] - 2;
                            this.bandWidth[index][4] = this.bandWidth[index][0] - 6;
                        } else {
                            this.animTimer[index] = 0;
                            this.counter[index] = 0;
                        }
                        this.bandStart[index][1] = this.bandStart[index][0];
                        this.bandStart[index][2] = this.bandStart[index][0] + 8;
                        this.bandStart[index][3] = this.bandStart[index][0] + 8;
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                        this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                        this.bandWidth[index][3] = this.bandWidth[index][0];
                    }
                    break;
                case 39:
                    // Kind 39 faces the player at Y 64 and alternates a shooting stance with a
                    // teleport.
                    if (playerX > this.bandStart[index][0]) {
                        int distance = playerX - this.bandStart[index][0];
                        this.facingLeft[index] = false;
                    } else {
                        int distance = this.bandStart[index][0] - playerX;
                        this.facingLeft[index] = true;
                    }
                    this.bandWidth[index][0] = 64;
                    // State 0 hides for one frame before the stance.
                    if (this.counter[index] == 0) {
                        this.envelope[index] = 0;
                        this.counter[index] = 1;
                        break;
                    }
                    if (this.counter[index] == 1) {
                        if (this.facingLeft[index]) {
                            this.bandStart[index][1] = this.bandStart[index][0];
                            this.bandStart[index][2] = this.bandStart[index][0] + 8;
                            this.bandStart[index][3] = this.bandStart[index][0];
                            this.bandStart[index][4] = this.bandStart[index][0] + 8;
                            this.bandStart[index][5] = this.bandStart[index][0] + 8;
                        } else {
                            this.bandStart[index][1] = this.bandStart[index][0];
                            this.bandStart[index][2] = this.bandStart[index][0] - 8;
                            this.bandStart[index][3] = this.bandStart[index][0];
                            this.bandStart[index][4] = this.bandStart[index][0] - 8;
                            this.bandStart[index][5] = this.bandStart[index][0] - 8;
                        }
                        this.bandWidth[index][1] = this.bandWidth[index][0] - 16;
                        this.bandWidth[index][2] = this.bandWidth[index][0] - 16;
                        this.bandWidth[index][3] = this.bandWidth[index][0] - 8;
                        this.bandWidth[index][4] = this.bandWidth[index][0] - 8;
                        this.bandWidth[index][5] = this.bandWidth[index][0];
                        if (this.animTimer[index] < 2) {
                            this.envelope[index] = 6;
                            this.bandLevels[index][0] = 4;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 2;
                            this.bandLevels[index][4] = 3;
                            this.bandLevels[index][5] = 5;
                        } else if (this.animTimer[index] < 4) {
                            this.envelope[index] = 6;
                            this.bandLevels[index][0] = 7;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 6;
                            this.bandLevels[index][4] = 3;
                            this.bandLevels[index][5] = 5;
                        } else {
                            this.animTimer[index] = 0;
                        }
                        // In the stance bossHp counts up: 10 fires once, and 51 switches to the
                        // teleport with the count cleared, so each stance lasts 51 frames.
                        this.bossHp[index]++;
                        if (this.bossHp[index] > 50) {
                            this.counter[index] = 2;
                            this.animTimer[index] = 0;
                            this.bossHp[index] = 0;
                            break;
                        }
                        if (this.bossHp[index] == 10) {
                            fire = true;
                        }
                        break;
                    }
                    if (this.counter[index] == 2) {
                        // The teleport shrinks from six parts to four (Y 56), then two (Y 48),
                        // then none. While hidden it picks X = randomInt(120) + 60, then grows
                        // back and returns to the stance at 18.
                        if (this.animTimer[index] < 2) {
                            this.envelope[index] = 6;
                            this.bandLevels[index][0] = 8;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 2;
                            this.bandLevels[index][4] = 3;
                            this.bandLevels[index][5] = 9;
                        } else if (this.animTimer[index] < 4) {
                            this.envelope[index] = 6;
                            this.bandLevels[index][0] = 10;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 2;
                            this.bandLevels[index][4] = 3;
                            this.bandLevels[index][5] = 11;
                        } else if (this.animTimer[index] < 6) {
                            this.envelope[index] = 4;
                            this.bandLevels[index][0] = 10;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 11;
                            this.bandWidth[index][0] = 56;
                        } else if (this.animTimer[index] < 8) {
                            this.envelope[index] = 2;
                            this.bandLevels[index][0] = 10;
                            this.bandLevels[index][1] = 11;
                            this.bandWidth[index][0] = 48;
                        } else if (this.animTimer[index] < 10) {
                            this.bandStart[index][0] = randomInt(120) + 60;
                            this.envelope[index] = 0;
                        } else if (this.animTimer[index] < 12) {
                            this.envelope[index] = 2;
                            this.bandLevels[index][0] = 10;
                            this.bandLevels[index][1] = 11;
                            this.bandWidth[index][0] = 48;
                        } else if (this.animTimer[index] < 14) {
                            this.envelope[index] = 4;
                            this.bandLevels[index][0] = 10;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 11;
                            this.bandWidth[index][0] = 56;
                        } else if (this.animTimer[index] < 16) {
                            this.envelope[index] = 6;
                            this.bandLevels[index][0] = 10;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 2;
                            this.bandLevels[index][4] = 3;
                            this.bandLevels[index][5] = 11;
                        } else if (this.animTimer[index] < 18) {
                            this.envelope[index] = 6;
                            this.bandLevels[index][0] = 8;
                            this.bandLevels[index][1] = 0;
                            this.bandLevels[index][2] = 1;
                            this.bandLevels[index][3] = 2;
                            this.bandLevels[index][4] = 3;
                            this.bandLevels[index][5] = 9;
                        } else {
                            this.animTimer[index] = 0;
                            this.counter[index] = 1;
                        }
                        // Part offsets are rebuilt for the current part count; with no parts
                        // shown, nothing is placed.
                        if (this.envelope[index] == 6) {
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0];
                                this.bandStart[index][2] = this.bandStart[index][0] + 8;
                                this.bandStart[index][3] = this.bandStart[index][0];
                                this.bandStart[index][4] = this.bandStart[index][0] + 8;
                                this.bandStart[index][5] = this.bandStart[index][0] + 8;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0];
                                this.bandStart[index][2] = this.bandStart[index][0] - 8;
                                this.bandStart[index][3] = this.bandStart[index][0];
                                this.bandStart[index][4] = this.bandStart[index][0] - 8;
                                this.bandStart[index][5] = this.bandStart[index][0] - 8;
                            }
                            this.bandWidth[index][1] = this.bandWidth[index][0] - 16;
                            this.bandWidth[index][2] = this.bandWidth[index][0] - 16;
                            this.bandWidth[index][3] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][4] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][5] = this.bandWidth[index][0];
                            break;
                        }
                        if (this.envelope[index] == 4) {
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0];
                                this.bandStart[index][2] = this.bandStart[index][0] + 8;
                                this.bandStart[index][3] = this.bandStart[index][0] + 8;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0];
                                this.bandStart[index][2] = this.bandStart[index][0] - 8;
                                this.bandStart[index][3] = this.bandStart[index][0] - 8;
                            }
                            this.bandWidth[index][1] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][2] = this.bandWidth[index][0] - 8;
                            this.bandWidth[index][3] = this.bandWidth[index][0];
                            break;
                        }
                        if (this.envelope[index] == 2) {
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = this.bandStart[index][0] + 8;
                            } else {
                                this.bandStart[index][1] = this.bandStart[index][0] - 8;
                            }
                            this.bandWidth[index][1] = this.bandWidth[index][0];
                        }
                    }
                    break;
                case 40:
                    // Kind 40 waits hidden at anchorX, 24 above anchorY, with the timer pinned,
                    // until triggered.
                    if (this.counter[index] == 0 && triggered) {
                        this.envelope[index] = 0;
                        this.counter[index] = 1;
                    }
                    if (this.counter[index] == 0) {
                        this.envelope[index] = 0;
                        this.bandStart[index][0] = anchorX;
                        this.bandWidth[index][0] = anchorY - 24;
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.counter[index] == 1) {
                        // The warning blinks frames 0 and 1. At timer 10 it faces the player
                        // relative to anchorX, then picks the column attack if within 24 pixels
                        // and the dash otherwise.
                        this.envelope[index] = 1;
                        if (this.animTimer[index] % 2 == 0) {
                            this.bandLevels[index][0] = 0;
                        } else {
                            this.bandLevels[index][0] = 1;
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
                                this.counter[index] = 2;
                                this.animTimer[index] = 0;
                                break;
                            }
                            this.counter[index] = 3;
                            this.animTimer[index] = 0;
                        }
                        break;
                    }
                    if (this.counter[index] == 2) {
                        // The column shows six parts at one random X up to 24 pixels toward the
                        // player, stacked 8 apart upward from anchorY, with random flips each
                        // frame. AnimType 59 uses frame 15 and sets mapSoundBytes to 1. The column
                        // ends after timer 20.
                        this.envelope[index] = 6;
                        int columnX;
                        if (this.facingLeft[index]) {
                            columnX = anchorX - randomInt(24);
                        } else {
                            columnX = anchorX + randomInt(24);
                        }
                        for (short part = 0; part < 6; part++) {
                            if (this.animType[index] == 59) {
                                this.bandLevels[index][part] = 15;
                                this.mapSoundBytes[index] = 1;
                            } else {
                                this.bandLevels[index][part] = 9;
                            }
                            this.bandStart[index][part] = columnX;
                            this.bandWidth[index][part] = anchorY - part * 8;
                            if (randomInt(10) < 5) {
                                this.bandCleared[index][part] = true;
                            } else {
                                this.bandCleared[index][part] = false;
                            }
                        }
                        if (this.animTimer[index] > 20) {
                            this.counter[index] = 0;
                        }
                        break;
                    }
                    if (this.counter[index] == 3) {
                        this.envelope[index] = 1;
                        // 区域 1 的 X 坐标在此状态下用作方向标志
                        if (this.animTimer[index] < 2) {
                            if (this.facingLeft[index]) {
                                this.bandStart[index][1] = 0;
                                break;
                            }
                            this.bandStart[index][1] = 1;
                            break;
                        }
                        if (this.animTimer[index] > 20) {
                            this.counter[index] = 0;
                            break;
                        }
                        if (this.bandStart[index][1] == 0) {
                            this.bandStart[index][0] -= 6;
                            this.bandWidth[index][0] += 2;
                            break;
                        }
                        this.bandStart[index][0] += 6;
                        this.bandWidth[index][0] += 2;
                    }
                    break;
                case 41:
                    // Kind 41 waits hidden, with its vertical flag cleared, until triggered.
                    if (this.counter[index] == 0 && triggered) {
                        this.envelope[index] = 0;
                        this.counter[index] = 1;
                        this.animTimer[index] = 0;
                    }
                    if (this.counter[index] == 0) {
                        this.envelope[index] = 0;
                        this.animTimer[index] = 0;
                        this.bandLevels[index][0] = 0;
                        this.bandStart[index][1] = 0;
                        break;
                    }
                    if (this.counter[index] == 1) {
                        this.envelope[index] = 1;
                        // While flying it turns left when more than 50 right of the player or past
                        // X 220, and right when more than 50 left of the player or below X 10. In
                        // between it keeps its heading; player 100 with X 160 turns left.
                        if (this.bandStart[index][0] <= playerX + 50 && this.bandStart[index][0] <= 220) {
                            if (this.bandStart[index][0] < playerX - 50 || this.bandStart[index][0] < 10) {
                                this.facingLeft[index] = false;
                            }
                        } else {
                            this.facingLeft[index] = true;
                        }
                        // The vertical flag in part 1's X becomes 1 below Y 8 and 0 above 62. A
                        // flag of 1 adds speed to Y and 0 subtracts it, so Y bounces between those
                        // limits.
                        if (this.bandWidth[index][0] < 8) {
                            this.bandStart[index][1] = 1;
                        } else if (this.bandWidth[index][0] > 62) {
                            this.bandStart[index][1] = 0;
                        }
                        if (this.facingLeft[index]) {
                            this.bandStart[index][0] -= this.speed[index];
                        } else {
                            this.bandStart[index][0] += this.speed[index];
                        }
                        if (this.bandStart[index][1] == 0) {
                            this.bandWidth[index][0] -= this.speed[index];
                            break;
                        }
                        this.bandWidth[index][0] += this.speed[index];
                    }
                    break;
                case 42:
                    // Kind 42 is a fixed four-part shape facing left. AnimType 78 sits at X
                    // 176-192, Y 8-16; other types at X 128-144, Y 0-8.
                    this.facingLeft[index] = true;
                    if (this.animType[index] == 78) {
                        this.bandLevels[index][0] = 0;
                        this.bandLevels[index][1] = 1;
                        this.bandLevels[index][2] = 4;
                        this.bandLevels[index][3] = 2;
                        this.bandStart[index][0] = 176;
                        this.bandStart[index][1] = 176;
                        this.bandStart[index][2] = 184;
                        this.bandStart[index][3] = 192;
                        this.bandWidth[index][0] = 8;
                        this.bandWidth[index][1] = 16;
                        this.bandWidth[index][2] = 16;
                        this.bandWidth[index][3] = 8;
                        break;
                    }
                    this.bandLevels[index][0] = 0;
                    this.bandLevels[index][1] = 1;
                    this.bandLevels[index][2] = 2;
                    this.bandLevels[index][3] = 3;
                    this.bandStart[index][0] = 128;
                    this.bandStart[index][1] = 128;
                    this.bandStart[index][2] = 136;
                    this.bandStart[index][3] = 144;
                    this.bandWidth[index][0] = 0;
                    this.bandWidth[index][1] = 8;
                    this.bandWidth[index][2] = 8;
                    this.bandWidth[index][3] = 0;
                    break;
                case 43:
                    // Kind 43 is a fixed six-part shape centred near X 112, whose poses change in
                    // 2-frame bands and reset at 8.
                    if (this.animTimer[index] < 2) {
                        this.bandLevels[index][0] = 5;
                        this.bandLevels[index][1] = 0;
                        this.bandLevels[index][4] = 2;
                        this.bandLevels[index][5] = 2;
                    } else if (this.animTimer[index] < 4) {
                        this.bandLevels[index][0] = 6;
                        this.bandLevels[index][1] = 1;
                        this.bandLevels[index][4] = 3;
                        this.bandLevels[index][5] = 3;
                    } else if (this.animTimer[index] < 6) {
                        this.bandLevels[index][0] = 5;
                        this.bandLevels[index][1] = 0;
                        this.bandLevels[index][4] = 2;
                        this.bandLevels[index][5] = 2;
                    } else if (this.animTimer[index] < 8) {
                        this.bandLevels[index][0] = 7;
                        this.bandLevels[index][1] = 1;
                        this.bandLevels[index][4] = 3;
                        this.bandLevels[index][5] = 3;
                    } else {
                        this.animTimer[index] = 0;
                    }
                    // Parts 2 and 3 share frame 8, and parts 4 and 5 share a frame, each pair at
                    // mirrored X positions with the right-hand part flipped.
                    this.bandLevels[index][2] = 8;
                    this.bandLevels[index][3] = 8;
                    this.bandCleared[index][3] = true;
                    this.bandCleared[index][5] = true;
                    this.bandStart[index][0] = 112;
                    this.bandStart[index][1] = 112;
                    this.bandStart[index][2] = 102;
                    this.bandStart[index][3] = 122;
                    this.bandStart[index][4] = 96;
                    this.bandStart[index][5] = 128;
                    this.bandWidth[index][0] = 24;
                    this.bandWidth[index][1] = 8;
                    this.bandWidth[index][2] = 32;
                    this.bandWidth[index][3] = 32;
                    this.bandWidth[index][4] = 18;
                    this.bandWidth[index][5] = 18;
                    // It shoots when randomInt(90) returns 0, then shows frame 4 on parts 4 and 5
                    // for 30 frames; a new shot restarts the 30.
                    if (randomInt(90) == 0) {
                        fire = true;
                        this.auxCounter[index] = 30;
                    }
                    if (this.auxCounter[index] > 0) {
                        this.auxCounter[index]--;
                        this.bandLevels[index][4] = 4;
                        this.bandLevels[index][5] = 4;
                    }
                    break;
                case 44:
                    // Kind 44 waits hidden until triggered, then chooses attack 2 or 3 by
                    // randomInt(10).
                    if (this.counter[index] == 0 && triggered) {
                        this.counter[index] = 1;
                    }
                    if (this.counter[index] == 0) {
                        this.envelope[index] = 0;
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.counter[index] == 1) {
                        if (randomInt(10) < 5) {
                            this.counter[index] = 2;
                        } else {
                            this.counter[index] = 3;
                        }
                        this.animTimer[index] = 0;
                        break;
                    }
                    if (this.counter[index] == 2) {
                        // Attack 2 first shows four parts 8 apart from X 100 at Y 32, with
                        // alternating flips, while the timer is below 20. It then shows three
                        // parts until 30.
                        if (this.animTimer[index] < 20) {
                            this.envelope[index] = 4;
                            for (short part = 0; part < 4; part++) {
                                this.bandLevels[index][part] = 12;
                                this.bandStart[index][part] = 100 + part * 8;
                                this.bandWidth[index][part] = 32;
                                if (this.animTimer[index] % 2 == 0) {
                                    this.bandCleared[index][0] = false;
                                    this.bandCleared[index][1] = true;
                                    this.bandCleared[index][2] = false;
                                    this.bandCleared[index][3] = true;
                                } else {
                                    this.bandCleared[index][0] = true;
                                    this.bandCleared[index][1] = false;
                                    this.bandCleared[index][2] = true;
                                    this.bandCleared[index][3] = false;
                                }
                            }
                            break;
                        }
                        if (this.animTimer[index] < 30) {
                            this.envelope[index] = 3;
                            this.bandLevels[index][0] = 14;
                            this.bandLevels[index][1] = 13;
                            this.bandLevels[index][2] = 14;
                            this.bandCleared[index][0] = false;
                            this.bandCleared[index][1] = false;
                            this.bandCleared[index][2] = true;
                            this.bandStart[index][0] = 106;
                            this.bandStart[index][1] = 112;
                            this.bandStart[index][2] = 118;
                            for (short part = 0; part < 3; part++) {
                                this.bandWidth[index][part] = 32;
                            }
                            break;
                        }
                        if (this.animTimer[index] < 35) {
                            // At timer 30-34 only part 0 shows, on frame 15, while all five parts
                            // are reset to X 112, Y 32 as the start of the fan-out.
                            this.envelope[index] = 1;
                            for (short part = 0; part < 5; part++) {
                                this.bandStart[index][part] = 112;
                                this.bandWidth[index][part] = 32;
                                this.bandLevels[index][part] = 11;
                            }
                            this.bandLevels[index][0] = 15;
                            break;
                        }
                        if (this.animTimer[index] < 70) {
                            // Timer 35-69 fans out five parts: X moves -5, -3, 0, +3, +5 and Y +1,
                            // +3, +5, +3, +1 per frame, each Y capped at 80. The middle part
                            // reaches the cap in 10 frames. Timer 70 returns to waiting.
                            this.envelope[index] = 5;
                            this.bandLevels[index][0] = 11;
                            this.bandStart[index][0] -= 5;
                            this.bandWidth[index][0]++;
                            this.bandStart[index][1] -= 3;
                            this.bandWidth[index][1] += 3;
                            this.bandWidth[index][2] += 5;
                            this.bandStart[index][3] += 3;
                            this.bandWidth[index][3] += 3;
                            this.bandStart[index][4] += 5;
                            this.bandWidth[index][4]++;
                            for (short part = 0; part < 5; part++) {
                                if (this.bandWidth[index][part] >= 80) {
                                    this.bandWidth[index][part] = 80;
                                }
                            }
                            break;
                        }
                        this.counter[index] = 0;
                        break;
                    }
                    if (this.counter[index] == 3) {
                        // Attack 3 shows two parts at X 96 and 128, Y 34, blinking frames 9 and 10
                        // while the timer is below 20.
                        this.envelope[index] = 2;
                        if (this.animTimer[index] < 20) {
                            this.bandStart[index][0] = 96;
                            this.bandStart[index][1] = 128;
                            this.bandWidth[index][0] = 34;
                            this.bandWidth[index][1] = 34;
                            if (this.animTimer[index] % 2 == 0) {
                                this.bandLevels[index][0] = 9;
                                this.bandLevels[index][1] = 9;
                            } else {
                                this.bandLevels[index][0] = 10;
                                this.bandLevels[index][1] = 10;
                            }
                            // 区域 2、3 的 X 坐标在此状态下用作方向标志
                            if (playerX > 96) {
                                this.bandStart[index][2] = 0;
                            } else {
                                this.bandStart[index][2] = 1;
                            }
                            if (playerX > 128) {
                                this.bandStart[index][3] = 0;
                                break;
                            }
                            this.bandStart[index][3] = 1;
                            break;
                        }
                        if (this.animTimer[index] < 30) {
                            // Timer 20-29 moves each part 4 per frame toward its stored side and 4
                            // down; timer 30 returns to waiting.
                            if (this.bandStart[index][2] == 0) {
                                this.bandStart[index][0] += 4;
                            } else {
                                this.bandStart[index][0] -= 4;
                            }
                            if (this.bandStart[index][3] == 0) {
                                this.bandStart[index][1] += 4;
                            } else {
                                this.bandStart[index][1] -= 4;
                            }
                            this.bandWidth[index][0] += 4;
                            this.bandWidth[index][1] += 4;
                            break;
                        }
                        this.counter[index] = 0;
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
            if (this.fadeTimer[index] > 20) {
                if (this.fadeTimer[index] % (this.fadeTimer[index] / 10) == 0) {
                    if (this.fadeTimer[index] > 0) {
                        this.fadeTimer[index]--;
                    }
                } else {
                    this.fadeTimer[index]--;
                }
            } else if (this.fadeTimer[index] > 10) {
                this.fadeTimer[index]--;
            } else if (this.fadeTimer[index] > 0) {
                this.fadeTimer[index]--;
            }
        } else if (this.fadeTimer[index] % 2 == 0) {
            if (this.fadeTimer[index] > 0) {
                this.fadeTimer[index]--;
            }
        } else {
            this.fadeTimer[index]--;
        }
        // Only the behaviour switch sets this, so parked and ended slots always return false.
        return fire;
    }
}
