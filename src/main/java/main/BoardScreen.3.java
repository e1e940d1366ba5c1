package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BoardScreen {
    public static int autoHealFlag;
    int[] itemSlots;
    boolean active;
    public static int state;

    public int selection;

    public int infoMode;

    public int arrowOffset;

    int attack;

    int bonusC;

    int bonusB;

    int bonusD;

    byte flags2;
    Game game;

    private int stateBits;

    public static lib.game.data.store.ItemStore itemStore;

    public Image[] images2;
    public Image[] images;
    public int originX, originY;
    public Painter drawer;

    void paintPanel(final Graphics graphics) {
        int n = 0;
        int upgradeCost = 0;
        this.drawer.drawFrame(graphics, 5, null, this.originX, this.originY);
        this.drawer.drawFrame(graphics, 15, null, this.originX + 65 - this.arrowOffset, this.originY + 10);
        this.drawer.drawFrame(graphics, 16, null, this.originX + 100 + this.arrowOffset, this.originY + 10);
        // Weapon levels 1 to 7 add a fixed bonus to the stat drawn at y + 58. Any other level adds
        // nothing.
        if (Inventory.weaponLevel == 1) {
            n = 70;
        }
        else if (Inventory.weaponLevel == 2) {
            n = 120;
        }
        else if (Inventory.weaponLevel == 3) {
            n = 200;
        }
        else if (Inventory.weaponLevel == 4) {
            n = 360;
        }
        else if (Inventory.weaponLevel == 5) {
            n = 500;
        }
        else if (Inventory.weaponLevel == 6) {
            n = 800;
        }
        else if (Inventory.weaponLevel == 7) {
            n = 1200;
        }
        // Armor levels 1 to 7 add a fixed bonus to stat 4, drawn at y + 100. Any other level adds
        // nothing.
        if (Inventory.armorLevel == 1) {
            upgradeCost = 10;
        }
        else if (Inventory.armorLevel == 2) {
            upgradeCost = 20;
        }
        else if (Inventory.armorLevel == 3) {
            upgradeCost = 50;
        }
        else if (Inventory.armorLevel == 4) {
            upgradeCost = 80;
        }
        else if (Inventory.armorLevel == 5) {
            upgradeCost = 120;
        }
        else if (Inventory.armorLevel == 6) {
            upgradeCost = 160;
        }
        else if (Inventory.armorLevel == 7) {
            upgradeCost = 200;
        }
        this.game.textStyle.apply(graphics);
        graphics.setColor(0, 255, 255);
        // Level names are labels 29 to 35 for weapons and 21 to 27 for armor, assuming levels 1 to
        // 7.
        graphics.drawString(this.getLabel(28 + Inventory.weaponLevel), this.originX + 110, this.originY + 36 - this.game.textBox.getLineHeight() / 2, 17);
        graphics.drawString(this.getLabel(20 + Inventory.armorLevel), this.originX + 110, this.originY + 78 - this.game.textBox.getLineHeight() / 2, 17);
        this.drawNumber(graphics, BoardScreen.itemStore.getMoney(), 0, 6, this.originX + 150, this.originY + 176, 1);
        // The stats shown here add the same attack and bonus terms that drawHeader and
        // drawStatBars use, so changing a term means changing it in every place.
        this.drawNumber(graphics, StatTable.get(3, 0, 0) + this.attack * 5, 0, 6, this.originX + 150, this.originY + 115, 1);
        this.drawNumber(graphics, StatTable.get(3, 0, 5) + this.bonusC / 10, 0, 6, this.originX + 150, this.originY + 131, 1);
        this.drawNumber(graphics, StatTable.get(3, 0, 7), 0, 6, this.originX + 150, this.originY + 146, 1);
        this.drawNumber(graphics, StatTable.get(3, 0, 4) + upgradeCost + this.bonusD, 0, 6, this.originX + 150, this.originY + 100, 1);
        this.drawNumber(graphics, StatTable.get(3, 0, 1) + n + this.bonusB * 2, 0, 6, this.originX + 150, this.originY + 58, 1);
        this.drawFraction(graphics, Inventory.experience, barWidth(), this.originX + 90, this.originY + 161, 0, 6, 12);
        // Selection 0 marks the weapon row (y + 36) and selection 1 the armor row (y + 79). Any
        // other value draws no arrows.
        if (this.selection == 0) {
            graphics.drawImage(this.images2[55], this.originX + 15 - this.arrowOffset, this.originY + 36 - this.game.textBox.getLineHeight() / 2, 17);
            // The right arrow is the left one reflected about the screen centre. A larger
            // arrowOffset moves both arrows outward by the same amount.
            ImageUtil.drawTransformed(this.images2[55], graphics, 2, Game.screenWidth - this.originX - 15 + this.arrowOffset - this.images2[55].getWidth() / 2, this.originY + 36 - this.images2[55].getHeight() / 2);
        }
        else if (this.selection == 1) {
            graphics.drawImage(this.images2[55], this.originX + 15 - this.arrowOffset, this.originY + 79 - this.game.textBox.getLineHeight() / 2, 17);
            ImageUtil.drawTransformed(this.images2[55], graphics, 2, Game.screenWidth - this.originX - 15 + this.arrowOffset - this.images2[55].getWidth() / 2, this.originY + 79 - this.images2[55].getHeight() / 2);
        }
        if (this.infoMode == 1) {
            this.drawer.drawFrame(graphics, 28, null, this.originX, this.originY);
            graphics.setColor(255, 255, 255);
            // The description is only set when the text box asks for text, so it is not rebuilt on
            // every paint.
            if (this.game.textBox.needsText()) {
                if (this.selection == 1) {
                    // Armor levels 1 to 5 map to labels 51 to 55, and weapon levels 1 to 5 to
                    // labels 46 to 50. Levels 6 and 7 set no text, so the box keeps whatever it
                    // last held.
                    if (Inventory.armorLevel == 1) {
                        this.game.textBox.setText(this.getLabel(51), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                    }
                    else if (Inventory.armorLevel == 2) {
                        this.game.textBox.setText(this.getLabel(52), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                    }
                    else if (Inventory.armorLevel == 3) {
                        this.game.textBox.setText(this.getLabel(53), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                    }
                    else if (Inventory.armorLevel == 4) {
                        this.game.textBox.setText(this.getLabel(54), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                    }
                    else if (Inventory.armorLevel == 5) {
                        this.game.textBox.setText(this.getLabel(55), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                    }
                }
                else if (Inventory.weaponLevel == 1) {
                    this.game.textBox.setText(this.getLabel(46), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                }
                else if (Inventory.weaponLevel == 2) {
                    this.game.textBox.setText(this.getLabel(47), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                }
                else if (Inventory.weaponLevel == 3) {
                    this.game.textBox.setText(this.getLabel(48), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                }
                else if (Inventory.weaponLevel == 4) {
                    this.game.textBox.setText(this.getLabel(49), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                }
                else if (Inventory.weaponLevel == 5) {
                    this.game.textBox.setText(this.getLabel(50), Game.screenWidth - 30 - this.originX * 2, 160, false, 0, 16777215);
                }
            }
            this.game.textBox.draw(graphics, this.originX + 15, this.originY + 27, -1, 3, true);
            // The clip is reset to the full screen so the soft-key icons at y + 190 are drawn
            // regardless of any clip left by the text box.
            graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
            // The icons swap sides to follow the soft-key assignment. Anchor 20 is TOP | LEFT
            // against the left margin, and 24 is TOP | RIGHT against the right margin.
            if (RandomUtil.keysSwapped) {
                graphics.drawImage(this.images2[41], this.originX + 3, this.originY + 190, 20);
                graphics.drawImage(this.images2[42], Game.screenWidth - this.originX - 3, this.originY + 190, 24);
            }
            else {
                graphics.drawImage(this.images2[41], Game.screenWidth - this.originX - 3, this.originY + 190, 24);
                graphics.drawImage(this.images2[42], this.originX + 3, this.originY + 190, 20);
            }
        }
    }

    private void drawHeader(final Graphics graphics) {
        this.drawer.drawFrame(graphics, 6, null, 5, 1);
        if (RandomUtil.keysSwapped) {
            this.drawer.drawFrame(graphics, 8, null, Game.screenWidth - 27, Game.screenHeight - 13);
        }
        else {
            this.drawer.drawFrame(graphics, 8, null, Game.screenWidth - 27, Game.screenHeight - 13);
        }
        graphics.drawImage(this.images2[28], 20, 50 - this.images2[28].getHeight() / 2, 17);
        graphics.drawImage(this.images2[15], 30, 50 - this.images2[15].getHeight() / 2, 17);
        this.drawNumberLeft(graphics, Inventory.getPoints(), 0, 6, 41, 50, 1);
        graphics.drawImage(this.images2[15], 30, 39 - this.images2[15].getHeight() / 2, 17);
        graphics.drawImage(this.images2[0], Game.screenWidth - 31, Game.screenHeight - 54 - this.images2[0].getHeight() / 2, 17);
        graphics.drawImage(this.images2[111], Game.screenWidth - 15, Game.screenHeight - 55 - this.images2[111].getHeight() / 2, 17);
        this.drawNumberLeft(graphics, BoardScreen.itemStore.getMoney(), 0, 6, 41, 39, 1);
        this.drawNumberLeft(graphics, StatTable.get(3, 0, 7), 16, 4, 24, 26, 1);
        this.drawer.drawFrame(graphics, 19, null, 46, Game.screenHeight - 20);
        this.drawer.drawFrame(graphics, 20, null, 78, Game.screenHeight - 20);
        this.drawer.drawFrame(graphics, 21, null, 110, Game.screenHeight - 20);
        this.drawer.drawFrame(graphics, 22, null, 142, Game.screenHeight - 20);
        this.drawer.drawFrame(graphics, 23, null, 174, Game.screenHeight - 20);
        // The fractions and bars are only drawn while the first stat is positive. drawStatBars can
        // consume item 20, so this paint can change the inventory.
        if (StatTable.get(3, 0, 0) > 0) {
            this.drawFraction(graphics, StatTable.get(3, 0, 0), StatTable.get(3, 0, 2) + this.attack * 5, 60, 2, 16, 4, 10);
            this.drawFraction(graphics, StatTable.get(3, 0, 3), StatTable.get(3, 0, 6), 64, 14, 16, 4, 10);
            this.drawStatBars(graphics, 43, 8, 46, 20, 65, 3, 255, 0, 0, 0, 255, 255);
        }
        graphics.setColor(255, 255, 0);
        // The bar is 85 pixels at full experience. For example, 49 experience with barWidth 98
        // gives 85 * 49 / 98 = 42 pixels. Experience above barWidth draws past 85 pixels.
        graphics.fillRect(31, 26, 85 * Inventory.experience / barWidth(), 5);
        for (int i = 0; i < 5; ++i) {
            // Slots holding zero or less are empty. Icon i is centred 10 pixels right of frame 19
            // + i, since both step by 32.
            if (this.itemSlots[i] > 0) {
                graphics.drawImage(this.images[lib.game.data.store.Numbers.reduce(this.itemSlots[i], 4)], 56 + i * 32, Game.screenHeight - 10 - this.images[lib.game.data.store.Numbers.reduce(this.itemSlots[i], 4)].getHeight() / 2, 17);
            }
        }
    }

    // Draws n with digit images, right-aligned so that the last digit sits at x = n4.
    void drawNumber(final Graphics graphics, int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        // Digits are vertically centred on n5, using the height of the image for digit 1.
        // images2[n2] to images2[n2 + 9] must be the images for digits 0 to 9.
        final int n7 = n5 - this.images2[n2 + 1].getHeight() / 2;
        // At most seven digits are drawn. Negative values match no branch and draw nothing.
        if (n > 9999999) {
            n = 9999999;
        }
        if (n > 999999 && n <= 9999999) {
            final int n8 = n % 10;
            final int n9 = n / 10 % 10;
            final int n10 = n / 100 % 10;
            final int n11 = n / 1000 % 10;
            final int n12 = n / 10000 % 10;
            final int n13 = n / 100000 % 10;
            final int n14 = n / 1000000;
            // Anchor 17 is TOP | HCENTER, so each digit is centred on its x and spaced n3 apart.
            // For example, 345 with n4 = 150 and n3 = 6 puts digits at 138, 144 and 150.
            graphics.drawImage(this.images2[n2 + n14], n4 - n3 * 6, n7, 17);
            graphics.drawImage(this.images2[n2 + n13], n4 - n3 * 5, n7, 17);
            graphics.drawImage(this.images2[n2 + n12], n4 - n3 * 4, n7, 17);
            graphics.drawImage(this.images2[n2 + n11], n4 - n3 * 3, n7, 17);
            graphics.drawImage(this.images2[n2 + n10], n4 - n3 * 2, n7, 17);
            graphics.drawImage(this.images2[n2 + n9], n4 - n3, n7, 17);
            graphics.drawImage(this.images2[n2 + n8], n4 - 0, n7, 17);
        }
        else if (n > 99999 && n <= 999999) {
            final int n15 = n % 10;
            final int n16 = n / 10 % 10;
            final int n17 = n / 100 % 10;
            final int n18 = n / 1000 % 10;
            final int n19 = n / 10000 % 10;
            final int n20 = n / 100000;
            graphics.drawImage(this.images2[n2 + n20], n4 - n3 * 5, n7, 17);
            graphics.drawImage(this.images2[n2 + n19], n4 - n3 * 4, n7, 17);
            graphics.drawImage(this.images2[n2 + n18], n4 - n3 * 3, n7, 17);
            graphics.drawImage(this.images2[n2 + n17], n4 - n3 * 2, n7, 17);
            graphics.drawImage(this.images2[n2 + n16], n4 - n3, n7, 17);
            graphics.drawImage(this.images2[n2 + n15], n4 + 0, n7, 17);
        }
        else if (n > 9999 && n <= 99999) {
            final int n21 = n % 10;
            final int n22 = n / 10 % 10;
            final int n23 = n / 100 % 10;
            final int n24 = n / 1000 % 10;
            final int n25 = n / 10000;
            graphics.drawImage(this.images2[n2 + n25], n4 - n3 * 4, n7, 17);
            graphics.drawImage(this.images2[n2 + n24], n4 - n3 * 3, n7, 17);
            graphics.drawImage(this.images2[n2 + n23], n4 - n3 * 2, n7, 17);
            graphics.drawImage(this.images2[n2 + n22], n4 - n3, n7, 17);
            graphics.drawImage(this.images2[n2 + n21], n4 + 0, n7, 17);
        }
        else if (n > 999 && n <= 9999) {
            final int n26 = n % 10;
            final int n27 = n / 10 % 10;
            final int n28 = n / 100 % 10;
            final int n29 = n / 1000;
            graphics.drawImage(this.images2[n2 + n29], n4 - n3 * 3, n7, 17);
            graphics.drawImage(this.images2[n2 + n28], n4 - n3 * 2, n7, 17);
            graphics.drawImage(this.images2[n2 + n27], n4 - n3, n7, 17);
            graphics.drawImage(this.images2[n2 + n26], n4, n7, 17);
        }
        else if (n > 99 && n <= 999) {
            final int n30 = n % 10;
            final int n31 = n / 10 % 10;
            final int n32 = n / 100;
            graphics.drawImage(this.images2[n2 + n32], n4 - n3 * 2, n7, 17);
            graphics.drawImage(this.images2[n2 + n31], n4 - n3, n7, 17);
            graphics.drawImage(this.images2[n2 + n30], n4 + 0, n7, 17);
        }
        else if (n > 9 && n <= 99) {
            final int n33 = n % 10;
            final int n34 = n / 10;
            graphics.drawImage(this.images2[n2 + n34], n4 - n3, n7, 17);
            graphics.drawImage(this.images2[n2 + n33], n4, n7, 17);
        }
        else if (n >= 0 && n <= 9) {
            final int n35 = n % 10;
            graphics.drawImage(this.images2[n2 + n35], n4, n7, 17);
        }
    }

    // Draws n with digit images, left-aligned starting at x = n4.
    void drawNumberLeft(final Graphics graphics, int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        // This uses the same digit images and vertical centring as drawNumber, but the first digit
        // is centred on n4 and the rest step right by n3. For example, 345 at n4 = 41 with n3 = 6
        // lands at 41, 47 and 53.
        final int n7 = n5 - this.images2[n2 + 1].getHeight() / 2;
        if (n > 9999999) {
            n = 9999999;
        }
        if (n > 999999 && n <= 9999999) {
            final int n8 = n % 10;
            final int n9 = n / 10 % 10;
            final int n10 = n / 100 % 10;
            final int n11 = n / 1000 % 10;
            final int n12 = n / 10000 % 10;
            final int n13 = n / 100000 % 10;
            final int n14 = n / 1000000;
            graphics.drawImage(this.images2[n2 + n14], n4 + 0, n7, 17);
            graphics.drawImage(this.images2[n2 + n13], n4 + n3, n7, 17);
            graphics.drawImage(this.images2[n2 + n12], n4 + n3 * 2, n7, 17);
            graphics.drawImage(this.images2[n2 + n11], n4 + n3 * 3, n7, 17);
            graphics.drawImage(this.images2[n2 + n10], n4 + n3 * 4, n7, 17);
            graphics.drawImage(this.images2[n2 + n9], n4 + n3 * 5, n7, 17);
            graphics.drawImage(this.images2[n2 + n8], n4 + n3 * 6, n7, 17);
        }
        else if (n > 99999 && n <= 999999) {
            final int n15 = n % 10;
            final int n16 = n / 10 % 10;
            final int n17 = n / 100 % 10;
            final int n18 = n / 1000 % 10;
            final int n19 = n / 10000 % 10;
            final int n20 = n / 100000;
            graphics.drawImage(this.images2[n2 + n20], n4 + 0, n7, 17);
            graphics.drawImage(this.images2[n2 + n19], n4 + n3, n7, 17);
            graphics.drawImage(this.images2[n2 + n18], n4 + n3 * 2, n7, 17);
            graphics.drawImage(this.images2[n2 + n17], n4 + n3 * 3, n7, 17);
            graphics.drawImage(this.images2[n2 + n16], n4 + n3 * 4, n7, 17);
            graphics.drawImage(this.images2[n2 + n15], n4 + n3 * 5, n7, 17);
        }
        else if (n > 9999 && n <= 99999) {
            final int n21 = n % 10;
            final int n22 = n / 10 % 10;
            final int n23 = n / 100 % 10;
            final int n24 = n / 1000 % 10;
            final int n25 = n / 10000;
            graphics.drawImage(this.images2[n2 + n25], n4 + 0, n7, 17);
            graphics.drawImage(this.images2[n2 + n24], n4 + n3, n7, 17);
            graphics.drawImage(this.images2[n2 + n23], n4 + n3 * 2, n7, 17);
            graphics.drawImage(this.images2[n2 + n22], n4 + n3 * 3, n7, 17);
            graphics.drawImage(this.images2[n2 + n21], n4 + n3 * 4, n7, 17);
        }
        else if (n > 999 && n <= 9999) {
            final int n26 = n % 10;
            final int n27 = n / 10 % 10;
            final int n28 = n / 100 % 10;
            final int n29 = n / 1000;
            graphics.drawImage(this.images2[n2 + n29], n4, n7, 17);
            graphics.drawImage(this.images2[n2 + n28], n4 + n3, n7, 17);
            graphics.drawImage(this.images2[n2 + n27], n4 + n3 * 2, n7, 17);
            graphics.drawImage(this.images2[n2 + n26], n4 + n3 * 3, n7, 17);
        }
        else if (n > 99 && n <= 999) {
            final int n30 = n % 10;
            final int n31 = n / 10 % 10;
            final int n32 = n / 100;
            graphics.drawImage(this.images2[n2 + n32], n4, n7, 17);
            graphics.drawImage(this.images2[n2 + n31], n4 + n3, n7, 17);
            graphics.drawImage(this.images2[n2 + n30], n4 + n3 * 2, n7, 17);
        }
        else if (n > 9 && n <= 99) {
            final int n33 = n % 10;
            final int n34 = n / 10;
            graphics.drawImage(this.images2[n2 + n34], n4, n7, 17);
            graphics.drawImage(this.images2[n2 + n33], n4 + n3, n7, 17);
        }
        else if (n >= 0 && n <= 9) {
            final int n35 = n % 10;
            graphics.drawImage(this.images2[n2 + n35], n4, n7, 17);
        }
    }

    // Full value of the experience bar, derived from stat 7.
    int barWidth() {
        // 4L² + 4L + 50 = 4L(L+1) + 50. For any integer L this is at least 50, so it never divides
        // by zero as a bar denominator. For example, L = 3 gives 36 + 12 + 50 = 98.
        final int level = StatTable.get(3, 0, 7);
        return 4 * level * level + 4 * level + 50;
    }

    void drawText(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        RandomUtil.drawDigits(graphics, this.images2, new StringBuffer().append("").append(n).toString(), n2, n3, n4, n5, n6, n7);
    }

    void drawFraction(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7) {
        // This draws "n/n2" as one string of digit images, passing 0 in place of drawText's third
        // position argument.
        RandomUtil.drawDigits(graphics, this.images2, new StringBuffer().append("").append(n).append("/").append(n2).toString(), n3, n4, 0, n5, n6, n7);
    }

    // Draws the two segmented stat bars; uses item 20 automatically when the first stat drops to 20% or less.
    void drawStatBars(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5, final int n6, final int n7, final int n8, final int n9, final int n10, final int n11, final int n12) {
        // value and value3 are the divisors for every bar width here, so both must be non-zero.
        // The first bar's full value is stat 2 plus five per attack point, the same sum drawHeader
        // shows as the fraction's denominator.
        final int value = StatTable.get(3, 0, 2) + this.attack * 5;
        int value2 = StatTable.get(3, 0, 0);
        final int value3 = StatTable.get(3, 0, 6);
        int secondCurrent = StatTable.get(3, 0, 3);
        // Negative values are drawn as an empty bar. Values above the full value still fall into
        // the top tier.
        if (value2 <= 0) {
            value2 = 0;
        }
        // Integer division makes this fire below 30%, not at exactly 20%. With value 100, a value2
        // of 29 gives 290/100 = 2 and triggers; 30 gives 3 and does not. Every call while low and
        // holding item 20 uses one more.
        if (10 * value2 / value <= 2 && BoardScreen.itemStore.getItemCount(20) > 0) {
            showMessage(this.getLabel(139));
            BoardScreen.itemStore.removeItem(20, 1);
            // The first stat refills to its full value, but the bars below still use value2 read
            // before the refill, so the refill only shows on the next paint.
            StatTable.set(3, 0, 0, StatTable.get(3, 0, 2) + this.attack * 5);
            if (BoardScreen.itemStore.getItemCount(20) <= 0) {}
            BoardScreen.autoHealFlag = 1;
        }
        // Five 13-pixel segments span 65 pixels. The tier picks how many whole segments are filled
        // to the left of one partial segment, one tier for each 20%.
        if (10 * value2 / value >= 8) {
            graphics.setColor(255, 0, 0);
            // The partial segment's width is the whole ratio scaled to 13 pixels, not the
            // remainder within its tier. For example, 90 of 100 gives 13 * 90 / 100 = 11 pixels.
            graphics.fillRect(n + 52, n2, 13 * value2 / value, n6);
            graphics.setColor(255, 64, 0);
            graphics.fillRect(n + 39, n2, 13, n6);
            graphics.setColor(255, 127, 0);
            graphics.fillRect(n + 26, n2, 13, n6);
            graphics.setColor(255, 188, 0);
            graphics.fillRect(n + 13, n2, 13, n6);
            graphics.setColor(255, 250, 0);
            graphics.fillRect(n, n2, 13, n6);
        }
        else if (10 * value2 / value >= 6) {
            graphics.setColor(255, 64, 0);
            graphics.fillRect(n + 39, n2, 13 * value2 / value, n6);
            graphics.setColor(255, 127, 0);
            graphics.fillRect(n + 26, n2, 13, n6);
            graphics.setColor(255, 188, 0);
            graphics.fillRect(n + 13, n2, 13, n6);
            graphics.setColor(255, 255, 0);
            graphics.fillRect(n, n2, 13, n6);
        }
        else if (10 * value2 / value >= 4) {
            graphics.setColor(255, 127, 0);
            graphics.fillRect(n + 26, n2, 13 * value2 / value, n6);
            graphics.setColor(255, 188, 0);
            graphics.fillRect(n + 13, n2, 13, n6);
            graphics.setColor(255, 255, 0);
            graphics.fillRect(n, n2, 13, n6);
        }
        else if (10 * value2 / value >= 2) {
            graphics.setColor(255, 188, 0);
            graphics.fillRect(n + 13, n2, 13 * value2 / value, n6);
            graphics.setColor(255, 255, 0);
            graphics.fillRect(n, n2, 13, n6);
        }
        else if (10 * value2 / value >= 0) {
            graphics.setColor(255, 255, 0);
            graphics.fillRect(n, n2, 13 * value2 / value, n6);
        }
        // The second bar uses the same layout, with stat 3 over stat 6, at (n3, n4) and with its
        // own colours. Its height is n6, the same as the first bar's.
        if (10 * secondCurrent / value3 >= 8) {
            graphics.setColor(0, 167, 255);
            graphics.fillRect(n3 + 52, n4, 13 * secondCurrent / value3, n6);
            graphics.setColor(0, 208, 255);
            graphics.fillRect(n3 + 39, n4, 13, n6);
            graphics.setColor(0, 249, 55);
            graphics.fillRect(n3 + 26, n4, 13, n6);
            graphics.setColor(79, 255, 0);
            graphics.fillRect(n3 + 13, n4, 13, n6);
            graphics.setColor(206, 255, 0);
            graphics.fillRect(n3, n4, 13, n6);
        }
        else if (10 * secondCurrent / value3 >= 6) {
            graphics.setColor(0, 208, 255);
            graphics.fillRect(n3 + 39, n4, 13 * secondCurrent / value3, n6);
            graphics.setColor(0, 249, 55);
            graphics.fillRect(n3 + 26, n4, 13, n6);
            graphics.setColor(79, 255, 0);
            graphics.fillRect(n3 + 13, n4, 13, n6);
            graphics.setColor(206, 255, 0);
            graphics.fillRect(n3, n4, 13, n6);
        }
        else if (10 * secondCurrent / value3 >= 4) {
            graphics.setColor(0, 249, 55);
            graphics.fillRect(n3 + 26, n4, 13 * secondCurrent / value3, n6);
            graphics.setColor(79, 255, 0);
            graphics.fillRect(n3 + 13, n4, 13, n6);
            graphics.setColor(206, 255, 0);
            graphics.fillRect(n3, n4, 13, n6);
        }
        else if (10 * secondCurrent / value3 >= 2) {
            graphics.setColor(79, 255, 0);
            graphics.fillRect(n3 + 13, n4, 13 * secondCurrent / value3, n6);
            graphics.setColor(206, 255, 0);
            graphics.fillRect(n3, n4, 13, n6);
        }
        else if (10 * secondCurrent / value3 >= 0) {
            graphics.setColor(206, 255, 0);
            graphics.fillRect(n3, n4, 13 * secondCurrent / value3, n6);
        }
    }
}
