/*
 * Plays a new game from the title with raw key presses, each held until the game reacts, through
 * the story and the street onto the field. It then walks right across the first screen edge and
 * checks that the music is playing on the field.
 */
import static org.junit.Assert.assertEquals;

import com.nokia.mid.sound.Sound;

import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class FieldTest {
    static DisplayAccess keys;

    /** Keeps key down until cond holds: the game samples keys once a frame and a frame can be slow. */
    static void holdUntil(int key, Emu.Cond cond, long ms) throws Exception {
        keys.keyPressed(key);
        Emu.waitFor(cond, ms);
        keys.keyReleased(key);
    }

    @Test
    public void aNewGameWalksOutOfTheTownAndAcrossAScreenEdge() throws Exception {
        Emu.setUp("stubs/server");
        Ys3 game = Emu.startToMenu();
        GameScreen c = game.canvas;
        keys = MIDletBridge.getMIDletAccess(game).getDisplayAccess();
        holdUntil(-6, () -> c.screenState == 15, 10000);
        // Key 5 is pressed only after the story's fade-in, when stateTimer has reached 0.
        Emu.waitFor(() -> c.stateTimer == 0, 10000);
        holdUntil(53, () -> c.introDone, 10000);
        Emu.waitFor(() -> c.screenState == 95, 10000);
        holdUntil(53, () -> c.screenState != 95, 10000);
        Emu.waitFor(() -> c.screenState == 40, 10000);
        assertEquals(0, c.player.screenColumn);
        assertEquals(0, c.player.x);
        assertEquals(Sound.SOUND_PLAYING, c.sound.getState());

        // Waiting for column 1 and state 40 together waits out the screen-change state in between.
        holdUntil(-4, () -> c.player.screenColumn == 1 && c.screenState == 40, 30000);
        assertEquals(0, c.player.screenRow);
        assertEquals(64, c.player.y);
    }
}
