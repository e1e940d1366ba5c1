package main;

import java.io.IOException;
import javax.microedition.rms.RecordStoreException;
import app.task.BattleUtil;
import app.task.ui.menu.ItemTable;
import app.task.ui.menu.MenuList;
import app.task.ui.menu.Player;
import app.view.Viewport;

public class BoardScreen {

    static final String SAVE_PREFIX = "jmd";

    int coins;
    int gems;
    int helpIndex;
    int offsetY;
    int lives;
    int itemCount;
    int lineCount;
    // Menu loaded from one of the commerce .bin files.
    MenuList commerceData;
    // Purchase flags of the six special shop items.
    byte[] itemStates;
    // Five values picked from the menu.
    int[] counters;
    boolean active2;
    final static byte COLUMN_COUNT = 3;

    int bonus;
    public static int counterA;
    int heroHp;
    public int activeTab;
    public int buyResult;
    public int iconOffset;
    int columnCount;
    static int bannerX;
    int attack;
    int attackBoost;
    int bonusC;
    int bonusD;
    int bonusE;
    boolean active;
    // Bonus counters kept in save record 2; cleared when the main record is written.
    byte bossPhase;
    byte attackCount;
    byte countC;
    byte colorIndex;
    byte countE;
    byte countF;
    byte countG;
    byte charIndex;
    byte countI;
    byte alignMode;
    int mapX;
    int mapY;
    int dialogState;
    Game game;
    static byte screenState = 0;
    boolean dirty;
    private int frameCount;
    private int itemCount2;
    public static Player player;

    void processKeyAction(int key) {
        if (key == -7) {
            if (activeTab != 0) {
                buyResult = 0;
                activeTab = 0;
            } else {
                screenState = 0;
            }
        } else if (key == 52 || key == 2) {
            if (activeTab == 0) {
                // Opening screen state 6 first queues a display effect placed 115 pixels above the
                // bottom of the viewport.
                game.effects.add(0 + Viewport.getOffsetX(), Game.height - 115 + Viewport.getOffsetY(), (short) 195, (byte) 0, (byte) 0, false, "null", (byte) 0, (byte) 0, (byte) 0, (short) 0);
                screenState = 6;
                game.display.refresh();
            } else {
                buyResult--;
                if (buyResult < 0) {
                    buyResult = 0;
                }
            }
        } else if (key == 54 || key == 5) {
            if (activeTab == 0) {
                screenState = 8;
                game.display.refresh();
            } else {
                buyResult++;
                if (activeTab == 1) {
                    // The slot cursor stops at index 5 and also at primaryCount, so it can reach
                    // at most one slot past the filled ones.
                    if (buyResult > 5) { buyResult = 5; }
                    if (buyResult > Inventory.primaryCount) { buyResult = Inventory.primaryCount; }
                } else if (activeTab == 2) {
                    // The secondary cursor stops at index 2 and also at secondaryCount.
                    if (buyResult > 2) { buyResult = 2; }
                    if (buyResult > Inventory.secondaryCount) { buyResult = Inventory.secondaryCount; }
                }
            }
        } else if (key == 50 || key == 1) {
            if (activeTab == 0) {
                commerceData.movePrevious(commerceData.cursor);
                game.display.refresh();
            }
        } else if (key == 56 || key == 6) {
            if (activeTab == 0) {
                commerceData.moveNext(commerceData.cursor);
                game.display.refresh();
            }
        } else if (isActionKey(key)) {
            if (activeTab == 0) {
                // Special items open a purchase prompt until they are bought.
                if (commerceData.getSelected() < 6) {
                    // Selections 2 to 5 map to itemStates 0 to 3 and to screen states 18 to 21.
                    // Selections 7 and 8 map to itemStates 4 and 5 and to screen states 22 and 23.
                    if (commerceData.getSelected() == 2 && itemStates[0] == 0) {
                        screenState = 18;
                    } else if (commerceData.getSelected() == 3 && itemStates[1] == 0) {
                        screenState = 19;
                    } else if (commerceData.getSelected() == 4 && itemStates[2] == 0) {
                        screenState = 20;
                    } else if (commerceData.getSelected() == 5 && itemStates[3] == 0) {
                        screenState = 21;
                    } else {
                        activeTab = 1;
                    }
                } else {
                    if (commerceData.getSelected() == 7 && itemStates[4] == 0) {
                        screenState = 22;
                    } else if (commerceData.getSelected() == 8 && itemStates[5] == 0) {
                        screenState = 23;
                    } else {
                        activeTab = 2;
                    }
                }
                game.display.refresh();
            } else if (Rng.getFlag(3, 0, 0) != 0) { showMessage(1); } else {
                // Selections 0 to 5 become item ids 40 to 45 and go into the primary slots. Higher
                // selections go into the secondary slots.
                if (commerceData.getSelected() + 40 < 46) {
                    // buyResult is capped at primaryCount, so a purchase either replaces an
                    // existing slot or fills the first empty one.
                    Inventory.primarySlots[buyResult][1] = (byte) (commerceData.getSelected() + 40);
                    int slot;
                    // The count is the number of leading slots whose id is not negative. For
                    // example, ids 41, 43, -1 give a count of 2.
                    for (slot = 0; slot < Inventory.primaryCapacity && Inventory.primarySlots[slot][1] >= 0; slot++) {}
                    Inventory.primaryCount = slot;
                } else {
                    Inventory.secondarySlots[buyResult][1] = (byte) (commerceData.getSelected() + 40);
                    int slot;
                    for (slot = 0; slot < Inventory.secondaryCapacity && Inventory.secondarySlots[slot][1] >= 0; slot++) {}
                    Inventory.secondaryCount = slot;
                }
            }
        }
    }

    /**
     * On tab 0 the cursor is held between 0 and 1, while on tab 1 it wraps around the three
     * entries 0 to 2.
     */
    void onNavigateKey(int key) {
        if (isLeftKey(key)) {
            if (activeTab == 0) {
                buyResult--;
                if (buyResult < 0) { buyResult = 0; }
            } else if (activeTab == 1) {
                buyResult--;
                if (buyResult < 0) { buyResult = 2; }
            } else if (activeTab == 5 && player.getItemCount() > 0) {
                player.movePrevious(player.cursor);
                game.display.refresh();
            }
        } else if (isRightKey(key)) {
            if (activeTab == 0) {
                buyResult++;
                if (buyResult > 1) { buyResult = 1; }
            } else if (activeTab == 1) {
                buyResult++;
                if (buyResult > 2) { buyResult = 0; }
            } else if (activeTab == 5 && player.getItemCount() > 0) {
                player.moveNext(player.cursor);
                game.display.refresh();
            }
        } else if (isBackKey(key)) {
            // Tabs 2 to 4 were opened from tab 1 and return there. Any other tab above 1 returns
            // to tab 0.
            if (activeTab == 2 || activeTab == 3 || activeTab == 4) {
                activeTab = 1;
            } else if (activeTab > 1) {
                activeTab = 0;
            } else if (activeTab == 1) {
                buyResult = 0;
                activeTab = 0;
            } else {
                // Back from tab 0 leaves the screen, resetting the banner to Game.height and
                // hiding the message.
                activeTab = 0;
                buyResult = 0;
                screenState = 0;
                bannerX = Game.height;
                setMessageShowing(false);
            }
        } else if (isActionKey(key)) {
            if (activeTab == 0) {
                if (buyResult == 0) {
                    activeTab = 1;
                } else if (buyResult == 1) {
                    player.buildList(3);
                    activeTab = 5;
                } else if (buyResult == 2) {
                    activeTab = 6;
                }
            } else if (activeTab == 1) {
                if (buyResult == 0) {
                    activeTab = 2;
                } else if (buyResult == 1) {
                    activeTab = 3;
                } else if (buyResult == 2) {
                    activeTab = 4;
                }
            } else if (activeTab == 5 && player.getItemCount() > 0) {
                // Sell the selected item for its listed value.
                player.addGold(ItemTable.get(player.getSelectedItem(), 3));
                player.removeSelected(1);
                player.buildList(3);
                showMessage(47);
            }
            game.display.refresh();
        }
    }

    void reset() { }

    /**
     * Each prompt has a fixed price: 500, 1000, 2000, 3000, 2000 and 10000 gold for states 18 to
     * 23. When gold is too low, tab 1 is shown. Action on tab 1 does nothing, and back returns to
     * tab 0.
     */
    void buyItem(int key) {
        // Purchase prompt for the special shop items (screen states 18 to 23).
        if (isBackKey(key)) {
            if (activeTab != 0) {
                activeTab = 0;
            } else {
                // Back from the prompt reloads the first commerce list and returns to screen state
                // 10.
                try { commerceData = new MenuList("/commerce1.bin"); } catch (IOException e) { e.printStackTrace(); }
                commerceData.init(1, 3, false);
                game.display.refresh();
                screenState = 10;
            }
        } else if (isActionKey(key)) {
            if (activeTab == 1) {
            } else if (screenState == 18) {
                int price = 500;
                // Gold is only deducted when it covers the full price. For example, with 499 gold,
                // item 0 stays unbought.
                if (player.getGold() >= price) {
                    player.addGold(-price);
                    itemStates[0] = 1;
                    commerceData.init(1, 3, false);
                    game.display.refresh();
                    screenState = 10;
                    showMessage(12);
                } else {
                    activeTab = 1;
                    game.display.refresh();
                }
            } else if (screenState == 19) {
                int price = 1000;
                if (player.getGold() >= price) {
                    player.addGold(-price);
                    itemStates[1] = 1;
                    commerceData.init(1, 3, false);
                    game.display.refresh();
                    screenState = 10;
                    showMessage(12);
                } else {
                    game.display.refresh();
                    activeTab = 1;
                }
            } else if (screenState == 20) {
                int price = 2000;
                if (player.getGold() >= price) {
                    player.addGold(-price);
                    itemStates[2] = 1;
                    commerceData.init(1, 3, false);
                    game.display.refresh();
                    screenState = 10;
                    showMessage(12);
                } else {
                    game.display.refresh();
                    activeTab = 1;
                }
            } else if (screenState == 21) {
                int price = 3000;
                if (player.getGold() >= price) {
                    player.addGold(-price);
                    itemStates[3] = 1;
                    commerceData.init(1, 3, false);
                    game.display.refresh();
                    screenState = 10;
                    showMessage(12);
                } else {
                    game.display.refresh();
                    activeTab = 1;
                }
            } else if (screenState == 22) {
                int price = 2000;
                if (player.getGold() >= price) {
                    player.addGold(-price);
                    itemStates[4] = 1;
                    commerceData.init(1, 3, false);
                    game.display.refresh();
                    screenState = 10;
                    showMessage(12);
                } else {
                    game.display.refresh();
                    activeTab = 1;
                }
            } else if (screenState == 23) {
                int price = 10000;
                if (player.getGold() >= price) {
                    player.addGold(-price);
                    itemStates[5] = 1;
                    commerceData.init(1, 3, false);
                    game.display.refresh();
                    screenState = 10;
                    showMessage(12);
                } else {
                    game.display.refresh();
                    activeTab = 1;
                }
            }
        }
    }

    void handleAction(int key) {
        if (isLeftKey(key)) {
            commerceData.movePrevious(commerceData.cursor);
            game.display.refresh();
        }
        else if (isRightKey(key)) {
            commerceData.moveNext(commerceData.cursor);
            game.display.refresh();
        }
        else if (isBackKey(key)) {
            screenState = 0;
        }
        else if (isActionKey(key)) {
            // Below stage 3 every choice is refused with label 11.
            if (getStage() < 3) {
                showText(getLabel(11));
            }
            else if (ItemTable.get(commerceData.getSelected(), 3) == 3) {
                if (Rng.getValue(3, 0, 7) < 97) {
                    // The column-3 value becomes the map y, and setPosition switches Game.mode to
                    // 4.
                    setPosition(0, ItemTable.get(commerceData.getSelected(), 3));
                }
                else {
                    showText(getLabel(136));
                }
            }
            else {
                setPosition(0, ItemTable.get(commerceData.getSelected(), 3));
            }
        }
    }

    /**
     * On tab 0, up and down switch between the two commerce lists: commerce1 with screen state 10,
     * and commerce2 with screen state 9.
     */
    void openMenu(int key) {
        if (isBackKey(key)) {
            if (activeTab != 0) {
                buyResult = 0;
                activeTab = 0;
            } else {
                screenState = 0;
            }
        } else if (isActionKey(key)) {
            activeTab = 1;
        } else if (isUpKey(key)) {
            if (activeTab == 1) {
                buyResult--;
                if (buyResult < 0) {
                    buyResult = 0;
                }
                game.display.refresh();
            } else {
                try { commerceData = new MenuList("/commerce1.bin"); } catch (IOException e) {}
                commerceData.init(1, 3, false);
                game.display.refresh();
                screenState = 10;
            }
        } else if (isDownKey(key)) {
            if (activeTab == 1) {
                buyResult++;
                // The cursor on tab 1 stops at 8, which gives nine positions.
                if (buyResult > 8) {
                    buyResult = 8;
                }
                game.display.refresh();
            } else {
                try { commerceData = new MenuList("/commerce2.bin"); } catch (IOException e) {}
                commerceData.init(1, 3, false);
                game.display.refresh();
                screenState = 9;
            }
        }
    }

    void handleKeyPress(int key) {
        if (isBackKey(key)) {
            if (activeTab == 1) {
                buyResult = 0;
                activeTab = 0;
            } else {
                buyResult = 0;
                activeTab = 0;
                screenState = 0;
            }
        } else if (isUpKey(key)) {
            if (activeTab == 1) {
                buyResult--;
                if (buyResult < 0) { buyResult = 0; }
            } else {
                screenState = 8;
                game.display.refresh();
            }
        } else if (isDownKey(key)) {
            if (activeTab == 1) {
                buyResult++;
                // The cursor is held between 0 and 3, so this screen only writes counters[0] to
                // counters[3].
                if (buyResult > 3) { buyResult = 3; }
            } else {
                screenState = 4;
                game.display.refresh();
            }
        } else if (isLeftKey(key)) {
            if (activeTab != 1) {
                commerceData.movePrevious(commerceData.cursor);
                game.display.refresh();
            }
        } else if (isRightKey(key)) {
            if (activeTab != 1) {
                commerceData.moveNext(commerceData.cursor);
                game.display.refresh();
            }
        } else if (isActionKey(key)) {
            if (activeTab == 0) {
                // Entries 10 to 13 need a minimum stored value before they can be chosen.
                int roll = Rng.getValue(3, 0, 7);
                if (commerceData.getSelected() == 10) {
                    if (roll < 5) {
                        showMessage(7);
                    } else {
                        activeTab = 1;
                    }
                } else if (commerceData.getSelected() == 11) {
                    if (roll < 10) {
                        showMessage(7);
                    } else {
                        activeTab = 1;
                    }
                } else if (commerceData.getSelected() == 12) {
                    if (roll < 15) {
                        showMessage(7);
                    } else {
                        activeTab = 1;
                    }
                } else if (commerceData.getSelected() == 13) {
                    if (roll < 20) {
                        showMessage(7);
                    } else {
                        activeTab = 1;
                    }
                } else if (commerceData.getSelected() == 14) {
                    if (isPaused()) {
                        activeTab = 1;
                    } else {
                        activeTab = 1;
                    }
                } else {
                    activeTab = 1;
                }
            } else {
                // The chosen entry is stored in the counter slot under the cursor. Both the cursor
                // and the tab are then reset.
                counters[buyResult] = commerceData.getSelected();
                showMessage(40);
                buyResult = 0;
                activeTab = 0;
            }
        }
    }

    /**
     * Left and right move the player list only when it holds at least one item.
     */
    void handleKeyOther(int key) {
        if (isBackKey(key)) {
            screenState = 0;
        } else if (isUpKey(key)) {
            try { commerceData = new MenuList("/commerce2.bin"); } catch (IOException e) { e.printStackTrace(); }
            commerceData.init(1, 3, false);
            game.display.refresh();
            screenState = 9;
        } else if (isDownKey(key)) {
            game.display.refresh();
            screenState = 7;
        } else {
            if (player.getItemCount() > 0) {
                if (isLeftKey(key)) {
                    if (player.getItemCount() > 0) {
                        player.movePrevious(player.cursor);
                        game.display.refresh();
                    }
                } else if (isRightKey(key)) {
                    if (player.getItemCount() > 0) {
                        player.moveNext(player.cursor);
                        game.display.refresh();
                    }
                }
            }
        }
    }

    // Writes the main save record (record 1), then the bonus record.
    void saveGame() {
        // Record 1 layout, which loadGame must read back field for field. It holds the stage, 9
        // Rng ints, 2 bytes per primary and per secondary slot, 40 table ints, 6 item-state bytes,
        // then 31 ints. That is 4 + 36 + 160 + 6 + 124 = 330 bytes plus 2 × (primaryCapacity +
        // secondaryCapacity), and it all has to fit in the 704 allocated here.
        SaveStore.clear();
        SaveStore.allocate(704);
        SaveStore.writeInt(getStage());
        for (int i = 0; i < 9; i++) {
            SaveStore.writeInt(Rng.getValue(3, 0, i));
        }
        for (int i = 0; i < Inventory.primaryCapacity; i++) {
            for (int j = 0; j < 2; j++) {
                SaveStore.writeByte(Inventory.primarySlots[i][j]);
            }
        }
        for (int i = 0; i < Inventory.secondaryCapacity; i++) {
            for (int j = 0; j < 2; j++) {
                SaveStore.writeByte(Inventory.secondarySlots[i][j]);
            }
        }
        for (int i = 0; i < 40; i++) {
            SaveStore.writeInt(Tables.values[i]);
        }
        for (int i = 0; i < 6; i++) {
            SaveStore.writeByte(itemStates[i]);
        }
        SaveStore.writeInt(game.stats.getValue(0));
        SaveStore.writeInt(game.stats.getLimit(0));
        SaveStore.writeInt(counters[0]);
        SaveStore.writeInt(counters[1]);
        SaveStore.writeInt(counters[2]);
        SaveStore.writeInt(counters[3]);
        SaveStore.writeInt(counters[4]);
        SaveStore.writeInt(attack);
        SaveStore.writeInt(attackBoost);
        SaveStore.writeInt(bonusC);
        SaveStore.writeInt(bonusD);
        SaveStore.writeInt(bonusE);
        SaveStore.writeInt(Inventory.level);
        SaveStore.writeInt(Inventory.experience);
        SaveStore.writeInt(Inventory.getCapacity());
        SaveStore.writeInt(Inventory.score);
        SaveStore.writeInt(Inventory.isGateOpen() ? 1 : 0);
        SaveStore.writeInt(Inventory.isBridgeBuilt() ? 1 : 0);
        SaveStore.writeInt(Inventory.isCaveOpen() ? 1 : 0);
        SaveStore.writeInt(Inventory.isTowerOpen() ? 1 : 0);
        SaveStore.writeInt(Inventory.isCastleOpen() ? 1 : 0);
        SaveStore.writeInt(coins);
        SaveStore.writeInt(gems);
        SaveStore.writeInt(helpIndex);
        SaveStore.writeInt(offsetY);
        SaveStore.writeInt(lives);
        SaveStore.writeInt(itemCount);
        SaveStore.writeInt(lineCount);
        SaveStore.writeInt(Inventory.primaryCount);
        SaveStore.writeInt(Inventory.secondaryCount);
        SaveStore.writeInt(bonus);
        // The bonus counts are zeroed before saveHeader runs, so record 2 is written with zero
        // counts. On the next load, loadHeader then adds no bonus on top of the attack, gold and
        // capacity values this record already holds.
        bossPhase = 0;
        attackCount = 0;
        countC = 0;
        colorIndex = 0;
        countE = 0;
        countF = 0;
        countG = 0;
        charIndex = 0;
        countI = 0;
        alignMode = 0;
        // Record 1 is written before the clear and the header write, because saveHeader reuses the
        // same SaveStore buffer.
        SaveStore.write(SaveStore.getBuffer(), (byte) 1);
        SaveStore.clear();
        saveHeader();
        player.save(0);
        // A failure in BattleUtil.save is swallowed, and the other records are still written.
        try { BattleUtil.save(0); } catch (Exception e) {}
    }

    // Writes the bonus counters and the paused flag to record 2.
    boolean saveHeader() {
        // Record 2 layout: two bytes, one 4-byte int for the paused flag, then eight bytes, so 14
        // of the 24 allocated bytes are used. loadHeader reads in exactly this order.
        SaveStore.clear();
        SaveStore.allocate(24);
        SaveStore.writeByte(bossPhase);
        SaveStore.writeByte(attackCount);
        SaveStore.writeInt(isPaused() ? 1 : 0);
        SaveStore.writeByte(countC);
        SaveStore.writeByte(colorIndex);
        SaveStore.writeByte(countE);
        SaveStore.writeByte(countF);
        SaveStore.writeByte(countG);
        SaveStore.writeByte(charIndex);
        SaveStore.writeByte(countI);
        SaveStore.writeByte(alignMode);
        SaveStore.write(SaveStore.getBuffer(), (byte) 2);
        SaveStore.clear();
        return true;
    }

    // Reads record 2 and re-applies each bonus as many times as it was counted.
    boolean loadHeader() {
        byte[] hdr = SaveStore.read((byte) 2, 1);
        // A first byte of -1 is taken to mean there is no record 2. Nothing is changed and false
        // is returned.
        if (hdr[0] == -1) { return false; }
        Object cr = null;
        int idx = 0;
        byte[] hbuf = SaveStore.read((byte) 2, 24);
        bossPhase = hbuf[idx++];
        attackCount = hbuf[idx++];
        setPaused(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        countC = hbuf[idx++];
        colorIndex = hbuf[idx++];
        countE = hbuf[idx++];
        countF = hbuf[idx++];
        countG = hbuf[idx++];
        charIndex = hbuf[idx++];
        countI = hbuf[idx++];
        alignMode = hbuf[idx++];
        // Each stored count repeats its bonus. For example, bossPhase 2 adds 24000 gold,
        // attackCount 1 runs levelUp three times, and countC 3 adds 60 to attack.
        for (int i = 0; i < bossPhase; i++) { player.addGold(12000); }
        for (int i = 0; i < attackCount; i++) { game.hero.levelUp(); game.hero.levelUp(); game.hero.levelUp(); }
        for (int i = 0; i < countC; i++) { attack += 20; }
        for (int i = 0; i < colorIndex; i++) { attackBoost += 20; }
        for (int i = 0; i < countE; i++) { bonusC += 20; }
        for (int i = 0; i < countF; i++) { bonusD += 20; }
        for (int i = 0; i < countG; i++) { bonusE += 20; }
        for (int i = 0; i < charIndex; i++) { player.addItem(20, 6); }
        for (int i = 0; i < countI; i++) { player.addItem(21, 5); }
        // Each alignMode step raises inventory capacity by 60, so a count of 2 adds 120.
        for (int i = 0; i < alignMode; i++) { Inventory.setCapacity(Inventory.getCapacity() + 60); }
        return true;
    }

    // Reads the main save record (record 1) in the order saveGame writes it.
    boolean loadGame() {
        byte[] hdr = SaveStore.read((byte) 1, 1);
        // A first byte of -1 means there is no saved game. The current state is left untouched.
        if (hdr[0] == -1) { return false; }
        Object cr = null;
        int idx = 0;
        // Fields are read in the same order saveGame writes them. Adding, removing or reordering
        // one must be done in both methods, or every later field shifts.
        byte[] hbuf = SaveStore.read((byte) 1, 704);
        setStage(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]));
        for (int i = 0; i < 9; i++) {
            Rng.setValue(3, 0, i, SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]));
        }
        for (int i = 0; i < Inventory.primaryCapacity; i++) {
            for (int j = 0; j < 2; j++) {
                Inventory.primarySlots[i][j] = hbuf[idx++];
            }
        }
        for (int i = 0; i < Inventory.secondaryCapacity; i++) {
            for (int j = 0; j < 2; j++) {
                Inventory.secondarySlots[i][j] = hbuf[idx++];
            }
        }
        for (int i = 0; i < 40; i++) {
            Tables.values[i] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        }
        for (int i = 0; i < 6; i++) {
            itemStates[i] = hbuf[idx++];
        }
        game.stats.setValue(0, SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]));
        game.stats.setLimit(0, SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]));
        counters[0] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        counters[1] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        counters[2] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        counters[3] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        counters[4] = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        attack = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        attackBoost = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        bonusC = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        bonusD = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        bonusE = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.level = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.experience = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        // Capacity is set through setCapacity rather than by assigning the field, just as saveGame
        // reads it through getCapacity.
        Inventory.setCapacity(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]));
        Inventory.score = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.setGateOpen(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        Inventory.setBridgeBuilt(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        Inventory.setCaveOpen(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        Inventory.setTowerOpen(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        Inventory.setCastleOpen(SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]) == 1);
        coins = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        gems = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        helpIndex = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        offsetY = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        lives = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        itemCount = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        lineCount = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.primaryCount = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        Inventory.secondaryCount = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        bonus = SaveStore.toInt(hbuf[idx++], hbuf[idx++], hbuf[idx++], hbuf[idx++]);
        // Player record errors are ignored, and a partly loaded game still returns true.
        try { player.load(0); } catch (RecordStoreException e) {}
        try { BattleUtil.load(0); } catch (Exception e) {}
        return true;
    }

    /**
     * These key helpers use the same literal codes that processKeyAction tests directly. A change
     * to one set has to be made in the other too.
     */
    boolean isActionKey(int key) {
        return key == 53 || key == 8 || key == -6;
    }

    boolean isDownKey(int key) {
        return key == 54 || key == 5;
    }

    boolean isUpKey(int key) {
        return key == 52 || key == 2;
    }

    boolean isBackKey(int key) {
        return key == -7;
    }

    boolean isLeftKey(int key) {
        return key == 50 || key == 1;
    }

    boolean isRightKey(int key) {
        return key == 56 || key == 6;
    }

    public void setRank(int rank) {
        // The rank is narrowed to a byte before it is stored, so values outside -128 to 127 wrap.
        // For example, 200 is stored as -56.
        dialogState = (byte) rank;
        game.display.refresh();
        Game.mode = 5;
    }

    public void setPosition(int x, int y) {
        // x and y are narrowed to bytes, so 130 becomes -126. The screen is refreshed before
        // Game.mode changes to 4.
        mapX = (byte) x;
        mapY = (byte) y;
        game.display.refresh();
        Game.mode = 4;
    }

    /**
     * The paused state is the dirty flag. It is stored in record 2 as a 4-byte int, where 1 means
     * true.
     */
    boolean isPaused() {
        return dirty;
    }

    void setPaused(boolean val) {
        this.dirty = val;
    }

}
