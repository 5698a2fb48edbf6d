import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

public class ServerDownTest {
    @Test
    public void loadingEndsAndQuitsWhenTheServerIsUnreachable() throws Exception {
        Emu.setUp("stubs/server");
        Emu.server.stop();
        Ys3 game = Emu.start();
        Emu.waitFor(() -> Emu.quit(game), 20000);
        assertTrue(game.canvas.clearChapterStores);
        // only the settings that state 998 saves are left: the chapter stores are gone
        assertArrayEquals(new String[] {"Sys"}, RecordStore.listRecordStores());
    }
}
