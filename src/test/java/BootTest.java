/*
 * Starts the game and follows the display from the splash canvas, or no screen yet, to the game
 * screen, which must reach state 6 with a positive cursor.
 */
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Display;

import org.junit.Test;

public class BootTest {
    @Test
    public void splashHandsOverToTheLoadingScreen() throws Exception {
        Emu.setUp("stubs/server");
        Ys3 game = Emu.start();
        // Right after start returns, the display may still have no current screen, so null passes
        // too.
        assertTrue(Display.getDisplay(game).getCurrent() instanceof SplashCanvas
                || Display.getDisplay(game).getCurrent() == null);
        Emu.waitFor(() -> Display.getDisplay(game).getCurrent() instanceof GameScreen, 15000);
        Emu.waitFor(() -> game.canvas.screenState == 6 && game.canvas.cursor > 0, 5000);
    }
}
