package ca.bralevo.components;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;

import javax.swing.JPanel;

import org.junit.jupiter.api.Test;

class MovableTest {

	MouseEvent at(Movable m, int id, int screenX, int screenY) {
		return new MouseEvent(m, id, 0, 0, 0, 0, screenX, screenY, 1, false, MouseEvent.BUTTON1);
	}

	@Test
	void dragStopsAtParentEdgeWhenLimitedToParentBounds() {
		JPanel parent = new JPanel(null);
		parent.setSize(200, 100);
		Movable knob = new Movable(Movable.HORIZONTAL);
		knob.setSize(50, 20);
		parent.add(knob);
		knob.setLimitToParentBounds(true);

		knob.mousePressed(at(knob, MouseEvent.MOUSE_PRESSED, 100, 100));
		knob.mouseDragged(at(knob, MouseEvent.MOUSE_DRAGGED, 400, 100));

		assertEquals(150, knob.getX());
		assertEquals(0, knob.getY());
	}
}
