import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The title and pause menus (states -1 and 50), driven with keys through the running loop. One
 * game per class; the tests run in name order because the first needs a phone without a save.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {
    static final int F1 = -6, F2 = -7, UP = -1, DOWN = -2, KEY5 = 53;
    static final String[] STORES = {"bpng", "png", "map", "Sys", "Ys"};
    static Ys3 game;

    @BeforeClass
    public static void startGame() throws Exception {
        Emu.setUp("stubs/server");
        game = Emu.startToMenu();
    }

    static void confirm() throws Exception {
        Emu.press(game, F1);
    }

    static void back() throws Exception {
        Emu.press(game, F2);
    }

    static void up() throws Exception {
        Emu.press(game, UP);
    }

    static void down() throws Exception {
        Emu.press(game, DOWN);
    }

    /** Steps down the page-0 list until menuMode is mode. */
    static void select(int mode) throws Exception {
        for (int i = 0; i < 5 && game.canvas.menuMode != mode; i++) {
            down();
        }
        assertEquals(mode, game.canvas.menuMode);
    }

    static int[] paint() {
        Image image = Image.createImage(128, 128);
        game.canvas.paint(image.getGraphics());
        int[] rgb = new int[128 * 128];
        image.getRGB(rgb, 0, 128, 0, 0, 128, 128);
        return rgb;
    }

    /** True when the blue highlight of the page-0 list covers row (0 = top). */
    static boolean highlighted(int[] rgb, int row) {
        return (rgb[(20 + 18 * row) * 128 + 22] & 0xFFFFFF) == 0x0000FF;
    }

    static boolean storeExists(String name) {
        String[] names = RecordStore.listRecordStores();
        return names != null && Arrays.asList(names).contains(name);
    }

    @Test
    public void test1TitleMenuWithoutSaveHidesContinue() throws Exception {
        assertEquals(-1, game.canvas.screenState);
        assertEquals(0, game.canvas.menuMode);
        assertTrue(highlighted(paint(), 0));
        // 继续游戏 is skipped and not drawn: 游戏帮助 is the second row.
        down();
        assertEquals(2, game.canvas.menuMode);
        int[] rgb = paint();
        assertTrue(highlighted(rgb, 1));
        assertFalse(highlighted(rgb, 0));
        up();
        assertEquals(0, game.canvas.menuMode);
        up();
        assertEquals(4, game.canvas.menuMode);
        assertTrue(highlighted(paint(), 3));
        down();
        assertEquals(0, game.canvas.menuMode);
    }

    @Test
    public void test2HelpPagesWrap() throws Exception {
        select(2);
        confirm();
        assertEquals(1, game.canvas.menuPage);
        assertEquals(0, game.canvas.helpPage);
        up();
        assertEquals(12, game.canvas.helpPage);
        paint();
        down();
        assertEquals(0, game.canvas.helpPage);
        down();
        assertEquals(1, game.canvas.helpPage);
        // Paging also steps menuSel, here onto 2; confirm on a help page deletes no store.
        down();
        down();
        confirm();
        assertTrue(storeExists("map"));
        back();
        assertEquals(0, game.canvas.menuPage);
        assertEquals(-1, game.canvas.screenState);
    }

    @Test
    public void test3PauseResumesTheStateItLeft() throws Exception {
        select(0);
        confirm();
        Emu.waitFor(() -> game.canvas.screenState == 15 && game.canvas.stateTimer == 0, 10000);
        Emu.press(game, KEY5);
        Emu.waitFor(() -> game.canvas.screenState == 95, 10000);
        confirm();
        assertEquals(50, game.canvas.screenState);
        assertEquals(95, game.canvas.lastState);
        confirm();
        Emu.waitFor(() -> game.canvas.screenState == 95, 5000);
        // 出口 leads to the field.
        Emu.press(game, KEY5);
        Emu.waitFor(() -> game.canvas.screenState == 40, 10000);
        int x = game.canvas.player.x;
        confirm();
        assertEquals(50, game.canvas.screenState);
        assertEquals(0, game.canvas.menuMode);
        confirm();
        Emu.waitFor(() -> game.canvas.screenState == 40, 5000);
        assertEquals(x, game.canvas.player.x);
        // 回主菜单
        confirm();
        up();
        assertEquals(4, game.canvas.menuMode);
        confirm();
        assertEquals(-1, game.canvas.screenState);
        assertEquals(0, game.canvas.menuPage);
    }

    @Test
    public void test4SettingSavedAndReadBackAfterRestart() throws Exception {
        assertTrue(game.canvas.musicOn);
        game.canvas.saveGame();
        // 游戏设置 / 音乐 / 无效
        select(3);
        confirm();
        down();
        confirm();
        down();
        confirm();
        assertFalse(game.canvas.musicOn);
        assertEquals(1, game.canvas.menuPage);
        back();
        // 退出游戏 ends the application.
        select(4);
        confirm();
        GameScreen old = game.canvas;
        Emu.waitFor(() -> Emu.quit(game), 5000);
        // The old loop stops in state 999; one more notifyDestroyed after the restart would end
        // the new game.
        Emu.waitFor(() -> !old.running, 5000);
        Thread.sleep(300);
        game = Emu.startToMenu();
        assertFalse(game.canvas.musicOn);
        assertTrue(game.canvas.vibrationOn);
        // With a save 继续游戏 is drawn and chosen first.
        assertEquals(1, game.canvas.menuMode);
        assertTrue(highlighted(paint(), 1));
        assertEquals("继续游戏", game.canvas.menuLabels[1]);
    }

    @Test
    public void test5ResetDeletesTheStores() throws Exception {
        game.canvas.saveGame();
        game.canvas.saveSettings();
        for (String name : STORES) {
            assertTrue(name, storeExists(name));
        }
        select(3);
        confirm();
        down();
        down();
        confirm();
        assertEquals(2, game.canvas.menuPage);
        for (String name : STORES) {
            assertFalse(name, storeExists(name));
        }
    }
}
