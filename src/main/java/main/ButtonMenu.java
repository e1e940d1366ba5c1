package main;

import engine.touch.TouchMenu;
import engine.touch.TouchScreen;

public class ButtonMenu extends TouchMenu {
   private Game game;

   public ButtonMenu(boolean active, Game game) {
      super(active);
      this.game = game;
   }

   public void onEnter() {
   }

   public void onLeave() {
   }

   public void onFocus() {
   }

   /**
    * Places the item only on its first use, at (20, 40) shifted by the touch screen offset. Later
    * calls just show it in that position.
    */
   public void handleInput(int actionId) {
      if(!this.isPlaced(actionId)) {
         int x = 20 + TouchScreen.offsetX();
         int y = 40 + TouchScreen.offsetY();
         this.place(actionId, x, y);
      }

      this.show(actionId);
   }

   public void onKeyRelease(int actionId) {
   }
}
