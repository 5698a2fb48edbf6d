import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A chapter's end, the restart into the next chapter, and the ending. The ending runs first, on a
 * fresh phone, and leaves no save behind for the chapter test.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ChapterEndTest {
    static Path root;

    @BeforeClass
    public static void setUp() throws Exception {
        root = Files.createTempDirectory("ys3server");
        serveChapter(0);
        Emu.setUp(root.toString());
    }

    /** Leaves only the given chapter's three files in the server stand-in's download folder. */
    private static void serveChapter(int chapter) throws Exception {
        Path dir = root.resolve("download/Ys3");
        Files.createDirectories(dir);
        for (File old : dir.toFile().listFiles()) {
            old.delete();
        }
        for (String name : new String[] {chapter + ".map", chapter + ".png", "b" + chapter + ".png"}) {
            Files.copy(new File("stubs/server/download/Ys3", name).toPath(), dir.resolve(name),
                    StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /**
     * Presses keyCode until cond holds. A quit game's thread keeps spinning in the test JVM and can
     * starve the loop, so a single press may fall between two frames.
     */
    private static void pressUntil(Ys3 game, int keyCode, Emu.Cond cond) throws Exception {
        Emu.waitFor(() -> {
            if (!cond.ok()) {
                Emu.press(game, keyCode);
            }
            return cond.ok();
        }, 60000);
    }

    /** Skips a fading text screen (15 or 150) with key 5 once its fade-in is over. */
    private static void skipText(Ys3 game, int state) throws Exception {
        Emu.waitFor(() -> game.canvas.screenState == state && game.canvas.stateTimer <= 0, 10000);
        pressUntil(game, 53, () -> game.canvas.introDone || game.canvas.screenState != state);
    }

    /** Starts a new game and waits for the first chapter's caption (state 32). */
    private static Ys3 newGameToCaption() throws Exception {
        Ys3 game = Emu.startToMenu();
        pressUntil(game, -6, () -> game.canvas.screenState != -1);
        skipText(game, 15);
        Emu.waitFor(() -> game.canvas.screenState == 95, 5000);
        pressUntil(game, 53, () -> game.canvas.screenState != 95);
        assertEquals(32, game.canvas.screenState);
        return game;
    }

    @Test
    public void endingAfterTheLastBossReachesState999() throws Exception {
        Ys3 game = newGameToCaption();
        // As if in the last chapter with boss 0 beaten, with a hero that wins with each hit. The
        // caption state leaves the player alone, and the map drawn next is door 2's screen.
        GameScreen.Player player = game.canvas.player;
        game.canvas.chapterProgress = 12;
        player.attack = 999;
        player.defense = 999;
        player.maxHp = 999;
        player.hp = 999;
        player.eventFlags[game.canvas.doorKey[2]] = true;
        player.screenColumn = game.canvas.doorScreenColumn[2];
        player.screenRow = game.canvas.doorScreenRow[2];
        player.x = game.canvas.doorX[2];
        Emu.waitFor(() -> game.canvas.screenState == 40, 5000);
        // Door 2 leads onto the boss 1 screen, which brings the boss in.
        pressUntil(game, -1, () -> player.screenRow == game.canvas.bossScreenRows[1]);
        // Faces the boss, stepping toward it, and strikes until it falls.
        Emu.waitFor(() -> {
            Emu.press(game, game.canvas.partX[0][0] < player.x ? -3 : -4);
            Emu.press(game, 48);
            return game.canvas.chapterProgress == 13;
        }, 60000);
        assertTrue(player.eventFlags[game.canvas.bossFlagIds[1]]);
        skipText(game, 150);
        Emu.waitFor(() -> game.canvas.screenState == 160, 5000);
        Emu.waitFor(() -> game.canvas.cursor == 5, 120000);
        Emu.waitFor(() -> Emu.quit(game), 10000);
        assertEquals(999, game.canvas.screenState);
    }

    @Test
    public void finishedChapterSavedAt997RestartsIntoTheNextChapter() throws Exception {
        Ys3 game = newGameToCaption();
        // As if boss 1 of chapter 0 were beaten: its flag is set and chapterProgress has risen to 3. The
        // story flag is left set, as 继续游戏 without a save leaves it.
        game.canvas.player.eventFlags[game.canvas.bossFlagIds[1]] = true;
        game.canvas.chapterProgress = 3;
        game.canvas.introDone = true;
        Emu.waitFor(() -> game.canvas.screenState == 40, 5000);
        // Walking left off column 0 is the flagged exit: the chapter's story text, then the town.
        pressUntil(game, -3, () -> game.canvas.screenState != 40);
        assertEquals(150, game.canvas.screenState);
        skipText(game, 150);
        Emu.waitFor(() -> game.canvas.screenState == 95, 5000);
        pressUntil(game, 53, () -> game.canvas.screenState != 95);
        assertEquals(997, game.canvas.screenState);
        pressUntil(game, -2, () -> game.canvas.confirmCursor == 1);
        pressUntil(game, 53, () -> game.canvas.screenState != 997);
        Emu.waitFor(() -> Emu.quit(game), 5000);
        File stores = new File(System.getProperty("user.home"), ".microemulator/suite-null");
        assertFalse(new File(stores, "map.rs").exists());
        assertTrue(new File(stores, "Ys.rs").exists());

        // Only chapter 1's files are served now: a request for any other file fails and quits.
        serveChapter(1);
        Ys3 next = Emu.startToMenu();
        assertEquals(1, next.canvas.chapter);
        assertEquals(3, next.canvas.chapterProgress);
        assertFalse(next.canvas.player.eventFlags[3]);
        assertTrue(new File(stores, "map.rs").exists());
        pressUntil(next, -6, () -> next.canvas.screenState != -1);
        Emu.waitFor(() -> next.canvas.screenState == 95, 5000);
        pressUntil(next, 53, () -> next.canvas.screenState != 95);
        assertEquals(32, next.canvas.screenState);
        Emu.waitFor(() -> next.canvas.screenState == 40, 5000);
        assertEquals(1, next.canvas.chapter);
    }
}
