/*
 * Starts the game once with the test server up and checks the three chapter record stores and a
 * cursor of 100. It then quits, stops the server and restarts, showing that the stores are used
 * offline and that loadData gives type 1 a different max health in each chapter.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class LoadingTest {
    @Test
    public void firstStartDownloadsTheChapterFilesAndTheNextNeedsNoServer() throws Exception {
        Emu.setUp("stubs/server");
        Ys3 game = Emu.startToMenu();
        String[] stores = RecordStore.listRecordStores();
        Arrays.sort(stores);
        assertArrayEquals(new String[] {"bpng", "map", "png"}, stores);
        assertEquals(100, game.canvas.cursor);

        // Up wraps from the first title entry to the last, 退出游戏, and F1 chooses it, which quits.
        Emu.press(game, -1, -6);
        Emu.waitFor(() -> Emu.quit(game), 5000);
        Emu.server.stop();
        Ys3 again = Emu.startToMenu();
        assertEquals(1, RecordStore.openRecordStore("map", false).getNumRecords());

        GameScreen screen = again.canvas;
        screen.loadData((byte) 0);
        assertEquals(30, screen.typeMaxHealth[1]);
        screen.loadData((byte) 3);
        assertEquals(60, screen.typeMaxHealth[1]);
        screen.loadData((byte) 10);
        assertEquals(130, screen.typeMaxHealth[1]);
        assertEquals(2, screen.bossScreenColumns.length);
    }
}
