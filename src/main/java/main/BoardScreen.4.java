package main;

import java.io.IOException;

import app.task.BattleUtil;
import engine.logic.store.model.Backpack;
import engine.logic.store.model.Commerce;
import engine.view.Camera;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Routes key presses by battle phase or by screenState, and draws the board layers and the root
 * menu.
 */
public class BoardScreen {
    static final String SAVE_PREFIX = "jmd";
    static final byte COLUMN_COUNT = 3;
    static final boolean DEBUG_MODE = false;
    static final String DEFAULT_CODE = "000";
    public static boolean inputLocked;
    int pendingAction;
    static int selectedId = -1;
    Commerce commerce;
    boolean ready;
    int bonus;
    public static int statusCode;
    int timer;
    public int upgradeTab;
    public int confirming;
    public int buttonIndex;
    public int arrowOffset;
    private final int menuX;
    private final int menuY;
    int menuIndex;
    int menuCount;
    static boolean fadeOut;
    static String messageText;
    static int messageX;
    int attack;
    boolean active;
    byte gameState;
    int subState;
    int subMode;
    int dialogState;
    Game game;
    /**
     * screenState is static, so every instance shares the current screen.
     */
    public static byte screenState = 0;
    static final byte MAX_TICKS = 10;
    private int itemCount2;
    private int frameCount;
    public static Backpack backpack;
    public Image[] images;
    public int panelX;
    public int panelY;
    public Painter painter;

    /**
     * Camera.apply runs first so every layer draws in camera-shifted coordinates. Layers draw in a
     * fixed order: ground, items, hero, effects, NPCs. Each later layer paints over the earlier
     * ones, and removed or hidden entries are skipped.
     */
    private void drawLayers(Graphics g) {
        Camera.apply(g);

        for (int i = 0; i < this.game.groundSprites.count(); i++) {

            if (!this.game.groundSprites.isRemoved(i) && this.game.groundSprites.isVisible(i)) {
                this.game.groundSprites.draw(g, i);

            }
        }

        for (int i = 0; i < this.game.itemSprites.count(); i++) {
            if (!this.game.itemSprites.isRemoved(i) && this.game.itemSprites.isVisible(i)) {
                this.game.itemSprites.draw(g, i);
            }
        }

        for (int i = 0; i < this.game.hero.count(); i++) {

            if (!this.game.hero.isRemoved(i) && this.game.hero.isVisible(i)) {
                this.game.hero.draw(g, i);

            }
        }

        for (int i = 0; i < this.game.effectSprites.count(); i++) {
            if (!this.game.effectSprites.isRemoved(i) && this.game.effectSprites.isVisible(i)) {
                this.game.effectSprites.draw(g, i);
            }
        }
        for (int i = 0; i < this.game.npcSprites.count(); i++) {
            if (!this.game.npcSprites.isRemoved(i) && this.game.npcSprites.isVisible(i)) {
                this.game.npcSprites.draw(g, i);
            }
        }

    }

    private void drawMainMenu(Graphics g) {
        int spacing = 32;
        // Centres the text vertically in the 26-pixel highlight bar. Row 0's bar spans menuY+44 to
        // menuY+70, with its middle at menuY+57, so with a 16-pixel font startY is menuY+49. Bar
        // rows and text rows share the 32-pixel spacing, so menuIndex k lines up with label k.
        int startY = menuY + 57 - Game.font.getHeight() / 2;

        drawLayers(g);
        painter.draw(g, 24, null, panelX, panelY);
        if (screenState == 1) { // root menu
            painter.draw(g, 15, null, panelX + 10 + 55 - arrowOffset, panelY + 10);
            painter.draw(g, 16, null, panelX + 10 + 90 + arrowOffset, panelY + 10);
            g.setColor(138, 95, 208);
            // The bar is 25 * 4 + 20 = 120 pixels wide.
            g.fillRect(menuX + 22, menuY + 44 + menuIndex * spacing, 25 * 4 + 20, 26);
            g.setColor(255, 255, 255);
            // Anchor 17 is Graphics.HCENTER | Graphics.TOP, so each label is centred on the
            // screen's horizontal middle with its top at the given y.
            g.drawString("继续游戏", Game.screenWidth / 2, startY, 17);
            g.drawString("游戏帮助", Game.screenWidth / 2, startY + spacing, 17);
            g.drawString("音乐设置", Game.screenWidth / 2, startY + 2 * spacing, 17);
            g.drawString("游戏退出", Game.screenWidth / 2, startY + 3 * spacing, 17);
            // Image 41 sits three pixels inside either the left edge or the mirrored right edge.
            if (RandomUtil.mirrored) {
                g.drawImage(images[41], panelX + 3, panelY + 190, Graphics.TOP | Graphics.LEFT);
            } else {
                g.drawImage(images[41], Game.screenWidth - panelX - 3, panelY + 190, Graphics.TOP | Graphics.RIGHT);
            }

        } else if (screenState == 2) {
            drawHeader2(g);

        } else if (screenState == 25) {
            drawSoundSettings(g);
        }

    }

    private void drawGameScreen(Graphics g) {
        drawLayers(g);

        paintPanel(g);

    }

    // -6 and -7 are the left and right soft keys
    public void handleGameKey(int keyCode) {
        // Battle input is checked before screenState, so during a battle the screen states get no
        // keys. In phase 1, back sets step 4 and action sets step 3. Phase 3 reacts only to
        // KEY_NUM1.
        if (GameFlags.inBattle()) {
            int scene = game.battle.getPhase();
            if (scene == 1) {
                if (isBackKey(keyCode)) {
                    game.battle.step = 4;
                } else if (isActionKey(keyCode)) {
                    game.battle.step = 3;
                }
            } else if (scene == 2) {
                if (isActionKey(keyCode)) {
                    game.hero.setAction(5);
                }
            } else if (scene == 3) {
                if (keyCode == Canvas.KEY_NUM1) {
                    game.hero.setAction(7);
                    game.battle.setPhase(0);
                }
            } else if (game.battle.step == 2) {
                if (isActionKey(keyCode)) {
                    if (game.textBox.hasMore()) {
                        game.textBox.nextPage();
                    } else {
                        game.battle.step = 1;
                    }
                }
            }
        } else {
            switch (screenState) {

                case 0:
                    // While input is locked or GameFlags.busy is set, every key is dropped, the
                    // soft keys included.
                    if (inputLocked) {
                        return;
                    }

                    if (!GameFlags.busy) {
                        // The left soft key stops the hero and breaks out, so the key never
                        // reaches hero.keyPressed.
                        if (keyCode == -6) {
                            game.hero.stop();
                            if (Rng.getValue(3, 0, 0) != 0) {
                                Rng.apply(game.hero, 3, 0, (byte) 0);
                            }
                            break;
                        }
                        if (keyCode == -7) {
                            if (Rng.getValue(3, 0, 0) != 0) {
                                Rng.apply(game.hero, 3, 0, (byte) 0);
                            }

                            game.popup.open(
                                    0 + Camera.getX(),
                                    Game.screenWidth - 115 + Camera.getY(),
                                    (short) 195,
                                    (byte) 0,
                                    (byte) 0,
                                    false, "null",
                                    (byte) 0,
                                    (byte) 0,
                                    (byte) 3,
                                    (short) 0);

                            // This opens the same popup and sets the same target state as the
                            // right key in the root menu. pendingAction is set to 1 only on this
                            // path.
                            screenState = 6;

                            game.hero.stop();
                            pendingAction = 1;
                            break;
                        }
                        game.hero.keyPressed(keyCode);
                    }
                    break;

                case 1:
                    handleMenuKey(keyCode);
                    break;

                case 2:
                    if (keyCode == -7) {
                        screenState = 1;
                    } else if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
                        game.textBox.prevPage();
                    } else if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
                        game.textBox.nextPage();
                    }

                    break;

                case 4:
                    handleKeyOther(keyCode);

                    break;

                case 6:
                    handleCommerceKey(keyCode);
                    break;

                case 7:
                    // Up and down move between screen states. From 7, up goes to 4 and down to 12.
                    // From 12, up goes to 7 and down to 1. From 13, up goes to 7 and down to 12.
                    // The text box is reset before most of these switches so the new page starts
                    // at its top.
                    if (isBackKey(keyCode)) {

                        screenState = 0;
                    } else if (isUpKey(keyCode)) {

                        game.textBox.reset();
                        screenState = 4;

                    } else if (isDownKey(keyCode)) {

                        game.textBox.reset();
                        screenState = 12;
                    }
                    break;

                case 8:
                    openMenu(keyCode);
                    break;

                case 9:

                    handleKeyPress(keyCode);
                    break;

                case 10:
                    processKeyAction(keyCode);
                    break;

                case 11:
                    handleAction(keyCode);

                    break;

                case 12:
                    if (isBackKey(keyCode)) {

                        screenState = 0;
                    } else if (isUpKey(keyCode)) {

                        game.textBox.reset();
                        screenState = 7;

                    } else if (isDownKey(keyCode)) {

                        screenState = 1;
                        game.textBox.reset();

                    }
                    break;

                case 13:
                    if (isBackKey(keyCode)) {
                        // In state 13, back first cancels a pending confirmation, and only a
                        // second back leaves. Leaving resets messageX to the screen width, so the
                        // next message scrolls in from the right edge.
                        if (confirming == 0) {
                            screenState = 0;
                            messageX = Game.screenWidth;
                            setMessageShowing(false);
                        } else {
                            confirming = 0;
                            game.textBox.reset();
                        }
                    } else if (isUpKey(keyCode)) {
                        if (confirming == 0) {
                            screenState = 7;
                        }

                    } else if (isDownKey(keyCode)) {
                        if (confirming == 0) {

                            screenState = 12;
                        }
                    } else if (isLeftKey(keyCode)) {
                        // Left and right browse commerce entries only while not confirming.
                        if (confirming == 1) {
                            return;
                        }
                        commerce.previous(commerce.selected);
                        game.textBox.reset();
                    } else if (isRightKey(keyCode)) {
                        if (confirming == 1) {
                            return;
                        }
                        commerce.next(commerce.selected);
                        game.textBox.reset();
                    } else if (isActionKey(keyCode)) {

                        if (confirming == 0) {
                            confirming = 1;
                        }
                    }
                    break;

                case 15:
                    if (isBackKey(keyCode)) {
                        screenState = 0;
                    } else if (isActionKey(keyCode)) {
                        saveGame();

                        showPrompt(24);

                        // Attack is scaled by 5, so attack 3 sets the value to Rng.getStat(3, 0,
                        // 2) plus 15. This call comes after saveGame.
                        Rng.setValue(3, 0, 0, Rng.getStat(3, 0, 2) + attack * 5);
                        screenState = 0;
                    }
                    break;

                case 16:
                    onNavigateKey(keyCode);
                    break;

                // States 18 to 23 share one handler.
                case 18:
                    buyItem(keyCode);
                    break;
                case 19:
                    buyItem(keyCode);
                    break;
                case 20:
                    buyItem(keyCode);
                    break;
                case 21:
                    buyItem(keyCode);
                    break;
                case 22:
                    buyItem(keyCode);
                    break;
                case 23:
                    buyItem(keyCode);
                    break;

                case 24:

                    if (isBackKey(keyCode)) {
                        // Both back and action call setRank(0), so the two keys act the same here.
                        setRank(0);
                    } else if (isActionKey(keyCode)) {
                        setRank(0);
                    }
                    break;

                case 25:
                    if (isBackKey(keyCode)) {
                        screenState = 1;
                    } else if (isActionKey(keyCode)) {

                        // Action toggles sound, and drawSoundSettings shows the new value when it
                        // next draws.
                        Game.soundOn = !Game.soundOn;

                    }

                    break;

                case 30:
                    if (isBackKey(keyCode)) {
                        screenState = 1;
                    } else if (isActionKey(keyCode)) {
                        enterMenuState();
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Held keys move the hero only outside battle and only while input is not locked.
     */
    private void handleInGameKey(int keyCode) {
        if (inputLocked) {
            return;
        }

        if (!GameFlags.inBattle()) {
            game.hero.keyHeld(keyCode);
        }
    }

    /**
     * Up and down wrap around. With menuCount 4, up at index 0 goes to 3 and down at 3 goes to 0.
     * menuCount must be at least 1.
     */
    private void handleMenuKey(int keyCode) {

        if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
            if (menuIndex == 0) {
                menuIndex = menuCount - 1;
            } else {
                menuIndex--;
            }

        } else if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
            if (menuIndex == menuCount - 1) {
                menuIndex = 0;
            } else {
                menuIndex++;
            }

        } else if (keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.RIGHT) {

            game.popup.open(
                    0 + Camera.getX(),
                    Game.screenWidth - 115 + Camera.getY(),
                    (short) 195,
                    (byte) 0,
                    (byte) 0,
                    false, "null",
                    (byte) 0,
                    (byte) 0,
                    (byte) 3,
                    (short) 0);

            screenState = 6;
            game.textBox.reset();

        } else if (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.LEFT) {
            screenState = 12;
            game.textBox.reset();

        } else if (keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE || keyCode == -6) {
            if (menuIndex == 0) {
                screenState = 0;
            } else if (menuIndex == 1) {

                game.textBox.reset();
                screenState = 2;

            } else if (menuIndex == 2) {
                screenState = 25;

            } else if (menuIndex == 3) {
                screenState = 30;
            }
        } else if (keyCode == -7) {
            screenState = 0;

        }

    }

    /**
     * The showing flag is kept in fadeOut.
     */
    void setMessageShowing(boolean showing) {
        fadeOut = showing;
    }

    boolean isMessageShowing() {
        return fadeOut;
    }

    /**
     * A message that arrives while another is showing is appended after two spaces and keeps
     * scrolling from the current position, so "A" then "B" shows "A  B". Otherwise the text
     * restarts at the right edge.
     */
    void showMessage(String msg) {
        if (!isMessageShowing()) {
            messageText = msg;
            messageX = Game.screenWidth;
        } else {
            messageText = messageText + "  " + msg;
        }

        setMessageShowing(true);
    }

    String getMessage() {
        return messageText;
    }

    /**
     * Keys for screen state 6. While confirming is 1, left and right only pick buttonIndex 0 or 1,
     * and up and down do nothing. The right soft key then cancels the confirmation instead of
     * leaving the screen.
     */
    private void handleCommerceKey(int keyCode) {
        if (keyCode == -7) {
            if (confirming == 0) {

                game.popup.close();

                messageX = Game.screenWidth;
                setMessageShowing(false);
                screenState = 0;

            } else {
                confirming = 0;
            }

        } else if (keyCode == Canvas.KEY_NUM4 || keyCode == Canvas.LEFT) {
            if (confirming == 0) {
                screenState = 1;
                game.textBox.reset();

            } else {
                buttonIndex = 0;
            }

        } else if (keyCode == Canvas.KEY_NUM6 || keyCode == Canvas.RIGHT) {
            if (confirming == 0) {
                try {
                    commerce = new Commerce("/commerce1.bin");
                } catch (IOException e) {

                }

                commerce.setup(1, 3, false);
                screenState = 10;

                game.textBox.reset();
            } else {
                buttonIndex = 1;
            }

        } else if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
            if (confirming == 0) {
                upgradeTab = 1;
            }

        } else if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
            if (confirming == 0) {
                upgradeTab = 0;
            }

        } else if (keyCode == -6 || keyCode == Canvas.KEY_NUM5) {
            // The first select press only checks preconditions and enters confirmation. Both tabs
            // are capped at level 6. An equipment upgrade needs BattleUtil.getLevel(0) of at least
            // 2 when BattleUtil.getCount() is above zero. A charm upgrade needs getStage() of at
            // least 3. Text 11 reports an unmet requirement and text 135 the cap.
            if (confirming == 0) {
                if (upgradeTab == 0) {
                    if (Inventory.equipLevel < 6) {
                        if (BattleUtil.getCount() > 0) {
                            if (BattleUtil.getLevel(0) < 2) {
                                showMessage(getText(11));
                            } else {
                                confirming = 1;
                            }
                        } else {
                            confirming = 1;
                        }
                    } else {
                        showMessage(getText(135));
                    }

                } else {
                    if (Inventory.charmLevel < 6) {
                        if (getStage() < 3) {
                            showMessage(getText(11));
                        } else {
                            confirming = 1;
                        }
                    } else {
                        showMessage(getText(135));
                    }
                }
                buttonIndex = 0;
                game.textBox.reset();

            } else {

                // The second select press commits the purchase. Confirming is cleared first, so
                // every branch below, on success or failure, leaves the confirmation step.
                confirming = 0;
                // upgrade cost grows with the current level
                if (upgradeTab == 1) {
                    if (Inventory.charmLevel < 6) {
                        if (Inventory.charmLevel == 1) {
                            // Costs go by the current level: 200, 500, 800, 1200 and 1600. Raising
                            // a charm from 1 to 6 therefore costs 4300 in all. A level outside 1
                            // to 5 falls through with nothing bought and no prompt shown.
                            if (backpack.getMoney() >= 200) {
                                backpack.addMoney(-200);
                                Inventory.charmLevel++;
                                showPrompt(25);

                            } else {
                                showPrompt(44);

                                game.popup.close();
                                resetShop();

                                game.textBox.reset();
                                confirming = 0;
                            }

                        } else if (Inventory.charmLevel == 2) {
                            if (backpack.getMoney() >= 500) {
                                backpack.addMoney(-500);
                                Inventory.charmLevel++;
                                showPrompt(25);
                            } else {
                                showPrompt(44);
                                confirming = 0;
                            }

                        } else if (Inventory.charmLevel == 3) {
                            if (backpack.getMoney() >= 800) {
                                backpack.addMoney(-800);
                                Inventory.charmLevel++;
                                showPrompt(25);
                            } else {
                                showPrompt(44);
                                confirming = 0;
                            }
                        } else if (Inventory.charmLevel == 4) {
                            if (backpack.getMoney() >= 1200) {
                                backpack.addMoney(-1200);
                                Inventory.charmLevel++;
                                showPrompt(25);
                            } else {
                                showPrompt(44);
                                confirming = 0;
                            }
                        } else if (Inventory.charmLevel == 5) {
                            if (backpack.getMoney() >= 1600) {
                                backpack.addMoney(-1600);
                                Inventory.charmLevel++;
                                showPrompt(25);
                            } else {
                                showPrompt(44);
                                confirming = 0;
                            }
                        }
                    }

                } else {
                    // an equipment upgrade also uses up one item 21
                    if (Inventory.equipLevel == 1) {
                        // Money is checked before item 21, so a player short of both sees prompt
                        // 44, not 45. Money is only taken once both checks pass.
                        if (backpack.getMoney() >= 200) {
                            if (backpack.getCount(21) > 0) {
                                backpack.addMoney(-200);
                                Inventory.equipLevel++;
                                showPrompt(25);

                                backpack.remove(21, 1);
                            } else {
                                showPrompt(45);
                                confirming = 0;
                            }

                        } else {
                            showPrompt(44);
                            confirming = 0;
                        }
                    } else if (Inventory.equipLevel == 2) {
                        if (backpack.getMoney() >= 500) {
                            if (backpack.getCount(21) > 0) {
                                backpack.addMoney(-500);
                                Inventory.equipLevel++;
                                showPrompt(25);

                                backpack.remove(21, 1);
                            } else {
                                showPrompt(45);
                                confirming = 0;
                            }

                        } else {
                            showPrompt(44);
                            confirming = 0;
                        }

                    } else if (Inventory.equipLevel == 3) {
                        if (backpack.getMoney() >= 800) {
                            if (backpack.getCount(21) > 0) {
                                backpack.addMoney(-800);
                                Inventory.equipLevel++;
                                showPrompt(25);

                                backpack.remove(21, 1);
                            } else {
                                showPrompt(45);
                                confirming = 0;
                            }

                        } else {
                            showPrompt(44);
                            confirming = 0;
                        }

                    } else if (Inventory.equipLevel == 4) {
                        if (backpack.getMoney() >= 1200) {
                            if (backpack.getCount(21) > 0) {
                                backpack.addMoney(-1200);
                                Inventory.equipLevel++;
                                showPrompt(25);

                                backpack.remove(21, 1);
                            } else {
                                showPrompt(45);
                                confirming = 0;
                            }

                        } else {
                            showPrompt(44);
                            confirming = 0;
                        }

                    } else if (Inventory.equipLevel == 5) {
                        if (backpack.getMoney() >= 1600) {
                            if (backpack.getCount(21) > 0) {
                                backpack.addMoney(-1600);
                                Inventory.equipLevel++;
                                showPrompt(25);

                                backpack.remove(21, 1);
                            } else {
                                showPrompt(45);
                                confirming = 0;
                            }

                        } else {
                            showPrompt(44);
                            confirming = 0;
                        }

                    }

                }
            }
        }
    }

    /**
     * Only screen state 0 reacts here, and only through the held-key path.
     */
    public void handlePrimaryKey(int keyCode) {
        switch (screenState) {
            case 0:

                handleInGameKey(keyCode);
                break;

            default:
                break;
        }
    }

    /**
     * In subState 0 the keys page through text. Select on the last page starts game.request with
     * subMode and moves to subState 1.
     */
    public void handleSubKey(int keyCode) {
        switch (subState) {
            case 0:
                if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
                    game.textBox.prevPage();
                } else if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
                    game.textBox.nextPage();
                } else if (keyCode == -7) {
                    game.textBox.reset();
                    closeSubmenu();
                    resetSubState();
                } else if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    if (game.textBox.hasMore()) {
                        game.textBox.nextPage();
                    } else {
                        subState = 1;
                        game.request.start(subMode, 0);
                    }
                }
                break;
            case 1:
                // handleConfirmKey returns true when the confirm step should end. Request states 1
                // and 3 go back to the text page; any other state clears the sub-mode.
                if (handleConfirmKey(keyCode)) {
                    if (game.request.state == 3 || game.request.state == 1) {
                        game.textBox.reset();
                        subState = 0;
                    } else {
                        resetSubState();
                    }
                }
                break;
            case 2:
                if (keyCode == -7) {
                    resetSubState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Works like handleSubKey but for purchases, passing bonus to game.purchase.start in place of
     * subMode.
     */
    public void handleDialogKey(int keyCode) {
        switch (dialogState) {
            case 0:
                if (keyCode == Canvas.KEY_NUM2 || keyCode == Canvas.UP) {
                    game.textBox.prevPage();
                } else if (keyCode == Canvas.KEY_NUM8 || keyCode == Canvas.DOWN) {
                    game.textBox.nextPage();
                } else if (keyCode == -7) {
                    game.textBox.reset();
                    resetDialog();
                } else if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    if (game.textBox.hasMore()) {
                        game.textBox.nextPage();
                    } else {
                        dialogState = 1;
                        game.purchase.start(bonus);
                    }
                }
                break;
            case 1:

                if (handleDialogState(keyCode)) {
                    if (game.purchase.state == 3 || game.purchase.state == 1) {
                        game.textBox.reset();
                        dialogState = 0;
                        System.out.println("3333333333333333");
                    } else {
                        resetDialog();
                    }
                }
                break;
            case 2:
                if (keyCode == -7) {
                    resetDialog();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Game.mode is set to 3 before enterMenuState runs.
     */
    public void resetDialog() {
        dialogState = 0;
        Game.mode = 3;
        enterMenuState();
    }

    /**
     * Only sub-modes 0 and 2 return to the menu state. Any other value leaves it as it is.
     */
    private void closeSubmenu() {
        if (subMode == 0) {
            enterMenuState();
        } else if (subMode == 2) {
            enterMenuState();

        }
    }

    /**
     * subMode is cleared as well, so the next request starts with mode 0 unless it is set again.
     */
    private void resetSubState() {

        subState = 0;
        subMode = 0;
        Game.mode = 3;
        game.textBox.reset();
    }

    /**
     * Returns true when the caller should leave the confirm step. In state 1, the left soft key
     * moves to state 2 and stays. In state 3, select retries and the right soft key cancels the
     * retry and leaves. In state 5, select resets the dialog.
     */
    private boolean handleDialogState(int keyCode) {
        switch (game.purchase.state) {
            case 1:
                if (keyCode == -6) {
                    game.purchase.state = 2;
                    System.out.println("xxxxxxxcccccccccc");
                } else if (keyCode == -7) {
                    return true;
                }
                break;
            case 3:

                if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    game.purchase.retrySend();
                } else if (keyCode == -7) {
                    game.purchase.cancelRetry();
                    return true;
                }
                break;

            case 5:
                if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    resetDialog();
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Same contract as handleDialogState, applied to game.request. In state 1 the left soft key
     * jumps to request.nextState.
     */
    private boolean handleConfirmKey(int keyCode) {
        switch (game.request.state) {
            case 1:
                if (keyCode == -6) {
                    game.request.state = game.request.nextState;
                } else if (keyCode == -7) {
                    return true;
                }
                break;
            case 3:
                if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    game.request.retry();
                } else if (keyCode == -7) {
                    game.request.cancel();
                    return true;
                }
                break;

            case 5:
                if (keyCode == -6 || keyCode == Canvas.KEY_NUM5 || keyCode == Canvas.FIRE) {
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    public void onKeyReleased(int keyCode) {

    }

    public void onPointerPressed(int x, int y) {

    }

    public void onPointerReleased(int x, int y) {

    }

    public void onPointerMoved(int x, int y) {

    }

    public void onPointerDragged(int x, int y) {

    }

    /**
     * dest 0 follows ground sprites, 1 item sprites and 4 NPC sprites; other values leave the
     * cursor unchanged. The position is converted from world to screen by subtracting the camera
     * offset.
     */
    public void setCursorSprite(byte dest, int seq) {
        if (dest == 0) {

            game.cursor.x = game.groundSprites.getX(seq) - Camera.getX();
            game.cursor.y = game.groundSprites.getY(seq) - Camera.getY();

            game.cursor.visible = 1;
            game.cursor.frame = 1;

            // A zero direction from RandomUtil.pick falls back to cursor.defaultDir.
            game.cursor.dirX = RandomUtil.pick(game.groundSprites.getDirX(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) RandomUtil.pick(game.groundSprites.getDirX(seq));
            game.cursor.dirY = RandomUtil.pick(game.groundSprites.getDirY(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) RandomUtil.pick(game.groundSprites.getDirY(seq));

        } else if (dest == 1) {

            game.cursor.x = game.itemSprites.getX(seq) - Camera.getX();
            game.cursor.y = game.itemSprites.getY(seq) - Camera.getY();

            game.cursor.visible = 1;
            game.cursor.frame = 1;

            game.cursor.dirX = RandomUtil.pick(game.itemSprites.getDirX(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) RandomUtil.pick(game.itemSprites.getDirX(seq));
            game.cursor.dirY = RandomUtil.pick(game.itemSprites.getDirY(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) RandomUtil.pick(game.itemSprites.getDirY(seq));

        } else if (dest == 4) {
            game.cursor.x = game.npcSprites.getX(seq) - Camera.getX();
            game.cursor.y = game.npcSprites.getY(seq) - Camera.getY();

            game.cursor.visible = 1;
            game.cursor.frame = 1;

            game.cursor.dirX = RandomUtil.pick(game.npcSprites.getDirX(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) RandomUtil.pick(game.npcSprites.getDirX(seq));
            game.cursor.dirY = RandomUtil.pick(game.npcSprites.getDirY(seq)) == 0 ? game.cursor.defaultDir
                    : (byte) RandomUtil.pick(game.npcSprites.getDirY(seq));

        }
    }

    /**
     * Fills the whole screen black, covering the board that drawMainMenu draws underneath.
     */
    public void drawSoundSettings(Graphics g) {

        g.setColor(0);
        g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
        g.setColor(255, 255, 255);
        g.drawString("音乐设置", Game.screenWidth >> 1, 20, 17);
        if (!Game.soundOn) {
            g.drawString("声音：关", Game.screenWidth >> 1, Game.screenHeight >> 1, 17);
        } else {
            g.drawString("声音：开", Game.screenWidth >> 1, Game.screenHeight >> 1, 17);
        }

        Game.drawSoftKeys(g, (byte) 6, (byte) 1, 0xffffff);
    }

}
