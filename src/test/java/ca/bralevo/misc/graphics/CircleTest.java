package ca.bralevo.misc.graphics;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ca.bralevo.Color;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.util.List;

import org.junit.jupiter.api.Test;

class CircleTest {

	@Test
	void fillPointsOfAnUnfilledCircleAreNoneUntilItIsFilled() {
		Circle circle = new Circle(20);
		assertEquals(0, circle.getFillPoints().size());
		circle.setFillColor(Color.red);
		assertTrue(circle.getFillPoints().size() > 0);
	}

	@Test
	void pieChartIsDrawnAtTheGivenPosition() {
		PieChart chart = new PieChart(20, List.of(100), List.of(Color.red));
		BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		chart.draw(g, 50, 50, Color.blue, null);
		g.dispose();
		assertEquals(Color.red.getRGB(), image.getRGB(47, 47));
		assertEquals(Color.black.getRGB(), image.getRGB(3, 3));
	}
}
