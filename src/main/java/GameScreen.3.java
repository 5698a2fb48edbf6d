/*
 * Runs the game's story-text, menu-input, collision, image-clipping and save/load logic on a
 * full-screen canvas. The load and save methods persist the player's stats, level, gear, owned
 * items and story flags to the "Ys" record store and two settings to "Sys". Each value is stored
 * as its own decimal-text record, in a fixed order that save and load must keep in step. Both
 * loaders read every value through parseIntOrZero. That way, an absent record becomes 0 instead of
 * throwing.
 */
import com.nokia.mid.ui.FullCanvas;
import java.util.Random;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class GameScreen extends FullCanvas
{
	public boolean running = true;
	public int menuIndex;
	public int bitCursor;
	public String[] itemNames2 = {"剑", "盾", "铠", "环", "道具"};
	public String[] shopNames = {"客栈", "铁匠铺", "杂货店", "出口"};
	public String[] saveMenuNames = {"保存进度", "买剑、盾、铠", "买环、道具", "离开街"};
	/**
	 * Held-key flags indexed by key number; wrapIndex reads entry 3 as a decrement and entry 6 as
	 * an increment.
	 */
	public boolean[] keyHeld = new boolean[15];
	public boolean introDone;
	public String[] dialogLines;
	public boolean armorOk = true;
	public boolean musicOn = true;
	public byte[] baseTable;
	public byte chapter = 0;
	/**
	 * Set when the object is built, while chapter is still 0, so it starts at 2.
	 */
	public byte endTimer = (byte) (chapter + 2);
	public static Random random;

  /**
   * Replaces dialogLines with the story text for scenes 0 to 10, six or seven lines of ten
   * characters each. Any other scene value leaves the previous dialogLines unchanged.
   */
  public void loadDialog(byte scene) {
      switch(scene) {
      case 0:
         dialogLines = new String[6];
         dialogLines[0] = "平安地救出埃德加回到";
	       dialogLines[1] = "街里，多戈和艾连娜在";
	       dialogLines[2] = "等着他。他们托他寻找";
	       dialogLines[3] = "半年前行踪不明的哥哥";
	       dialogLines[4] = "杰西塔。于是阿德鲁决";
	       dialogLines[5] = "定前往伊卢班兹遗迹;";
         break;
      case 1:
         dialogLines = new String[7];
         dialogLines[0] = "杰西塔在遗迹里。不管";
         dialogLines[1] = "阿德鲁如何劝说，他只";
         dialogLines[2] = "是说：“这就是我的生";
         dialogLines[3] = "活方式。”全然不听所";
         dialogLines[4] = "劝。回到镇里，得知杰";
         dialogLines[5] = "西塔原来是在收集神奇";
         dialogLines[6] = "的铜像。";
         break;
      case 2:
         dialogLines = new String[6];
         dialogLines[0] = "到达埃德加家时，房子";
	       dialogLines[1] = "已荒废。似乎是巴勒斯";
	       dialogLines[2] = "坦城的士兵怀疑铜像在";
	       dialogLines[3] = "埃德加手中。而铜像好";
	       dialogLines[4] = "像是藏在迪古雷采石场";
	       dialogLines[5] = "深处。";
         break;
      case 3:
         dialogLines = new String[7];
         dialogLines[0] = "在埃德加家中，巴勒斯";
         dialogLines[1] = "坦城主马克嘉亚正在要";
         dialogLines[2] = "挟埃德加交出铜像。埃";
         dialogLines[3] = "德加把真相告诉了和马";
         dialogLines[4] = "克嘉亚走差了的阿德鲁";
         dialogLines[5] = "：剩下的铜像藏在埃尔";
         dialogLines[6] = "塔姆山脉之中。";
         break;
      case 4:
         dialogLines = new String[7];
         dialogLines[0] = "依靠审判之力，埃尔塔";
         dialogLines[1] = "姆山脉上终于开通了一";
         dialogLines[2] = "条新路。最后的铜像似";
         dialogLines[3] = "乎就在那里。阿德鲁为";
         dialogLines[4] = "了寻找最后的铜像，再";
         dialogLines[5] = "一次前往埃尔达姆山脉";
         dialogLines[6] = "。";
         break;
      case 5:
         dialogLines = new String[7];
         dialogLines[0] = "得到最后的铜像回到镇";
         dialogLines[1] = "里，镇的气氛有些怪怪";
         dialogLines[2] = "的。一经打听方得知，";
         dialogLines[3] = "原来是巴勒斯坦城的士";
         dialogLines[4] = "兵在此出现，并带走了";
         dialogLines[5] = "一些镇民。阿德鲁决定";
         dialogLines[6] = "前往巴勒斯坦城。";
         break;
      case 6:
         dialogLines = new String[6];
         dialogLines[0] = "马克嘉亚城主使戈尔拜";
         dialogLines[1] = "伦复活，企图支配整个";
         dialogLines[2] = "世界。在镇里被大家谣";
         dialogLines[3] = "传的事情，如今即将成";
         dialogLines[4] = "为现实。无论如何也要";
         dialogLines[5] = "阻止戈尔拜伦的复活！";
         break;
      case 7:
         dialogLines = new String[6];
         dialogLines[0] = "得到最后的铜像时，杰";
         dialogLines[1] = "西塔出现了，说他过去";
         dialogLines[2] = "为了报双亲被马克嘉亚";
         dialogLines[3] = "所杀之仇时协助过恶魔";
         dialogLines[4] = "戈尔拜伦复活。城主似";
         dialogLines[5] = "乎有些轻视戈尔拜伦。";
         break;
      case 8:
         dialogLines = new String[6];
         dialogLines[0] = "阿德尔成功地救出了被";
         dialogLines[1] = "关在巴勒斯坦城地下的";
         dialogLines[2] = "镇民，但是最重要的人";
         dialogLines[3] = "物－马克嘉亚城主却不";
         dialogLines[4] = "见了。现在只剩下城内";
         dialogLines[5] = "的钟表塔了。";
         break;
      case 9:
         dialogLines = new String[7];
         dialogLines[0] = "马克嘉亚城主已无实权";
         dialogLines[1] = "，只能相助戈尔拜伦的";
         dialogLines[2] = "复活。城主说是为自己";
         dialogLines[3] = "过去所犯的罪行赎罪而";
         dialogLines[4] = "行之。阿德鲁为了封印";
         dialogLines[5] = "戈尔拜伦，前往加鲁巴";
         dialogLines[6] = "兰岛。";
         break;
      case 10:
         dialogLines = new String[6];
         dialogLines[0] = "戈尔拜伦被讨伐，和平";
         dialogLines[1] = "再次来临。镇民们问阿";
         dialogLines[2] = "德鲁：“你何不留在镇";
         dialogLines[3] = "里呢？”阿德鲁回答说";
         dialogLines[4] = "：“我为冒险而活，除";
         dialogLines[5] = "了冒险，我别无所求。";
         break;
      default:
         break;
      }
  }

  /**
   * Moves index one step while key 3 or key 6 is held, with key 3 winning if both are held, then
   * wraps within 0..max inclusive. For example, index 0 with max 3 and key 3 held gives -1, which
   * wraps to 3; index 3 with key 6 held gives 4, which wraps to 0.
   */
  public int wrapIndex(int index, int max) {
      int result;
      if(keyHeld[3]) {
         result = index - 1;
      } else if(keyHeld[6]) {
         result = index + 1;
      } else {
         result = index;
      }

      if(result < 0) {
         result = max;
      } else if(result > max) {
         result = 0;
      }

      return result;
  }

  /**
   * When current is above target, returns the whole gap, e.g. 50 and 30 give 20. Otherwise it
   * returns 2 if target is less than 20 ahead and 1 if it is further: 30 toward 40 gives 2, 0
   * toward 40 gives 1.
   */
  public int calcStep(short current, short target) {
      int step;
      if(current > target) {
         step = current - target;
      } else if(target - current < 20) {
         step = 2;
      } else {
         step = 1;
      }

      return step;
   }

  /**
   * Treats both rectangles as half-open, so boxes that only share an edge (right1 equal to left2)
   * do not count as overlapping.
   */
  public boolean intersects(int left1, int top1, int right1, int bottom1, int left2, int top2, int right2, int bottom2) {
      return (left1 < right2 & left2 < right1 & top1 < bottom2 & top2 < bottom1)!=false;
  }

  /**
   * Records are written only if the store opens. A new, empty store gets its 61 records appended
   * in order, so their IDs run 1 to 61. An existing store has records 1 to 61 overwritten by ID,
   * so the field order must match loadGame's.
   */
  public void saveGame() {
        RecordStore store = null;
        int recordCount = -1;
        int flagIndex = 0;
        // records: chapter, endTimer, 7 stats as three two-digit parts each,
        // level, 5 equipped items, 25 owned-item flags, 7 story flags
        String[] fields = new String[61];
        fields[0] = Integer.toString(chapter);
        fields[1] = Integer.toString(endTimer);

        short next;
        short slot;
        // The bound is 61 - 38 = 23, so slot takes the values 2, 5, 8 ... 20, and each of the
        // seven stats gets three consecutive slots.
        for(slot = 2; slot < fields.length - 38; slot = (short)(next + 1)) {
           int value;
           if(slot < 5) {
              value = player.hp;
           } else if(slot < 8) {
              value = player.maxHp;
           } else if(slot < 11) {
              value = player.strength;
           } else if(slot < 14) {
              value = player.defense;
           } else if(slot < 17) {
              value = player.gold;
           } else if(slot < 20) {
              value = player.experience;
           } else {
              value = player.nextLevelExp;
           }

           // Splits the value into base-100 parts. For 12345: low = 45, middle = 12300 % 10000 /
           // 100 = 23, high = 12277 / 10000 = 1. The parts are saved in the order low, middle,
           // high.
           int middle = 0;
           int high = 0;
           int low = value % 100;
           if(value >= 100) {
              middle = (value - low) % 10000 / 100;
           }
           if(value >= 10000) {
              high = (value - low - middle) % 1000000 / 10000;
           }

           fields[slot] = Integer.toString(low);
           next = (short)(slot + 1);
           fields[next] = Integer.toString(middle);
           next = (short)(next + 1);
           fields[next] = Integer.toString(high);
        }

        fields[23] = Integer.toString(player.level);

        for(slot = 0; slot < 5; ++slot) {
           fields[24 + slot] = Integer.toString(player.equippedItems[slot]);
        }

        for(slot = 0; slot < 5; ++slot) {
           for(int item = 0; item < 5; ++item) {
              if(player.ownedItems[slot][item]) {
                 fields[29 + flagIndex] = "1";
              } else {
                 fields[29 + flagIndex] = "0";
              }

              ++flagIndex;
           }
        }

        for(slot = 0; slot < 7; ++slot) {
           if(player.storyFlags[slot]) {
              fields[54 + slot] = "1";
           } else {
              fields[54 + slot] = "0";
           }
        }

        try {
            store = RecordStore.openRecordStore("Ys", true);
            recordCount = store.getNumRecords();
        } catch (RecordStoreException e) {  }

        // -1 means opening or counting failed, so nothing is written.
        if (recordCount == -1) {
            return;
        }
        if (recordCount == 0) {
           try {
              for (next = 0; next < fields.length; ++next) {
                 byte[] data = fields[next].getBytes();
                 store.addRecord(data, 0, data.length);
              }
           } catch (RecordStoreException e) {
           }
        } else {
           try {
              for(next = 0; next < fields.length; ++next) {
                 byte[] data = fields[next].getBytes();
                 store.setRecord(next + 1, data, 0, data.length);
              }
           } catch (RecordStoreException e) {
           }
        }

        try {
           store.closeRecordStore();
        } catch (RecordStoreException e) {
        }

  }

  /**
   * A store that cannot be opened marks the intro as done and returns with all player data
   * untouched. An empty store still runs the decode below with every field null, so every stat,
   * item and flag becomes 0 or false.
   */
  public void loadGame() {
      RecordStore store = null;
      int recordCount = -1;
      String[] fields = new String[61];
      try {
         store = RecordStore.openRecordStore("Ys", false);
         recordCount = store.getNumRecords();
      } catch (RecordStoreException e) {
      }

      if(recordCount == -1) {
         introDone = true;
         return;
      }

      if(recordCount != 0) {
         try {
            int recordId;
            short index;
            // Reads as many records as the store holds into fields by index. Any record beyond 61
            // would overrun the array.
            for(index = 0; index < store.getNumRecords(); ++index) {
               recordId = index + 1;
               byte[] data = store.getRecord(recordId);
               fields[index] = new String(data);
            }
         } catch (RecordStoreException e) {
         }
      }

      try {
         store.closeRecordStore();
      } catch (RecordStoreException e) {
      }

      chapter = (byte)this.parseIntOrZero(fields[0]);
      endTimer = (byte)this.parseIntOrZero(fields[1]);

      short slot;
      byte lastSlot;
      // lastSlot ends each pass on the third slot of the group (4, 7 ... 22). The range checks
      // below use it to pick the stat, matching saveGame's grouping.
      for(slot = 2; slot < fields.length - 38; slot = (short)(lastSlot + 1)) {
         int low = this.parseIntOrZero(fields[slot]);
         slot = (short)(slot + 1);
         int middle = this.parseIntOrZero(fields[slot]);
         lastSlot = (byte)(slot + 1);
         int value = this.parseIntOrZero(fields[lastSlot]);
         // Reassembles high*10000 + middle*100 + low. For example, parts 45, 23, 1 give 12345.
         value = value * 10000 + 100 * middle + low;
         if(lastSlot < 5) {
            player.hp = (short)value;
         } else if(lastSlot < 8) {
            player.maxHp = (short)value;
         } else if(lastSlot < 11) {
            player.strength = (short)value;
         } else if(lastSlot < 14) {
            player.defense = (short)value;
         } else if(lastSlot < 17) {
            player.gold = value;
         } else if(lastSlot < 20) {
            player.experience = value;
         } else {
            player.nextLevelExp = value;
         }
      }

      player.level = (byte)parseIntOrZero(fields[23]);

      for(slot = 0; slot < 5; ++slot) {
         player.equippedItems[slot] = (byte)parseIntOrZero(fields[24 + slot]);
      }

      byte flagIndex = 0;

      for(slot = 0; slot < 5; ++slot) {
         for(byte item = 0; item < 5; ++item) {

            // Any nonzero number counts as owned. The 25 flags are read row by row, five items for
            // each of five slots, the same order saveGame wrote them.
            if(parseIntOrZero(fields[29 + flagIndex]) == 0) {
               player.ownedItems[slot][item] = false;
            } else {
               player.ownedItems[slot][item] = true;
            }

            ++flagIndex;
         }
      }

      flagIndex = 0;

      for(slot = 0; slot < 7; ++slot) {
         if(parseIntOrZero(fields[54 + flagIndex]) == 0) {
            player.storyFlags[slot] = false;
         } else {
            player.storyFlags[slot] = true;
         }

         ++flagIndex;
      }
  }

  /**
   * Stores armorOk and musicOn as "1" or "0" in records 1 and 2 of "Sys". It appends them to an
   * empty store and overwrites them by ID otherwise.
   */
  public void saveSettings() {
      RecordStore store = null;
      int recordCount = -1;
      String[] fields = new String[2];
      if(armorOk) {
         fields[0] = "1";
      } else {
         fields[0] = "0";
      }

      if(musicOn) {
         fields[1] = "1";
      } else {
         fields[1] = "0";
      }

      try {
            store = RecordStore.openRecordStore("Sys", true);
            recordCount = store.getNumRecords();
      } catch (RecordStoreException e) { }

      if(recordCount == -1) {
         return;
      }

      if(recordCount == 0) {
         try {
            for(byte index = 0; index < fields.length; ++index) {
               byte[] data = fields[index].getBytes();
               store.addRecord(data, 0, data.length);
            }
         } catch (RecordStoreException e) { }
      } else {
         try {
            for(byte index = 0; index < fields.length; ++index) {
               byte[] data = fields[index].getBytes();
               store.setRecord(index + 1, data, 0, data.length);
            }
         } catch (RecordStoreException e) { }
      }

      try {
         store.closeRecordStore();
      } catch (RecordStoreException e) {
      }

   }

  /**
   * If "Sys" cannot be opened, the existing values, true by default, are kept. An empty store
   * leaves fields null, so both settings become false.
   */
  public void loadSettings() {
      byte index = 0;
      RecordStore store = null;
      int recordCount = -1;
      String[] fields = new String[2];

      try {
          store = RecordStore.openRecordStore("Sys", false);
          recordCount = store.getNumRecords();
      } catch (RecordStoreException e) { }

      if(recordCount == -1) {
         return;
      }

      if(recordCount != 0) {
         try {
            for(index = 0; index < store.getNumRecords(); ++index) {
               byte recordId = (byte)(index + 1);
               byte[] data = store.getRecord(recordId);
               fields[index] = new String(data);
            }
         } catch (RecordStoreException e) { }
      }

      try {
         store.closeRecordStore();
      } catch (RecordStoreException e) { }

      if(parseIntOrZero(fields[0]) == 0) {
         armorOk = false;
      } else {
         armorOk = true;
      }

      if(parseIntOrZero(fields[1]) == 0) {
         musicOn = false;
      } else {
         musicOn = true;
      }

  }

  /**
   * Returns 0 for null, empty or any text with a non-decimal character, so "1a" gives 0. Digits
   * build up in a short, so the result is reduced to the 16-bit range. Each saved part is small
   * enough to fit.
   */
  public int parseIntOrZero(String text) {
      if(text == null) {
         return 0;
      } else {
         short value = 0;
         int length = text.length();
         if(length > 0) {
       		 for(int i = 0; i < length; ++i) {
               int digit = Character.digit(text.charAt(i), 10);
               if(digit < 0) {
                  return 0;
               }

               value = (short)(value * 10 + digit);
            }

            return (int)value;
         } else {
            return 0;
         }
      }
  }

  /**
   * Draws the width-by-height region starting at (srcX, srcY) of image at (x, y). It clips to the
   * destination and shifts the image so the source corner lands on (x, y). The clip is then reset
   * to the 128x96 area, so later drawing is not confined.
   */
  private void drawClipped(Graphics graphics, Image image, int x, int y, int srcX, int srcY, int width, int height) {
      graphics.setClip(x, y, width, height);
      graphics.drawImage(image, x - srcX, y - srcY, 0);
      graphics.setClip(0, 0, 128, 96);
  }
}
