package main;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenu {
   /**
    * Slot 0 is drawn at the top of the title and menu screens, slot 1 bobs on the title, slot 2 is
    * the arrow drawn on both sides of the selection, and slots 3 to 9 are the item labels that
    * menuItems points at.
    */
   Image[] menuImages;
   Image splashImage;
   Image musicOnImage;
   Image musicOffImage;
   Image bottomImage;
   /**
    * Counts the times frameCounter passes 45 during the splash; it is reset when the intro
    * finishes.
    */
   private byte splashCount;
   private final boolean soundDisabled = false;
   public byte selectedIndex;
   /**
    * Ordered menu entries; each value is both an index into menuImages and the case that
    * handleMenuKey dispatches on. With extraMenu the list gains 5, giving seven entries instead of
    * six.
    */
   private byte[] menuItems;
   /**
    * Created in start only when game.showIntro is set; drawSplash draws it, then closes and drops
    * it once it reports done.
    */
   Dialog introScreen;
   public final byte maxIndex = (byte)127;
   /**
    * Holds the sound choice the intro dialog returns on each key in state 0; drawSplash copies it
    * into Game.soundOn when the intro ends, so sound stays off if no key reached the dialog.
    */
   boolean soundFlag = false;
   /**
    * bobOffset swings between 0 and -3, one pixel per updateBob call, and bobUp gives the
    * direction.
    */
   private boolean bobUp;
   public int bobOffset;
   private byte state = 0;
   /**
    * Advanced once per render call and again in drawSplash, so during the splash it rises by two
    * per frame.
    */
   private int frameCounter = 0;
   private final byte stateSplash = 0;
   private final byte stateMusic = 1;
   private final byte stateTitle = 2;
   private final byte stateMainMenu = 3;
   private final byte stateSoundSettings = 4;
   private final byte stateHelp = 5;
   private final byte stateAbout = 6;
   private final byte stateMoreGames = 7;
   private final byte stateEmpty = 8;
   private final byte stateNoSave = 9;
   private final byte stateRestartConfirm = 10;
   private final byte stateExitConfirm = 11;
   private final byte stateNotice = 12;
   private final byte stateBlank = 13;
   private final byte stateCopyright = 14;
   private Game game;
   private CMidlet midlet;
   /**
    * Static, so only the first MainMenu constructed starts at the splash; later ones open straight
    * on the main menu.
    */
   private static boolean firstRun = true;

   public void start(Game game, CMidlet midlet) {
      this.game = game;
      this.midlet = midlet;
      this.menuImages = new Image[10];
      this.menuImages[0] = MathUtil.loadImage("img/menu");
      this.menuImages[1] = MathUtil.loadImage("img/main");
      this.menuImages[2] = MathUtil.loadImage("img/j");
      this.menuImages[3] = MathUtil.loadImage("img/0");
      this.menuImages[4] = MathUtil.loadImage("img/1");
      this.menuImages[5] = MathUtil.loadImage("img/more");
      this.menuImages[6] = MathUtil.loadImage("img/3");
      this.menuImages[7] = MathUtil.loadImage("img/4");
      this.menuImages[8] = MathUtil.loadImage("img/5");
      this.menuImages[9] = MathUtil.loadImage("img/6");
      this.bottomImage = MathUtil.loadImage("img/main2");
      // Both lists put the values 3 and 4 first, which handleKey state 2 relies on when it
      // preselects index 0 or 1.
      if(this.game.extraMenu) {
         this.menuItems = new byte[]{3, 4, 5, 6, 7, 8, 9};
      } else {
         this.menuItems = new byte[]{3, 4, 6, 7, 8, 9};
      }

      // Cleared on every start; only the continue entry in handleMenuKey sets it back to true
      // before Game.enterState.
      BoardScreen.loaded = false;
      // The flag is cleared here, so the full-screen intro dialog is built only once per run of
      // the game.
      if(this.game.showIntro) {
         this.game.showIntro = false;
         this.introScreen = new Dialog(Game.screenWidth, Game.screenHeight, -1, true, true);
      }
   }

   /**
    * Drops the references taken in start; render and the key handlers dereference them, so neither
    * may run after this until start is called again.
    */
   public void release() {
      this.game = null;
      this.midlet = null;
      this.menuImages = null;
      this.menuItems = null;
      this.bottomImage = null;
   }

   /**
    * Leaves the intro for the title (state 2) once the dialog reports done. The music screen
    * (state 1) is only reached from handleCopyrightKey.
    */
   private void drawSplash(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      ++this.frameCounter;
      // Because render also increments the counter, this threshold is reached in about half as
      // many splash frames; it runs separately from the intro dialog's own progress.
      if(this.frameCounter > 45) {
         this.splashImage = null;
         this.frameCounter = 0;
         ++this.splashCount;
      }

      g.setColor(0);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      this.introScreen.draw(g);
      if(this.introScreen.done) {
         this.splashImage = null;
         this.splashCount = 0;
         this.introScreen.close();
         this.introScreen = null;
         Game.soundOn = this.soundFlag;
         this.state = 2;
      }

   }

   /**
    * Starting from 0 with bobUp false, the offset runs -1, -2, -3, flips, then -2, -1, 0 and flips
    * again, a cycle of six calls.
    */
   public void updateBob() {
      if(this.bobUp) {
         ++this.bobOffset;
         if(this.bobOffset >= 0) {
            this.bobUp = false;
         }
      } else {
         --this.bobOffset;
         if(this.bobOffset <= -3) {
            this.bobUp = true;
         }
      }

   }

   private void drawMusicScreen(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      // Loaded lazily on the first draw; handleKey sets both to null once a choice is made.
      if(this.musicOnImage == null) {
         this.musicOnImage = MathUtil.loadImage("img/music0");
      }

      if(this.musicOffImage == null) {
         this.musicOffImage = MathUtil.loadImage("img/music1");
      }

      // The two images stack above and below the screen centre.
      g.drawImage(this.musicOnImage, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
      g.drawImage(this.musicOffImage, Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
      g.setColor(0xFFFFFF);
      Game.drawSoftKeys(g, (byte)2, (byte)3, 0xFFFFFF);
   }

   private void drawTitle(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      g.drawImage(this.menuImages[0], Game.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
      // The image is drawn with the current offset before updateBob advances it for the next
      // frame, so it lifts by up to 3 pixels.
      g.drawImage(this.menuImages[1], Game.screenWidth / 2, Game.screenHeight - 20 + this.bobOffset, Graphics.HCENTER | Graphics.BOTTOM);
      this.updateBob();
      g.drawImage(this.bottomImage, Game.screenWidth / 2, Game.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
   }

   private void drawMainMenu(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      g.drawImage(this.menuImages[0], Game.screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
      // selectedIndex indexes menuItems, whose value indexes menuImages. The RIGHT|TOP anchor
      // below puts the arrow 40 pixels left of centre.
      g.drawImage(this.menuImages[this.menuItems[this.selectedIndex]], Game.screenWidth / 2, Game.screenHeight - 40, Graphics.HCENTER | Graphics.TOP);
      g.drawImage(this.menuImages[2], Game.screenWidth / 2 - 40, Game.screenHeight - 40, Graphics.TOP | Graphics.RIGHT);
      // Transform 2 is the MIDP mirror transform, so the right-hand copy is the left arrow flipped
      // horizontally; anchor 0 puts its top-left corner 40 pixels right of centre.
      drawImageRegion(this.menuImages[2], g, 2, Game.screenWidth / 2 + 40, Game.screenHeight - 40);
      g.drawImage(this.bottomImage, Game.screenWidth / 2, Game.screenHeight - 2, Graphics.HCENTER | Graphics.BOTTOM);
   }

   /**
    * Draws the whole image through drawRegion so that a transform can be applied; with anchor 0,
    * the point (x, y) is the image's top-left corner.
    */
   public static void drawImageRegion(Image image, Graphics g, int transform, int x, int y) {
      g.drawRegion(image, 0, 0, image.getWidth(), image.getHeight(), transform, x, y, 0);
   }

   /**
    * Draws a heading, an 80-pixel rule centred beneath it, and a line built from Game.contacts[1]
    * at mid-screen.
    */
   private void drawMoreGames(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      g.setColor(0xFFFFFF);
      g.drawString("更多游戏", Game.screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);
      g.fillRect((Game.screenWidth >> 1) - 40, 40, 80, 2);
      g.drawString("请访问：" + Game.contacts[1], Game.screenWidth >> 1, Game.screenHeight >> 1, Graphics.HCENTER | Graphics.TOP);
      Game.drawSoftKeys(g, (byte)2, (byte)3, 0xFFFFFF);
   }

   private void drawSoundSettings(Graphics g) {
      this.game.sceneManager.drawSoundSettings(g);
   }

   private void drawHelp(Graphics g) {
      this.game.sceneManager.drawGameHelp(g);
   }

   private void drawAbout(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      g.setColor(255, 255, 255);
      g.drawString("游戏关于", Game.screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);
      String info = "";
      // The text is set only while the box is empty, so layout runs once per visit. For a
      // 320-pixel screen with a 16-pixel font the page height is 320 - 30 - 16 - 10 = 264.
      if(this.game.textBox.isEmpty()) {
         info = "示例游戏工作室为恶魔猎手3-千魂宴的版权著作权人。示例游戏工作室授权样本网络运营商在中国大陆从事本游戏的商业运营。样本网络运营商同时负责处理本游戏运营的相关客户服务及技术支持#r客服联系人:张三#r电话:4000000000 #r email: support@mail.example";
         this.game.textBox.setText(info, Game.screenWidth - 16, Game.screenHeight - 30 - Game.font.getHeight() - 10, false, 0, 0xFFFFFF);
      }

      // The text starts one font height below the heading, which is drawn at y 10.
      this.game.textBox.draw(g, 8, 10 + Game.font.getHeight());
      // The page counter appears only when the text spans more than one page.
      if(this.game.textBox.getPageCount() > 1) {
         g.drawString(this.game.textBox.getCurrentPage() + " / " + this.game.textBox.getPageCount(), Game.screenWidth / 2, Game.screenHeight - 25, Graphics.HCENTER | Graphics.TOP);
      }

      Game.drawSoftKeys(g, (byte)-1, (byte)1, 0xFFFFFF);
   }

   private void drawEmpty(Graphics g) {
   }

   private void drawRestartConfirm(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      g.setColor(0xFFFFFF);
      g.drawString("重新开始游戏将", Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
      g.drawString("覆盖存档是否继续", Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.TOP);
      Game.drawSoftKeys(g, (byte)2, (byte)3, 0xFFFFFF);
   }

   private void drawBlank(Graphics g) {
   }

   public void drawExitConfirm(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      g.setColor(0xFFFFFF);
      g.drawString("是否退出游戏", Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
      Game.drawSoftKeys(g, (byte)2, (byte)3, 0xFFFFFF);
   }

   private void drawNoSave(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      g.setColor(0xFFFFFF);
      g.drawString("无存档", Game.screenWidth / 2, Game.screenHeight / 2, Graphics.HCENTER | Graphics.BOTTOM);
      Game.drawSoftKeys(g, (byte)-1, (byte)1, 0xFFFFFF);
   }

   // '4' or LEFT: previous item; '6' or RIGHT: next item; '5', FIRE or left soft key: open the selected item
   private void handleMenuKey(int key) {
      if(key != Canvas.KEY_NUM4 && key != Canvas.LEFT) {
         if(key == Canvas.KEY_NUM6 || key == Canvas.RIGHT) {
            // selectedIndex wraps both ways; with six entries, RIGHT at index 5 goes to 0 and LEFT
            // at index 0 goes to 5.
            ++this.selectedIndex;
            if(this.selectedIndex >= this.menuItems.length) {
               this.selectedIndex = 0;
            }
         } else if(key == Canvas.KEY_NUM5 || key == Canvas.FIRE || key == -6) {
            // Switches on the item value, not its position, so the same cases serve both menu
            // lists.
            switch(this.menuItems[this.selectedIndex]) {
            case 0:
               this.state = 7;
               return;
            case 1:
            case 2:
            default:
               break;
            case 3:
               this.state = 10;
               this.game.textBox.reset();
               break;
            case 4:
               // A first byte of -1 from SaveStore.read is treated as no save and shows the
               // no-save screen; otherwise the loaded flag is set before the game state is
               // entered.
               byte[] slot = SaveStore.read((byte)1, 1);
               if(slot[0] == -1) {
                  this.state = 9;
               } else {
                  BoardScreen.loaded = true;
                  this.game.textBox.reset();
                  Game.enterState((byte)3);
               }
               slot = null;
               break;
            case 5:
               this.state = 12;
               // Mode 2 selects the branch of handleKey state 12 in which result 1 quits and
               // result 2 returns to the menu.
               Dialog.mode = 2;
               break;
            case 6:
               this.state = 4;
               break;
            case 7:
               this.state = 5;
               // Entries that open a text page reset the shared text box, so their draw method
               // lays its text out afresh.
               this.game.textBox.reset();
               break;
            case 8:
               this.state = 6;
               this.game.textBox.reset();
               break;
            case 9:
               this.state = 11;
            }
         }
      } else {
         --this.selectedIndex;
         if(this.selectedIndex < 0) {
            this.selectedIndex = (byte)(this.menuItems.length - 1);
         }
      }

   }

   public void handleKey(int key) {
      switch(this.state) {
      case 0:
         // Every key goes to the intro dialog, along with -6, -7, 5 and FIRE as the keys it should
         // recognise; the sound choice it returns is kept until drawSplash ends the intro.
         this.soundFlag = this.introScreen.update(key, -6, -7, Canvas.KEY_NUM5, Canvas.FIRE, Game.soundOn);
         break;
      case 1:
         // -6 turns music on and -7 turns it off; any other key is ignored. Both free the two
         // music images before moving to the title.
         if(key == -6) {
            Game.soundOn = true;
            this.musicOnImage = null;
            this.musicOffImage = null;
            this.state = 2;
         } else if(key == -7) {
            Game.soundOn = false;
            this.musicOnImage = null;
            this.musicOffImage = null;
            this.state = 2;
         }
         break;
      case 2:
         // Any key leaves the title. With no save the preselected entry is index 0 (value 3,
         // restart); otherwise it is index 1 (value 4, continue).
         this.state = 3;
         byte[] slot = SaveStore.read((byte)1, 1);
         if(slot[0] == -1) {
            this.selectedIndex = 0;
         } else {
            this.selectedIndex = 1;
         }
         slot = null;
         break;
      case 3:
         this.handleMenuKey(key);
         break;
      case 4:
         if(key == -7) {
            this.state = 3;
         } else if(key == -6) {
            // -6 toggles sound in place; only -7 leaves this screen.
            Game.soundOn = !Game.soundOn;
         }
         break;
      // '2' or UP: previous page; '8' or DOWN: next page
      case 5:
         if(key == -7) {
            this.state = 3;
         } else if(key == Canvas.KEY_NUM2 || key == Canvas.UP) {
            this.game.textBox.prevPage();
         } else if(key == Canvas.KEY_NUM8 || key == Canvas.DOWN) {
            this.game.textBox.nextPage();
         }
         break;
      // Uses the same paging keys as help, over the about text.
      case 6:
         if(key == -7) {
            this.state = 3;
         } else if(key == Canvas.KEY_NUM2 || key == Canvas.UP) {
            this.game.textBox.prevPage();
         } else if(key == Canvas.KEY_NUM8 || key == Canvas.DOWN) {
            this.game.textBox.nextPage();
         }
         break;
      case 7:
         // A result of 0 returns to the menu, and 1 moves to the notice dialog in mode 2; any
         // other result leaves the state unchanged.
         int choice = Dialog.select(key, -6, -7, Canvas.FIRE, Canvas.KEY_NUM5, this.midlet);
         if(choice == 0) {
            this.state = 3;
         } else if(choice == 1) {
            this.state = 12;
            Dialog.mode = 2;
         }
         break;
      case 8:
      default:
         break;
      case 9:
         if(key == -7) {
            this.state = 3;
         }
         break;
      case 10:
         // Confirming enters the game without setting BoardScreen.loaded, unlike the continue
         // entry, which sets it to true.
         if(key == -6) {
            this.game.textBox.reset();
            Game.enterState((byte)3);
         } else if(key == -7) {
            this.state = 3;
            this.game.textBox.reset();
         }
         break;
      case 11:
         if(key == -6) {
            this.midlet.quit();
         } else if(key == -7) {
            this.state = 3;
         }
         break;
      case 12:
         // The outcome depends on both the result and Dialog.mode: result 0 in mode 0, or result 2
         // in mode 2, returns to the menu (the latter also resets the mode); result 1 in mode 1 or
         // 2 quits; any other pair keeps the notice up.
         int result = Dialog.selectResult(key, -6, -7, Canvas.FIRE, Canvas.KEY_NUM5, this.midlet);
         if(result == 0 && Dialog.mode == 0) {
            this.state = 3;
         } else if(result == 1 && Dialog.mode == 1) {
            this.midlet.quit();
         } else if(result == 1 && Dialog.mode == 2) {
            this.midlet.quit();
         } else if(result == 2 && Dialog.mode == 2) {
            this.state = 3;
            Dialog.mode = 0;
         }
         break;
      case 14:
         this.handleCopyrightKey(key);
      }

   }

   public void onKeyRepeated(int key) {
   }

   /**
    * The first instance starts at the splash, which draws the intro dialog that start builds;
    * later instances start on the main menu.
    */
   public MainMenu() {
      if(firstRun) {
         this.state = 0;
         firstRun = false;
      } else {
         this.state = 3;
      }

   }

   /**
    * Dispatches on state; frameCounter advances after every call, whatever the state.
    */
   public void render(Graphics g) {
      switch(this.state) {
      case 0:
         this.drawSplash(g);
         break;
      case 1:
         this.drawMusicScreen(g);
         break;
      case 2:
         this.drawTitle(g);
         break;
      case 3:
         this.drawMainMenu(g);
         break;
      case 4:
         this.drawSoundSettings(g);
         break;
      case 5:
         this.drawHelp(g);
         break;
      case 6:
         this.drawAbout(g);
         break;
      case 7:
         Dialog.drawConfirm(g);
         break;
      case 8:
         this.drawEmpty(g);
         break;
      case 9:
         this.drawNoSave(g);
         break;
      case 10:
         this.drawRestartConfirm(g);
         break;
      case 11:
         this.drawExitConfirm(g);
         break;
      case 12:
         Dialog.drawNotice(g);
         break;
      case 13:
         this.drawBlank(g);
         break;
      case 14:
         this.drawCopyright(g);
      }

      ++this.frameCounter;
   }

   public void drawCopyright(Graphics g) {
      g.setColor(0);
      g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
      g.setColor(0xFFFFFF);
      g.drawString("版权声明", Game.screenWidth >> 1, 10, Graphics.HCENTER | Graphics.TOP);
      String info = "您正在使用的应用程序由示例游戏工作室开发，并拥有其全部知识产权和版权。此应用程序为演示版本，只提供于合作伙伴演示使用，任何未经本公司授权的传播和使用行为，本公司都将追究其相关的法律责任。";
      if(this.game.textBox.isEmpty()) {
         // The page height is rounded down to a multiple of 25; for a 320-pixel screen, (320 - 50)
         // / 25 * 25 = 250.
         this.game.textBox.setText(info, Game.screenWidth - 20, (Game.screenHeight - 50) / 25 * 25, false, 0, 0xFFFFFF);
      }

      this.game.textBox.draw(g, 10, 30);
      if(this.game.textBox.getPageCount() > 1) {
         g.drawString(this.game.textBox.getCurrentPage() + " / " + this.game.textBox.getPageCount(), Game.screenWidth / 2, Game.screenHeight - 25, Graphics.HCENTER | Graphics.TOP);
      }

      Game.drawSoftKeys(g, (byte)2, (byte)3, 0xFFFFFF);
   }

   /**
    * 2 or UP pages back and 8 or DOWN pages forward. -6, FIRE or 5 clears the text box and moves
    * to the music screen, and -7 quits the application; other keys are ignored.
    */
   public void handleCopyrightKey(int key) {
      if(key != Canvas.KEY_NUM2 && key != Canvas.UP) {
         if(key == Canvas.KEY_NUM8 || key == Canvas.DOWN) {
            this.game.textBox.nextPage();
         } else if(key != -6 && key != Canvas.FIRE && key != Canvas.KEY_NUM5) {
            if(key == -7) {
               this.midlet.quit();
            }
         } else {
            this.state = 1;
            this.game.textBox.reset();
         }
      } else {
         this.game.textBox.prevPage();
      }

   }
}
