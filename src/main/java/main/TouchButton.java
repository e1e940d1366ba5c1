/*
 * A rectangular touch area that holds a game reference; paintButton and paintButtonChecked both
 * hit-test the given point before passing it to track, and release drops the game reference and
 * disposes the area.
 */
package main;

import engine.touch.TouchArea;
import javax.microedition.lcdui.Graphics;

public class TouchButton extends TouchArea {
   Game game;

   public TouchButton(int x, int y, int width, int height, Game game) {
      super(x, y, width, height);
      this.game = game;
   }

   public void release() {
      this.game = null;
      this.dispose();
   }

   public void paintButtonChecked(Graphics g, int x, int y) {
      byte hit = this.hitTest(x, y);
      this.track(x, y);
      switch(hit) {
      default:
      }
   }

   public void paintButton(Graphics g, int x, int y) {
      byte hit = this.hitTest(x, y);
      this.track(x, y);
      switch(hit) {
      default:
      }
   }
}
