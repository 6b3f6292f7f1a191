package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ColorTest {

   @Test
   void storedFormsReadBack() {
      // Properties.setColors stores toString(), which Properties.getColors reads as Color[r,g,b].
      assertEquals("Color[245,130,32]", Color.TEC_ORANGE.toString());

      // PaletteProperties stores the alpha-first form Color[a,r,g,b] that fromExternal reads.
      Color c = Color.fromExternal("Color[128,245,130,32]");
      assertEquals(128, c.getAlpha());
      assertEquals(Color.TEC_ORANGE.getRGB() & 0xFFFFFF, c.getRGB() & 0xFFFFFF);
   }
}
