package ca.bralevo;

/**
 * One turn of the mouse wheel and the modifier keys held, as RemoteControl sends it to the server.
 * Its text, like Mouse's, leaves the field of an unheld key empty: "MouseWheel[rotation:alt:ctrl:shift]",
 * e.g. "MouseWheel[-1::ctrl:]".
 */
public class MouseWheel {
   int rotation;
   boolean alt;
   boolean ctrl;
   boolean shift;

   public MouseWheel(int rotation, boolean alt, boolean ctrl, boolean shift) {
      this.rotation = rotation;
      this.alt = alt;
      this.ctrl = ctrl;
      this.shift = shift;
   }

   /**
    * Reads the text that toString writes; malformed text throws.
    */
   public static MouseWheel fromString(String text) {
      String[] fields = text.substring(text.indexOf("[") + 1, text.indexOf("]")).split(":", -1);
      return new MouseWheel(Integer.parseInt(fields[0]), fields[1].equals("alt"), fields[2].equals("ctrl"), fields[3].equals("shift"));
   }

   /**
    * Notches turned: negative away from the user (up), positive towards the user (down).
    */
   public int getWheelRotation() {
      return rotation;
   }

   @Override
   public String toString() {
      return "MouseWheel[" + rotation + ":" + (alt ? "alt" : "") + ":" + (ctrl ? "ctrl" : "") + ":" + (shift ? "shift" : "") + "]";
   }
}
