package main;

import engine.scene.Camera;
import engine.scene.Component;

public class SecondaryMenu extends Component {
   private Game game;

   public SecondaryMenu(boolean visibleOnSpawn, Game game) {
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
    * Recomputes the position on every call. Type 199 is centred on BoardScreen.centerX and sits 20
    * pixels plus two text line heights above the bottom. For example, 320 - 5 * 2 - 20 = 290.
    */
   public void tickSlot(int actionId) {
      if(this.getKind(actionId) == 199) {
         int centerX = BoardScreen.centerX;
         int offsetX = Camera.getX();
         int bottomY = Game.screenHeight - this.game.textBox.getLineHeight() * 2 - 20;
         int offsetY = Camera.getY();
         this.place(actionId, centerX + offsetX, bottomY + offsetY);
      } else {
         // Every other item goes to the fixed point (67, 177) relative to the board origin, plus
         // the camera offset.
         int x = 67 + this.game.sceneManager.originX;
         int offsetX = Camera.getX();
         int y = 177 + this.game.sceneManager.originY;
         int offsetY = Camera.getY();
         this.place(actionId, x + offsetX, y + offsetY);
      }

      this.show(actionId);
   }

   public void onEvent(int actionId) {
   }
}
