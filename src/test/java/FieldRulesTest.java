/*
 * Checks the field rules on GameScreen objects built straight from chapter 0's data and the map
 * the running game downloaded, stepping Player.update by hand. The last two tests instead pause
 * the shared game's own loop through its running flag, write its state and let it run again. One
 * game is started for the whole class, and every test reads from it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Random;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;

public class FieldRulesTest {
    static Ys3 game;

    @BeforeClass
    public static void startGame() throws Exception {
        Emu.setUp("stubs/server");
        game = Emu.startToMenu();
    }

    /** A field on chapter 0's data and downloaded map, the hero standing at x, y of screen (col, row). */
    static GameScreen field(int col, int row, int x, int y) {
        GameScreen s = new GameScreen();
        // The map is not reloaded but shared by reference with the running game, so writing its
        // elements would change the game's map too.
        s.loadData((byte) 0);
        s.mapData = game.canvas.mapData;
        s.player.screenColumn = (byte) col;
        s.player.screenRow = (byte) row;
        s.player.x = x;
        s.player.y = (short) y;
        s.player.maxHp = 40;
        s.player.hp = 40;
        s.player.eventFlags[0] = true;
        // State 40 is the field; the edge tests below watch it turn into 30 or 90.
        s.screenState = 40;
        return s;
    }

    /**
     * Runs n hero frames with no game loop and no painting.
     */
    static void ticks(GameScreen s, int n) {
        for (int i = 0; i < n; i++) {
            s.player.update();
        }
    }

    @Test
    public void theHeroLandsOnFloorAndPlatformWalksUnderPlatformsAndStopsAtWalls() {
        // From y 24 at x 40 the hero falls and settles on the floor at y 64; at x 84 the same fall
        // stops earlier, at y 48, on a platform.
        GameScreen s = field(0, 0, 40, 24);
        ticks(s, 20);
        assertEquals(64, s.player.y);
        s.player.x = 84;
        s.player.y = 24;
        ticks(s, 20);
        assertEquals(48, s.player.y);

        s = field(0, 0, 60, 64);
        // Slot 5 is the right key's slot (see Emu.slot): walking right for 20 frames from x 60
        // under a platform ends at x 120.
        s.keyHeld[5] = true;
        ticks(s, 20);
        assertEquals(120, s.player.x);

        // On screen (2, 1), slot 4, the left key, walks the hero into a wall: he stops between x 5
        // and 8, and neither the column nor state 40 changes.
        s = field(2, 1, 20, 64);
        s.keyHeld[4] = true;
        ticks(s, 20);
        assertTrue(s.player.x >= 5 && s.player.x <= 8);
        assertEquals(2, s.player.screenColumn);
        assertEquals(40, s.screenState);
    }

    @Test
    public void screenEdgesLeadToTheNextScreenAndLeftOfTheFirstToTheTown() {
        // At x 230 one step right crosses the edge into column 1 at x 0, with state 30 for the
        // screen change.
        GameScreen s = field(0, 0, 230, 64);
        s.keyHeld[5] = true;
        s.player.update();
        assertEquals(1, s.player.screenColumn);
        assertEquals(0, s.player.x);
        assertEquals(30, s.screenState);

        // Nothing is held at x 110 on column 1, so the hero falls through the bottom within 10
        // frames and appears on row 1 at y 8.
        s = field(1, 0, 110, 64);
        for (int i = 0; i < 10 && s.player.screenRow == 0; i++) {
            s.player.update();
        }
        assertEquals(1, s.player.screenRow);
        assertEquals(8, s.player.y);
        assertEquals(30, s.screenState);

        // Left of column 0 leads to the town (state 90) at x 0 and refills hp from 10 to maxHp 40.
        s = field(0, 0, 1, 64);
        s.player.hp = 10;
        s.keyHeld[4] = true;
        s.player.update();
        assertEquals(90, s.screenState);
        assertEquals(0, s.player.x);
        assertEquals(40, s.player.hp);
    }

    @Test
    public void aChestGivesItsItemOnce() {
        // Up (slot 3) at x 200 on screen (0, 1) opens the chest there: owned[4][1], flag 1 and
        // message 41.
        GameScreen s = field(0, 1, 200, 64);
        s.keyHeld[3] = true;
        s.player.update();
        assertTrue(s.player.owned[4][1]);
        assertTrue(s.player.eventFlags[1]);
        assertEquals(41, s.messageCode);

        // With the item taken away again, a second update gives nothing and shows no message: flag
        // 1 keeps the chest opened.
        s.player.owned[4][1] = false;
        s.messageCode = 0;
        s.player.update();
        assertFalse(s.player.owned[4][1]);
        assertEquals(0, s.messageCode);
    }

    @Test
    public void aDoorOpensOnlyWithItsFlag() {
        GameScreen s = field(2, 0, 200, 64);
        // On screen (2, 0) at x 200, up meets a door whose flag 2 is unset: message 50, and the
        // hero stays on the same screen.
        s.upJustPressed = true;
        s.player.update();
        assertEquals(50, s.messageCode);
        assertEquals(2, s.player.screenColumn);
        assertEquals(0, s.player.screenRow);

        // With flag 2 set, the same update takes him through to row 1 at x 40 with state 30.
        s.player.eventFlags[2] = true;
        s.player.update();
        assertEquals(2, s.player.screenColumn);
        assertEquals(1, s.player.screenRow);
        assertEquals(40, s.player.x);
        assertEquals(30, s.screenState);
    }

    @Test
    public void aRingGivesOnlyItsOwnBonusWhileItHasPower() {
        GameScreen s = field(0, 0, 40, 64);
        // With ring power 100, ring 1 gives attack bonus 20; ring 2 clears that and gives defence
        // bonus 20; ring 3 clears both.
        s.player.ringPower = 100;
        s.player.equipped[3] = 1;
        s.player.update();
        assertEquals(20, s.player.attackBonus);
        s.player.equipped[3] = 2;
        s.player.update();
        assertEquals(0, s.player.attackBonus);
        assertEquals(20, s.player.defenseBonus);
        s.player.equipped[3] = 3;
        s.player.update();
        assertEquals(0, s.player.defenseBonus);
    }

    /** Gated enemies retry blocked spots twice; a clear spot found on the third try is kept. */
    @Test
    public void aGatedEnemyKeepsAClearSpotFoundOnItsThirdTry() {
        GameScreen s = field(0, 0, 40, 64);
        s.initEnemies();
        // A single 10-row, 30-column screen that is empty except for tile 9 at row 7, column 10.
        s.mapData = new byte[1][1][10][30];
        s.mapData[0][0][7][10] = 9;
        s.typeCheckSpawnTiles[s.bossTypeIds[1]] = true;
        Random random = GameScreen.random;
        // Rows 7 and 6 twice (blocked), then rows 1 and 0 (clear); start x 84 is column 10.
        GameScreen.random = new Random() {
            int[] rows = {6, 6, 0};
            int next;

            public int nextInt() {
                return rows[next++];
            }
        };
        // The static random is put back in finally, so later tests draw real numbers even if
        // loadEnemy throws.
        try {
            s.loadEnemy((byte) 0, -100, (byte) 0, (byte) 0, (byte) 1, false);
        } finally {
            GameScreen.random = random;
        }
        // Slot 0 keeps the third spot at x 84, y 8, with checkSpawnTiles set and not parked.
        assertTrue(s.checkSpawnTiles[0]);
        assertEquals(84, s.partX[0][0]);
        assertEquals(8, s.partY[0][0]);
        assertFalse(s.parked[0]);
    }

    @Test
    public void damageIsTheGapAboveTheDefenceElseTwoOrOne() {
        GameScreen s = field(0, 0, 0, 64);
        // The hero's attack and defence are 18 plus the first sword, or the first shield and
        // armour, as a new hero has them.
        short heroAttack = (short) (18 + s.swordAttack[0]);
        short heroDefence = (short) (18 + s.shieldDefense[0] + s.armorDefense[0]);
        // The asserted results: the hero does 15 to type 1; type 1 does 1 to him and type 2 does
        // 7. With his defence raised by 13, type 1 does 2, and with it raised by 40, 1.
        assertEquals(15, s.calcDamage(heroAttack, s.typeDefense[1]));
        assertEquals(1, s.calcDamage(s.typeAttack[1], heroDefence));
        assertEquals(7, s.calcDamage(s.typeAttack[2], heroDefence));
        assertEquals(2, s.calcDamage(s.typeAttack[1], (short) (heroDefence + 13)));
        assertEquals(1, s.calcDamage(s.typeAttack[1], (short) (heroDefence + 40)));
    }

    @Test
    public void deathLaysTheHeroDownAndHeWakesInTownWithHalfHisGoldAndPower() {
        // hp 0 with deathTimer 3 is a hero already dying on screen (1, 0).
        GameScreen s = field(1, 0, 90, 64);
        s.player.hp = 0;
        s.player.deathTimer = 3;
        s.player.gold = 101;
        s.player.ringPower = 200;
        // The first update keeps state 40 and shows the lying frame at frameX 88. The second sends
        // him to the town (90): gold 101 drops to 50, ring power 200 to 100, and hp is back to 40
        // at x 0, y 64.
        s.player.update();
        assertEquals(40, s.screenState);
        assertEquals(88, s.player.frameX);
        s.player.update();
        assertEquals(90, s.screenState);
        assertEquals(50, s.player.gold);
        assertEquals(100, s.player.ringPower);
        assertEquals(40, s.player.hp);
        assertEquals(0, s.player.x);
        assertEquals(64, s.player.y);
    }

    /** 继续游戏 in the pause menu resumes the street a death led to, not the field left behind. */
    @Test
    public void afterADeathThePauseMenuResumesTheStreet() throws Exception {
        GameScreen c = game.canvas;
        // The loop is stopped and given 300 ms to finish its frame before the images are reloaded
        // and a dying hero is set up in state 40.
        c.running = false;
        Thread.sleep(300);
        c.loadImage("png");
        c.player.hp = 0;
        c.player.deathTimer = 2;
        c.screenState = 40;
        c.nextState = 40;
        c.running = true;
        // The death carries the loop to the street (95); F1 opens the pause menu (50), and F1
        // again picks its first entry.
        Emu.waitFor(() -> c.screenState == 95, 5000);
        Emu.press(game, -6);
        assertEquals(50, c.screenState);
        Emu.press(game, -6);
        Emu.waitFor(() -> c.screenState != 50 && c.screenState != 35, 5000);
        // Either the town state 90 or the street 95 passes, but never the field left behind.
        assertTrue(c.screenState == 90 || c.screenState == 95);
    }

    /** The defeat rules live in Ys3's state-40 loop, so this one runs the game's own loop, held between frames while it is set up. */
    @Test
    public void beatingBoss0GivesExpGoldPowerALevelItsFlagAndItsItem() throws Exception {
        GameScreen c = game.canvas;
        // The loop is held while the hero and enemy slot 0 are written, so no frame runs on
        // half-set values.
        c.running = false;
        Thread.sleep(300);
        GameScreen.Player p = c.player;
        p.screenColumn = 2;
        p.screenRow = 0;
        p.x = 100;
        p.y = 64;
        p.facingLeft = false;
        p.maxHp = 40;
        p.hp = 40;
        p.attack = 18;
        p.defense = 18;
        p.experience = 190;
        p.nextLevelExp = 200;
        p.gold = 100;
        p.eventFlags[0] = true;
        c.loadImage("png");
        c.stateTimer = 0;
        c.screenState = 40;
        // Slots 1 and 2 are down; the boss in slot 0 has 1 hp left and stands (kind 11 has no
        // moves) where the first swing to the right lands: x - 8, y - 14.
        for (int i = 0; i < 3; i++) {
            c.defeatedFlags[i] = i > 0;
            c.countdown[i] = (byte) (i > 0 ? 120 : 0);
            c.enemyActive[i] = i == 0;
            c.parked[i] = false;
        }
        c.behaviour[0] = 11;
        c.hittable[0] = true;
        c.enemyHealth[0] = 1;
        c.enemyDefense[0] = 0;
        c.enemyAttack[0] = 0;
        c.hitOffsetX[0] = 0;
        c.hitOffsetY[0] = 0;
        c.hitWidth[0] = 8;
        c.hitHeight[0] = 8;
        // The rewards start at exp 190 against a threshold of 200, so the kill levels the hero up.
        // The test then expects level 2, exp 290, threshold 300, gold 120, ring power 1, maxHp 55
        // and attack 31.
        c.expReward[0] = 50;
        c.goldReward[0] = 10;
        c.partCount[0] = 1;
        c.partX[0][0] = 92;
        c.partY[0][0] = 50;
        c.running = true;

        DisplayAccess keys = MIDletBridge.getMIDletAccess(game).getDisplayAccess();
        // Key 48 (slot 0) is the swing: it is held until message 52 shows, then released.
        keys.keyPressed(48);
        Emu.waitFor(() -> c.messageCode == 52, 5000);
        keys.keyReleased(48);
        assertEquals(2, p.level);
        assertEquals(290, p.experience);
        assertEquals(300, p.nextLevelExp);
        assertEquals(120, p.gold);
        assertEquals(1, p.ringPower);
        assertEquals(55, p.maxHp);
        assertEquals(31, p.attack);
        // Boss flag 2 and item owned[1][1] come only later, with message 11, up to 20 s after the
        // kill.
        assertFalse(p.eventFlags[2]);
        Emu.waitFor(() -> c.messageCode == 11, 20000);
        assertTrue(p.eventFlags[2]);
        assertTrue(p.owned[1][1]);
    }
}
