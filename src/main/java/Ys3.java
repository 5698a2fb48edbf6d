/*
 * Runs the game as a MIDlet: the constructor builds a splash canvas, startApp asks it to load its
 * logo, and startGame shows a new GameScreen and starts a thread whose run method loops on
 * runGameLoop. Each pass of that loop refreshes key flags on the canvas, hands the confirm and
 * back flags to handleInput for the menu pages, then branches on canvas.screenState to advance
 * exactly one state. It ends by repainting and sleeping about 30 ms. All game state sits in public
 * fields of GameScreen and its player, which this thread writes and the canvas reads when
 * painting. Reaching screenState 999 ends the application through destroyApp and notifyDestroyed.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Ys3 extends MIDlet implements Runnable
{
  /**
   * Holds every piece of game state; it is null until startGame, so handleInput and runGameLoop
   * must not run before then.
   */
  public GameScreen canvas;
  public Thread gameThread;
  public long lastTime;
  public int frameRate;
  /**
   * Built in the constructor with this MIDlet and 2000; startApp uses it, and startGame drops the
   * reference before System.gc so its memory can be reclaimed.
   */
  public SplashCanvas splash;
  /**
   * run checks this once when the thread begins; while it is false the thread returns without
   * looping.
   */
  public boolean started;
  
  /**
   * Only the splash canvas is built here; the game screen and thread wait for startGame.
   */
  public Ys3()
  {
    lastTime = 0L;
    frameRate = 60;
    started = false;
    splash = new SplashCanvas(this, 2000);
  }
  
  /**
   * The canvas is created and made current before the thread starts, so the loop never sees a null
   * canvas.
   */
  public void startGame()
  {
    canvas = new GameScreen();
    Display.getDisplay(this).setCurrent(canvas);
    gameThread = new Thread(this);
    // started is set before the thread begins, because run checks it only once.
    started = true;
    gameThread.start();
    splash = null;
    System.gc();
    // State 6 is below 10 and not -1, so the loop's step-by-step loading branch runs until cursor
    // reaches 100 and switches the state to -1.
    canvas.screenState = 6;
  }
  
  /**
   * runGameLoop calls this once per frame with keyHeld[10] as confirmKey and keyHeld[11] as
   * backKey. It drives the menu shown in states -1 and 50 through three levels: menuPage 0 picks
   * menuMode, page 1 picks menuSel, and page 2 edits a value. Confirm in certain play states also
   * jumps to state 50.
   */
  public void handleInput(boolean confirmKey, boolean backKey)
  {
    if (confirmKey)
    {
      if (canvas.menuPage == 0)
      {
        // Modes 0 and 1 both lead to state 11 and differ only in newGameRequested, which is true for
        // mode 0; state 11 then starts fresh for mode 0 and calls loadGame for any other mode.
        if (canvas.screenState == -1)
        {
          if (canvas.menuMode == 0)
          {
            canvas.newGameRequested = true;
            canvas.screenState = 11;
          }
          else if (canvas.menuMode == 1)
          {
            canvas.newGameRequested = false;
            canvas.screenState = 11;
          }
          else if (canvas.menuMode == 4)
          {
            canvas.screenState = 998;
          }
        }
        else if (canvas.screenState == 50)
        {
          // Mode 0 in state 50 goes to state 35 with resumeCode set to 50; playFieldMusic runs again
          // only when musicOn is set and state 50 was entered from state 40.
          if (canvas.menuMode == 0)
          {
            canvas.resumeCode = 50;
            canvas.screenState = 35;
            if (canvas.musicOn)
            {
              if (canvas.lastState == 40)
              {
                canvas.playFieldMusic();
              }
            }
          }
          else if (canvas.menuMode == 4)
          {
            // Returning to state -1 resets menuMode to 0 when introDone is set and to 1 otherwise,
            // so the check below does not move this case to page 1.
            if (canvas.introDone)
            {
              canvas.menuMode = 0;
            }
            else if (!canvas.introDone)
            {
              canvas.menuMode = 1;
            }
            canvas.screenState = -1;
            if (canvas.musicOn)
            {
              canvas.stopSound();
            }
          }
        }
        // Modes 2, 3 and 4 open page 1. Example: in state -1 with mode 4 the state becomes 998 and
        // menuPage also becomes 1 in the same call.
        if ((canvas.menuMode == 2) || (canvas.menuMode == 3) || (canvas.menuMode == 4))
        {
          canvas.menuPage = 1;
        }
      }
      else if (canvas.menuPage == 1)
      {
        // Mode 2 stays on page 1, where the loop turns helpPage instead of moving to page 2.
        if (canvas.menuMode != 2)
        {
          canvas.menuPage = 2;
        }
        // menuSel 2 of the settings (mode 3) deletes five record stores; all deletes share one
        // try, so the first one that throws skips the rest without any message.
        if ((canvas.menuSel == 2) && (canvas.menuMode == 3))
        {
          try
          {
            RecordStore.deleteRecordStore("bpng");
            RecordStore.deleteRecordStore("png");
            RecordStore.deleteRecordStore("map");
            RecordStore.deleteRecordStore("Sys");
            RecordStore.deleteRecordStore("Ys");
          }
          catch (Exception ignored) {}
        }
      }
      else if (canvas.menuPage == 2)
      {
        // On page 2 of mode 3, toggleSel serves as a 0/1 choice set by the loop: 0 turns the flag
        // for menuSel on and 1 turns it off. Example: menuSel 1 with toggleSel 1 clears musicOn.
        // Settings are then saved, the page drops to 1 and the choice resets to 0.
        if (canvas.menuMode == 3)
        {
          switch (canvas.menuSel)
          {
            case 0:
              if (canvas.toggleSel == 0)
              {
                canvas.vibrationOn = true;
              }
              else
              {
                canvas.vibrationOn = false;
              }
              break;
            case 1:
              if (canvas.toggleSel == 0)
              {
                canvas.musicOn = true;
              }
              else
              {
                canvas.musicOn = false;
              }
              break;
            default:
              break;
          }
          canvas.saveSettings();
          canvas.menuPage = 1;
          canvas.toggleSel = 0;
        }
        // These two checks run for every menuMode on page 2, mode 3 included: menuSel 0 cycles
        // settingsCounter through 0..3 and menuSel 1 through 0..2. Example: settingsCounter 3 with menuSel 1
        // becomes 4, which is above 2, so it wraps to 0.
        if (canvas.menuSel == 0)
        {
          canvas.settingsCounter++;
          if (canvas.settingsCounter > 3)
          {
            canvas.settingsCounter = 0;
          }
        }
        if (canvas.menuSel == 1)
        {
          canvas.settingsCounter++;
          if (canvas.settingsCounter > 2)
          {
            canvas.settingsCounter = 0;
          }
        }
      }
      // Confirm in any listed state (state 140 only while stateTimer is 0) switches to state 50
      // with page 0 and mode 0, keeping the old state in lastState. Because this test comes after
      // the page handling, the new state-50 menu does not act on the key until the next frame.
      if ((canvas.screenState == 15) || (canvas.screenState == 32) || (canvas.screenState == 40) || (canvas.screenState == 95) || (canvas.screenState == 110) || (canvas.screenState == 115) || (canvas.screenState == 120) || (canvas.screenState == 130) || ((canvas.screenState == 140) && (canvas.stateTimer == 0)) || (canvas.screenState == 150) || (canvas.screenState == 160) || (canvas.screenState == 997))
      {
        canvas.lastState = canvas.screenState;
        canvas.screenState = 50;
        canvas.menuMode = 0;
        canvas.menuPage = 0;
        if (canvas.musicOn)
        {
          canvas.stopSound();
        }
      }
    }
    // Back on page 1 returns to page 0 and resets menuSel; on page 2 it returns to page 1, resets
    // the toggleSel choice and, for mode 2, settingsCounter. Page 0 ignores the back key.
    if (backKey)
    {
      if (canvas.menuPage == 1)
      {
        canvas.menuSel = 0;
        canvas.menuPage = 0;
      }
      else if (canvas.menuPage == 2)
      {
        canvas.toggleSel = 0;
        canvas.menuPage = 1;
        if (canvas.menuMode == 2)
        {
          canvas.settingsCounter = 0;
        }
      }
    }
  }
  
  /**
   * Only the splash logo is loaded here; the game itself begins when startGame is called.
   */
  public void startApp()
  {
    splash.loadLogo();
  }
  
  /**
   * Nothing is stopped here, so the loop thread keeps running while the MIDlet is paused.
   */
  public void pauseApp() {}
  
  /**
   * runGameLoop calls this with true just before notifyDestroyed when state 999 is reached.
   */
  public void destroyApp(boolean unconditional) {}
  
  /**
   * ticks is not used; every call sleeps 30 ms, so one frame lasts 30 ms plus the frame's work. An
   * interrupt only ends the sleep early.
   */
  public void waitFrame(int ticks)
  {
    try
    {
      Thread.sleep(30L);
    }
    catch (InterruptedException ignored) {}
  }
  
  /**
   * When started is set, this calls runGameLoop again each time it returns, so clearing
   * canvas.running halts frame processing only until running is set again; state 999 ends it.
   */
  public void run()
  {
    if (started) while(canvas.screenState != 999) runGameLoop();
  }
   /**
    * Frame order matters: the sound check, key refresh, handleInput, state handler, optional
    * stopSound, repaint, sleep and exit check. handleInput always sees this frame's keys before
    * the state handler runs.
    */
   private void runGameLoop(){
   while (canvas.running)
      {
        // soundPlaying is cleared when there is no sound object or when the sound has stopped.
        if (canvas.sound == null)
        {
          if (canvas.soundPlaying) canvas.soundPlaying = false;
        }
        else if (canvas.sound.getState() == Sound.SOUND_STOPPED)
        {
          canvas.soundPlaying = false;
        }
        // State 40 is neither -1 nor 50, so with musicOn set playFieldMusic runs on every frame
        // spent in state 40.
        if ((canvas.musicOn) && (canvas.screenState == 40)) if ((canvas.screenState != -1) && (canvas.screenState != 50)) canvas.playFieldMusic(); else canvas.stopSound();
        // Keys are refreshed only in negative states and states 10 and up; during loading states 0
        // to 9 keyHeld keeps its old values.
        if ((canvas.screenState < 0) || (canvas.screenState >= 10)) canvas.updateKeys();
        // Throughout the loop keyHeld[3] and keyHeld[6] step lists down and up, keyHeld[4] and
        // keyHeld[5] step sideways, keyHeld[7] selects, keyHeld[8] opens state 55, and keyHeld[10]
        // and keyHeld[11] are passed here.
        handleInput(canvas.keyHeld[10], canvas.keyHeld[11]);
        System.gc();
        // Menu navigation for states -1 and 50, matching the pages that handleInput acts on.
        if (canvas.screenState == -1 || canvas.screenState == 50)
        {
          if (canvas.menuPage == 0)
          {
            // With introDone set, or in state 50, stepping onto mode 1 jumps past it. Example:
            // mode 2 stepped down gives 1, then becomes 0; mode 0 stepped up gives 1, then becomes
            // 2. Both bound checks wrap the mode into 0..4.
            if (((canvas.introDone) && (canvas.screenState == -1)) || (canvas.screenState == 50))
            {
              if (canvas.keyHeld[3]) canvas.menuMode -= 1; else if (canvas.keyHeld[6]) canvas.menuMode += 1;
              if ((canvas.keyHeld[3]) && (canvas.menuMode == 1)) canvas.menuMode = 0; else if ((canvas.keyHeld[6]) && (canvas.menuMode == 1)) canvas.menuMode = 2;
              if (canvas.screenState == -1)
              {
                if (canvas.menuMode < 0) canvas.menuMode = 4;
                else if (canvas.menuMode > 4) canvas.menuMode = 0;
              }
              if (canvas.screenState == 50)
              {
                if (canvas.menuMode < 0) canvas.menuMode = 4;
                else if (canvas.menuMode > 4) canvas.menuMode = 0;
              }
            }
            else
            {
              // Before the intro is done in state -1, all five modes 0..4 can be reached, with
              // wrapping at both ends.
              if (canvas.keyHeld[3]) canvas.menuMode -= 1;
              else if (canvas.keyHeld[6]) canvas.menuMode += 1;
              if (canvas.menuMode < 0) canvas.menuMode = 4;
              else if (canvas.menuMode > 4) canvas.menuMode = 0;
            }
          }
          if (canvas.menuPage == 1)
          {
            // menuSel wraps below 0 to 1 and above 2 to 0. Example: menuSel 0 stepped down gives
            // -1, then becomes 1.
            if (canvas.keyHeld[3]) canvas.menuSel -= 1; else if (canvas.keyHeld[6]) canvas.menuSel += 1;
            if (canvas.menuSel < 0) canvas.menuSel = 1; else if (canvas.menuSel > 2) canvas.menuSel = 0;
            // settingsCounter is clamped to 0..2 here, not wrapped; keyHeld[6] raises it.
            if (canvas.menuMode == 4)
            {
              if (canvas.keyHeld[6]) canvas.settingsCounter += 1; else if (canvas.keyHeld[3]) canvas.settingsCounter -= 1;
              if (canvas.settingsCounter < 0) canvas.settingsCounter = 0; else if (canvas.settingsCounter > 2) canvas.settingsCounter = 2;
            }
            else if (canvas.menuMode == 2)
            {
              // helpPage wraps through 0..12; example: 12 stepped up becomes 0.
              if (canvas.keyHeld[6]) canvas.helpPage += 1; else if (canvas.keyHeld[3]) canvas.helpPage -= 1;
              if (canvas.helpPage < 0) canvas.helpPage = 12; else if (canvas.helpPage > 12) canvas.helpPage = 0;
            }
          }
          if ((canvas.menuPage == 2) && (canvas.menuMode == 3))
          {
            // The 0/1 value chosen here is what handleInput reads as the on/off choice on page 2
            // of mode 3.
            if (canvas.keyHeld[3]) canvas.toggleSel -= 1; else if (canvas.keyHeld[6]) canvas.toggleSel += 1;
            if (canvas.toggleSel < 0) canvas.toggleSel = 1; else if (canvas.toggleSel > 1) canvas.toggleSel = 0;
          }
        }
        else if (canvas.screenState < 10)
        {
          // Loading runs step by step, one step per frame
          if (canvas.cursor == 5) try
          {
            // The image is loaded only if it is still null, and any exception is dropped, so a
            // failed load leaves spriteImage null.
            if (canvas.spriteImage == null) canvas.spriteImage = Image.createImage("/s.png");
          }
          catch (Exception ignored) {}
          if (canvas.cursor == 7) canvas.initEnemies();
          if ((canvas.cursor == 8) || (canvas.cursor == 90)) canvas.loadGame();
          if ((canvas.cursor >= 20) && (canvas.cursor < 23)) canvas.loadResource(canvas.cursor - 20);
          if (canvas.cursor == 50)
          {
            canvas.loadData(canvas.chapter);
            // Allocated after loadData, sized by screenRowCount and screenColumnCount as they stand then,
            // times 10 by 30 bytes.
            canvas.mapData = new byte[canvas.screenRowCount][canvas.screenColumnCount][10][30];
          }
          if (canvas.cursor == 60) canvas.loadMap();
          if (canvas.cursor == 70) canvas.loadImage("bpng");
          if (canvas.cursor == 80) canvas.loadDialog(canvas.chapter);
          canvas.cursor += 1;
          // At step 100 the top menu starts on mode 1 before the intro is done and on mode 0 after
          // it; settings are loaded and the state becomes -1.
          if (canvas.cursor == 100)
          {
            if (!canvas.introDone) canvas.menuMode = 1; else canvas.menuMode = 0;
            canvas.loadSettings();
            canvas.screenState = -1;
          }
        }
        else if (canvas.screenState == 10)
        {
          // The flag is cleared by hand because state 0 is a loading state, where updateKeys is
          // skipped and the flag would otherwise stay set.
          if (canvas.keyHeld[9])
          {
            canvas.screenState = 0;
            canvas.keyHeld[9] = false;
            canvas.tileImage = null;
            System.gc();
          }
        }
        else if (canvas.screenState == 11)
        {
          // newGame is set only on the mode 0 path, and only that path changes screenState here,
          // to 15.
          boolean newGame = false;
          if (canvas.menuMode == 0)
          {
            newGame = true;
            // Starting values for a new game: level 1, 18 attack and defense, 40 of 40 hp, 100
            // gold, 150 exp out of 200, zero ringPower.
            canvas.player.eventFlags[0] = true;
            canvas.player.x = 30;
            canvas.player.y = 56;
            canvas.player.level = 1;
            canvas.player.attack = 18;
            canvas.player.defense = 18;
            canvas.player.maxHp = 40;
            canvas.player.hp = 40;
            canvas.player.gold = 100;
            canvas.player.experience = 150;
            canvas.player.nextLevelExp = 200;
            canvas.player.ringPower = 0;
            // In each of the five owned rows only column 0 starts owned, and equip for that
            // row is set to 0, the owned column.
            for (byte row = 0; row < 5; ++row)
            {
              for (byte col = 0; col < 5; ++col)
              {
                if (col == 0) canvas.player.owned[row][col] = true; else canvas.player.owned[row][col] = false;
              }
              canvas.player.equipped[row] = 0;
            }
            // Entry 0 was set true above; entries 1 to 6 start false.
            for (byte flagIndex = 1; flagIndex < 7; ++flagIndex)
            {
              canvas.player.eventFlags[flagIndex] = false;
            }
            // chapterProgress starts at 2, and stateTimer 50 with introDone false sets up the fade-in of
            // state 15.
            canvas.chapterProgress = 2;
            canvas.stateTimer = 50;
            canvas.scrollY = 0;
            canvas.introDone = false;
          }
          else
          {
            canvas.loadGame();
          }
          // leaveArea runs on both paths, after the new-game values or after loadGame.
          canvas.player.leaveArea();
          canvas.cursor = 0;
          canvas.selectedShop = 3;
          // enemyImageLoaded makes the "png" image load only on the first pass through state 11.
          if (!canvas.enemyImageLoaded)
          {
            canvas.enemyImageLoaded = true;
            canvas.loadImage("png");
          }
          if (newGame) canvas.screenState = 15;
        }
        else if ((canvas.screenState == 15) || (canvas.screenState == 150))
        {
          // Story screen: fade in, wait for the key, then fade out
          if (!canvas.introDone)
          {
            if (canvas.stateTimer > 0) canvas.stateTimer -= 5; else if (canvas.keyHeld[7]) canvas.introDone = true;
            canvas.scrollY += 1;
          }
          else
          {
            canvas.scrollY += 1;
            canvas.stateTimer += 5;
            if (canvas.stateTimer == 50)
            {
              // A chapterProgress of 13 leads to state 160 with a fresh fade; any other value leads to
              // state 90.
              if (canvas.chapterProgress == 13)
              {
                canvas.screenState = 160;
                canvas.stateTimer = 50;
              }
              else
              {
                canvas.screenState = 90;
                canvas.stateTimer = 0;
                canvas.categoryOffset = 0;
              }
              canvas.introDone = false;
              canvas.scrollY = 0;
            }
          }
        }
        else if (canvas.screenState == 40)
        {
          // handled carries across the three enemy slots once updateEnemy reports true; first is
          // true only for slot 0.
          boolean handled = false;
          boolean first = false;
          canvas.lastState = 40;
          // Movement and combat run only while stateTimer is 0; the countdown at the end of this
          // state holds them off for that many frames, for example 30 after a level-up.
          if (canvas.stateTimer == 0)
          {
            // pendingScreen keeps 40; the rest of this frame still runs before state 55 takes
            // over.
            if (canvas.keyHeld[8])
            {
              canvas.pendingScreen = canvas.screenState;
              canvas.screenState = 55;
            }
            // The screen before moving tells apart arriving on a screen this frame from staying on it.
            byte prevScreenColumn = canvas.player.screenColumn;
            byte prevScreenRow = canvas.player.screenRow;
            // The player moves unless standing on either boss screen (bossScreenColumns[i], bossScreenRows[i])
            // while defeatedFlags[0] is set and countdown[0] is still positive.
            if (((canvas.player.screenColumn != canvas.bossScreenColumns[0]) || (canvas.player.screenRow != canvas.bossScreenRows[0])) && ((canvas.player.screenColumn != canvas.bossScreenColumns[1]) || (canvas.player.screenRow != canvas.bossScreenRows[1])) || (!canvas.defeatedFlags[0]) || (canvas.countdown[0] <= 0))
            {
              canvas.player.update();
            }
            // cameraX is the view offset, clamped at both ends. Example: x 100 gives 64 - 100 =
            // -36; x 64 gives 0 and x 176 gives -112, so the clamps meet the formula.
            if (canvas.player.x < 64)
            {
              canvas.cameraX = 0;
            }
            else if (canvas.player.x >= 176)
            {
              canvas.cameraX = -112;
            }
            else
            {
              canvas.cameraX = -canvas.player.x + 64;
            }
            // Staying on a screen: boss screen 0, boss screen 1, or an ordinary screen.
            if ((prevScreenColumn == canvas.player.screenColumn) && (prevScreenRow == canvas.player.screenRow))
            {
              if ((canvas.player.screenColumn == canvas.bossScreenColumns[0]) && (canvas.player.screenRow == canvas.bossScreenRows[0]))
              {
                // While the flag named by bossFlagIds[0] (boss 0 beaten) is still clear, all three
                // slots are updated with ids 1 to 3.
                if (!canvas.player.eventFlags[canvas.bossFlagIds[0]])
                {
                    for (byte slot = 0; slot < 3; ++slot)
                    {
                      if (slot == 0) first = true; else first = false;
                      // A true result sets handled, and later slots in the same frame get it as an
                      // argument.
                      if (canvas.updateEnemy(slot, canvas.cameraX, canvas.player.screenColumn, canvas.player.screenRow, canvas.player.x, canvas.player.y, handled, canvas.partX[0][0], canvas.partY[0][0], (byte)(slot + 1), first)) handled = true;
                        // After slot 0 is defeated, slots 1 and 2 are deactivated; once
                        // countdown[0] reaches 0 the boss flag is set and the reward is read from
                        // bossRewards[0].
                        if (canvas.defeatedFlags[0])
                        {
                          canvas.player.hurtTimer = 0;
                          canvas.stopSound();
                          canvas.enemyActive[1] = false;
                          canvas.enemyActive[2] = false;
                          if ((slot == 0) && (canvas.countdown[0] == 0))
                          {
                            canvas.player.hurtTimer = 0;
                            canvas.player.eventFlags[canvas.bossFlagIds[0]] = true;
                            // bossRewards[0] packs a category in the tens digit and an item in the
                            // ones digit. Example: 23 marks owned[2][3] and sets messageCode 23.
                            // Categories 5 to 7 only show the message from bossRewards[1].
                            int rewardCategory = canvas.bossRewards[0] / 10;
                            if (rewardCategory < 5)
                            {
                              if (canvas.musicOn)
                              {
                                canvas.playFieldMusic();
                              }
                              canvas.player.owned[rewardCategory][canvas.bossRewards[0] % 10] = true;
                              canvas.messageCode = canvas.bossRewards[0];
                              canvas.stateTimer = 50;
                            }
                            else if (rewardCategory <= 7)
                            {
                              canvas.messageCode = canvas.bossRewards[1];
                              canvas.stateTimer = 50;
                            }
                          }
                        }
                    }
                }
                else
                {
                  // On boss screen 0 with its boss beaten the onBossScreen flag is cleared and all three slots
                  // are deactivated.
                  if (canvas.musicOn)
                  {
                    canvas.playFieldMusic();
                  }
                  canvas.onBossScreen = false;
                  for (byte slot = 0; slot < 3; ++slot)
                  {
                    canvas.enemyActive[slot] = false;
                  }
                }
              }
              else if ((canvas.player.screenColumn == canvas.bossScreenColumns[1]) && (canvas.player.screenRow == canvas.bossScreenRows[1]))
              {
                // Boss screen 1 works like boss screen 0 but with ids 4 to 6; a win raises chapterProgress by one up to
                // 13 and refills hp.
                if (!canvas.player.eventFlags[canvas.bossFlagIds[1]])
                {
                    for (byte slot = 0; slot < 3; ++slot)
                    {
                      if (slot == 0) first = true; else first = false;
                      if (canvas.updateEnemy(slot, canvas.cameraX, canvas.player.screenColumn, canvas.player.screenRow, canvas.player.x, canvas.player.y, handled, canvas.partX[0][0], canvas.partY[0][0], (byte)(slot + 4), first)) handled = true;
                        if (canvas.defeatedFlags[0])
                        {
                          canvas.player.hurtTimer = 0;
                          canvas.stopSound();
                          canvas.enemyActive[1] = false;
                          canvas.enemyActive[2] = false;
                          if ((slot == 0) && (canvas.countdown[0] == 0))
                          {
                            canvas.player.hurtTimer = 0;
                            canvas.player.eventFlags[canvas.bossFlagIds[1]] = true;
                            if (canvas.chapterProgress < 13)
                            {
                              canvas.chapterProgress += 1;
                            }
                            canvas.player.hp = canvas.player.maxHp;
                            // chapterProgress reaching 13 shows message 51.
                            if (canvas.chapterProgress == 13)
                            {
                              canvas.messageCode = 51;
                              canvas.stateTimer = 50;
                            }
                          }
                        }
                    }
                }
                else
                {
                  canvas.onBossScreen = false;
                  // With chapterProgress at 13, standing on boss screen 1 with its boss beaten starts state 150 with a
                  // fresh fade.
                  if (canvas.chapterProgress == 13)
                  {
                    canvas.stateTimer = 50;
                    canvas.screenState = 150;
                    canvas.introDone = false;
                  }
                  for (byte slot = 0; slot < 3; ++slot)
                  {
                    canvas.enemyActive[slot] = false;
                  }
                }
              }
              else
              {
                for (byte slot = 0; slot < 3; ++slot)
                {
                  // On an ordinary screen every slot is updated with zero positions, id 0 and first
                  // set false.
                  canvas.updateEnemy(slot, canvas.cameraX, canvas.player.screenColumn, canvas.player.screenRow, canvas.player.x, canvas.player.y, false, 0, 0, (byte)0, false);
                }
              }
            }
            else if ((canvas.player.screenColumn == canvas.bossScreenColumns[0]) && (canvas.player.screenRow == canvas.bossScreenRows[0]))
            {
              canvas.onBossScreen = true;
              if (!canvas.player.eventFlags[canvas.bossFlagIds[0]])
              {
                canvas.stopSound();
                if (canvas.musicOn)
                {
                  canvas.playFieldMusic();
                }
                for (byte slot = 0; slot < 3; ++slot)
                {
                  canvas.loadEnemy(slot, canvas.cameraX, canvas.player.screenColumn, canvas.player.screenRow, (byte)(slot + 1), false);
                }
              }
              else
              {
                for (byte slot = 0; slot < 3; ++slot)
                {
                  canvas.enemyActive[slot] = false;
                }
              }
            }
            else if ((canvas.player.screenColumn == canvas.bossScreenColumns[1]) && (canvas.player.screenRow == canvas.bossScreenRows[1]))
            {
              canvas.onBossScreen = true;
              if (!canvas.player.eventFlags[canvas.bossFlagIds[1]])
              {
                canvas.stopSound();
                if (canvas.musicOn)
                {
                  canvas.playFieldMusic();
                }
                for (byte slot = 0; slot < 3; ++slot)
                {
                  canvas.loadEnemy(slot, canvas.cameraX, canvas.player.screenColumn, canvas.player.screenRow, (byte)(slot + 4), false);
                }
              }
              else
              {
                for (byte slot = 0; slot < 3; ++slot)
                {
                  canvas.enemyActive[slot] = false;
                }
              }
            }
            else
            {
              // Leaving a boss screen whose boss is not beaten stops its sound; the previous screen
              // decides which flag is checked.
              if (canvas.onBossScreen)
              {
                if ((prevScreenColumn == canvas.bossScreenColumns[0]) && (prevScreenRow == canvas.bossScreenRows[0]))
                {
                  if (!canvas.player.eventFlags[canvas.bossFlagIds[0]])
                  {
                    canvas.stopSound();
                    if (canvas.musicOn)
                    {
                      canvas.playFieldMusic();
                    }
                  }
                }
                else if ((prevScreenColumn == canvas.bossScreenColumns[1]) && (prevScreenRow == canvas.bossScreenRows[1]) && (!canvas.player.eventFlags[canvas.bossFlagIds[1]]))
                {
                  canvas.stopSound();
                  if (canvas.musicOn)
                  {
                    canvas.playFieldMusic();
                  }
                }
              }
              canvas.onBossScreen = false;
              // Every slot is reloaded with id 0 after moving onto an ordinary screen.
              for (byte slot = 0; slot < 3; ++slot)
              {
                canvas.loadEnemy(slot, canvas.cameraX, canvas.player.screenColumn, canvas.player.screenRow, (byte)0, false);
              }
            }
            // touched is shared by all three enemies, so once one contact is found, later enemies
            // skip their tests this frame.
            boolean touched = false;
            for (byte enemy = 0; enemy < 3; ++enemy)
            {
              // The player's 8 by 7 hit box starts at weaponX and weaponY; the enemy's box starts at its
              // part 0 position shifted by hitOffsetX and hitOffsetY, with size hitWidth by
              // hitHeight.
              if ((canvas.player.attacking) && (!canvas.defeatedFlags[enemy]) && (canvas.hittable[enemy]) && (canvas.enemyActive[enemy]) && (canvas.intersects(canvas.player.weaponX, canvas.player.weaponY, canvas.player.weaponX + 8, canvas.player.weaponY + 7, canvas.partX[enemy][0] + canvas.hitOffsetX[enemy], canvas.partY[enemy][0] + canvas.hitOffsetY[enemy], canvas.partX[enemy][0] + canvas.hitOffsetX[enemy] + canvas.hitWidth[enemy], canvas.partY[enemy][0] + canvas.hitOffsetY[enemy] + canvas.hitHeight[enemy])))
              {
                // The hit removes calcDamage of total attack against the enemy's enemyDefense from its bar,
                // and countdown, selectedShop and selection record it as the last enemy hit.
                canvas.enemyHealth[enemy] -= canvas.calcDamage((short)(canvas.player.attack + canvas.swordAttack[canvas.player.equipped[0]] + canvas.player.attackBonus), canvas.enemyDefense[enemy]);
                canvas.countdown[enemy] = 10;
                canvas.selectedShop = enemy;
                canvas.selection = 30;
                if (canvas.enemyHealth[enemy] <= 0)
                {
                  // Slot 0 beaten on a boss screen gets a countdown of 80; that timer holds
                  // movement and delays the unlock above.
                  if ((((canvas.player.screenColumn == canvas.bossScreenColumns[0]) && (canvas.player.screenRow == canvas.bossScreenRows[0])) || ((canvas.player.screenColumn == canvas.bossScreenColumns[1]) && (canvas.player.screenRow == canvas.bossScreenRows[1]))) && (enemy == 0)) canvas.countdown[enemy] = 80;
                  canvas.categoryOffset += 1;
                  canvas.defeatedFlags[enemy] = true;
                  canvas.selection = 5;
                  // Rewards are doubled. Gold is capped at 99999: 99990 plus 2 × 10 gives 100010,
                  // which becomes 99999. Exp is added only while below 40000 and ringPower stops at
                  // 240.
                  if (canvas.player.experience < 40000) canvas.player.experience += canvas.expReward[enemy] * 2;
                  if (canvas.player.gold < 100000) canvas.player.gold += canvas.goldReward[enemy] * 2;
                  if (canvas.player.gold >= 100000) canvas.player.gold = 99999;
                  if (canvas.player.ringPower < 240) canvas.player.ringPower += 1;
                  // At most one level-up per defeat. nextLevelExp grows by half using integer division:
                  // 200, then 300, then 450, then 675. Stats grow only while nextLevelExp is below
                  // 40000, but message 52 appears either way.
                  if (canvas.player.experience >= canvas.player.nextLevelExp)
                  {
                    if (canvas.player.nextLevelExp < 40000)
                    {
                      canvas.player.maxHp += 15;
                      canvas.player.hp += 15;
                      canvas.player.attack += 13;
                      canvas.player.defense += 13;
                      canvas.player.level += 1;
                    }
                    canvas.player.nextLevelExp += canvas.player.nextLevelExp / 2;
                    canvas.messageCode = 52;
                    canvas.stateTimer = 30;
                  }
                }
              }
              // Contact damage is checked only while hurtTimer is 0 and hp is positive; the
              // player box depends on facing, and each enemy has partCount[enemy] parts.
              if ((canvas.player.hurtTimer == 0) && (canvas.player.hp > 0))
              {
                if (canvas.player.standing)
                {
                  for (byte part = 0; part < canvas.partCount[enemy]; ++part)
                  {
                    if ((!touched) && (canvas.enemyActive[enemy]) && (!canvas.defeatedFlags[enemy]) && (canvas.enemyAttack[enemy] > 0))
                    {
                      touched = canvas.intersects(canvas.player.x + 1, canvas.player.y - 7, canvas.player.x + 6, canvas.player.y + 7, canvas.partX[enemy][part] + 1, canvas.partY[enemy][part] + 1, canvas.partX[enemy][part] + 7, canvas.partY[enemy][part] + 7);
                    }
                  }
                }
                else if (canvas.player.facingLeft)
                {
                  for (byte part = 0; part < canvas.partCount[enemy]; ++part)
                  {
                    if ((!touched) && (canvas.enemyActive[enemy]) && (!canvas.defeatedFlags[enemy]) && (canvas.enemyAttack[enemy] > 0))
                    {
                      touched = canvas.intersects(canvas.player.x - 7, canvas.player.y + 1, canvas.player.x + 7, canvas.player.y + 7, canvas.partX[enemy][part] + 1, canvas.partY[enemy][part] + 1, canvas.partX[enemy][part] + 7, canvas.partY[enemy][part] + 7);
                    }
                  }
                }
                else
                {
                  for (byte part = 0; part < canvas.partCount[enemy]; ++part)
                  {
                    if ((!touched) && (canvas.enemyActive[enemy]) && (!canvas.defeatedFlags[enemy]) && (canvas.enemyAttack[enemy] > 0))
                    {
                      touched = canvas.intersects(canvas.player.x + 1, canvas.player.y + 1, canvas.player.x + 12, canvas.player.y + 7, canvas.partX[enemy][part] + 1, canvas.partY[enemy][part] + 1, canvas.partX[enemy][part] + 7, canvas.partY[enemy][part] + 7);
                    }
                  }
                }
                // hurtTimer 8 stops the test above from matching again this frame, so one
                // contact causes damage once.
                if ((touched) && (canvas.screenState != 90))
                {
                  // No damage is taken while equipped[3] is 4 and ringPower is above 0; otherwise
                  // calcDamage of the enemy's enemyAttack against total defense is subtracted.
                  if ((canvas.player.equipped[3] != 4) || (canvas.player.ringPower == 0)) canvas.player.hp -= canvas.calcDamage(canvas.enemyAttack[enemy], (short)(canvas.player.defense + canvas.shieldDefense[canvas.player.equipped[1]] + canvas.armorDefense[canvas.player.equipped[2]] + canvas.player.defenseBonus));
                  canvas.player.hurtTimer = 8;
                  // Vibration runs only while vibrationOn is set, and a RuntimeException from the call
                  // is ignored.
                  if (canvas.vibrationOn) try
                  {
                    DeviceControl.startVibra(100, 500L);
                  }
                  catch (RuntimeException ignored) {}
                  // At zero hp the player gets deathTimer 50 and the attack is cancelled.
                  if (canvas.player.hp <= 0)
                  {
                    canvas.player.hurtTimer = 0;
                    canvas.player.deathTimer = 50;
                    canvas.player.attacking = false;
                  }
                }
              }
            }
            // selection counts down to 0 once per active frame; a hit sets it to 30 and a defeat to 5.
            if (canvas.selection > 0) canvas.selection -= 1;
          }
          // This countdown runs even on frames where stateTimer blocked the update above.
          if (canvas.stateTimer > 0) canvas.stateTimer -= 1;
        }
        else if (canvas.screenState == 55)
        {
          // The three choices lead to 70 for 0, 60 for 1, and 35 for 2 or the back key, always
          // resetting cursor.
          canvas.cursor = canvas.wrapIndex(canvas.cursor, 2);
          if ((canvas.keyHeld[7]) || (canvas.keyHeld[10]))
          {
            if (canvas.cursor == 0)
            {
              canvas.cursor = 0;
              canvas.screenState = 70;
            }
            else if (canvas.cursor == 1)
            {
              canvas.cursor = 0;
              canvas.screenState = 60;
            }
            else if (canvas.cursor == 2)
            {
              canvas.screenState = 35;
              canvas.cursor = 0;
            }
          }
          else if (canvas.keyHeld[11])
          {
            canvas.screenState = 35;
            canvas.cursor = 0;
          }
        }
        else if (canvas.screenState == 60)
        {
          // Any of keys 7, 10 or 11 returns to state 55.
          canvas.cursor = canvas.wrapIndex(canvas.cursor, 2);
          if ((canvas.keyHeld[7]) || (canvas.keyHeld[10]) || (canvas.keyHeld[11]))
          {
            canvas.cursor = 0;
            canvas.screenState = 55;
          }
        }
        else if ((canvas.screenState >= 70) && (canvas.screenState <= 80))
        {
          if (canvas.screenState == 70)
          {
            canvas.cursor = canvas.wrapIndex(canvas.cursor, 5);
            // Choice 5 or the back key returns to 55; any other pick opens state 80 for that row,
            // with the cursor on that row's equipped item.
            if (((canvas.keyHeld[7]) || (canvas.keyHeld[10])) && (canvas.cursor == 5) || (canvas.keyHeld[11]))
            {
              canvas.screenState = 55;
              canvas.cursor = 0;
            }
            else if ((canvas.keyHeld[7]) || (canvas.keyHeld[10]))
            {
              canvas.stateTimer = 0;
              canvas.category = (byte)canvas.cursor;
              canvas.cursor = canvas.player.equipped[canvas.category];
              canvas.screenState = 80;
            }
          }
          else if (canvas.screenState == 80)
          {
            int maxSlot;
            // Row 4 offers items 0..2; the other rows offer 0..4.
            if (canvas.category == 4) maxSlot = 2; else maxSlot = 4;
            // Step to the previous or next owned item, skipping locked ones
            if ((canvas.cursor > 0) && (canvas.keyHeld[3]))
            {
              canvas.cursor -= 1;
              while (!canvas.player.owned[canvas.category][canvas.cursor])
              {
                canvas.cursor -= 1;
              }
            }
            if ((canvas.cursor < maxSlot) && (canvas.keyHeld[6]))
            {
              int previous = canvas.cursor;
              canvas.cursor += 1;
              while (!canvas.player.owned[canvas.category][canvas.cursor])
              {
                canvas.cursor += 1;
                // Running past maxSlot puts back the starting item. Example: maxSlot 4, cursor 2,
                // items 3 and 4 not owned: 3, 4, 5, then back to 2, which ends the loop.
                if (canvas.cursor > maxSlot)
                {
                  canvas.cursor = previous;
                }
              }
            }
            if ((canvas.keyHeld[7]) || (canvas.keyHeld[10]) || (canvas.keyHeld[11]))
            {
              canvas.stateTimer = 0;
              // Confirm or back both keep the shown item as equipped and return to the row list.
              canvas.player.equipped[canvas.category] = (byte)canvas.cursor;
              canvas.cursor = canvas.category;
              canvas.screenState = 70;
            }
          }
        }
        else if (canvas.screenState == 95)
        {
          if (canvas.keyHeld[8])
          {
            canvas.lastState = canvas.screenState;
            canvas.pendingScreen = canvas.screenState;
            canvas.screenState = 55;
          }
          // Keys 4 and 5 move selectedShop and set facing; the value is then clamped to 0..3.
          if (canvas.keyHeld[4])
          {
            canvas.selectedShop -= 1;
            canvas.player.facingLeft = true;
          }
          else if (canvas.keyHeld[5])
          {
            canvas.selectedShop += 1;
            canvas.player.facingLeft = false;
          }
          if (canvas.selectedShop < 0)
          {
            canvas.selectedShop = 0;
          }
          else if (canvas.selectedShop > 3)
          {
            canvas.selectedShop = 3;
          }
          if ((canvas.keyHeld[7]) && (canvas.selectedShop == 3))
          {
            canvas.player.facingLeft = false;
            canvas.lastState = 40;
            canvas.selectedShop = 0;
            // After a new game chapterProgress is 2, so chapter 0 matches and play moves to state 32 with
            // the player reset to screen 0,0; any other chapter opens state 997.
            if (canvas.chapter == canvas.chapterProgress - 2)
            {
              canvas.stateTimer = 0;
              canvas.screenState = 32;
              canvas.player.x = 0;
              // Chapters 6 and 7 start at y 56; all others at y 64.
              if ((canvas.chapter != 6) && (canvas.chapter != 7)) canvas.player.y = 64; else canvas.player.y = 56;
              canvas.player.screenRow = 0;
              canvas.player.screenColumn = 0;
              canvas.cursor = 0;
              canvas.selectedShop = 0;
              for (byte slot = 0; slot < 3; ++slot)
              {
                canvas.loadEnemy(slot, 0, (byte)0, (byte)0, (byte)0, false);
              }
            }
            else
            {
              canvas.screenState = 997;
              canvas.confirmCursor = 0;
            }
          }
          else if ((canvas.keyHeld[7]) && ((canvas.selectedShop == 1) || (canvas.selectedShop == 2)))
          {
            // categoryOffset becomes a row offset for state 130: 0 for option 1 and 3 for option 2.
            if (canvas.selectedShop == 1) canvas.categoryOffset = 0; else canvas.categoryOffset = 3;
            canvas.screenState = 110;
          }
          else if ((canvas.keyHeld[7]) && (canvas.selectedShop == 0))
          {
            canvas.cursor = 0;
            canvas.stateTimer = 0;
            canvas.screenState = 140;
          }
          else if (canvas.selectedShop == 9)
          {
            canvas.selectedShop = 0;
          }
        }
        else if ((canvas.screenState >= 110) && (canvas.screenState <= 130))
        {
          if (canvas.screenState == 110)
          {
            // cursor 0 is the back item; with a nonzero cursor, keys 4 and 5 wrap it within
            // 1..optionCount and keys 3 and 6 return it to 0.
            int optionCount = 3;
            if (canvas.selectedShop == 2) optionCount = 2;
            if (canvas.cursor == 0)
            {
              canvas.cursor = canvas.wrapIndex(canvas.cursor, optionCount);
            }
            else
            {
              if (canvas.keyHeld[4]) canvas.cursor -= 1; else if (canvas.keyHeld[5]) canvas.cursor += 1;
              if (canvas.cursor < 1) canvas.cursor = optionCount; else if (canvas.cursor > optionCount) canvas.cursor = 1;
              if ((canvas.keyHeld[3]) || (canvas.keyHeld[6])) canvas.cursor = 0;
            }
            // Confirm on 0 or the back key goes to state 90; confirm on any other item goes to
            // 115.
            if ((canvas.keyHeld[7]) && (canvas.cursor == 0) || (canvas.keyHeld[11]))
            {
              canvas.cursor = 0;
              canvas.screenState = 90;
            }
            else if (canvas.keyHeld[7])
            {
              canvas.screenState = 115;
              canvas.confirmCursor = 0;
            }
          }
          else if (canvas.screenState == 115)
          {
            int maxOption = 4;
            // selection selects the item here, limited to 4, or to 2 for shop 2 option 2; 0 means
            // back.
            if ((canvas.selectedShop == 2) && (canvas.cursor == 2)) maxOption = 2;
            canvas.selection = (short)canvas.wrapIndex(canvas.selection, maxOption);
            if ((canvas.keyHeld[7]) && (canvas.selection == 0) || (canvas.keyHeld[11]))
            {
              canvas.screenState = 110;
            }
            else if (canvas.keyHeld[7])
            {
              canvas.screenState = 120;
              canvas.confirmCursor = 0;
            }
          }
          else if (canvas.screenState == 120)
          {
            // confirmCursor is a no/yes choice: 0 returns to 115 and 1 buys in state 130.
            if (canvas.keyHeld[3]) canvas.confirmCursor = 0; else if (canvas.keyHeld[6]) canvas.confirmCursor = 1;
            if ((canvas.keyHeld[7]) && (canvas.confirmCursor == 0) || (canvas.keyHeld[11]))
            {
              canvas.screenState = 115;
            }
            else if ((canvas.keyHeld[7]) && (canvas.confirmCursor == 1))
            {
              canvas.screenState = 130;
              canvas.stateTimer = 0;
            }
          }
          else if (canvas.screenState == 130)
          {
            // 0 = bought, 1 = not enough gold, 2 = already owned
            short result = 0;
            if (canvas.stateTimer == 0)
            {
              if (canvas.player.gold < canvas.itemPrices[canvas.cursor + canvas.categoryOffset - 1][canvas.selection - 1] * 100)
              {
                result = (short)(result + 1);
              }
              else if (canvas.player.owned[canvas.cursor + canvas.categoryOffset - 1][canvas.selection])
              {
                result += 2;
              }
              if (result == 0)
              {
                canvas.player.owned[canvas.cursor + canvas.categoryOffset - 1][canvas.selection] = true;
                canvas.player.gold -= canvas.itemPrices[canvas.cursor + canvas.categoryOffset - 1][canvas.selection - 1] * 100;
                canvas.buyResult = 3;
              }
              else if (result == 1)
              {
                canvas.buyResult = 1;
              }
              else if (result == 2)
              {
                canvas.buyResult = 2;
              }
              else
              {
                canvas.buyResult = 0;
              }
              // stateTimer 1 makes the purchase run once; later frames only wait for a key.
              canvas.stateTimer = 1;
            }
            else if ((canvas.keyHeld[7]) || (canvas.keyHeld[11]))
            {
              canvas.buyResult = 0;
              canvas.screenState = 115;
            }
          }
        }
        else if (canvas.screenState == 140)
        {
          if (canvas.stateTimer == 0)
          {
            if (canvas.keyHeld[3]) canvas.cursor = 0; else if (canvas.keyHeld[6]) canvas.cursor = 1;
            if ((canvas.cursor == 1) && (canvas.keyHeld[7]))
            {
              // stateTimer 60 holds the state for 60 frames; the repaint is requested before the
              // saves.
              canvas.stateTimer = 60;
              canvas.repaint();
              canvas.saveGame();
              canvas.saveSettings();
            }
            else if (((canvas.cursor == 0) && (canvas.keyHeld[7])) || (canvas.keyHeld[11]))
            {
              canvas.screenState = 95;
            }
          }
          else
          {
            canvas.stateTimer -= 1;
            if (canvas.stateTimer == 0)
            {
              canvas.screenState = 95;
              canvas.cursor = 0;
            }
          }
        }
        else if (canvas.screenState == 160)
        {
          // The sound is stopped every frame here. stateTimer falls to below 1, then rises to 50;
          // each rise adds one to cursor, and cursor 6 moves to state 999, which ends the app.
          canvas.stopSound();
          if (!canvas.introDone)
          {
            canvas.stateTimer -= 1;
            if (canvas.stateTimer < 1) canvas.introDone = true;
          }
          else
          {
            canvas.stateTimer += 1;
            if (canvas.stateTimer == 50)
            {
              canvas.cursor += 1;
              if (canvas.cursor == 5) canvas.stateTimer = 50; else if (canvas.cursor == 6)
              {
                canvas.screenState = 999;
                canvas.cursor = 0;
              }
              canvas.introDone = false;
            }
          }
        }
        else if (canvas.screenState == 997)
        {
          if (canvas.keyHeld[3]) canvas.confirmCursor = 0; else if (canvas.keyHeld[6]) canvas.confirmCursor = 1;
          // Confirming yes sets clearChapterStores, moves chapter on to chapterProgress - 2, clears eventFlags
          // 1..6 and saves, then state 998 finishes.
          if ((canvas.confirmCursor == 1) && (canvas.keyHeld[7]))
          {
            canvas.screenState = 998;
            canvas.repaint();
            canvas.clearChapterStores = true;
            canvas.chapter = (byte)(canvas.chapterProgress - 2);
            for (byte flagIndex = 1; flagIndex < 7; ++flagIndex)
            {
              canvas.player.eventFlags[flagIndex] = false;
            }
            canvas.saveGame();
          }
          else if ((canvas.confirmCursor == 0) && (canvas.keyHeld[7]))
          {
            canvas.screenState = 95;
            canvas.selectedShop = 3;
          }
        }
        else if (canvas.screenState == 998)
        {
          canvas.saveSettings();
          // With clearChapterStores set only three stores are deleted, unlike the five deleted from the
          // menu; any exception skips the rest.
          if (canvas.clearChapterStores) try
          {
            RecordStore.deleteRecordStore("bpng");
            RecordStore.deleteRecordStore("png");
            RecordStore.deleteRecordStore("map");
          }
          catch (Exception ignored) {}
          canvas.screenState = 999;
        }
        // While musicOn is clear, the sound is stopped at the end of every frame.
        if (!canvas.musicOn)
        {
          canvas.stopSound();
        }
        canvas.repaint();
        waitFrame(0);
        // State 999 is checked after the repaint and sleep, so its last frame is still drawn.
        if (canvas.screenState == 999)
        {
          destroyApp(true);
          notifyDestroyed();
          canvas.running = false;
        }
      }
   }
}
