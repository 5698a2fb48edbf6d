import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.FullCanvas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

   /**     游戏主类   */
public class GameScreen extends FullCanvas {

	public boolean paused = false;

	public int screenState = -5;

	public int lastState;

	public int frameCounter;

	public int counter;

	public boolean armorOk = true;

	public boolean[] keyHeld = new boolean[15];

	public boolean[] keyLatched = new boolean[15];

	public byte[] attackTable;

	public boolean enemiesActive;

	public byte enemyCount;

	public byte chapter = 0;

	public byte[] enemyMapIds;

	public byte[] enemyRows;

	public short[] enemyX;

	public byte[] enemyY;

	public byte[] enemyTargetIds;

	public byte[] enemyTypeIds;

	public byte chestCount;

	public byte[] chestMapIds;

	public byte[] chestRows;

	public short[] chestX;

	public byte[] chestY;

	public byte[] chestFlagIds;

	public byte[] chestItemIds;

	public byte[] itemIds;

	public byte[] itemCounts;

	public byte[] altTable;

	public byte[] doorRowIndex;

	public byte[] doorIds;

	public boolean[] eventDone;

	public boolean[] eventActive;

	public byte[] baseTable;

	public byte[] eventTypes;

	public byte[] eventArgs;

	public short[] eventX;

	public short[] depthTable;

	public byte[] eventLinks;

	public byte[] eventStates;

	public byte[] eventGroups;

	public byte[] envTable;

	public short[] eventDelays;

	public short[] eventRanges;

	public short[] eventSpeeds;

	public byte[][][][] mapData;

	public byte[][][] codeTable;

	public byte currentMap;

	public byte currentArea;

	public byte mode;

	public Graphics bufferGraphics = null;

	public Image background;

	public Image bpngImage;

	public Image monsterSheet;

	private static final String mapName = "map";

	private static final String imagePngName = "png";

	private static final String imageBpngName = "bpng";

	public boolean loadFailed = false; // 加载失败标志

	public static Random random = null;

	public String[] itemNames2 = new String[]
	{ "剑", "盾", "铠", "环", "道具" };

	public String[] shopNames = new String[]
	{ "客栈", "铁匠铺", "杂货店", "出口" };

	public byte[][] soundData =
	{
			{2, 74, 58, 64, 4, 0, 35, 28, -126, 44, 48, -126, -24, 38, -110, 44, 48, -126, -28, 32, -62, 44, 48, -126, -24, 38, -110, 44, 48, -126, 68, 0},
			{2, 74, 58, 64, 4, 0, 41, 28, 77, 37, -112, 89, -123, 88, 77, -123, 82, -125, 72, 52, -125, 76, 54, -108, -109, 74, 13, -96, -46, 82, 73, 37, 80, 0},
			{2, 74, 58, 64, 4, 0, 29, 28, -125, 68, 44, -62, 16, 48, -62, 16, 52, -61, 4, 38, 66, -92, 48, 66, -60, 42, 64, 0},
			{2, 74, 58, 64, 4, 0, 45, 28, -125, -107, 32, -62, 16, 54, -62, 16, 50, -62, 16, 44, -62, -20, 50, -61, -107, 32, -62, 16, 54, -62, 16, 50, -44, -100, -87, -54, -100, 96, 0},
			{2, 74, 58, 64, 4, 0, 49, 28, 70, -88, 57, 83, 68, 32, -61, 76, 56, -124, -111, 65, 22, 24, 65, 84, 21, 97, 100, -96, -46, 82, 69, 8, 56, -108, -111, 65, 52, 0, 0},
			{2, 74, 58, 64, 4, 0, 55, 28, -125, 85, 43, 83, 85, 57, 84, -111, -86, 14, 85, 36, 106, 78, -91, 80, 97, 5, -112, 77, 5, 72, -125, -120, 73, 52, 17, 66, 13, 32, -55, 10, -112, 0},
			{2, 74, 58, 64, 4, 0, 79, 28, 70, -92, -22, 85, 4, 32, 78, -92, 106, 78, -88, 52, -109, -107, 73, 26, -107, 65, 8, 19, -87, 26, -109, -86, 13, 37, 36, 106, 78, -91, 80, 66, 4, -22, 70, -92, -22, -125, 72, 56, -61, 12, 73, 52, -111, -86, 14, 85, 36, 82, 0},
			{2, 74, 58, 64, 4, 0, 87, 28, -125, 85, 57, 84, -111, -87, 86, 19, -87, 26, -96, -27, 77, 84, -83, 78, 84, -83, 82, 70, -88, 43, 83, -107, 43, 84, -109, -87, 8, 17, -87, 8, 32, -27, 72, 65, 36, 106, 66, 8, 57, 82, -75, 39, 82, -75, 73, 26, -96, -83, 73, -44, -83, 64, 0},
			{2, 74, 58, 64, 4, 0, 33, 28, -125, 85, 53, 83, 85, 53, 82, 16, 52, -61, 85, 33, 3, 85, 33, 3, 85, 51, 82, 16, 51, 80, 0},
			{2, 74, 58, 64, 4, 0, 31, 28, -126, 104, 42, -126, -56, 73, 22, 32, -39, 72, 48, -61, 13, 20, -125, 10, -80, -64, 0, 0},
			{2, 74, 58, 64, 4, 0, 37, 28, -126, -84, 56, 82, 12, 42, -60, -111, 74, 10, -79, 36, -46, -126, -84, 56, 82, 12, 38, -61, 69, 0},
			{2, 74, 58, 64, 4, 0, 37, 28, -125, -107, 33, 4, -108, 97, 4, 32, -37, 18, 73, -124, 16, -125, 44, 56, -62, 8, 40, -61, -116, 0}
	};

	public Sound sound = null;

	/**     构造函数   */
	public GameScreen() {
		//创建缓存图片，大小为240*80
		background = Image.createImage(240, 80);
		//获取缓存图片的Graphics对象
		bufferGraphics = background.getGraphics();
		keyHeld[9] = true;
		random = new Random(System.currentTimeMillis());
		
		try {
			// 请求垃圾回收
			System.gc();
		} catch (Exception ex) {}
	}

	public void keyPressed(int keyCode) {
	        switch(keyCode)
	        {
		    case -7:
			    frameCounter |= 256;
			    break;

		    case -6: 
			    frameCounter |= 128;
			    break;

		    case -4:
			case 54:
			    frameCounter |= 8;
			    break;

		    case -3:
			case 52:
			    frameCounter |= 4;
			    break;

		    case -2:
			case 56:
			    frameCounter |= 2;
			    break;

		    case -1:
			case 50:
			    frameCounter |= 1;
			    break;

			// 虚拟键盘 * = 0x10
		    case 42:
			    frameCounter |= 16;
			    break;
			    
			// 虚拟键盘 # = 0x20    
		    case 35:
			    frameCounter |= 32;
			    break;
			    
			// 0    
		    case 48: 
			    frameCounter |= 64;
			    break;
			 // 左上       
		    case 49: 
			    frameCounter |= 512;
			    break;
			 // 右上   
		    case 51:
			    frameCounter |= 1024;
			    break;
			    
			case 53:
			    frameCounter |= 65536;
			    break;
	        }
	}

	public void keyReleased(int keyCode) {
		// 非游戏状态或状态 10 下，释放按键只置位 keyHeld[9]
		if(screenState < -1 || screenState == 10)
		{

			switch(keyCode)
            {
		        case -10:
		        case -7: 
		        case -6:
		        case -4: 
		        case -3: 
		        case -2: 
		        case -1: 
		        case 42: 
		        case 35:
		        case 48: 
		        case 49:
		        case 50: 
		        case 51: 
		        case 52: 
		        case 53:
		        case 54: 
		        case 55: 
		        case 56:
		        case 57:
		            keyHeld[9] = true;
		            break;
            }
			return;
		}
		switch(keyCode)
		{
		        case -7:
		            frameCounter ^= 256;
		            break;

		        case -6:
		            frameCounter ^= 128;
		            break;

		        case 54:
		        case -4:
		            frameCounter ^= 8;
		            break;

		        case 52:
		        case -3:
		            frameCounter ^= 4;
		            break;

		        case 56:
		        case -2:
		            frameCounter ^= 2;
		            break;

		        case 50:
		        case -1:
		            frameCounter ^= 1;
		            break;

				// 虚拟键盘 * = 0x10
		        case 42: 
		            frameCounter ^= 16;
		            break;
		           // 虚拟键盘 # = 0x20        
		        case 35: 
		            frameCounter ^= 32;
		            break;
		           // 0        
		        case 48: 
		            frameCounter ^= 64;
		            break;
			     // 左上         
				case 49: 
				    frameCounter ^= 512;
				    break;
				    // 右上        
				case 51: 
				    frameCounter ^= 1024;
				    break;
				case 53:
				    frameCounter ^= 65536;
				    break;
		}
	}

	// 由按键位掩码更新 keyHeld（本帧触发）与 keyLatched（按住未松开）
	public void updateKeys() {
		enemiesActive = false;

		if (screenState == 40 || screenState == 39 || screenState == 38 || screenState == 37 || screenState == 36 || screenState == 35) {

			if ((frameCounter & 0x01) != 0) { // UP
				keyHeld[6] = false;
				keyHeld[3] = true;
				if (!keyLatched[3]) {
					enemiesActive = true;
				}
				
				keyLatched[3] = true;
			} else {
				keyHeld[3] = false;
				keyLatched[3] = false;
			}

			if ((frameCounter & 0x04) != 0) { // LEFT
				keyHeld[4] = true;
				keyLatched[4] = true;
			} else {
				keyHeld[4] = false;
				keyLatched[4] = false;
			}

			if ((frameCounter & 0x08) != 0) { // RIGHT
				keyHeld[5] = true;
				keyLatched[5] = true;
			} else {
				keyHeld[5] = false;
				keyLatched[5] = false;
			}

			if ((frameCounter & 0x02) != 0) { // DOWN
				keyHeld[6] = true;
			}

			if ((frameCounter & 0x10000) != 0) {
				keyHeld[7] = true;
			} else {
				keyHeld[7] = false;
			}

			if ((frameCounter & 0x40) != 0) {
				keyHeld[0] = true;
			} else {
				keyHeld[0] = false;
			}

			if ((frameCounter & 0x20) != 0) {
				keyHeld[2] = true;
				keyLatched[2] = true;
			} else {
				keyHeld[2] = false;
				keyLatched[2] = false;
			}

			// 左上角按下，同时触发两个按键
			if ((frameCounter & 0x200) != 0) {

				keyHeld[4] = true;
				keyHeld[2] = true;
				keyLatched[13] = true;
			} else {

				keyLatched[13] = false;
				if(keyLatched[4] != true)
				{
					keyHeld[4] = false;
				}
				if(keyLatched[2] != true && keyLatched[14] != true)
				{
					keyHeld[2] = false;
				}
				
			}

			// 右上角按下
			if ((frameCounter & 0x400) != 0) {

				keyHeld[5] = true;
				keyHeld[2] = true;
				keyLatched[14] = true;
			} else {

				keyLatched[14] = false;
				if(keyLatched[5] != true)
				{
					keyHeld[5] = false;
				}
				if(keyLatched[2] != true && keyLatched[13] != true)
				{
					keyHeld[2] = false;
				}
			}
		} else {
			
			if ((frameCounter & 0x01) != 0) {
				if (!keyLatched[3]) {
					keyHeld[3] = true;
					keyLatched[3] = true;
				} else {
					keyHeld[3] = false;
				}
			} else {
				keyHeld[3] = false;
				keyLatched[3] = false;
			}

			if ((frameCounter & 0x02) != 0) {
				if (!keyLatched[6]) {
					keyHeld[6] = true;
					keyLatched[6] = true;
				} else {
					keyHeld[6] = false;
				}
			} else {
				keyHeld[6] = false;
				keyLatched[6] = false;
			}

			if ((frameCounter & 0x04) != 0) {
				if (!keyLatched[4]) {
					keyHeld[4] = true;
					keyLatched[4] = true;
				} else {
					keyHeld[4] = false;
				}
			} else {
				keyHeld[4] = false;
				keyLatched[4] = false;
			}

			if ((frameCounter & 0x08) != 0) {
				if (!keyLatched[5]) {
					keyHeld[5] = true;
					keyLatched[5] = true;
				} else {
					keyHeld[5] = false;
				}
			} else {
				keyHeld[5] = false;
				keyLatched[5] = false;
			}

			if ((frameCounter & 0x10000) != 0) {
				if (!keyLatched[7]) {
					keyHeld[7] = true;
					keyLatched[7] = true;
				} else {
					keyHeld[7] = false;
				}
			} else {
				keyHeld[7] = false;
				keyLatched[7] = false;
			}

			if ((frameCounter & 0x40) != 0) {
				if (!keyLatched[0]) {
					keyHeld[0] = true;
					keyLatched[0] = true;
				} else {
					keyHeld[0] = false;
				}
			} else {
				keyHeld[0] = false;
				keyLatched[0] = false;
			}
		}

		// * 键
		if ((frameCounter & 0x10) != 0) {
			if (!keyLatched[8]) {
				keyHeld[8] = true;
				keyLatched[8] = true;
			} else {
				keyHeld[8] = false;
			}
		} else {
			keyHeld[8] = false;
			keyLatched[8] = false;
		}

		// 左软键
		if ((frameCounter & 0x80) != 0) {
			if (!keyLatched[10]) {
				keyHeld[10] = true;
				keyLatched[10] = true;
			} else {
				keyHeld[10] = false;
			}
		} else {
			keyHeld[10] = false;
			keyLatched[10] = false;
		}
		
		// 右软键
		if ((frameCounter & 0x100) != 0) {
			if (!keyLatched[11]) {
				keyHeld[11] = true;
				keyLatched[11] = true;
			} else {
				keyHeld[11] = false;
			}
		} else {
			keyHeld[11] = false;
			keyLatched[11] = false;
		}
	}

	// 记录仓库不存在时，从服务器下载资源并存入记录仓库
	public void loadResource(int type) {
		InputStream in = null;

		int length = -1;

		String storeType = "";
		String fileName = "";

		if (type == 0) {
			fileName = chapter + ".png";
			storeType = imagePngName;
		} else if (type == 1) {
			fileName = chapter + ".map";
			storeType = mapName;
		} else {
			fileName = "b" + chapter + ".png";
			storeType = imageBpngName;
		}

		try {

			RecordStore recordStore = RecordStore.openRecordStore(
							storeType, false);
			length = recordStore.getNumRecords();

			recordStore.closeRecordStore();

		}
		catch (RecordStoreException ex) {
			try {
				RecordStore.deleteRecordStore(storeType);
			} catch (Exception ex2) {}

			try {
				System.gc();

				HttpConnection connection = (HttpConnection) Connector
								.open(
												"http://games.example/download/Ys3/"
																+ fileName, 1);

				connection.setRequestMethod("GET");

				in = connection.openInputStream();

				long declaredLength = connection.getLength();
				ByteArrayOutputStream received = new ByteArrayOutputStream();
				byte[] chunk = new byte[1024];

				// 一次 read 可能读不满，循环读取直到读满声明的长度或流结束；长度未知时读到流结束
				long remaining = declaredLength;
				while (declaredLength < 0 || remaining > 0) {
					int want = chunk.length;
					if (declaredLength >= 0 && remaining < want)
						want = (int) remaining;
					int count = in.read(chunk, 0, want);
					if (count < 0)
						break;
					received.write(chunk, 0, count);
					remaining -= count;
				}
				byte[] bytes = received.toByteArray();
				received.close();
				in.close();
				connection.close();

				RecordStore recordStore = RecordStore.openRecordStore(storeType,
								true);
				recordStore.addRecord(bytes, 0, bytes.length);

				recordStore.closeRecordStore();

			}
			catch (Exception ex2) {
				loadFailed = true;
				screenState = 998;
			}
		}
	}

	/**
	 *  生成随机数字
	 *
	 *@param  n  上限（不含）
	 *@return    0 到 n-1 之间的随机数；n 不大于 0 时返回 0，n 为 1 时返回 1
	 */
	public static int randomInt(int n) {
		if (n <= 0)
			return 0;

		if (n == 1)
			return 1;

		while (true) {
			int r = random.nextInt() % n;
			if (r >= 0)
				return r;
		}
	}

	public void checkTrigger() {
		boolean found = false;
		if (armorOk && !paused && (screenState == 40 || lastState == 40)) {
			if (player.itemId == itemIds[0] && player.itemCount == itemCounts[0]) {
				if (!player.flags[doorRowIndex[0]]) {
					playSound(11);
					found = true;
				}
			} else if (player.itemId == itemIds[1] && player.itemCount == itemCounts[1]) {
				if (!player.flags[doorRowIndex[1]]) {
					playSound(11);
				}
				found = true;
			}
			if (!found)
				playSound(chapter);
		}

	}

	public void stopSound() {
		if (paused) {
			paused = false;
			sound.stop();
			sound = null;
			System.gc();
		}
	}

	public void playSound(int index) {
		if (!paused) {
			try {
				sound = new Sound(soundData[index], 1);
				sound.play(0);
				paused = true;
			} catch (Exception e) {
				screenState = 998;
			}
		}
	}

	public boolean loadMap() {
		int i = 0, j = 0, k = 0, n = 0;
		
		byte buffer[] = null;
		
		try {
			System.gc();
			RecordStore rs = RecordStore.openRecordStore(mapName, false);
			
			buffer = rs.getRecord(1);
			rs.closeRecordStore();
			
			for(int idx = 0; idx < buffer.length; idx++) 
			{
				mapData[n][j][i][k] = buffer[idx];
				k++;
				if(k >= 30) // map.x
				{
					k = 0;
					i++;
					if(i >= 10) // map.y
					{
						i = 0;
						j++;
						if(j >= currentMap)
						{
							j = 0;
							if(n >= currentArea - 1)
							{
									break;
							}
							n++;
						}
					}
				}
			}
			
			
		} catch (Exception ex) {
			try {
				RecordStore.deleteRecordStore(mapName);
			}
			catch (Exception ex2) {
			}
			screenState = 998;
			return false;
		}
		return true;
	}

	public boolean loadImage(String type) {
		byte buffer[] = null;
		
		try {
			System.gc();
			RecordStore rs = RecordStore.openRecordStore(type, false);

			buffer = rs.getRecord(1);
			rs.closeRecordStore();
			
			ByteArrayOutputStream baos = new ByteArrayOutputStream(buffer.length);
			baos.write(buffer, 0, buffer.length);
			
			if (type == imageBpngName) {
				bpngImage = Image.createImage(baos.toByteArray(), 0, buffer.length);
			} else {
				monsterSheet = Image.createImage(baos.toByteArray(), 0, buffer.length);
			}

			baos.close();

		}
		catch (Exception ex) {
			try {
				RecordStore.deleteRecordStore(type);
			} catch (Exception ex2) {
			}
			screenState = 998;
			return false;
		}
		return true;
	}

	public void loadData(byte chapterIndex) {
		InputStream is = null;
		int result = 0;
		int areaIndex = 0;
		int areaCount = 0;
		int ch;
		boolean eol = false;
		int i = 0, n = 0;
		// codeTable 的写入位置
		int m = 0, j = 0, k = 0;
		try {
			is = getClass().getResourceAsStream("/d.dat");
			// 跳过前面的数据段，段与段之间以 * 分隔
			while (areaIndex != chapterIndex) {
				switch (is.read()) {
					case '*':
						areaIndex++;
					default:
				}
			}
			is.read();
			is.read();
			// 每行一组数据，数值以 , 结束，- 写在数字之后表示负数
			while ((ch = is.read()) != -1) {
				if (eol)
					break;
				switch (ch) {
					case '0' :
					case '1' :
					case '2' :
					case '3' :
					case '4' :
					case '5' :
					case '6' :
					case '7' :
					case '8' :
					case '9' :
						result += ch - 48;
						break;

					case ',' :
						result /= 10;

						if (n == 0) {
							enemyCount = (byte) result;
							enemyMapIds = new byte[result];
							enemyRows = new byte[result];
							enemyX = new short[result];
							enemyY = new byte[result];
							enemyTargetIds = new byte[result];
							enemyTypeIds = new byte[result];
						}
						if (n == 1)
							enemyMapIds[i] = (byte) result;
						if (n == 2)
							enemyRows[i] = (byte) result;
						if (n == 3)
							enemyX[i] = (short) result;
						if (n == 4)
							enemyY[i] = (byte) result;
						if (n == 5)
							enemyTargetIds[i] = (byte) result;
						if (n == 6)
							enemyTypeIds[i] = (byte) result;
							
						if (n == 7) {
							chestCount = (byte) result;
							chestMapIds = new byte[result];
							chestRows = new byte[result];
							chestX = new short[result];
							chestY = new byte[result];
							chestFlagIds = new byte[result];
							chestItemIds = new byte[result];
						}
						if (n == 8)
							chestMapIds[i] = (byte) result;
						if (n == 9)
							chestRows[i] = (byte) result;
						if (n == 10)
							chestX[i] = (short) result;
						if (n == 11)
							chestY[i] = (byte) result;
						if (n == 12)
							chestFlagIds[i] = (byte) result;
						if (n == 13)
							chestItemIds[i] = (byte) result;

						if (n == 14) {
							itemIds = new byte[result];
							itemCounts = new byte[result];
							altTable = new byte[result * 3 + 1];
							doorRowIndex = new byte[result];
							doorIds = new byte[result];
						}
						if (n == 15)
							itemIds[i] = (byte) result;
						if (n == 16)
							itemCounts[i] = (byte) result;
						if (n == 17)
							altTable[i] = (byte) result;
						if (n == 18)
							doorRowIndex[i] = (byte) result;
						if (n == 19)
							doorIds[i] = (byte) result;

						if (n == 20) {
							eventDone = new boolean[result];
							eventActive = new boolean[result];
							baseTable = new byte[result];
							eventTypes = new byte[result];
							eventArgs = new byte[result];
							eventX = new short[result];
							depthTable = new short[result];
							attackTable = new byte[result];
							eventLinks = new byte[result];
							eventStates = new byte[result];
							eventGroups = new byte[result];
							envTable = new byte[result];
							eventDelays = new short[result];
							eventRanges = new short[result];
							eventSpeeds = new short[result];
						}

						if (n == 21) {
							if (result == 0)
								eventDone[i] = false;
							else
								eventDone[i] = true;
						}
						if (n == 22) {
							if (result == 0)
								eventActive[i] = false;
							else
								eventActive[i] = true;
						}

						if (n == 23)
							baseTable[i] = (byte) result;
						if (n == 24)
							eventTypes[i] = (byte) result;
						if (n == 25)
							eventArgs[i] = (byte) result;
						if (n == 26)
							eventX[i] = (short) result;
						if (n == 27)
							depthTable[i] = (short) result;
						if (n == 28)
							attackTable[i] = (byte) result;
						if (n == 29)
							eventLinks[i] = (byte) result;
						if (n == 30)
							eventStates[i] = (byte) result;
						if (n == 31)
							eventGroups[i] = (byte) result;
						if (n == 32)
							envTable[i] = (byte) result;
						if (n == 33)
							eventDelays[i] = (short) result;
						if (n == 34)
							eventRanges[i] = (short) result;
						if (n == 35)
							eventSpeeds[i] = (short) result;

						if (n == 36) {
							if (i == 0) {
								areaCount = result;
							} else {
								codeTable = new byte[result][areaCount][4];
								currentMap = (byte) areaCount;
								currentArea = (byte) result;
							}
						}

						if (n >= 37) {
							codeTable[m][j][k] = (byte) result;
							k++;
							if (k > 3) {
								k = 0;
								j++;
								if (j >= areaCount) {
									j = 0;
									m++;
								}
							}
						}

						i++;
						result = 0;
						break;

					case '-' :
						result *= -1;
						result /= 10;
						break;

					case '*' :
						eol = true;
						break;
					
					case '\n' :
						result = 0;
						i = 0;
						n++;
						break;
				}
				result *= 10;
			}

			is.close();
		}
		catch (IOException ex) {
			screenState = 999;
		}
	}

}
