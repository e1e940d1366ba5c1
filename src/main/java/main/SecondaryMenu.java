package main;

import engine.touch.TouchMenu;
import engine.touch.TouchScreen;

public class SecondaryMenu extends TouchMenu {
   private Game game;

   public SecondaryMenu(boolean active, Game game) {
      super(active);
      this.game = game;
   }

   public void onShow() {
   }

   public void onHide() {
   }

   public void onRefresh() {
   }

   /**
    * Recomputes the position on every call. Type 199 is centred on BoardScreen.centerX and sits 20
    * pixels plus two per pager line above the bottom. For example, 320 - 5 * 2 - 20 = 290.
    */
   public void handleInput(int actionId) {
      if(this.itemType(actionId) == 199) {
         BoardScreen board = this.game.board;
         int centerX = BoardScreen.centerX;
         int offsetX = TouchScreen.offsetX();
         int bottomY = Game.screenHeight - this.game.pager.lineCount() * 2 - 20;
         int offsetY = TouchScreen.offsetY();
         this.place(actionId, centerX + offsetX, bottomY + offsetY);
      } else {
         // Every other item goes to the fixed point (67, 177) relative to the board origin, plus
         // the touch screen offset.
         int x = 67 + this.game.board.originX;
         int offsetX = TouchScreen.offsetX();
         int y = 177 + this.game.board.originY;
         int offsetY = TouchScreen.offsetY();
         this.place(actionId, x + offsetX, y + offsetY);
      }

      this.show(actionId);
   }

   public void onKeyRelease(int actionId) {
   }
}
