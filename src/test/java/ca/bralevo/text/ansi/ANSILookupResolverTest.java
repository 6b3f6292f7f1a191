package ca.bralevo.text.ansi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class ANSILookupResolverTest {

	@Test
	void paintersGetTableColoursWithoutMainHavingRun() {
		assertEquals(0xFF0000, ANSILookupResolver.getColor(196).getRGB() & 0xFFFFFF);
		assertEquals(0x808080, ANSILookupResolver.getColor(244).getRGB() & 0xFFFFFF);
		assertEquals(0x5F00AF, ANSILookupResolver.getColor(55).getRGB() & 0xFFFFFF);
	}
}
