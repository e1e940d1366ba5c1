package main;

import app.core.shop.item.CommerceGrid;
import app.core.shop.item.ItemCatalog;
import app.task.BattleUtil;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 主要用于在屏幕上绘图，提供接口给Game来切换状态
 */
public class BoardScreen {

	public static int alertFlag = 0;

	static final byte COLUMN_COUNT = 3;
	static final boolean DEBUG_MODE = false;
	static final boolean CHEAT_ENABLED = false;
	int helpIndex;
	int lineCount;
	public static boolean inputLocked;
	CommerceGrid commerceData;
	byte[] itemStates;
	int[] counters;

	boolean active2;
	byte pageIndex;
	public static int counterA;
	int heroHp;
	public int activeTab;
	public int buyResult;
	public int iconOffset;
	/**
	 * Computed once when the class is initialised, so Game.screenWidth and Game.screenHeight must
	 * already hold their final values by then. Later size changes are not picked up.
	 */
	static final int centerX = Game.screenWidth >> 1;
	static final int CENTER_Y = Game.screenHeight >> 1;
	private final int defaultWidth;
	int columnCount;
	static int bannerX;
	boolean active;
	Game game; // 得到系统使用资源
	static byte screenState = 0;

	static final byte MODE_DELAY = 6;
	static final byte MAX_TICKS = 10;
	private final byte rowSize;
	private byte dragState;
	private boolean dirty2;
	private int frameCount;
	private int itemCount2, animFrame;

	private byte pendingAction2 = 0;
	public Image[] images2;
	public Image[] itemImages;
	public Image[] iconImages;
	public int originX;
	public int originY;
	public Painter drawer;

	// 绘制标题、游戏信息
	public void drawHeader2(Graphics g) {
		g.setColor(0);
		g.fillRect(0, 0, Game.screenWidth, Game.screenHeight);

		g.setColor(255, 255, 255);
		g.drawString("游戏帮助", Game.screenWidth >> 1, 10, 1 | 16);

		// 绘制文本
		if (game.textBox.needsLayout()) {
			// The text height leaves room for the title line above and the page number below.
			game.textBox.setText(getLabel(142), Game.screenWidth - 40, Game.screenHeight - 30
					- Game.font.getHeight() - 10, false, 0, 0xffffff);
		}

		game.textBox.drawPage(g, 20, 10 + Game.font.getHeight());

		// 绘制页码
		if (game.textBox.getPageCount() > 1) {
			g.drawString(game.textBox.getCurrentPage() + " / " + game.textBox.getPageCount(), Game.screenWidth / 2,
					Game.screenHeight - 25, 1 | 16);
		}

		// 绘制向上，向下箭头
		Game.drawArrows(g, (byte) -1, (byte) 1, 0xffffff);
	}

	/**
	 * Draws one frame. The current state's page goes first, then the effects shared by every
	 * state. The wipe overlay is drawn after the page so that it covers it.
	 */
	public void paint(Graphics g) {
		game.drawBackground(g);

		// States 1, 2 and 25 all draw the main menu. State 3 runs the wipe-in, which ends by
		// switching to itemCount2. Numbers with no case here draw nothing from this switch.
		switch (screenState) {
		case 0:
			drawFrame(g);
			break;
		case 1:
			drawMainMenu(g);
			break;
		case 2:
			drawMainMenu(g);
			break;

		case 3:
			drawWipeIn(g);
			break;
		case 4:
			drawBoard(g);
			break;
		case 6:
			drawGameScreen(g);
			break;
		case 7:
			drawHelpPage(g);
			break;
		case 8:
			drawUnits(g);
			break;
		case 9:
			drawUpgradePage(g);
			break;
		case 10:
			drawSkillPage(g);
			break;
		case 11:
			drawSkillGrid(g);
			break;
		case 12:
			drawStats(g);
			break;

		case 15:
			drawTextPanel(g);
			break;
		case 16:
			drawMenu(g);
			break;

		case 18:
			drawByState(g, 1);
			break;
		case 19:
			drawByState(g, 2);
			break;
		case 20:
			drawByState(g, 3);
			break;
		case 21:
			drawByState(g, 4);
			break;
		case 22:
			drawByState(g, 5);
			break;
		case 23:
			drawByState(g, 6);
			break;
		case 24:
			drawInfoPanel(g);
			break;
		case 25:
			drawMainMenu(g);
			break;

		case 26:
			drawTopPanel(g);
			break;
		case 30:
			drawIntroPage(g);
			break;

		default:
			break;
		}

		// 所有状态都有的效果
		if (iconOffset++ > 3) {
			iconOffset = 0;
		}
		processMessage(g);

		// 淡入淡出效果
		drawWipeOverlay(g);

		drawBanner(g);
		game.runtime.clock.tick();
		animFrame++;// 帧数
	}

	void drawIntroPage(Graphics g) {
		this.drawLayers(g);
		drawer.drawPanel(g, 24, null, originX, originY);
		g.setColor(0xffffff);
		g.drawString(getLabel(137), centerX, originY + 50
				- game.textBox.getLineHeight() / 2, 17);
		g.drawString(getLabel(138), centerX, originY + 80
				- game.textBox.getLineHeight() / 2, 17);

		// When RandomUtil.flipped is set, image 41 is anchored left-top 3 pixels inside the left
		// edge. Otherwise it is anchored right-top at the mirrored position.
		if (RandomUtil.flipped) {
			g.drawImage(images2[41], originX + 3, originY + 190, 4 | 16);
		} else {
			g.drawImage(images2[41], Game.screenWidth - originX - 3, originY + 190, 8 | 16);
		}
	}

	// 绘制顶部提示面板
	void drawTopPanel(Graphics g) {
		// 绘制标题背景
		drawer.fillPanel(game.graphics, 0, 0, CENTER_Y + 2, Game.screenWidth, 72);

		// 设置提示文本
		if (game.textBox.needsLayout()) {
			game.textBox.setText(getLabel(143), Game.screenWidth - 10, 50, false, 0, 0xffffff);
		}

		// 绘制提示文本
		game.textBox.drawText(game.graphics, 5, CENTER_Y + 16, -1, 3, true);
	}

	// 转场渐变控制接口
	public void startWipe() {
		// The dot wipe-out starts at 16, the full cell size, so every square fills its cell and
		// the screen starts fully black. The stripe wipe-out starts at 32, the value where the
		// stripe wipe-in stops.
		dirty2 = true;
		dragState = 16;
		frameCount = 0;

		if (pendingAction2 == 1) { // STRIPE
			dragState = 32;
		}
	}

	// 转场渐变控制接口
	public void enterMenuState() {
		dragState = 0;
		// State 3 makes paint run drawWipeIn. That ends by switching to itemCount2, so state 2 is
		// entered only after the wipe-in is complete.
		screenState = 0x3;
		itemCount2 = 0x2;
	}

	// 转场渐变控制接口
	public void enterPlayState() {
		// Input stays locked until a wipe-out shrinks to nothing. enterMenuState does not lock
		// input.
		inputLocked = true;
		dragState = 0;
		screenState = 0x3;
		itemCount2 = 0x3;
	}

	// 绘制点阵式转场
	private void drawDotWipeOut(Graphics g) {
		// 画黑色区域
		for (int x = 0; x <= Game.screenWidth / 16; x++) {
			for (int y = 0; y <= Game.screenHeight / 16; y++) {
				g.fillRect(8 + x * 16 - dragState / 2, 8 + y * 16 - dragState
						/ 2, dragState, dragState);
			}
		}

		// The screen stays black for the first 11 frames (frameCount 0 to 10). After that each
		// square loses 2 pixels per frame.
		if (frameCount > MAX_TICKS) {
			dragState -= 2;
		}
		// Once the squares reach size 0 there is one more frame with empty squares. Then dragState
		// goes to -2 and is clamped back to 0, and only at that point is input unlocked.
		if (dragState < 0) {
			dragState = 0;
			inputLocked = false;
			dirty2 = false;
		}

		frameCount++;
	}

	// 条纹式转场
	private void drawStripeWipeOut(Graphics g) {
		// 画黑色区域
		for (int x = 0; x < Game.screenWidth / 16; x++) {
			// Stripes run from the right edge leftwards, and column x appears only once dragState
			// - 8 > x. Stripe x is dragState - x wide, so it can overlap its neighbour. For
			// example, at dragState 20, columns 0 to 11 are drawn and column 0 is 20 pixels wide.
			if (dragState - 8 > x) {
				g.fillRect(Game.screenWidth - x * 16 - 16, 0, dragState - x, Game.screenHeight);
			}
		}

		if (frameCount > MAX_TICKS) {
			dragState--;
		}
		// Unlike the dot wipe, dragState is not clamped here. It is no longer drawn once dirty2 is
		// false.
		if (dragState <= 0) {
			inputLocked = false;
			dirty2 = false;
		}

		frameCount++;
	}

	// 绘制转场遮罩
	private void drawWipeOverlay(Graphics g) {
		if (!dirty2) {
			return;
		}

		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		g.setColor(0x0);

		// Only 0 (dots) and 1 (stripes) draw anything. Any other value leaves dirty2 set and input
		// locked.
		switch (pendingAction2) {
		case 0: // DOT
			drawDotWipeOut(g);
			break;

		case 1: // STRIPE
			drawStripeWipeOut(g);
			break;
		}
	}

	// 过渡到其它屏幕的效果
	private void drawDotWipeIn(Graphics g) {
		// 画黑色区域
		for (int x = 0; x <= Game.screenWidth / 16; x++) {
			for (int y = 0; y <= Game.screenHeight / 16; y++) {
				g.fillRect(8 + x * 16 - dragState / 2, 8 + y * 16 - dragState
						/ 2, dragState, dragState);
			}
		}

		// Starting from 0, the squares grow 2 pixels per frame and the state changes when they
		// pass 16. That is 9 frames (2, 4, ... 18).
		dragState += 2;

		if (dragState > 16) {
			dragState = 0;
			dirty2 = false;
			Game.changeState(((byte) this.itemCount2));
		}
	}

	// 渐变的过渡效果
	private void drawStripeWipeIn(Graphics g) {
		// 画黑色区域
		for (int x = 0; x < Game.screenWidth / 16; x++) {
			if (dragState - 8 > x) {
				g.fillRect(Game.screenWidth - x * 16 - 16, 0, dragState - x, Game.screenHeight);
			}
		}

		// Grows one pixel per frame, so the stripe wipe-in lasts 32 frames before the state
		// changes.
		dragState++;

		if (dragState >= 32) {
			dragState = 0;
			dirty2 = false;
			Game.changeState(((byte) this.itemCount2));
		}
	}

	// 画场景渐出的过渡效果
	private void drawWipeIn(Graphics g) {
		g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		g.setColor(0x0);

		// With any value other than 0 or 1, nothing advances dragState, so Game.changeState is
		// never reached.
		switch (pendingAction2) {
		case 0: // DOT
			drawDotWipeIn(g);
			break;

		case 1: // STRIPE
			drawStripeWipeIn(g);
			break;
		}
	}

	// 技能页
	void drawSkillPage(Graphics g) {
		this.drawLayers(g);

		drawer.drawPanel(g, 4, null, originX, originY);

		drawer.drawPanel(g, 15, null, originX + 65 - iconOffset, originY + 10);
		drawer.drawPanel(g, 16, null, originX + 100 + iconOffset, originY + 10);

		int itemId;
		int itemX;

		for (int row = 0; row < this.commerceData.rows; ++row) {
			for (int col = 0; col < this.commerceData.columns; ++col) {
				itemId = this.commerceData.getItem(col, row);
				itemX = originX + col * 20 + 80;
				int canvasY = originY + row * 28 + 26;
				if (itemId >= 0) {

					int itemCount = this.commerceData.getItemCount();
					int cursorIndex = this.commerceData.getCursorIndex();
					// Integer division makes the scroll marker jump in 70-pixel steps rather than
					// slide. For example, with 9 items, cursor 0 to 8 gives 0 and cursor 9 gives
					// 70. getItemCount must not be 0 here.
					int scrollOffset = cursorIndex / itemCount * 70;
					g.drawImage(images2[54], originX + 160, (originY + 30 + scrollOffset),
							4 | 16);

					g.drawImage(iconImages[ItemCatalog.getValue(itemId, 4)], itemX - 46,
							canvasY + 12
									- iconImages[ItemCatalog.getValue(itemId, 4)]
											.getHeight() / 2, 16 | 1);
					// Items 2, 3, 4, 5, 7 and 8 read itemStates[0] to [5] in that order. State 0
					// draws a grey name with image 51, and any other state draws a cyan name with
					// image 43. All other ids are always cyan.
					if (itemId == 2) {
						if (itemStates[(0)] == (byte) 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[51], itemX + 67, canvasY + 11, 16 | 1);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[43], itemX + 67, canvasY + 11, 16 | 1);
						}
					} else if (itemId == 3) {
						if (itemStates[(1)] == 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[51], itemX + 67, canvasY + 11, 16 | 1);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[43], itemX + 67, canvasY + 11, 16 | 1);
						}
					} else if (itemId == 4) {
						if (itemStates[(2)] == 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[51], itemX + 67, canvasY + 11, 16 | 1);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[43], itemX + 67, canvasY + 11, 16 | 1);
						}

					} else if (itemId == 5) {
						if (itemStates[(3)] == 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[51], itemX + 67, canvasY + 11, 16 | 1);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[43], itemX + 67, canvasY + 11, 16 | 1);
						}
					} else if (itemId == 7) {
						if (itemStates[(4)] == 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[51], itemX + 67, canvasY + 11, 16 | 1);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[43], itemX + 67, canvasY + 11, 16 | 1);
						}
					} else if (itemId == 8) {
						if (itemStates[(5)] == 0) {
							g.setColor(105, 105, 105);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[51], itemX + 67, canvasY + 11, 16 | 1);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
									+ 10 - game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[43], itemX + 67, canvasY + 11, 16 | 1);
						}
					} else {
						g.setColor(0, 255, 255);
						g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, canvasY
								+ 10 - game.textBox.getLineHeight() / 2, 17);
						g.drawImage(images2[43], itemX + 67, canvasY + 11, 16 | 1);
					}

				}

				if (this.commerceData.getSelectedRow() == row
						&& this.commerceData.getSelectedColumn() == col) {
					MainMenu.drawImageRegion(images2[55], g, 2, itemX + 80
							- images2[55].getWidth() / 2 - iconOffset, canvasY
							+ 11 - images2[55].getHeight() / 2);
					g.drawImage(images2[55], itemX - 60 + iconOffset, canvasY + 11
							- images2[55].getHeight() / 2, 16 | 1);

					// The description of the selected item is laid out only once, when the text
					// box asks for it, and is not drawn at all while GameFlags.isBusy() is true.
					if (!GameFlags.isBusy()) {
						if (game.textBox.needsLayout()) {
							game.textBox.setText(ItemCatalog.getText(itemId, 2), Game.screenWidth
									- (originX + 16) * 2, 80, false, 0, 0xffffff);
						}
						game.textBox.drawText(g, originX + 16, originY + 118, -1, 3, true);
						// Puts the clip back to the whole screen before any further drawing.
						g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
					}
				}
			}
		}

		if (activeTab == 1) {
			drawer.drawPanel(g, 12, null, originX, originY + 80);
			g.setColor(0xffffff);

			// buyResult is the index of the highlighted slot. The box steps 27 pixels to match the
			// six slots below it.
			g.drawRect(originX + this.buyResult * 27 + 10, originY + 93, 22, 22);

			for (int slot = 0; slot < 6; ++slot) {
				if (Inventory.equippedItems[slot][1] > 0) {
					// Equipped slots store the item id plus 40, and 0 means empty, so 40 is
					// subtracted before the catalog lookup.
					g.drawImage(iconImages[ItemCatalog.getValue(Inventory.equippedItems[slot][1] - 40, 4)], originX + 21
							+ slot * 27,
							originY + 104 - game.textBox.getLineHeight() / 2, 17);
				}
			}
		} else if (activeTab == 2) {
			drawer.drawPanel(g, 17, null, originX, originY + 80);
			g.setColor(255, 255, 255);
			// The accessory tab has three slots 45 pixels apart, and the highlight box uses the
			// same step.
			g.drawRect(originX + this.buyResult * 45 + 34, originY + 93, 22,
					22);

			for (int slot = 0; slot < 3; ++slot) {
				if (Inventory.accessoryItems[slot][1] > 0) {
					g.drawImage(iconImages[ItemCatalog.getValue(Inventory.accessoryItems[slot][1] - 40, 4)], originX + 45
							+ slot * 45,
							originY + 104 - game.textBox.getLineHeight() / 2, 17);
				}
			}
		}
	}

	void drawUpgradePage(Graphics g) {
		this.drawLayers(g);

		drawer.drawPanel(g, 3, null, originX, originY);

		drawer.drawPanel(g, 15, null, originX + 65 - iconOffset, originY + 10);
		drawer.drawPanel(g, 16, null, originX + 100 + iconOffset, originY + 10);

		for (int row = 0; row < this.commerceData.rows; ++row) {

			for (int col = 0; col < this.commerceData.columns; ++col) {
				int itemId = this.commerceData.getItem(col, row);
				int itemX = originX + col * 20 + 80;
				int itemY = originY + row * 28 + 26;
				if (itemId >= 0) {
					// rand is drawn again for every item on every frame.
					int rand = Rng.getValue(3, 0, 7);
					int itemCount = this.commerceData.getItemCount();
					// Cursor indexes on this page are shifted down by 9 before the same
					// stepped-scroll calculation. A negative result divides to 0 because Java
					// division truncates toward zero.
					int cursorIndex = this.commerceData.getCursorIndex() - 9;
					int scrollOffset = cursorIndex / itemCount * 70;
					g.drawImage(images2[54], originX + 160, (originY + 30 + scrollOffset),
							4 | 16);

					g.drawImage(iconImages[ItemCatalog.getValue(itemId, 4)], itemX - 46, itemY
							+ 12 - iconImages[ItemCatalog.getValue(itemId, 4)].getHeight() / 2, 16 | 1);
					// Items 10 to 13 are greyed when rand falls under their threshold (5, 10, 15,
					// 20). Items 9 and 14 are always cyan, and 14 uses itemImages[25] as its mark.
					// Any other id draws only its icon.
					if (itemId == 10) {
						if (rand < 5) {
							g.setColor(105, 105, 105);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[51], itemX + 67, itemY + 11, 16 | 1);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[43], itemX + 67, itemY + 11, 16 | 1);
						}
					} else if (itemId == 11) {
						if (rand < 10) {
							g.setColor(105, 105, 105);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[51], itemX + 67, itemY + 11, 16 | 1);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[43], itemX + 67, itemY + 11, 16 | 1);
						}
					} else if (itemId == 12) {
						if (rand < 15) {
							g.setColor(105, 105, 105);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[51], itemX + 67, itemY + 11, 16 | 1);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[43], itemX + 67, itemY + 11, 16 | 1);
						}
					} else if (itemId == 13) {
						if (rand < 20) {
							g.setColor(105, 105, 105);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[51], itemX + 67, itemY + 11, 16 | 1);
						} else {
							g.setColor(0, 255, 255);
							g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, itemY + 10
									- game.textBox.getLineHeight() / 2, 17);
							g.drawImage(images2[43], itemX + 67, itemY + 11, 16 | 1);
						}
					} else if (itemId == 9) {
						g.setColor(0, 255, 255);
						g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, itemY + 10
								- game.textBox.getLineHeight() / 2, 17);
						g.drawImage(images2[43], itemX + 67, itemY + 11, 16 | 1);
					} else if (itemId == 14) {

						g.setColor(0, 255, 255);
						g.drawString(ItemCatalog.getText(itemId, 1), itemX + 14, itemY + 10
								- game.textBox.getLineHeight() / 2, 17);
						g.drawImage(itemImages[25], itemX + 67, itemY + 11, 16 | 1);

					}

				}

				if (this.commerceData.getSelectedRow() == row
						&& this.commerceData.getSelectedColumn() == col) {
					MainMenu.drawImageRegion(images2[55], g, 2, itemX + 80
							- images2[55].getWidth() / 2 - iconOffset, itemY + 11
							- images2[55].getHeight() / 2);
					g.drawImage(images2[55], itemX - 60 + iconOffset, itemY + 11
							- images2[55].getHeight() / 2, 16 | 1);

					if (game.textBox.needsLayout()) {
						game.textBox.setText(ItemCatalog.getText(itemId, 2), Game.screenWidth
								- (originX + 16) * 2, 80, false, 0, 0xffffff);
					}

					game.textBox.drawText(g, originX + 16, originY + 118, -1, 3, true);
					g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
				}
			}
		}

		if (activeTab == 1) {
			drawer.drawPanel(g, 11, null, originX, originY + 80);
			g.setColor(255, 255, 255);
			g.drawRect(originX + 20 + this.buyResult * 30, originY + 94, 20, 20);

			for (int slot = 0; slot < 5; ++slot) {
				// These slots hold catalog ids directly, with no 40 offset. 0 means empty.
				if (this.counters[slot] > 0) {
					g.drawImage(iconImages[ItemCatalog.getValue(this.counters[slot], 4)],
							originX + 30 + slot * 30,
							originY + 104 - iconImages[ItemCatalog
									.getValue(this.counters[slot], 4)].getHeight() / 2, 17);

				}
			}
		}
	}

	void drawHelpPage(Graphics g) {
		this.drawLayers(g);
		drawer.drawPanel(g, 0, null, originX, originY);

		drawer.drawPanel(g, 15, null, originX + 65 - iconOffset, originY + 10);
		drawer.drawPanel(g, 16, null, originX + 100 + iconOffset, originY + 10);

		// Only the first task (index 0) is shown. A progress fraction is drawn only for task types
		// 0 and 1.
		if (BattleUtil.getTaskCount() > 0) { // 判断是否有任务
			g.setColor(255, 255, 255);
			g.drawString(BattleUtil.getTaskName(0), centerX, originY + 36
					- game.textBox.getLineHeight() / 2, 17);
			if (BattleUtil.getTaskType(0) == 0
					|| BattleUtil.getTaskType(0) == 1) {
				this.drawFraction(g, BattleUtil.getProgress(0, 0),
						BattleUtil.getGoal(0, 0), centerX + 20, originY + 160, 16,
						4, 10);
			}

			if (game.textBox.needsLayout()) {
				// This one description is replaced with shorter text. Every other description is
				// laid out as given.
				if (BattleUtil.getDescription(0).equals("仔细观察小地图，走出迷宫一样的城堡。")) {
					game.textBox.setText("走出迷宫一样的城堡", Game.screenWidth - originX * 2 - 20, 140, false, 0,
							0xffffff);
				} else {
					System.out.println("===" + BattleUtil.getDescription(0));
					game.textBox.setText(
							BattleUtil.getDescription(0),
							Game.screenWidth - originX * 2 - 20, 140, false, 0, 0xffffff);
				}
			}

			game.textBox.drawText(g, originX + 10, originY + 55, -1, 3, true);
			g.setClip(0, 0, Game.screenWidth, Game.screenHeight);
		}
	}

}
