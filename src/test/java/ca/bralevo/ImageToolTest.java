package ca.bralevo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

class ImageToolTest {

	@Test
	void surroundedThickness() {
		BufferedImage image = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
		assertEquals(4, ImageTool.getSurroundedThickness(image));
		Graphics g = image.getGraphics();
		g.setColor(Color.red);
		g.fillRect(2, 2, 6, 6);
		g.setColor(Color.blue);
		g.fillRect(2, 2, 1, 1);
		g.dispose();
		assertEquals(2, ImageTool.getSurroundedThickness(image));
	}
}
