import java.io.File;
import java.nio.file.Files;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the game under MicroEmulator's Headless inside the test JVM, with its record stores in a
 * fresh folder and the download server stand-in as its HTTP proxy. Surefire gives each test class
 * its own JVM, because MicroEmulator reads user.home once per JVM.
 */
final class Emu {
    static GameServer server;

    private Emu() {
    }

    /** Points the emulator at a fresh user.home and at a server stand-in that serves root. */
    static void setUp(String root) throws Exception {
        server = new GameServer(new File(root), 0).start();
        System.setProperty("user.home", Files.createTempDirectory("ys3home").toString());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** Starts Ys3 as a user would (no --quit: that would end the test JVM). */
    static Ys3 start() {
        Headless.main(new String[] {"--resizableDevice", "128", "128", "--rms", "file",
                "--appclassloader", "system", "Ys3"});
        return (Ys3) MIDletBridge.getCurrentMIDlet();
    }

    /** Starts Ys3 and waits for the title menu. */
    static Ys3 startToMenu() throws Exception {
        Ys3 game = start();
        waitFor(() -> game.canvas != null && game.canvas.screenState == -1, 60000);
        return game;
    }

    /** The application has quit once the emulator's launcher is the current MIDlet again. */
    static boolean quit(Ys3 game) {
        return MIDletBridge.getCurrentMIDlet() != game;
    }

    /** The keyHeld slot that a key sets (and in the menus, the town and the shops latches). */
    static int slot(int keyCode) {
        switch (keyCode) {
            case 48: return 0;
            case 35: return 2;
            case -1: return 3;
            case -2: return 6;
            case -3: return 4;
            case -4: return 5;
            case 53: return 7;
            case 42: return 8;
            case -6: return 10;
            default: return 11;
        }
    }

    /**
     * Presses each key through the emulator and holds it until the loop has seen it, then releases
     * it and waits until a latch is let go: a frame can outlast a fixed hold.
     */
    static void press(Ys3 game, int... keyCodes) throws Exception {
        for (int keyCode : keyCodes) {
            boolean[] held = game.canvas.keyHeld;
            boolean[] latched = game.canvas.keyLatched;
            int slot = slot(keyCode);
            MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyPressed(keyCode);
            waitFor(() -> latched[slot] || held[slot], 5000);
            if (MIDletBridge.getMIDletContext(game) != null) {
                MIDletBridge.getMIDletAccess(game).getDisplayAccess().keyReleased(keyCode);
            }
            waitFor(() -> !latched[slot] || quit(game), 5000);
        }
    }

    interface Cond {
        boolean ok() throws Exception;
    }

    static void waitFor(Cond cond, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!cond.ok()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
        }
    }
}
