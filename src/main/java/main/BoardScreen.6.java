package main;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import data.items.store.model.ItemBag;
import data.items.store.model.ItemTable;
import data.items.store.model.ShopGrid;

/**
 * Draws the shop and inventory panels (menu, item board, equipped units, stats) around a shared
 * origin, and holds one pending message for processMessage.
 */
public class BoardScreen {

	int buy;
	boolean active2;
	public static int counterA=0;
	public int activeTab;
	
	public int buyResult;
	public Image images2[];
	public Image itemImages[];
	public Image iconImages[];
		
	public static ItemBag player;
	ShopGrid commerceData;

	/**
	 * Horizontal screen centre used as the x of centred labels, e.g. a WIDTH of 240 gives 120.
	 */
	static final int centerX = Game.WIDTH >> 1;
	
	static final byte MODE_DELAY = 6;
	
	int attack;
	int attackBoost;
	int bonusC;
	int bonusD;
	
	private boolean dirty2;
	
	private int itemCount;
	private int slotCount;
	public int iconOffset;
	public int originX;
	public int originY;
	int frameCounter;

	public Painter drawer;

	Game game;
	boolean active;
	int messageStep;
	int messageId;

	
	void drawInfoPanel(Graphics graphics) {
		this.drawLayers(graphics);
	
		
		// The wrap width is the panel width less an 18 pixel margin on each side, matching the
		// draw at originX + 18. For example, WIDTH 240 and originX 10 give 240 - 20 - 36 = 184.
		this.drawer.drawPanel(graphics, 28, null, this.originX, this.originY);
		graphics.setColor(255, 255, 255);
		// Text is only rewrapped when the text box asks for layout, so the label is not rebuilt on
		// every frame.
		if (this.game.textBox.needsLayout()) 		 
			this.game.textBox.setText(this.getLabel(144),  Game.WIDTH - this.originX * 2 - 36, 160, false, 0, 16777215);

		this.game.textBox.draw(graphics, this.originX + 18, this.originY + 25, -1, 3, true);

		// Restores the full-screen clip before the soft-key images so they are not cut off by a
		// clip left from the text box draw.
		graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
		// Anchor 20 is TOP|LEFT and 24 is TOP|RIGHT, so swapSoftKeys only moves images 41 and 42
		// between the bottom-left and bottom-right corners.
		if (RandomUtil.swapSoftKeys) {
			graphics.drawImage(this.images2[41], this.originX +  3, this.originY + 190, 20);
		}
		else {
			graphics.drawImage(this.images2[41],Game.WIDTH - this.originX  - 3, this.originY + 190, 24);
		}
		if (RandomUtil.swapSoftKeys) {
			graphics.drawImage(this.images2[42], Game.WIDTH - this.originX  - 3, this.originY + 190, 24);
		}
		else {
			graphics.drawImage(this.images2[42], this.originX + 3, this.originY + 190, 20);
		}
	}

	void drawTextPanel(Graphics graphics) {
		this.drawLayers(graphics);
		this.drawer.drawPanel(graphics, 28, null, this.originX, this.originY);
		graphics.setColor(255, 255, 255);
		
		
		// Anchor 17 is TOP|HCENTER, and subtracting half the line height centres the text
		// vertically on the row y.
		graphics.drawString(this.getLabel(3), BoardScreen.centerX, this.originY + 50 - this.game.textBox.getLineHeight() / 2, 17);
		
		if (RandomUtil.swapSoftKeys) {
			graphics.drawImage(this.images2[41], this.originX +  3, this.originY + 190, 20);
			graphics.drawImage(this.images2[42], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
		}
		else {
			graphics.drawImage(this.images2[41], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
			graphics.drawImage(this.images2[42], this.originX + 3, this.originY + 190, 20);
		}
		
	}
	
	/**
	 * The label index is 115 + state, so the caller must keep state within the range of labels
	 * meant for this panel.
	 */
	void drawByState(Graphics graphics, int state) {
		this.drawLayers(graphics);
		if (this.activeTab == 0) {
			this.drawer.drawPanel(graphics, 28, null, this.originX, this.originY);
			graphics.setColor(255, 255, 255);
			if (this.game.textBox.needsLayout()) 			
				this.game.textBox.setText(this.getLabel(115 + state),  Game.WIDTH - this.originX * 2 - 36, 160, false, 0, 16777215);
			this.game.textBox.draw(graphics, this.originX + 18, this.originY + 25, -1, 3, true);
			graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
			if (RandomUtil.swapSoftKeys) {
				graphics.drawImage(this.images2[41], this.originX + 3, this.originY + 190, 20);
				graphics.drawImage(this.images2[42], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
			}
			else {
				graphics.drawImage(this.images2[41], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
				graphics.drawImage(this.images2[42], this.originX + 3, this.originY + 190, 20);
			}
		}
		else {
			if (this.activeTab == 1) {
				this.drawer.drawPanel(graphics, 28, null, this.originX, this.originY);
				graphics.setColor(255, 255, 255);
				if (this.game.textBox.needsLayout()) 			
					this.game.textBox.setText(this.getLabel(122),  Game.WIDTH - this.originX * 2 - 36, 160, false, 0, 16777215);
				this.game.textBox.draw(graphics, this.originX + 18, this.originY + 25, -1, 3, true);
				graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
				if (RandomUtil.swapSoftKeys) {
					graphics.drawImage(this.images2[41], this.originX +  3, this.originY + 190, 20);
					graphics.drawImage(this.images2[42], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
				}
				else {
					graphics.drawImage(this.images2[41], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
					graphics.drawImage(this.images2[42], this.originX + 3, this.originY + 190, 20);
				}
			}
		}
	}
	
	void drawMenu(Graphics graphics) {
		this.drawLayers(graphics);
		this.drawer.drawPanel(graphics, 28, null, this.originX, this.originY);
		graphics.setColor(255, 255, 255);
		
		if (this.activeTab == 0) {
			graphics.drawString(this.getLabel(92), BoardScreen.centerX, this.originY + 50 - game.textBox.getLineHeight() / 2, 17);
			graphics.drawString(this.getLabel(93), BoardScreen.centerX, this.originY + 80 - game.textBox.getLineHeight() / 2, 17);
			
			if (RandomUtil.swapSoftKeys) {
				graphics.drawImage(this.images2[42], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
				graphics.drawImage(this.images2[41], this.originX + 3, this.originY + 190, 20);
			}
			else {
				graphics.drawImage(this.images2[41], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
				graphics.drawImage(this.images2[42], this.originX + 3, this.originY + 190, 20);
			}
			
			// The cursor row follows buyResult: 0, 1 and 2 give y offsets 50, 80 and 110, matching
			// the label rows. iconOffset moves the two arrows in opposite directions.
			MainMenu.drawImageRegion(this.images2[55],graphics, 2, 0 + this.originX + 30 - this.iconOffset - this.images2[55].getWidth() / 2 - this.iconOffset,this.originY + 50 + (this.buyResult * 30) - (this.images2[55].getHeight() / 2));
			graphics.drawImage(this.images2[55], Game.WIDTH - this.originX - 30 + this.iconOffset, this.originY + 50 + (this.buyResult * 30) - (this.images2[55].getHeight() / 2), 17);
		}
		else if (this.activeTab == 1) {
			graphics.drawString(this.getLabel(96), BoardScreen.centerX, this.originY + 50 - game.textBox.getLineHeight() / 2, 17);
			graphics.drawString(this.getLabel(97), BoardScreen.centerX, this.originY + 80 - game.textBox.getLineHeight() / 2, 17);
			graphics.drawString(this.getLabel(98   ), BoardScreen.centerX, this.originY + 110 - game.textBox.getLineHeight() / 2, 17);
			
			if (RandomUtil.swapSoftKeys) {
				graphics.drawImage(this.images2[42], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
				graphics.drawImage(this.images2[41], this.originX + 3, this.originY + 190, 20);
			}
			else {
				graphics.drawImage(this.images2[41], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
				graphics.drawImage(this.images2[42], this.originX + 3, this.originY + 190, 20);
			}
			
			MainMenu.drawImageRegion(this.images2[55],graphics, 2, 0 + this.originX + 30 - this.iconOffset - this.images2[55].getWidth() / 2 - this.iconOffset,this.originY + 50 + (this.buyResult * 30) - (this.images2[55].getHeight() / 2));
			graphics.drawImage(this.images2[55], Game.WIDTH - this.originX - 30 + this.iconOffset, this.originY + 50 + (this.buyResult * 30) - (this.images2[55].getHeight() / 2), 17);

		}
		else if (this.activeTab == 2) {
			// These tabs wrap at the panel width less 15 pixels on each side, matching the draw at
			// originX + 15.
			if (this.game.textBox.needsLayout()) 			
				this.game.textBox.setText(this.getLabel(99),  Game.WIDTH - 30 - this.originX * 2, 160, false, 0, 16777215);
			this.game.textBox.draw(graphics, this.originX + 15, this.originY + 27, -1, 3, true);
			graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
			if (RandomUtil.swapSoftKeys) {
				graphics.drawImage(this.images2[42], Game.WIDTH - this.originX - 3 , this.originY + 190, 24);
			}
			else {
				graphics.drawImage(this.images2[42], this.originX + 3, this.originY + 190, 20);
			}
		}
		else if (this.activeTab == 3) {
			if (this.game.textBox.needsLayout()) 			
				this.game.textBox.setText(this.getLabel(100),  Game.WIDTH - 30 - this.originX * 2, 160, false, 0, 16777215);
			this.game.textBox.draw(graphics, this.originX + 15, this.originY + 27, -1, 3, true);
			graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
			
			if (RandomUtil.swapSoftKeys) {
				graphics.drawImage(this.images2[42], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
			}
			else {
				graphics.drawImage(this.images2[42], this.originX + 3, this.originY + 190, 20);
			}
		}
		else if (this.activeTab == 4) {
			if (RandomUtil.swapSoftKeys) {
				graphics.drawImage(this.images2[42], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
			}
			else {
				graphics.drawImage(this.images2[42], this.originX + 3, this.originY + 190, 20);
			}
			if (this.game.textBox.needsLayout()) 			
				this.game.textBox.setText(this.getLabel(101),  Game.WIDTH - 30 - this.originX * 2, 160, false, 0, 16777215);
			this.game.textBox.draw(graphics, this.originX + 15, this.originY + 27, -1, 3, true);
			graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
		}
		else if (this.activeTab == 5) {
			// Grid cells are laid out at originX + 80 + column*20 and originY + 26 + row*28, so
			// row 2 sits at originY + 82. Cells holding a negative item are left empty.
			this.drawer.drawPanel(graphics, 31, null, this.originX, this.originY);
			if (this.player.getItemCount() > 0) {
				for (int i = 0; i < this.player.rows; i++) {
					for (int j = 0; j < this.player.columns; j++) {
						int c = this.player.getItemAt(j, i);
	
						int x = this.originX + 80 + j * 20;
						int y = this.originY + 26 + i * 28;
	
						if (c >= 0) {
							this.player.getItemCount();
							this.player.getCapacity();
							graphics.setColor(0, 255, 255);
							graphics.drawString(ItemTable.getText(c, 1), x + 14, y + 10 - game.textBox.getLineHeight() / 2, 17);
							graphics.drawImage(this.images2[15], x + 63, y + 15 - this.images2[15].getHeight() / 2, 17);
							this.drawNumber(graphics, this.player.getQuantityAt(j, i), 0, 6, x + 71, y + 15, 1);
							
							graphics.drawImage(itemImages[ItemTable.getValue(c, 4)], x - 46, y + 12 - itemImages[ItemTable.getValue(c, 4)].getHeight() / 2, 17);
							
							// Only the selected cell shows its arrows and its description text
							// below the list.
							if (this.player.getSelectedRow() == i && this.player.getSelectedColumn() == j) {
								graphics.drawImage(this.images2[55], x - 60 + this.iconOffset, y + 11 - this.images2[55].getHeight() / 2, 17);
								MainMenu.drawImageRegion(this.images2[55], graphics,2,  x + 80 - this.images2[55].getWidth() / 2 - this.iconOffset,y + 11 - this.images2[55].getHeight() / 2);
								if (this.game.textBox.needsLayout()) {
									this.game.textBox.setText(ItemTable.getText(c, 2), Game.WIDTH - 30 - this.originX * 2, 82, false, 0, 16777215);
								}
								this.game.textBox.draw(graphics, this.originX + 15, this.originY + 108, -1, 3, true);
								graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
							}
	
						}
					}
				}
			}
		}
		else if (this.activeTab == 6) {
			if (this.game.textBox.needsLayout()) 			
				this.game.textBox.setText(this.getLabel(59),  Game.WIDTH - 30 - this.originX * 2, 160, false, 0, 16777215);
			this.game.textBox.draw(graphics, this.originX + 15, this.originY + 27, -1, 3, true);
			
			graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
			if (RandomUtil.swapSoftKeys) {
				graphics.drawImage(this.images2[41], this.originX +  3, this.originY + 190, 20);
				graphics.drawImage(this.images2[42], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
			}
			else {
				graphics.drawImage(this.images2[41], Game.WIDTH - this.originX - 3, this.originY + 190, 24);
				graphics.drawImage(this.images2[42], this.originX + 3, this.originY + 190, 20);
			}
		}
	}
	
	void drawBoard(Graphics graphics) {
		this.drawLayers(graphics);
		this.drawer.drawPanel(graphics, 2, null, this.originX, this.originY);
		this.drawer.drawPanel(graphics, 15, null, this.originX + 65 - this.iconOffset, this.originY + 10);
		this.drawer.drawPanel(graphics, 16, null, this.originX + 100 + this.iconOffset, this.originY + 10);
		
		graphics.setColor(255, 255, 255);

		// This check keeps count above zero, so the division in the scroll marker position never
		// divides by zero.
		if (this.player.getItemCount() > 0) {
			for (int i = 0; i < this.player.rows; i++) {
				for (int j = 0; j < this.player.columns; j++) {
					int c = this.player.getItemAt(j, i);

					int x = this.originX + 80 + j * 20;
					int y = this.originY + 26 + i * 28;

					if (c >= 0) {
						int count = this.player.getItemCount();
						int selected = this.player.getSelectedRow();
						
						// scroll marker beside the list
						graphics.drawImage(this.images2[54], this.originX + 160, this.originY + 30 + (selected / count) * 70, 20);	graphics.setColor(0, 255, 255);
						graphics.drawString(ItemTable.getText(c, 1), x + 14, y + 10 - game.textBox.getLineHeight() / 2, 17);
						this.drawNumber(graphics, this.player.getQuantityAt(j, i), 0, 6, x + 71, y + 15, 1);
						
						
						graphics.drawImage(itemImages[ItemTable.getValue(c, 4)], x - 46, y + 12 - itemImages[ItemTable.getValue(c, 4)].getHeight() / 2, 17);
					
						
						if (this.player.getSelectedRow() == i && this.player.getSelectedColumn() == j) {
							graphics.drawImage(this.images2[55], x - 60 + this.iconOffset, y + 11 - this.images2[55].getHeight() / 2, 17);
							MainMenu.drawImageRegion(this.images2[55], graphics,2,  x + 80 - this.images2[55].getWidth() / 2 - this.iconOffset,y + 11 - this.images2[55].getHeight() / 2);
							if (this.game.textBox.needsLayout()) {
								this.game.textBox.setText(ItemTable.getText(c, 2), Game.WIDTH - 30 - this.originX * 2, 82, false, 0, 16777215);
							}
							this.game.textBox.draw(graphics, this.originX + 15, this.originY + 108, -1, 3, true);
							graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
						}						
					}
				}
			}
		}
		
	}

	void drawUnits(Graphics graphics) {
		this.drawLayers(graphics);
		this.drawer.drawPanel(graphics, 1, null, this.originX, this.originY);
		this.drawer.drawPanel(graphics, 15, null, this.originX + 65 - this.iconOffset, this.originY + 10);
		this.drawer.drawPanel(graphics, 16, null, this.originX + 100 + this.iconOffset, this.originY + 10);
		// buyResult 0 to 5 picks a main slot in the top row. 6 and above picks extra slot
		// buyResult - 6 in the row below.
		if (this.activeTab == 1) {
			graphics.setColor(255, 0, 0);
			// Each rectangle lines up with the centred icon drawn below it. Main slot 0 has its
			// rectangle at originX + 19 and its icon centre at originX + 28. buyResult 6 has its
			// rectangle at originX + 55 and the icon for extra slot 0 centred at originX + 64.
			if (this.buyResult <= 5)
				graphics.drawRect(this.originX + 19 + buyResult * 24, this.originY + 47, 19, 18);
			else
				graphics.drawRect(this.originX + 31 + (this.buyResult - 5) * 24, this.originY + 79, 19, 18);
				
			if (this.buyResult <= 5) {
				// A slot value above zero means the slot is filled. Subtracting 40 gives the
				// ItemTable row used for the description.
				if (Inventory.mainSlots[this.buyResult][1] > 0) {
					if (this.game.textBox.needsLayout()) 
						this.game.textBox.setText(ItemTable.getText(Inventory.mainSlots[this.buyResult][1] - 40, 2),  Game.WIDTH - 30 - this.originX * 2, 82, false, 0, 16777215);
					this.game.textBox.draw(graphics, this.originX + 15, this.originY + 108, -1, 3, true);
					graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
				}
			}
			else {
				if (Inventory.extraSlots[this.buyResult - 6][1] > 0) {
					if (this.game.textBox.needsLayout()) 				
						this.game.textBox.setText(ItemTable.getText(Inventory.extraSlots[this.buyResult-6][1] - 40, 2),  Game.WIDTH - 30 - this.originX * 2, 82, false, 0, 16777215);
					this.game.textBox.draw(graphics, this.originX + 15, this.originY + 108, -1, 3, true);
					graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);
				}
			}
		}
		
		for (int i = 0; i < 6; i++) {
			if (Inventory.mainSlots[i][1] > 0) {
				// Main slot icons are indexed by value - 40 + 5. The value that would give index
				// 10 is drawn with icon 19 instead, placed by line height rather than image
				// height.
				if (Inventory.mainSlots[i][1]  - 40  + 5 == 10) {
					graphics.drawImage(this.iconImages[19], this.originX + 28 + i * 24, this.originY + 56 - game.textBox.getLineHeight() / 2, 17);
				}
				else {
					graphics.drawImage(this.iconImages[Inventory.mainSlots[i][1]  - 40  + 5], this.originX + 28 + i * 24, this.originY + 56 - this.iconImages[Inventory.mainSlots[i][1]  - 40  + 5].getHeight() / 2, 17);
				}
			}						
		}
		for (int i = 0; i < 3; i++) {
			if (Inventory.extraSlots[i][1] > 0) {
				// Extra slot icons use value - 40 + 4, an offset one lower than the main slots.
				graphics.drawImage(this.iconImages[Inventory.extraSlots[i][1]  - 40   + 4], this.originX + 64 + i * 24, this.originY + 88 - this.iconImages[Inventory.extraSlots[i][1]  - 40   + 4].getHeight() / 2, 17);
			}						
		}
		
	}
	
	
	void drawSkillGrid(Graphics graphics) {
		this.drawLayers(graphics);		
		this.drawer.drawPanel(graphics, 26, null, this.originX, this.originY);
		
		// Unlike drawBoard, the selection arrows are drawn even when the selected cell holds no
		// item.
		for (int i = 0; i < this.commerceData.rows; i++) {
			for (int j = 0; j < this.commerceData.columns; j++) {
				int c = this.commerceData.getItemAt(j, i);

				int x = this.originX + 80 + j * 20;
				int y = this.originY + 26 + i * 28;

				if (c >= 0) {
					graphics.setColor(0, 255, 255);
					graphics.drawString(ItemTable.getText(c, 1), x + 14, y + 10 - game.textBox.getLineHeight() / 2, 17);
				}
				
				if (this.commerceData.getSelectedRow() == i && this.commerceData.getSelectedColumn() == j) {
					MainMenu.drawImageRegion(this.images2[55],graphics, 2, x + 80 - this.images2[55].getWidth() / 2 - this.iconOffset,y + 11 - this.images2[55].getHeight() / 2);
					graphics.drawImage(this.images2[55], x - 60 + this.iconOffset, y + 11 - this.images2[55].getHeight() / 2, 17);
					if (this.game.textBox.needsLayout()) 			
						this.game.textBox.setText(ItemTable.getText(c, 2),  Game.WIDTH - (this.originX + 16) * 2, 80, false, 0, 16777215);
					this.game.textBox.draw(graphics, this.originX + 16, this.originY + 118, -1, 3, true);
					graphics.setClip(0, 0, Game.WIDTH, Game.HEIGHT);

				}				
			}
		}
	}

	
	
	void drawStats(Graphics graphics) {
		this.drawLayers(graphics);
		this.drawer.drawPanel(graphics, 25, null, this.originX, this.originY);
		this.drawer.drawPanel(graphics, 15, null, this.originX + 65 - this.iconOffset, this.originY + 10);
		this.drawer.drawPanel(graphics, 16, null, this.originX + 100 + this.iconOffset, this.originY + 10);
		graphics.setColor(255, 255, 255);
		
		graphics.drawString(this.getLabel(40), this.originX + 75, this.originY + 40 - game.textBox.getLineHeight() / 2, 17);
		graphics.drawString(this.getLabel(41), this.originX + 75, this.originY + 70 - game.textBox.getLineHeight() / 2, 17);
		graphics.drawString(this.getLabel(42), this.originX + 75, this.originY + 100 - game.textBox.getLineHeight() / 2, 17);
		graphics.drawString(this.getLabel(43), this.originX + 75, this.originY + 130 - game.textBox.getLineHeight() / 2, 17);
		
		
		// The values sit at originX + 137, on the same rows (40, 70, 100, 130) as the four labels
		// drawn above.
		this.drawNumberLeft(graphics, this.attack, 0, 6, 137 + this.originX, this.originY + 40, 1);
		this.drawNumberLeft(graphics, this.attackBoost, 0, 6, 137 + this.originX, this.originY + 70, 1);
		this.drawNumberLeft(graphics, this.bonusC, 0, 6, 137 + this.originX, this.originY + 100, 1);
		this.drawNumberLeft(graphics, this.bonusD, 0, 6, 137 + this.originX, this.originY + 130, 1);
	}
	

	
	/**
	 * frameCounter runs from 1 to 21 before it resets, so the text box advances once every 21
	 * ticks.
	 */
	void tick() {
		this.frameCounter++;
		if (this.frameCounter > 20) {
			this.frameCounter = 0;			
			this.game.textBox.advance();
		}

	}

	
	// Shows the message queued by queueMessage, then clears the queue.
	void processMessage(Graphics graphics) {
		// Message ids map to label indices that are not in sequence. An id outside 1 to 47 shows
		// nothing, but the queue is still cleared below.
		if (this.active) {
			if( messageId == 1 )
				showMessage( getLabel( 5 ) );
			else if( messageId == 2 )
				showMessage( getLabel( 6 ) );
			else if( messageId == 3 )
				showMessage( getLabel( 8 ) );
			else if( messageId == 4 )
				showMessage( getLabel( 7 ) );
			else if( messageId == 5 )
				showMessage( getLabel( 9 ) );
			else if( messageId == 6 )
				showMessage( getLabel( 15 ) );
			else if( messageId == 7 )
				showMessage( getLabel( 11 ) );
			else if( messageId == 8 )
				showMessage( getLabel( 17 ) );
			else if( messageId == 9 )
				showMessage( getLabel( 18 ) );
			else if( messageId == 10 )
				showMessage( getLabel( 19 ) );
			else if( messageId == 11 )
				showMessage( getLabel( 12 ) );
			else if( messageId == 12 )
				showMessage( getLabel( 2 ) );
			else if( messageId == 13 )
				showMessage( getLabel( 79 ) );
			else if( messageId == 14 )
				showMessage( getLabel( 80 ) );
			else if( messageId == 15 )
				showMessage( getLabel( 81 ) );
			else if( messageId == 16 )
				showMessage( getLabel( 82 ) );
			else if( messageId == 17 )
				showMessage( getLabel( 83 ) );
			else if( messageId == 18 )
				showMessage( getLabel( 84 ) );
			else if( messageId == 19 )
				showMessage( getLabel( 85 ) );
			else if( messageId == 20 )
				showMessage( getLabel( 86 ) );
			else if( messageId == 21 )
				showMessage( getLabel( 87 ) );
			else if( messageId == 22 )
				showMessage( getLabel( 88 ) );
			else if( messageId == 23 )
				showMessage( getLabel( 16 ) );
			else if( messageId == 24 )
				showMessage( getLabel( 78 ) );
			else if( messageId == 25 )
				showMessage( getLabel( 102 ) );
			else if( messageId == 26 )
				showMessage( getLabel( 103 ) );
			else if( messageId == 27 )
				showMessage( getLabel( 112 ) );
			else if( messageId == 28 )
				showMessage( getLabel( 113 ) );
			else if( messageId == 29 )
				showMessage( getLabel( 114 ) );
			else if( messageId == 30 )
				showMessage( getLabel( 115 ) );
			else if( messageId == 31 )
				showMessage( getLabel( 104 ) );
			else if( messageId == 32 )
				showMessage( getLabel( 105 ) );
			else if( messageId == 33 )
				showMessage( getLabel( 106 ) );
			else if( messageId == 34 )
				showMessage( getLabel( 107 ) );
			else if( messageId == 35 )
				showMessage( getLabel( 108 ) );
			else if( messageId == 36 )
				showMessage( getLabel( 109 ) );
			else if( messageId == 37 )
				showMessage( getLabel( 110 ) );
			else if( messageId == 38 )
				showMessage( getLabel( 111 ) );
			else if( messageId == 39 )
				showMessage( getLabel( 123 ) );
			else if( messageId == 40 )
				showMessage( getLabel( 124 ) );
			else if( messageId == 41 )
				showMessage( getLabel( 126 ) );
			else if( messageId == 42 )
				showMessage( getLabel( 127 ) );
			else if( messageId == 43 )
				showMessage( getLabel( 45 ) );
			else if( messageId == 44 )
				showMessage( getLabel( 13 ) );
			else if( messageId == 45 )
				showMessage( getLabel( 57 ) );
			else if( messageId == 46 )
				showMessage( getLabel( 58) );
			else if( messageId == 47 )
				showMessage( getLabel( 60 ) );
			// Clearing active means each queued message is shown once. The graphics argument is
			// not used.
			this.active = false;
			this.messageStep= 0;
	}
	
	}
	
	
 	/**
 	 * Only one message is held at a time, so a second call before processMessage replaces the
 	 * first id.
 	 */
 	public void queueMessage(int id) {
		this.active = true;
		this.messageStep = 0;
		this.messageId = id;
	}
}
