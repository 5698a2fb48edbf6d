/*
 * Holds per-type lookup tables and three channel slots, each slot spread across many parallel
 * arrays at the same index, and places a channel into a slot. initChannels must run first because
 * it allocates every per-channel array at length 3 and the band arrays at 3 by 6. loadChannel then
 * picks a type byte for a slot and, unless continuing, copies that type's entries from the type
 * tables into the slot's arrays. It then clears the slot's timers and picks a start position and
 * width, retrying against mapData for gated types.
 */
import com.nokia.mid.ui.FullCanvas;

public class GameScreen extends FullCanvas {
    public int cameraX;
    public int cameraY;
    /**
     * Indexed as [partNum][player][row][column]; loadChannel uses a band width divided by 8 as the
     * row and a start position divided by 8 as the column, and treats values above 8 as blocking.
     */
    public byte[][][][] mapData;
    public byte[] altTable;
    /**
     * Type tables like this one are indexed by the type byte held in equippedBytes, and
     * loadChannel copies them into the matching per-channel arrays.
     */
    public boolean[] typeGated;
    public boolean[] typeHeld;
    public byte[] baseTable;
    public byte[] typeItemLevels;
    public byte[] typeItemRarities;
    public short[] typeRates;
    public short[] typeDepths;
    public byte[] typeAttacks;
    public byte[] typeReleases;
    public byte[] typeSpeeds;
    public byte[] typeBags;
    public byte[] typeEnvelopes;
    public short[] typeCooldowns;
    public short[] typeRecoverDelays;
    public short[] typeOffsets;
    /**
     * Indexed as [partNum][player][pick]; loadChannel draws one of the first four entries as the
     * type byte when byteNum is 0.
     */
    public byte[][][] codeTable;
    public byte chapter = 0;
    public int[] bonusBars;
    public short[] cooldowns;
    public short[] animType;
    public short[][] bandLevels;
    public short[] animTimer;
    public short[] envelope;
    public short[] offset;
    public short[] recoverDelays;
    public short[] bossTimers;
    /**
     * Indexed [channel][band] with six bands per channel; loadChannel sets band 0's start and the
     * widths of bands 0 and 1, and moves all six starts to -200 when placement gives up.
     */
    public int[][] bandStart;
    public int[][] bandWidth;
    public byte[] speed;
    public byte[] itemLevelBytes;
    public byte[] itemRarityBytes;
    public short[] rate;
    public short[] depth;
    public short[] attack;
    public short[] release;
    public byte[] equippedBytes;
    public byte[] bagBytes;
    public byte[] fadeTimer;
    public boolean[] gated;
    public boolean[] held;
    public boolean[] defeatedFlags;
    public boolean[] active;
    public boolean[] active2;
    public boolean[] facingLeft;
    public byte[] counter;
    public byte[] auxCounter;
    public byte[] mapSoundBytes;
    public boolean[][] bandMuted;
    public boolean[][] bandCleared;
    /**
     * Left true by loadChannel when a gated placement hit blocked tiles or when placement gave up,
     * and false after a clear pass.
     */
    public boolean[] bossAliveFlags;

	public void initChannels() {
		bonusBars = new int[3];
                cooldowns = new short[3];
                animType = new short[3];
                animTimer = new short[3];
		envelope = new short[3];
                offset = new short[3];
                recoverDelays = new short[3];
		bossTimers = new short[3];
		speed = new byte[3];
		itemLevelBytes = new byte[3];
                itemRarityBytes = new byte[3];
                rate = new short[3];
                depth = new short[3];
                attack = new short[3];
                release = new short[3];
		equippedBytes = new byte[3];
                bagBytes = new byte[3];
		fadeTimer = new byte[3];
                gated = new boolean[3];
                held = new boolean[3];
                defeatedFlags = new boolean[3];
                active = new boolean[3];
		active2 = new boolean[3];
                facingLeft = new boolean[3];
                counter = new byte[3];
		auxCounter = new byte[3];
		mapSoundBytes = new byte[3];
     bossAliveFlags = new boolean[3];
                bandStart = new int[3][6];
                bandWidth = new int[3][6];
                bandLevels = new short[3][6];
                 bandMuted = new boolean[3][6];
     bandCleared = new boolean[3][6];
		 // Every slot starts with active2 set, a random start, a width that is a multiple of 8
		 // offset by 8, and an equipped type byte from randomInt(2).
		 for(byte i=0; i < 3; i++){
                 active2[i] = true;
                bandStart[i][0] = randomInt(240);
                bandWidth[i][0] = (randomInt(7)*8) + 8;
		equippedBytes[i] = (byte)(randomInt((2)));
		    }
	}

	/**
	 * Fills slot chanNum. A nonzero byteNum takes the type straight from altTable; otherwise a
	 * random entry of codeTable for this part and player is used. With contin true the slot keeps
	 * its earlier per-type settings.
	 */
	public void loadChannel(byte chanNum, int support, byte player, byte partNum, byte byteNum, boolean contin) {
		// The whole load sits inside a try whose catch ignores any exception, so an out-of-range
		// type byte or map index stops the load partway and leaves the fields already written.
		try {
                     if(byteNum==0){
                     equippedBytes[chanNum] = codeTable[partNum][player][randomInt(4)];
                     }
                     else{
                    equippedBytes[chanNum] = altTable[byteNum];
                     }
                    // copy the per-type settings into this channel
                    if(!contin) {
                          animType[chanNum]  = (short) baseTable[equippedBytes[chanNum]];
                         itemLevelBytes[chanNum] = typeItemLevels[equippedBytes[chanNum]];
                         itemRarityBytes[chanNum] = typeItemRarities[equippedBytes[chanNum]];
                         rate[chanNum] = typeRates[equippedBytes[chanNum]];
                         depth[chanNum] = typeDepths[equippedBytes[chanNum]];
                         attack[chanNum] = (short) typeAttacks[equippedBytes[chanNum]];
                         release[chanNum] = (short) typeReleases[equippedBytes[chanNum]];
                         held[chanNum] = typeHeld[equippedBytes[chanNum]];
                         speed[chanNum] = typeSpeeds[equippedBytes[chanNum]];
                         envelope[chanNum] = (short) typeEnvelopes[equippedBytes[chanNum]];
                         bagBytes[chanNum] = typeBags[equippedBytes[chanNum]];
                         recoverDelays[chanNum] = typeRecoverDelays[equippedBytes[chanNum]];
                         offset[chanNum] = typeOffsets[equippedBytes[chanNum]];
                         cooldowns[chanNum] = typeCooldowns[equippedBytes[chanNum]];
                         // bonusBars starts equal to the type's cooldown.
                         bonusBars[chanNum] = cooldowns[chanNum];
                         gated[chanNum] = typeGated[equippedBytes[chanNum]];
                         defeatedFlags[chanNum] = false;
                    }
                        // These resets run even when contin is true, so a continued slot restarts
                        // its timers and clears all six bands while keeping its old settings.
                        fadeTimer[chanNum] = 0;
                        bossTimers[chanNum] =0;

                        counter[chanNum] = 0;
                        auxCounter[chanNum] = 0;
						mapSoundBytes[chanNum]=0;
                        animTimer[chanNum] = 0;
                        for(byte j = 0; j<6; j++){
                                bandCleared[chanNum][j] = false;
                        }
                    byte watchdog =0;
                     boolean stuffOk = true;
                     byte attempts = 0;
                    // pick a start position; gated channels retry while the chosen tiles are blocked
                    while(stuffOk){
                      // support is negated to get a screen position. At -100 the start is 100-16 =
                      // 84, facing right. At 0 it is 0+144 = 144, facing left. Between the bounds,
                      // for example at -50, a coin flip gives either 194 facing left or 34 facing
                      // right.
                      if(support <= -96){
			  	bandStart[chanNum][0] = (support*-1)-16;
                                    facingLeft[chanNum] = false;
                  }
                      else if(support >= -16){
                                bandStart[chanNum][0] = (support*-1)+144;
                                    facingLeft[chanNum] = true;
                      }
                      else{
                          if(randomInt(2)==1){
                              facingLeft[chanNum] = true;
                                bandStart[chanNum][0] = (support*-1)+144;
                          }
                          else{
                              bandStart[chanNum][0] = (support*-1)-16;
                                    facingLeft[chanNum] = false;
                          }
                      }
                      // Chapter 7 uses wider bands, starting at 32 in steps of 8.
                      if(chapter==7){
                           bandWidth[chanNum][0] = (randomInt(3)*8)+32;
                      }
                      else{
                           bandWidth[chanNum][0] = (randomInt(7)*8)+8;
                      }
                           // The second width sits 8 below the first, so the gated check reads two
                           // adjacent map rows; for example, widths 40 and 32 read rows 5 and 4.
                           bandWidth[chanNum][1] = bandWidth[chanNum][0] -8;
                        if(gated[chanNum]){
								   // If either tile is above 8, stuffOk stays true and the loop
								   // tries a new random placement; clear tiles end the loop.
								   if(mapData[partNum][player][bandWidth[chanNum][0]/8][bandStart[chanNum][0]/8] > 8 || mapData[partNum][player][bandWidth[chanNum][1]/8][bandStart[chanNum][0]/8] > 8){
                              stuffOk = true;
                              bossAliveFlags[chanNum]=true;
                              }
                             else{
                                 stuffOk = false;
                                 bossAliveFlags[chanNum]=false;
                                 }
                              }
                              else{
                                  stuffOk=false;
                                  bossAliveFlags[chanNum]=false;
                              }
                            attempts++;
                            // give up and move the channel off screen
                            if(attempts > 2){
                               for(byte k=0; k<6; k++){
                                  bandStart[chanNum][k] = -200;
                              }
                               bossAliveFlags[chanNum]=true;
                               stuffOk=false;
                            }
                            watchdog++;
                            if(watchdog==30){
                                bandWidth[chanNum][0] = 120;
                            }

                    }
		} catch(Exception e) {}
	}
}
