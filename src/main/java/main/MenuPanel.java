package main;

import ui.widget.Camera;
import ui.widget.Component;

public class MenuPanel
    extends Component {

  private GameCanvas game;

  public void onShow() {

  }

  public void onHide() {

  }

  public void onInit() {

  }

  /**
   * Keys the component does not consume move the cursor, offset by the camera. updateKeyState runs
   * either way.
   */
  public void handleKey(int key) {
    if (!consumeKey(key)) {
      moveCursor(key, 20 + Camera.getOffsetX(), 40 + Camera.getOffsetY());
    }
    updateKeyState(key);

  }

  public MenuPanel(boolean isPointerEnabled, GameCanvas game) {
    super(isPointerEnabled);
    this.game = game;
  }

  public void onKeyReleased(int key) {

  }
}
