package ca.bralevo.misc;

import java.awt.event.KeyEvent;

/**
 * Reads a key event: which key it was and whether Ctrl was held. The arrow checks look at the key
 * only, so they also match while Ctrl is held.
 */
public class KeyProcessor {

   private final KeyEvent event;

   public KeyProcessor(KeyEvent event) {
      this.event = event;
   }

   public boolean isCtrl() {
      return event.isControlDown() || event.getKeyCode() == KeyEvent.VK_CONTROL;
   }

   public boolean isDown() {
      return event.getKeyCode() == KeyEvent.VK_DOWN || event.getKeyCode() == KeyEvent.VK_KP_DOWN;
   }

   public boolean isEnter() {
      return event.getKeyCode() == KeyEvent.VK_ENTER;
   }

   public boolean isLeft() {
      return event.getKeyCode() == KeyEvent.VK_LEFT || event.getKeyCode() == KeyEvent.VK_KP_LEFT;
   }

   public boolean isRight() {
      return event.getKeyCode() == KeyEvent.VK_RIGHT || event.getKeyCode() == KeyEvent.VK_KP_RIGHT;
   }

   public boolean isUp() {
      return event.getKeyCode() == KeyEvent.VK_UP || event.getKeyCode() == KeyEvent.VK_KP_UP;
   }
}
