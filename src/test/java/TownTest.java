/*
 * Drives the town through key presses on one game shared by the class. A @Before hook puts each
 * test on the street (state 95), and helpers walk between states, buy in shops and read what paint
 * draws through a Graphics that records only strings. The tests cover a new game's start values,
 * the shop rules, equipping a sword and the inn's save, which continue restores both in the same
 * run and after a restart.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class TownTest {
    /**
     * Key codes as the emulator sends them: soft keys -6 and -7, arrows -1 to -4, then the digit 5
     * and star.
     */
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, CONFIRM = -6, BACK = -7, FIVE = 53, STAR = 42;
    static Ys3 game;

    @BeforeClass
    public static void start() throws Exception {
        Emu.setUp("stubs/server");
        game = Emu.startToMenu();
    }

    /** Every test starts on the street; from the title that means a new game. */
    @Before
    public void toStreet() throws Exception {
        // A game that a previous test left on the street is reused as it is.
        if (game.canvas.screenState == -1) {
            newGame();
            skipStory();
        }
    }

    static void state(int state) throws Exception {
        try {
            // Turns the bare timeout into a message naming the state that was actually reached.
            Emu.waitFor(() -> game.canvas.screenState == state, 5000);
        } catch (AssertionError e) {
            throw new AssertionError("in state " + game.canvas.screenState + ", not " + state);
        }
    }

    /** From the title: 开始游戏, up to the story. */
    static void newGame() throws Exception {
        while (game.canvas.menuMode != 0) {
            Emu.press(game, UP);
        }
        Emu.press(game, CONFIRM);
        state(15);
    }

    /** Key 5 once the story has faded in, then the street. */
    static void skipStory() throws Exception {
        Emu.waitFor(() -> game.canvas.stateTimer <= 0, 5000);
        Emu.press(game, FIVE);
        state(95);
    }

    /** From the street through the pause menu's 回主菜单 to the title. */
    static void toTitle() throws Exception {
        Emu.press(game, CONFIRM);
        state(50);
        // Up from the first pause entry wraps to the last, 回主菜单.
        Emu.press(game, UP, CONFIRM);
        state(-1);
    }

    /** From the street: walk to shop (0 inn, 1 smithy, 2 general store) and enter it. */
    static void enter(int shop) throws Exception {
        state(95);
        // Street positions are selectedShop values: left lowers it and right raises it.
        while (game.canvas.selectedShop > shop) {
            Emu.press(game, LEFT);
        }
        while (game.canvas.selectedShop < shop) {
            Emu.press(game, RIGHT);
        }
        Emu.press(game, FIVE);
    }

    /** In a shop: buys item of category (both from 1), answering 是, back to the categories; returns the message. */
    static String buy(int category, int item) throws Exception {
        state(110);
        while (game.canvas.cursor != category) {
            // From category 0 the cursor moves down, and from a later category it moves right,
            // until it rests on the wanted category.
            Emu.press(game, game.canvas.cursor == 0 ? DOWN : RIGHT);
        }
        Emu.press(game, FIVE);
        state(115);
        while (game.canvas.selection != item) {
            Emu.press(game, DOWN);
        }
        // The first FIVE picks the item, DOWN moves the answer onto 是, and the second FIVE
        // confirms it.
        Emu.press(game, FIVE, DOWN, FIVE);
        state(130);
        // The result is read while stateTimer is 1; texts keeps the draw order, so the message is
        // the last string.
        Emu.waitFor(() -> game.canvas.stateTimer == 1, 2000);
        List<String> shown = texts();
        String message = shown.get(shown.size() - 1);
        Emu.press(game, FIVE);
        state(115);
        // BACK leaves the item list for the categories.
        Emu.press(game, BACK);
        return message;
    }

    /** Strings the current screen draws, in order. */
    static List<String> texts() {
        List<String> out = new ArrayList<>();
        // The other overrides draw nothing, so paint runs without a real image and only text is
        // kept.
        game.canvas.paint(new Graphics() {
            public void drawString(String s, int x, int y, int anchor) {
                out.add(s);
            }
            public void setColor(int rgb) {
            }
            public void setClip(int x, int y, int w, int h) {
            }
            public void fillRect(int x, int y, int w, int h) {
            }
            public void drawLine(int x1, int y1, int x2, int y2) {
            }
            public void drawImage(Image image, int x, int y, int anchor) {
            }
            public void setFont(Font font) {
            }
        });
        return out;
    }

    @Test
    public void newGameSetsTheStartValuesTellsTheStoryAndOpensTheStreet() throws Exception {
        toTitle();
        // Gold and a sword set on the old player must not survive a new game: level 1, hp 40, gold
        // 100 and no sword.
        game.canvas.player.gold = 7;
        game.canvas.player.owned[0][1] = true;
        newGame();
        GameScreen.Player p = game.canvas.player;
        assertEquals(1, p.level);
        assertEquals(40, p.hp);
        assertEquals(100, p.gold);
        assertEquals(false, p.owned[0][1]);
        assertTrue(texts().contains("按5键跳过"));
        skipStory();
        // The street opens at position 3; one step left reaches the general store, whose two
        // labels are then drawn.
        assertEquals(3, game.canvas.selectedShop);
        Emu.press(game, LEFT);
        assertTrue(texts().containsAll(Arrays.asList("杂货店", "买环、道具")));
    }

    @Test
    public void shopsSellOnlyForEnoughGoldAndOnlyWhatIsNotOwned() throws Exception {
        GameScreen.Player p = game.canvas.player;
        // Item 1 of category 2 costs the full 100 and leaves 0 gold. Item 2 is then refused for
        // lack of gold and stays unowned; with 100 gold again, item 1 is refused as already owned
        // and no gold is taken.
        p.gold = 100;
        p.owned[4][1] = false;
        enter(2);
        assertEquals("谢谢！", buy(2, 1));
        assertEquals(0, p.gold);
        assertTrue(p.owned[4][1]);
        assertEquals("钱不够", buy(2, 2));
        assertEquals(0, p.gold);
        assertEquals(false, p.owned[4][2]);
        p.gold = 100;
        assertEquals("已经有了", buy(2, 1));
        assertEquals(100, p.gold);
        // BACK from the categories returns to the street.
        Emu.press(game, BACK);
        state(95);
    }

    @Test
    public void equippingABoughtSwordRaisesTheAttackOnTheStatusPage() throws Exception {
        GameScreen.Player p = game.canvas.player;
        p.gold = 300;
        p.owned[0][1] = false;
        p.equipped[0] = 0;
        enter(1);
        assertEquals("谢谢！", buy(1, 1));
        Emu.press(game, BACK);
        state(95);
        // STAR opens the status menu (55), from which the stats page (60) and the equipment page
        // (70) with its list (80) are reached.
        Emu.press(game, STAR);
        state(55);
        Emu.press(game, DOWN, FIVE);
        state(60);
        // With sword 0 the page shows attack plus 5; after sword 1 is equipped it shows plus 10,
        // and defence stays plus 5.
        assertTrue(texts().contains(": " + (p.attack + 5) + "/" + (p.defense + 5)));
        Emu.press(game, FIVE);
        state(55);
        Emu.press(game, FIVE);
        state(70);
        Emu.press(game, FIVE);
        state(80);
        // DOWN, FIVE in the list equips its second entry, sword 1.
        Emu.press(game, DOWN, FIVE);
        state(70);
        assertEquals(1, p.equipped[0]);
        Emu.press(game, BACK, DOWN, FIVE);
        state(60);
        assertTrue(texts().contains(": " + (p.attack + 10) + "/" + (p.defense + 5)));
        // BACK, UP, FIVE leaves the status menu for the street.
        Emu.press(game, BACK, UP, FIVE);
        state(95);
    }

    @Test
    public void theInnSavesWhatContinueRestoresAlsoAfterARestart() throws Exception {
        GameScreen.Player p = game.canvas.player;
        // Values unlike a new game's are set and recorded as text before the inn saves them.
        p.gold = 12345;
        p.experience = 777;
        p.level = 3;
        p.attack = 30;
        p.equipped[4] = 1;
        p.owned[4][1] = true;
        p.eventFlags[3] = true;
        String saved = values();
        enter(0);
        state(140);
        // DOWN, FIVE at the inn (140) saves: the waiting text is drawn first, then the success
        // text while stateTimer is between 1 and 24.
        Emu.press(game, DOWN, FIVE);
        assertTrue(texts().contains("保存中请稍候..."));
        Emu.waitFor(() -> game.canvas.stateTimer > 0 && game.canvas.stateTimer < 25, 5000);
        assertTrue(texts().contains("保存成功"));
        state(95);

        // Changing the live player after the save shows that continue reads the save and not the
        // object in memory.
        p.gold = 1;
        p.level = 9;
        p.owned[4][1] = false;
        p.eventFlags[3] = false;
        toTitle();
        // With a save, the title preselects continue, entry 1.
        assertEquals(1, game.canvas.menuMode);
        Emu.press(game, CONFIRM);
        state(95);
        assertEquals(saved, values());

        toTitle();
        // UP twice from entry 1 passes entry 0 and wraps to the exit entry, which quits.
        Emu.press(game, UP, UP);
        Emu.press(game, CONFIRM);
        Emu.waitFor(() -> Emu.quit(game), 5000);
        game = Emu.startToMenu();
        // After the restart, gold 1 must be overwritten by the values continue reads from the
        // record store.
        game.canvas.player.gold = 1;
        assertEquals(1, game.canvas.menuMode);
        Emu.press(game, CONFIRM);
        state(95);
        assertEquals(saved, values());
    }

    /** Everything the save keeps, as text. */
    static String values() {
        GameScreen.Player p = game.canvas.player;
        return game.canvas.chapter + " " + game.canvas.chapterProgress + " " + p.level + " " + p.hp + "/" + p.maxHp + " "
                + p.attack + "/" + p.defense + " " + p.gold + " " + p.experience + "/" + p.nextLevelExp + " "
                + Arrays.toString(p.equipped) + Arrays.deepToString(p.owned) + Arrays.toString(p.eventFlags);
    }
}
