package main;

import engine.scene.Camera;
import engine.scene.Component;

public class MenuPanel
    extends Component {

  private Game game;

  public void onShow() {

  }

  public void onHide() {

  }

  public void onUpdate() {

  }

  /**
   * A slot not yet placed goes to (20, 40) offset by the camera; it is shown on every tick.
   */
  public void tickSlot(int key) {
    if (!isPlaced(key)) {
      place(key, 20 + Camera.getX(), 40 + Camera.getY());
    }
    show(key);

  }

  public MenuPanel(boolean visibleOnSpawn, Game game) {
    super(visibleOnSpawn);
    this.game = game;
  }

  public void onEvent(int key) {

  }
}
