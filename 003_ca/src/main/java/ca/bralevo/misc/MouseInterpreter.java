package ca.bralevo.misc;

import java.awt.event.MouseEvent;

/**
 * Holds a mouse event for reading; the callers (CaptureToolDisplay.mouseClicked) only make it and
 * read the event itself.
 */
public class MouseInterpreter {

   private final MouseEvent event;

   public MouseInterpreter(MouseEvent event) {
      this.event = event;
   }
}
