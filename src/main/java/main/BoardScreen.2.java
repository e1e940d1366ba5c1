package main;

import app.task.BattleUtil;
import app.task.record.model.PlayerRecord;
import app.task.record.model.RecordEntry;
import app.ui.text.TextDrawer;
import app.world.MapView;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardScreen {

    static final byte TOTAL_SLOTS = 30;
    public static int alertFlag;
    static final byte COLUMN_COUNT = 3;
    static final String DEFAULT_CODE = "000";
    int helpIndex;
    public static boolean inputLocked;
    private int originX2;
    private int originY2;
    RecordEntry record;
    int[] slots;
    boolean active2;
    static int bannerX;
    int bonus;
    byte pageIndex;
    public static int iconId;
    public static int iconFrame;
    static int effectTimer;
    static int effectFrame;
    int heroHp;
    byte flashPhase;
    boolean busy;
    public int iconOffset;
    int columnCount;
    int attack;
    int attackBoost;
    int bonusC;
    int bonusD;
    int bonusE;

    boolean active;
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

    private boolean dirty2;

    private int bannerY;
    static final byte ROW_SIZE = 16;
    private int frameCount;
    static int[][] effectTable;
    public static PlayerRecord player;
    public Image[] images;

    // Floating numbers; column 6 picks the hero (3) or the enemy group as the anchor.
    void drawEffects(Graphics graphics) {
        // Each row is one floating number: [0] in use, [1] sprite index, [2] x offset, [3] value,
        // [4] layout style, [5] frame 0..8, [8]/[9] drift. The table needs at least 20 rows of at
        // least 10 columns.
        for (int index = 0; index < 20; index++) {
            if (effectTable[index][0] == 1) {
                if (effectTable[index][4] == 1) {
                    // Style 1 uses one drawNumber mode on frames 0, 1, 5 and 6 and another on the
                    // rest. The other styles switch modes only on frames 0 and 8.
                    if (effectTable[index][5] != 0 && effectTable[index][5] != 1 && effectTable[index][5] != 5 && effectTable[index][5] != 6) {
                        if (effectTable[index][6] == 3) {
                            drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8], game.hero.getY(effectTable[index][1]) - game.hero.getHeight(effectTable[index][1]) - effectTable[index][7] - MapView.getViewY() - 10, effectTable[index][3], 20);
                        } else {
                            drawNumber(graphics, game.enemies.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8], game.enemies.getY(effectTable[index][1]) - game.enemies.getHeight(effectTable[index][1]) - effectTable[index][7] - MapView.getViewY() - 10, effectTable[index][3], 20);
                        }
                    } else if (effectTable[index][6] == 3) {
                        drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8], game.hero.getY(effectTable[index][1]) - game.hero.getHeight(effectTable[index][1]) - effectTable[index][7] - MapView.getViewY() - 10, effectTable[index][3], 31);
                    } else {
                        drawNumber(graphics, game.enemies.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8], game.enemies.getY(effectTable[index][1]) - game.enemies.getHeight(effectTable[index][1]) - effectTable[index][7] - MapView.getViewY() - 10, effectTable[index][3], 31);
                    }
                } else if (effectTable[index][4] == 0) {
                    if (effectTable[index][5] == 4 || effectTable[index][5] == 2 || effectTable[index][5] == 1 || effectTable[index][5] == 3 || effectTable[index][5] == 5 || effectTable[index][5] == 6 || effectTable[index][5] == 7) {
                        if (effectTable[index][6] == 3) {
                            drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8], game.hero.getY(effectTable[index][1]) - game.hero.getHeight(effectTable[index][1]) - effectTable[index][9] - MapView.getViewY(), effectTable[index][3], 0);
                        } else {
                            drawNumber(graphics, game.enemies.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8], game.enemies.getY(effectTable[index][1]) - game.enemies.getHeight(effectTable[index][1]) - effectTable[index][9] - MapView.getViewY(), effectTable[index][3], 0);
                        }
                    } else if (effectTable[index][6] == 3) {
                        // On frames 0 and 8, style 0 sits a fixed 70 pixels above the anchor's y,
                        // not at the sprite's height.
                        drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8], game.hero.getY(effectTable[index][1]) - 70 - effectTable[index][9] - MapView.getViewY(), effectTable[index][3], 10);
                    } else {
                        drawNumber(graphics, game.enemies.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8], game.enemies.getY(effectTable[index][1]) - 70 - effectTable[index][9] - MapView.getViewY(), effectTable[index][3], 10);
                    }
                } else if (effectTable[index][4] == 2) {
                    if (effectTable[index][5] == 4 || effectTable[index][5] == 2 || effectTable[index][5] == 1 || effectTable[index][5] == 3 || effectTable[index][5] == 5 || effectTable[index][5] == 6 || effectTable[index][5] == 7) {
                        if (effectTable[index][6] == 3) {
                            // Style 2 moves downward by [9] and sits 20 pixels to the right of the
                            // anchor.
                            drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8] + 20, game.hero.getY(effectTable[index][1]) + effectTable[index][9] - MapView.getViewY() - 10, effectTable[index][3], 0);
                        } else {
                            drawNumber(graphics, game.enemies.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8] + 20, game.enemies.getY(effectTable[index][1]) + effectTable[index][9] - MapView.getViewY() - 10, effectTable[index][3], 0);
                        }
                    } else if (effectTable[index][6] == 3) {
                        drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8] + 20, game.hero.getY(effectTable[index][1]) + effectTable[index][9] - MapView.getViewY() - 10, effectTable[index][3], 10);
                    } else {
                        drawNumber(graphics, game.enemies.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + effectTable[index][8] + 20, game.enemies.getY(effectTable[index][1]) + effectTable[index][9] - MapView.getViewY() - 10, effectTable[index][3], 10);
                    }
                } else if (effectTable[index][4] == 3) {
                    if (effectTable[index][5] == 4 || effectTable[index][5] == 2 || effectTable[index][5] == 1 || effectTable[index][5] == 3 || effectTable[index][5] == 5 || effectTable[index][5] == 6 || effectTable[index][5] == 7) {
                        if (effectTable[index][6] == 3) {
                            drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + 5, game.hero.getY(effectTable[index][1]) + effectTable[index][9] - MapView.getViewY() - 10, effectTable[index][3], 41);
                        } else {
                            drawNumber(graphics, game.enemies.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + 5, game.enemies.getY(effectTable[index][1]) + effectTable[index][9] - MapView.getViewY() - 10, effectTable[index][3], 41);
                        }
                    } else if (effectTable[index][6] == 3) {
                        drawNumber(graphics, game.hero.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + 5, game.hero.getY(effectTable[index][1]) + effectTable[index][9] - MapView.getViewY() - 10, effectTable[index][3], 10);
                    } else {
                        drawNumber(graphics, game.enemies.getX(effectTable[index][1]) + effectTable[index][2] - MapView.getViewX() + 5, game.enemies.getY(effectTable[index][1]) + effectTable[index][9] - MapView.getViewY() - 10, effectTable[index][3], 10);
                    }
                }

                // The frame advances after drawing, so a new row is shown once at frame 0 before
                // any drift is added.
                effectTable[index][5]++;

                // Drift builds up over the frames, for x 16+8+8+8+4+2+2 = 48 and for y
                // 8+4+4+4+2+1+1 = 24 by frame 8. Styles 0 and 2 read [9], so those numbers move by
                // up to 24 pixels. Style 1 reads [7] for height, and style 3 uses a fixed +5 in
                // place of [8].
                if (effectTable[index][5] == 2) {
                    effectTable[index][8] += 16;
                    effectTable[index][9] += 8;
                } else if (effectTable[index][5] == 3) {
                    effectTable[index][8] += 8;
                    effectTable[index][9] += 4;
                } else if (effectTable[index][5] == 4) {
                    effectTable[index][8] += 8;
                    effectTable[index][9] += 4;
                } else if (effectTable[index][5] == 5) {
                    effectTable[index][8] += 8;
                    effectTable[index][9] += 4;
                } else if (effectTable[index][5] == 6) {
                    effectTable[index][8] += 4;
                    effectTable[index][9] += 2;
                } else if (effectTable[index][5] == 7) {
                    effectTable[index][8] += 2;
                    effectTable[index][9] += 1;
                } else if (effectTable[index][5] == 8) {
                    effectTable[index][8] += 2;
                    effectTable[index][9] += 1;
                }

                // After frame 8 the row is zeroed, [0] included, so the slot can take a new
                // number. Drift must be cleared here because the next user adds to it.
                if (effectTable[index][5] >= 9) {
                    effectTable[index][5] = 0;
                    effectTable[index][0] = 0;
                    effectTable[index][9] = 0;
                    effectTable[index][8] = 0;
                }
            }
        }
    }

    public void drawOverlay(Graphics graphics) {
        switch (dialogState) {
            case 1:
                graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                game.submitScreen.paint(graphics);
                // Moving state 4 to 5 after a paint makes that state seen by exactly one frame.
                if (game.submitScreen.state == 4) {
                    game.submitScreen.state = 5;
                }
                break;
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                Game.drawSoftKeys(graphics, (byte) 2, (byte) 3, 16777215);
                int arg = 20;
                int arg2 = 20;
                int arg3 = Game.screenWidth - 40;
                int arg4 = Game.screenHeight - 50;

                if (game.textBox.isEmpty()) {
                    // The prompt shows bonus as the score. It is built only while the box is
                    // empty.
                    game.textBox.setText("您当前的积分为" + bonus + "是否提交成绩?", arg3, (arg4
                            / game.textBox.lineHeight())
                            * game.textBox.lineHeight(), false, 0, 16777215);
                }
                game.textBox.paint(graphics, arg, arg2);
                // The soft keys are drawn again after the text box, so they stay on top of it.
                Game.drawSoftKeys(graphics, (byte) 2,
                        (byte) 3, 16777215);
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                TextDrawer.drawOutlined(graphics, "已经购买无需再购买",
                        (Game.screenWidth / 2), (Game.screenHeight / 2),
                        0xFFFFFF, 0, 17);
                Game.drawSoftKeys(graphics, (byte) -1,
                        (byte) 1, 16777215);
                break;

        }
    }

    public void drawScreen(Graphics graphics) {
        switch (mapX) {
            case 1:
                graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                game.shop.paint(graphics);
                // The state goes back to idle before the purchase runs, so a confirmed item is
                // applied only once.
                if (game.shop.state == game.shop.confirmState) {
                    game.shop.state = game.shop.idleState;
                    runStep(game.shop.selectedItem);
                }
                break;
            case 0:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                Game.drawSoftKeys(graphics, (byte) 2, (byte) 3, 16777215);
                int arg = 20;
                int arg2 = 20;
                int arg3 = Game.screenWidth - 40;
                int arg4 = Game.screenHeight - 50;

                if (game.textBox.isEmpty()) {
                    // The text is built only while the box is empty, so it is laid out once and
                    // paged across frames. Its height is rounded down to whole lines, so 270 with
                    // 16-pixel lines gives 256.
                    game.textBox.setText(game.shop.getItemText(mapY), arg3, (arg4 / game.textBox.lineHeight()) * game.textBox.lineHeight(), false, 0, 16777215);
                }
                game.textBox.paint(graphics, arg, arg2);
                if (game.textBox.pageCount() > 1) {
                    // Anchor 17 is TOP|HCENTER, placing the page counter centred just below the
                    // text area.
                    graphics.drawString(game.textBox.currentPage() + " / " + game.textBox.pageCount(), Game.screenWidth / 2, arg2 + arg4, 17);
                }
                break;
            case 2:
                graphics.setColor(0);
                graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
                TextDrawer.drawOutlined(graphics, "已经购买无需再购买",
                        (Game.screenWidth / 2), (Game.screenHeight / 2),
                        0xFFFFFF, 0, 17);
                Game.drawSoftKeys(graphics, (byte) -1,
                        (byte) 1, 16777215);
                break;

        }
    }

    public boolean loadGame2() {
        SaveStore.reset();
        // Slot 3 holds an int 1 followed by pageIndex. The buffer is reset before writing so no
        // earlier data goes into the record.
        SaveStore.writeInt(1);
        SaveStore.writeByte(pageIndex);
        SaveStore.save(SaveStore.toBytes(), (byte) 3);
        SaveStore.reset();
        return true;
    }

    boolean readSaveFlag() {
        // A first byte of -1 is taken to mean no record, and pageIndex is left unchanged.
        if (SaveStore.load((byte) 3, 1)[0] == -1) {
            return false;
        } else {

            Object record = null;
            pageIndex = SaveStore.load((byte) 3, 1)[0];
            return true;
        }
    }

    public void runStep(int step) {
        // Each case applies one shop item. Counters are raised before saveHeader so the saved data
        // includes the purchase.
        switch (step) {
            case 0:
                pageIndex = 1;
                loadGame2();
                break;
            case 1:
                // 200 * 60 = 12000 units of time are added.
                player.addTime(200 * 60);
                bossPhase++;
                saveHeader();
                showMessage(12);
                break;
            case 2:
                alertFlag = 1;
                if (Rng.get(3, 0, 7) < 99) {
                    game.enemies.removeOne();
                    game.enemies.removeOne();
                }
                game.hero.revive();
                // The value grows by five per point of attack, so an attack of 40 adds 200.
                Rng.set(3, 0, 0, Rng.get(3, 0, 2) + this.attack * 5);
                Rng.apply(this.game.hero, 3, 0, (byte) 0);
                this.player.addItem(20, 3);
                screenState = 0;
                break;
            case 3:
                game.enemies.removeOne();
                game.enemies.removeOne();
                game.enemies.removeOne();
                attackCount++;
                showMessage(12);
                saveHeader();
                break;
            case 4:
                setPaused(true);
                saveHeader();
                break;
            case 5:
                Inventory.setAmount(Inventory.getAmount() + 60);
                alignMode++;
                saveHeader();
                showMessage(12);
                break;
            case 6:
                countC++;
                // Cases 6 to 11 each add 20 to their stat.
                attack += 20;
                saveHeader();
                showMessage(12);
                break;
            case 7:
                colorIndex++;
                attackBoost += 20;
                saveHeader();
                showMessage(12);
                break;
            case 8:
                countE++;
                bonusC += 20;
                saveHeader();
                showMessage(12);
                break;
            case 9:
                countF++;
                bonusD += 20;
                saveHeader();
                showMessage(12);
                break;
            case 10:
                charIndex++;
                player.addItem(20, 6);
                saveHeader();
                showMessage(12);
                break;
            case 11:
                countG++;
                bonusE += 20;
                saveHeader();
                showMessage(12);
                break;
            case 12:
                countI++;
                player.addItem(21, 5);
                saveHeader();
                showMessage(12);
                break;
        }
    }

    public void setOrigin(int originY, int originX) {
        // The first argument is result[0] from findPortal and is stored as originY2.
        this.originY2 = originY;
        this.originX2 = originX;
        enterPlayState();
    }

    private void tryLoad() {
        // A negative result[0] means the hero is not standing on a portal.
        short[] result = MapView.findPortal(game.hero.getX(0), game.hero.getY(0));
        if (getStage() == 39 && result[0] == 38) {
            return;
        }
        // Stages 48 to 50 never leave by portal, and the listed stage and target pairs are
        // blocked.
        if ((getStage() == 43 && result[0] == 42) || (getStage() == 44 && result[0] == 43) || getStage() == 48 || getStage() == 49 || getStage() == 50) {
            return;
        }
        if (BattleUtil.taskCount() > 0) {
            // While a task is active, task types 7, 12 and 15 block every portal. Other types
            // block only the listed stage and target pairs.
            if ((getStage() == 34 && result[0] == 35 && BattleUtil.taskType(0) == 8) || ((getStage() == 34 && result[0] == 35 && BattleUtil.taskType(0) == 8) || BattleUtil.taskType(0) == 7 || BattleUtil.taskType(0) == 12 || BattleUtil.taskType(0) == 15 || ((BattleUtil.taskType(0) >= 9 && getStage() == 18 && result[0] <= 17) || (BattleUtil.taskType(0) == 9 && getStage() == 35 && result[0] == 22)))) {
                // No move for these cases
            } else if (result[0] >= 0) {
                setOrigin(result[0], result[1]);
                // The key flags are cleared so a key held during the move does not carry into the
                // new map.
                game.hero.setState(-6);

                Inventory.keyHeld = false;
                Inventory.keyRepeat = false;
            }
        } else if (result[0] >= 0) {
            setOrigin(result[0], result[1]);
        }
    }

    void drawBanner(Graphics graphics) {
        if (isMessageShowing()) {
            graphics.setColor(0x1B002B);
            graphics.fillRect(0, bannerY - game.textBox.lineHeight(),
                    Game.screenWidth,
                    game.textBox.lineHeight());
            graphics.setColor(0xFFFFFF);
            graphics.drawString(getMessage(), bannerX, bannerY - game.textBox.lineHeight(), 0);

            bannerX -= 5;

            // The banner ends once its right edge plus a 30 pixel margin has scrolled off the
            // left. For example, 10 characters 12 pixels wide end it when bannerX drops below -90.
            if (bannerX - 30 < -getMessage().length() * game.textBox.charWidth()) {
                // The position is reset so the next message starts at the right edge.
                bannerX = Game.screenWidth;
                setMessageShowing(false);
            }
        }
    }

    private void drawFrame(Graphics graphics) {
        if (busy == false) {
            if (game.hero.facesLeft(0)) {
                // A hero facing left puts the popup a third of the half-width right of centre. For
                // example, a width of 240 gives 120 + 40 = 160.
                game.popups.show(iconId, iconFrame, (Game.screenWidth
                        / 2) + ((Game.screenWidth / 2) / 3), (Game.screenHeight / 2), 1, 1);
            } else {
                game.popups.show(iconId, iconFrame, (Game.screenWidth
                        / 2) - ((Game.screenWidth / 2) / 3), (Game.screenHeight / 2), 1, 1);
            }
        }
        MapView.paint(graphics);

        if (game.enemies.getFlash() == 1) {
            graphics.setColor(255, 255, 255);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            // Each flash code is cleared after one frame, so a flash lasts only while it keeps
            // being set.
            game.enemies.setFlash(0);
        } else if (game.enemies.getFlash() == 2) {
            // Flash code 2 alternates black and red on each call. The black half also cuts off any
            // scrolling banner.
            flashPhase++;

            if (flashPhase == 1) {
                bannerX = Game.screenWidth;
                setMessageShowing(false);
                graphics.setColor(0, 0, 0);

            } else if (flashPhase == 2) {
                graphics.setColor(255, 0, 0);
                flashPhase = 0;
            }
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);
            game.enemies.setFlash(0);
        } else if (game.enemies.getFlash() == 3) {
            graphics.setColor(255, 0, 0);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

            game.enemies.setFlash(0);
        } else if (game.enemies.getFlash() == 4) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

            game.enemies.setFlash(0);
        }

        if (game.enemies.getHurt() >= 1) {

            game.enemies.hurtTimer++;

            // The red border shows on odd ticks 1, 3 and 5, and the hurt state clears once the
            // timer passes 5.
            if (game.enemies.hurtTimer % 2 != 0) {
                graphics.setColor(255, 0, 0);
                graphics.drawRect(0, 0, Game.screenWidth, Game.screenHeight);
                graphics.drawRect(2, 2, Game.screenWidth - 4, Game.screenHeight - 4);
            }

            if (game.enemies.hurtTimer > 5) {
                game.enemies.hurtTimer = 0;
                game.enemies.setHurt(0);
            }
        }
        // Layers are painted back to front, so the map and flashes sit under every sprite, and the
        // effects and header go on top.
        game.backLayer.paint(graphics);

        game.enemies.paint(graphics);

        // The hero still steps on blinked-out frames, so its movement keeps pace with the lock.
        if (MonsterManager.actionLock % 2 == 1) {
            game.hero.stepFrame(0);
            game.hero.stepMove(0);
        } else {
            game.hero.paint(graphics);
        }

        game.frontLayer.paint(graphics);
        game.effectLayer.paint(graphics);
        game.topLayer.paint(graphics);

        // The lock only counts while it is above zero, so setting it to 1 starts a 19-frame
        // window. Odd values skip painting the hero, which makes it blink while it still animates
        // and moves.
        if (MonsterManager.actionLock > 0) {
            MonsterManager.actionLock++;
            if (MonsterManager.actionLock >= 20) {
                MonsterManager.actionLock = 0;
            }
        }

        if (alertFlag > 0) {
            alertFlag++;
            if (alertFlag > 40) {
                alertFlag = 0;
            }
        }

        if (effectTimer > 0) {
            effectFrame++;
            // Anchor 24 is TOP|RIGHT, so the image hangs from the right screen edge at y 50.
            graphics.drawImage(images[30],
                    Game.screenWidth, 50, 24);
            drawNumber(graphics, Game.screenWidth - 50,
                    50 + iconOffset, effectTimer, 20);
            if (effectFrame > 24) {
                effectTimer = 0;
            }
        }
        game.enemies.paintTop(graphics);

        drawEffects(graphics);

        if (getStage() > 0) {
            drawHeader(graphics);
        }
        // The portal check runs after drawing, and never while input is locked.
        if (inputLocked == false) {

            tryLoad();
        }

    }
}
