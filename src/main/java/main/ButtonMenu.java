package main;

import engine.scene.Camera;
import engine.scene.Component;

public class ButtonMenu extends Component {
   private Game game;

   public ButtonMenu(boolean visibleOnSpawn, Game game) {
      super(visibleOnSpawn);
      this.game = game;
   }

   public void onShow() {
   }

   public void onHide() {
   }

   public void onUpdate() {
   }

   /**
    * Places the item only on its first use, at (20, 40) shifted by the camera offset. Later
    * calls just show it in that position.
    */
   public void tickSlot(int actionId) {
      if(!this.isPlaced(actionId)) {
         int x = 20 + Camera.getX();
         int y = 40 + Camera.getY();
         this.place(actionId, x, y);
      }

      this.show(actionId);
   }

   public void onEvent(int actionId) {
   }
}
