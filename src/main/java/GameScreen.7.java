/*
 * Moves entities across an 8-pixel tile map inside a 232x72 playfield and paints a plain
 * background on a full-screen canvas. moveEntity applies one fall step through stepForward, parks
 * entities that fall past the bottom, and then, depending on row, runs moveOnEdge and backOffWall.
 * Horizontal position is kept in bandStart and vertical position in bandWidth, indexed by entity
 * and then slot. mapData is indexed by speedParam8, dimension, tile row and tile column.
 * showNotify and hideNotify clear the input flags and the frame counter.
 */
import com.nokia.mid.ui.FullCanvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends FullCanvas {
    public int frameCounter;
    public int bitCursor;
    public boolean running = true;

    public boolean[] keyHeld = new boolean[15];
    public boolean[] crouching = new boolean[15];
    public byte[][][][] mapData;
    public int[][] bandStart;
    public int[][] bandWidth;
    public byte[] speed;
    public boolean[] active2;
    public boolean[] facingLeft;

    /**
     * row sets how much collision runs: 0 only falls, 1 adds turning at walls, and 2 or more also
     * lifts the entity out of solid tiles.
     */
    public void moveEntity(byte streamId, byte dimension, byte speedParam8, byte row,
                byte frameIx) {
        // Only entities inside the 232x72 playfield are updated
        if (bandStart[streamId][0] < 0 || bandStart[streamId][0] >= 232) return;
        if (bandWidth[streamId][0] < 0 || bandWidth[streamId][0] >= 72) return;

        // The bottom check must come after the fall, because a fall step can push y from 68 to 72.
        stepForward(streamId, dimension, speedParam8);

        // Entity dropped out of the bottom of the playfield: park it off screen
        if (bandWidth[streamId][0] >= 72) {
            bandStart[streamId][0] = -100;
            bandStart[streamId][1] = -100;
            bandStart[streamId][2] = -100;
            active2[streamId] = false;
            return;
        }

        if (row > 0) {
            moveOnEdge(streamId, dimension, speedParam8, frameIx);
        }

        if (row > 1) {
            backOffWall(streamId, dimension, speedParam8);
        }
    }

    /**
     * Example: y=20, x=10 reads tile row 20/8+1=3 and column 14/8=1; if that tile is 8 or less y
     * becomes 24, otherwise 20%8=4 snaps y down to 16.
     */
    public void stepForward(byte streamId, byte dimension, byte speedParam8) {
        // Fall by 4 while the tile below is passable (values up to 8), else snap to the tile grid
        if (mapData[speedParam8][dimension][bandWidth[streamId][0] / 8+1][(bandStart[streamId][0]+4)/8] <= 8) {
            bandWidth[streamId][0] += 4;
        } else {
            if (bandWidth[streamId][0] % 8 != 0)
                bandWidth[streamId][0] -= bandWidth[streamId][0] % 8; // align to tile boundary
        }
    }

    public void moveOnEdge(byte streamId, byte dimension, byte speedParam8, byte frameIx) {
        // The tile test uses slot frameIx, but the step back and turn always change slot 0 and
        // facingLeft.
        if (bandWidth[streamId][frameIx] >= 0 && bandWidth[streamId][frameIx] <= 71) {
            if (facingLeft[streamId]) {
                // Facing left reads the entity's own tile column, while facing right reads the
                // column one to the right.
                byte edgeTile = mapData[speedParam8][dimension][
                    bandWidth[streamId][frameIx] / 8][bandStart[streamId][frameIx] / 8];
                // Solid tile (above 8, except 12 and 13): step back and turn around
                if (edgeTile > 8 && edgeTile != 12 && edgeTile != 13) {
                    bandStart[streamId][0] += speed[streamId];
                    if (facingLeft[streamId]) {
                        facingLeft[streamId] = false;
                    } else {
                        facingLeft[streamId] = true;
                    }
                }
            } else {
                byte edgeTile = mapData[speedParam8][dimension][
                    bandWidth[streamId][frameIx] / 8][bandStart[streamId][frameIx] / 8 + 1];
                // Solid tile (above 8, except 12 and 13): step back and turn around
                if (edgeTile > 8 && edgeTile != 12 && edgeTile != 13) {
                    bandStart[streamId][0] -= speed[streamId];
                    if (facingLeft[streamId]) {
                        facingLeft[streamId] = false;
                    } else {
                        facingLeft[streamId] = true;
                    }
                }
            }
        }
    }

    public void backOffWall(byte streamId, byte dimension, byte speedParam8) {
        // Inside a solid tile: move up to the tile row above
        byte tile = mapData[speedParam8][dimension][bandWidth[streamId][0] / 8][(bandStart[streamId][0]+4)/8];
        if (tile > 8 && tile != 12 && tile != 13) {
            // Example: y=13 subtracts 13%8+8=13, giving y=0, the top of the tile row above.
            bandWidth[streamId][0] -= bandWidth[streamId][0] % 8 + 8;
        }
    }

    public void drawBackground(Graphics g) {
        g.setColor(0x4384C3);
        g.fillRect(1, 1, 126, 126);
        // A collection is requested on every background draw.
        System.gc();
    }

    public void showNotify() {
        int i;
        // Keys held before the canvas was hidden must not stay pressed afterwards.
        for (i = 0; i < 15; i++) { keyHeld[i] = false; crouching[i] = false; }
        frameCounter = 0;
        running = true;
    }

    public void hideNotify() {
        running = false;
        int i;
        for (i = 0; i < 15; i++) { keyHeld[i] = false; crouching[i] = false; }
        frameCounter = 0;
    }
}
