/*
 * Draws every screen of a side-scrolling action RPG on a 128x128 display, choosing what to draw
 * from the single integer state machine screenState. The final branch of paint draws the title and
 * pause menus (states -1 and 50). The other branches draw the game screens: loading bar, scrolling
 * story text, chapter caption, map prebuild, in-game field with status bars, chests, enemies and
 * hero, data menus, town street, shop and inn dialogs, ending pages and exit prompts. Some
 * branches also move the state forward (30 to 35 to nextState, 32 to 30 after 30 frames, 90 to
 * 95), so those transitions only happen while frames keep being painted. The scratch fields col,
 * row, temp and parity are loop counters that each branch overwrites, so they carry nothing from
 * one frame to the next.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * paint is synchronized, so a frame never runs at the same time as any other synchronized method
 * on this object.
 */
public class GameScreen extends FullCanvas {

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

    public boolean running = true;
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
    public String[] bonusNames = {"攻+20", "防+20", "体力恢复", "无敌"};
    /**
     * Indexed by the equipped sword, player.equipped[0], and by the list cursor in state 80. The
     * status page adds it to baseAttack and extraAttack, so sword 2 adds 15.
     */
    public byte[] attackBonus = {5, 10, 15, 20, 40};
    /**
     * Shield bonus indexed by equipped[1]. Defense is baseDefense + shield + armor + extraDefense,
     * e.g. shield 1 (4) plus armor 3 (12) adds 16.
     */
    public byte[] defenseBonus = {2, 4, 6, 8, 15};
    /**
     * Armor bonus indexed by equipped[2], summed with defenseBonus into the defense figure.
     */
    public byte[] armorBonus = {3, 6, 9, 12, 25};

    // --- 装备类别名称(剑/盾/铠/环/道具) ---
    public String[] categoryNames = {"剑", "盾", "铠", "环", "道具"};
    // --- 街道上各门的横坐标 ---
    public byte[] doorX = {15, 46, 76, 110};
    /**
     * Parallel to doorX and shopHints and indexed by selectedShop 0..3. Index 3 is the exit, which
     * has no door drawn on the street.
     */
    public String[] shopNames = {"客栈", "铁匠铺", "杂货店", "出口"};
    /**
     * Second line of the street menu, shown under the shop name for the same selectedShop.
     */
    public String[] shopHints = {"保存进度", "买剑、盾、铠", "买环、道具", "离开街"};

    // --- 随机数 ---
    public static Random random;

    public boolean busy = false;

    // --- 按键状态 ---
    public boolean[] keyPressed = new boolean[15];
    public boolean[] keyHeld = new boolean[15];

    // --- 图像资源 ---
    public Graphics bufferGraphics;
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
     * Index into shopNames, doorX and shopHints. In the field screen it also indexes bossHp and
     * bossMaxHp for the boss bar.
     */
    public byte selectedShop;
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

    // --- 滚动文字 ---
    public String[] dialogLines;

    // --- 状态变量 ---
    public int screenState = -5;   // 游戏状态机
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
     * Besides the settings display, this gates the checkTrigger call made when the chapter caption
     * ends.
     */
    public boolean musicOn = true;
    public boolean vibrationOn = true;
    /**
     * Shared timer. In the text screens it is clamped to 0..50 and used as a gray fade level. In
     * state 32 it counts caption frames, in state 40 a positive value shows the message band, and
     * in state 140 it selects the save phase.
     */
    public int timer;
    /**
     * Text lines are drawn at a base y minus scrollY, so larger values move the text up. The text
     * branches reset it to 0 once it exceeds 256.
     */
    public int scrollY;
    public boolean chapterShown = false;

    // --- 关卡数据 ---
    public byte[][][][] mapData;
    public byte subState;
    public byte[] enemyMapIds;
    public byte[] enemyRows;

    // --- 宝箱 ---
    public byte chestCount;
    /**
     * chestRooms, chestAreas, chestX, chestY and chestFlagIds are parallel arrays with chestCount
     * entries. A chest is drawn only when its room and area match the player's, and chestFlagIds
     * selects its entry in player.chestOpened.
     */
    public byte[] chestRooms;
    public byte[] chestAreas;
    public short[] chestX;
    public byte[] chestY;
    public byte[] chestFlagIds;
    public byte[] baseTable;

    /**
     * Chapter 8 shows two caption lines, mapNames[6] above mapNames[8]. Screen 997 only uses the
     * delete wording when this is nonzero.
     */
    public byte chapter = 0;         // 当前关卡/章节
    /**
     * Computed once at construction from chapter's initial 0, giving 2. The end screen shows the
     * restart hint while this is below 13.
     */
    public byte endStage = (byte) (chapter + 2);

    // --- 首领体力 ---
    public int[] bossHp;
    /**
     * Boss bar width is value / 3, so 240 fills the 80-pixel interior. A max of 150 gives a
     * 50-pixel red bar.
     */
    public short[] bossMaxHp;

    // --- 敌人 ---
    public short[] enemyBaseTile;
    /**
     * Each enemy is drawn as enemyPartCount 8x8 parts. Part r uses tile enemyBaseTile +
     * enemyPartTiles[r] at enemyPartX/enemyPartY[r].
     */
    public short[][] enemyPartTiles;
    public short[] enemyPartCount;
    public int[][] enemyPartX;
    public int[][] enemyPartY;
    /**
     * Its parity, or value mod 4 in the late hit phase, decides whether the enemy is drawn this
     * frame, which makes it blink.
     */
    public byte[] enemyTimer;
    public boolean[] enemyHit;
    /**
     * Only slots 0..2 are visited by the drawing loop, and inactive slots are skipped entirely.
     */
    public boolean[] enemyActive;
    public boolean[] enemyFacing;
    /**
     * Per-part flip flag combined with enemyFacing. When the two agree the part uses sheet row y
     * offset 8, when they differ offset 0.
     */
    public boolean[][] enemyPartFlipped;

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

    // ========== 主绘制方法 ==========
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

                g.setFont(Font.getFont(32, 0, 8));
                g.setColor(255, 255, 0);
                g.drawString("游戏装载中. . .", 20, 47, 0);

                g.setColor(255, 0, 0);
                // The bar is cursor pixels wide from x 12, so 100% reaches x 112.
                g.fillRect(12, 81, this.cursor, 5);

                g.drawString("" + this.cursor + "%", 56, 70, 0);

            } else if (this.screenState == 15) {
                // ========== 故事文字滚动 ==========
                if (this.timer > 50) {
                    // Clamping keeps the gray value timer * 5 within 0..250, a valid setColor
                    // component.
                    this.timer = 50;
                }
                if (this.timer < 0) {
                    this.timer = 0;
                }
                g.setColor(this.timer * 5, this.timer * 5, this.timer * 5);
                g.fillRect(0, 0, 128, 128);
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(32, 0, 8));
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
                this.timer++;
                // After 31 frames of caption the state goes to 30 to build the map, and the timer
                // resets for later use.
                if (this.timer > 30) {
                    this.screenState = 30;
                    this.timer = 0;
                    if (this.musicOn) {
                        this.checkTrigger();
                    }
                } else {
                    // Centering assumes 16 px per character: x = (128 - len * 16) / 2, so a
                    // four-character name starts at x 32.
                    if (this.chapter != 8) {
                        g.drawString(this.mapNames[this.chapter],
                                (128 - this.mapNames[this.chapter].length() * 16) / 2, 40, 0);
                    } else {
                        g.drawString(this.mapNames[this.chapter - 2],
                                (128 - this.mapNames[this.chapter - 2].length() * 16) / 2, 32, 0);
                        g.drawString(this.mapNames[this.chapter],
                                (128 - this.mapNames[this.chapter].length() * 16) / 2, 48, 0);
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
                                (this.mapData[player.areaIndex][player.roomIndex][this.row][this.col] - this.col) * -8,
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
                    g.fillRect(38, 114, this.bossMaxHp[this.selectedShop] / 3, 6);
                    g.setColor(255, 255, 0);
                    if (this.bossHp[this.selectedShop] >= 0) {
                        g.fillRect(38, 114, this.bossHp[this.selectedShop] / 3, 6);
                    }
                }

                // 功力条：装备指环时闪烁
                if (player.equipped[3] != 0 && player.power > 0 && player.power % 2 == 1) {
                    // With a ring equipped, odd power values use light blue, so the bar flickers
                    // whenever power changes by one.
                    g.setColor(150, 150, 255);
                } else {
                    g.setColor(0, 0, 255);
                }
                if (player.power >= 0) {
                    g.fillRect(38, 101, player.power / 3, 6);
                }

                // 当前房间内的宝箱
                this.col = 0;
                // The sum is cast to short before comparing, so only a chest whose screen x is
                // below 128 is drawn.
                while (this.col < this.chestCount) {
                    if (player.roomIndex == this.chestRooms[this.col] && player.areaIndex == this.chestAreas[this.col]
                            && (short) (this.chestX[this.col] + this.cameraX) < 128) {
                        // Clips to the chest cell and picks the closed tile (sheet x 176) or
                        // opened tile (x 184) from the chest's flag.
                        g.setClip(this.chestX[this.col] + this.cameraX, this.chestY[this.col], 8, 8);
                        if (!player.chestOpened[this.chestFlagIds[this.col]]) {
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
                        this.row = this.enemyPartCount[this.col] - 1;
                        while (this.row >= 0) {
                            // A part is drawn only if it overlaps the field area: screen x in
                            // -8..128 and y in -8..88.
                            if ((short) (this.enemyPartX[this.col][this.row] + this.cameraX) < 128
                                    && (short) (this.enemyPartX[this.col][this.row] + this.cameraX) > -8
                                    && (short) this.enemyPartY[this.col][this.row] > -8
                                    && (short) this.enemyPartY[this.col][this.row] < 88) {
                                // Not hit: visible on even timer values. Hit with timer below 20:
                                // visible on odd values. Hit with timer 20 or more: visible one
                                // frame in four, e.g. 25 is shown and 26 hidden.
                                if (!this.enemyHit[this.col]) {
                                    if (this.enemyTimer[this.col] % 2 == 0) {
                                        this.temp = 1;
                                    } else {
                                        this.temp = 0;
                                    }
                                } else if (this.enemyTimer[this.col] < 20) {
                                    if (this.enemyTimer[this.col] % 2 == 1) {
                                        this.temp = 1;
                                    } else {
                                        this.temp = 0;
                                    }
                                } else if (this.enemyTimer[this.col] % 4 == 1) {
                                    this.temp = 1;
                                } else {
                                    this.temp = 0;
                                }
                                if (this.temp == 1) {
                                    // facing (0 or 1) plus flipped (0 or 1). An even sum draws the
                                    // sheet row 8 px down, an odd sum the top row. Facing and
                                    // flipped both true gives 2, so temp becomes 8.
                                    if (!this.enemyFacing[this.col]) {
                                        this.parity = 0;
                                    } else {
                                        this.parity = 1;
                                    }
                                    if (!this.enemyPartFlipped[this.col][this.row]) {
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
                                    if ((this.enemyBaseTile[this.col] + this.enemyPartTiles[this.col][this.row] - 41) * 8 < 192) {
                                        // Tile columns before x 192 come from the first strip.
                                        // Later ones wrap: tile 66 gives (66-41)*8 = 200, drawn
                                        // from x 8 of the strip 16 px lower.
                                        this.sheetOffsetX = 0;
                                        this.sheetOffsetY = 0;
                                    } else {
                                        this.sheetOffsetX = -192;
                                        this.sheetOffsetY = 16;
                                    }
                                    g.setClip(this.enemyPartX[this.col][this.row] + this.cameraX,
                                            this.enemyPartY[this.col][this.row], 8, 8);
                                    g.drawImage(this.enemyImage,
                                            this.enemyPartX[this.col][this.row] + this.cameraX
                                                    - ((this.enemyBaseTile[this.col] + this.enemyPartTiles[this.col][this.row] - 41) * 8
                                                    + this.sheetOffsetX),
                                            this.enemyPartY[this.col][this.row] - (this.temp + this.sheetOffsetY), 0);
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
                if (player.blinkTimer % 2 == 0) {
                    // The hero is drawn only on even blinkTimer values. col is reused as the sheet
                    // row offset: 16 when facing left, 0 when facing right.
                    if (!player.facingRight) {
                        this.col = 16;
                    } else {
                        this.col = 0;
                    }
                    g.setClip(player.x, player.y, player.width, player.height);
                    // frameX and frameY pick the animation cell. The sword's cell is read 8 px
                    // below the hero row plus the facing offset.
                    g.drawImage(this.spriteImage, player.x - player.frameX, player.y - (player.frameY + this.col), 0);
                    if (player.swordOut) {
                        g.setClip(player.swordX, player.swordY, 8, 8);
                        g.drawImage(this.spriteImage, player.swordX - player.swordFrameX,
                                player.swordY - (8 + this.col), 0);
                    }
                    g.setClip(0, 0, 128, 100);
                }

                // 提示信息
                if (this.timer > 0) {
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
                        String s = "";
                        if (this.col <= 4) {
                            String name = "" + this.itemNames[this.col][this.row];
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
                g.drawString(": " + (player.baseAttack + attackBonus[player.equipped[0]] + player.extraAttack) + "/"
                        + (player.baseDefense + defenseBonus[player.equipped[1]] + armorBonus[player.equipped[2]]
                        + player.extraDefense), 60, 56, 0);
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
                String str = "";

                // Lists rows 0..4 of the current category, but only items the player owns.
                // Category 4 is limited to its first three rows.
                this.col = 0;
                while (this.col < 5) {
                    if (this.category == 0) {
                        if (player.owned[this.category][this.col]) {
                            g.drawString("" + itemNames[0][this.col], 8, 24 + (this.col * 16), 0);
                        }
                    } else if (this.category == 1) {
                        if (player.owned[this.category][this.col]) {
                            g.drawString("" + itemNames[1][this.col], 8, 24 + (this.col * 16), 0);
                        }
                    } else if (this.category == 2) {
                        if (player.owned[this.category][this.col]) {
                            g.drawString("" + itemNames[2][this.col], 8, 24 + (this.col * 16), 0);
                        }
                    } else if (this.category == 3) {
                        if (player.owned[this.category][this.col]) {
                            g.drawString("" + itemNames[3][this.col], 8, 24 + (this.col * 16), 0);
                        }
                    } else if (this.category == 4 && this.col < 3 && player.owned[this.category][this.col]) {
                        g.drawString("" + itemNames[4][this.col], 8, 24 + (this.col * 16), 0);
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
                g.drawString("" + itemNames[this.category][idx], 8, 24 + (idx * 16), 0);

                // The description uses the bonus tables by cursor index. Rings 1..4 map to
                // bonusNames[idx - 1] and ring 0 shows nothing. Items 1 and 2 show fixed texts.
                if (this.category == 0) {
                    g.drawString("攻+" + attackBonus[idx], 8, 110, 0);
                } else if (this.category == 1) {
                    g.drawString("防+" + defenseBonus[idx], 8, 110, 0);
                } else if (this.category == 2) {
                    g.drawString("防+" + armorBonus[idx], 8, 110, 0);
                } else if (this.category == 3) {
                    if (idx >= 1 && idx <= 4) {
                        g.drawString(bonusNames[idx - 1], 8, 110, 0);
                    }
                } else if (this.category == 4) {
                    if (this.cursor == 1) g.drawString("体力补满", 8, 110, 0);
                    if (this.cursor == 2) g.drawString("功力+240", 8, 110, 0);
                }

            } else if (this.screenState == 90) {
                // ========== 街道场景背景 ==========
                this.bufferGraphics.setFont(Font.getFont(32, 0, 8));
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
                this.bufferGraphics.drawString("雷德蒙塔街", 64, 2, 17);

                this.screenState = 95;

            } else if (this.screenState == 95) {
                // ========== 街道选择菜单 ==========
                g.drawImage(this.background, 0, 0, 0);
                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(32, 0, 8));

                // Name, hint and confirm text only appear while selectedShop is a valid index
                // below 4.
                if (this.selectedShop < 4) {
                    g.drawString(this.shopNames[this.selectedShop], 6, 59, 0);
                    g.drawString(this.shopHints[this.selectedShop], 6, 77, 0);
                    g.drawString("按5键确定", 36, 114, 0);
                }

                // Row offset 16 for a left-facing hero, 0 otherwise.
                if (!player.facingRight) {
                    this.col = 16;
                } else {
                    this.col = 0;
                }
                // The hero stands at doorX + 4, y 28, so moving selectedShop moves him between
                // doors.
                g.setClip(this.doorX[this.selectedShop] + 4, 28, player.width, player.height);
                g.drawImage(this.spriteImage, this.doorX[this.selectedShop] + 4, 28 - this.col, 0);
                g.setClip(0, 0, 128, 100);

            } else if (this.screenState >= 110 && this.screenState <= 130) {
                // ========== 交易界面 ==========
                if (this.screenState == 110) {
                    // 选择购买类别
                    g.setFont(Font.getFont(32, 0, 8));
                    g.drawString("按5键确定", 36, 114, 0);

                    // Shop 1 is titled 铁匠铺; any other shop index gets 杂货店. Anchor 17 centers the
                    // text horizontally on x 64 at its top.
                    if (this.selectedShop == 1) {
                        g.drawString("铁匠铺", 64, 2, 17);
                    } else {
                        g.drawString("杂货店", 64, 2, 17);
                    }

                    g.drawString("想要什么？", 64, 20, 17);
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
                    g.setFont(Font.getFont(32, 0, 8));
                    g.drawString("按5键确定", 36, 114, 0);

                    // Four items per list, except the general store's second category (items),
                    // which lists two.
                    int count = 4;
                    if (this.selectedShop == 2 && this.cursor == 2) {
                        count = 2;
                    }

                    if (this.selectedShop == 1) {
                        g.drawString("铁匠铺", 64, 2, 17);
                    } else {
                        g.drawString("杂货店", 64, 2, 17);
                    }

                    g.drawString("选哪一个？", 64, 18, 17);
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
                    g.setFont(Font.getFont(32, 0, 8));
                    g.drawString("按5键确定", 36, 114, 0);

                    if (this.selectedShop == 1) {
                        g.drawString("铁匠铺", 64, 2, 17);
                    } else {
                        g.drawString("杂货店", 64, 2, 17);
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
                    g.setFont(Font.getFont(32, 0, 8));
                    g.drawString("按5键确定", 36, 114, 0);

                    if (this.selectedShop == 1) {
                        g.drawString("铁匠铺", 64, 2, 17);
                    } else {
                        g.drawString("杂货店", 64, 2, 17);
                    }

                    // Shows the outcome stored in buyResult.
                    if (this.buyResult == 1) {
                        g.drawString("钱不够", 64, 30, 17);
                    } else if (this.buyResult == 2) {
                        g.drawString("已经有了", 64, 30, 17);
                    } else if (this.buyResult == 3) {
                        g.drawString("谢谢！", 64, 30, 17);
                    }
                }

            } else if (this.screenState == 140) {
                // ========== 保存确认界面 ==========
                g.setFont(Font.getFont(32, 0, 8));
                g.drawString("按5键确定", 36, 114, 0);

                g.drawString("客栈", 64, 2, 17);

                // timer 0 shows the 否/是 prompt with the marker at 47 + 18 * cursor. Above 30 it
                // shows the saving text, and 1..30 shows the success text.
                if (this.timer == 0) {
                    g.drawString("保存吗？", 64, 20, 17);
                    g.drawString("否", 55, 42, 0);
                    g.drawString("是", 55, 60, 0);

                    this.drawClipped(g, this.spriteImage, 35, 47 + this.cursor * 18, 66, 32, 5, 7);
                } else {
                    if (this.timer > 30) {
                        // Anchor 0x11 equals 17: horizontally centered on x 64, top aligned.
                        g.drawString("保存中请稍候...", 64, 30, 0x11);
                    } else {
                        g.drawString("保存成功", 64, 30, 17);
                    }
                }

            } else if (this.screenState == 150) {
                // ========== 滚动文字 ==========
                if (this.timer > 50) {
                    // Same fade clamp as the story scroll, keeping timer * 5 within 0..250.
                    this.timer = 50;
                }
                if (this.timer < 0) {
                    this.timer = 0;
                }
                g.setColor(this.timer * 5, this.timer * 5, this.timer * 5);
                g.fillRect(0, 0, 128, 128);

                g.setColor(255, 255, 255);
                g.setFont(Font.getFont(32, 0, 8));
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
                if (this.timer > 50) {
                    // Clamped again so the background gray stays valid.
                    this.timer = 50;
                }
                if (this.timer < 0) {
                    this.timer = 0;
                }
                g.setColor(this.timer * 5, this.timer * 5, this.timer * 5);
                g.fillRect(0, 0, 128, 128);

                g.setColor(255, 255, 255);
                // cursor picks one of six ending pages, 0 to 5; other values draw only the
                // background.
                if (this.cursor == 0) {
                    g.drawString("阿德鲁-克雷斯丁", 64, 40, 17);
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
                    g.drawString("游戏结束", 64, 40, 17);
                } else if (this.cursor == 5) {
                    g.drawString("永远的伊苏III", 64, 40, 17);
                }

            } else if (this.screenState == 997) {
                // ========== 重新启动确认 ==========
                g.setFont(Font.getFont(32, 0, 8));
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
                g.setFont(Font.getFont(32, 0, 8));
                g.drawString("按5键确定", 36, 114, 0);
                g.drawString("正在结束", 32, 23, 0);

                // The restart hint is shown only while endStage is below 13.
                if (this.endStage < 13) {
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

            // paint2 runs after the labels are set and before the highlight and text, so anything
            // it draws lies underneath them.
            this.paint2(g);

            // 绘制菜单选择框
            g.setColor(0, 0, 255);

            if (this.menuPage == 0) {
                // 主菜单选择框；第1项不可用时后面各项上移一行
                g.setFont(Font.getFont(32, 0, 8));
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
                g.setFont(Font.getFont(32, 0, 8));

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
                    g.setFont(Font.getFont(32, 0, 8));
                    for (int i = 0; i < 5; i++) {
                        g.drawString(this.menuLabels[i + this.helpPage * 5], 5, 12 + 18 * i, 0);
                    }
                }

                // 0xFFFFFF is white, and anchor 20 is top-left.
                g.setColor(0xFFFFFF);
                g.drawString("返回", 95, 103, 20);

            } else if (this.menuPage == 2 && this.menuMode == 3) {
                // "有效"/"无效"选择页
                if (this.menuSel < 2) {
                    // menuSel 0 or 1 (vibration or music) shows the two-option list with the
                    // highlight at toggleSel. menuSel 2 shows the initialized message instead.
                    g.setFont(Font.getFont(32, 0, 8));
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
                    g.setFont(Font.getFont(32, 0, 8));
                    g.setColor(255, 0, 0);
                    g.drawString("游戏已被初始化", 64, 50, 17);
                }

                // The same white 返回 caption as on the settings and help page.
                g.setColor(0xFFFFFF);
                g.drawString("返回", 95, 103, 20);
            }
        }
    }
}
