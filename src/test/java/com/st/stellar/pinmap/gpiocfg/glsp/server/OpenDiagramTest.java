/*
 * Opens the example and checks the diagram built from it. It covers the package node with its name
 * label and legend, the CSS classes, labels and direction markers of pins in each kind of state,
 * and the side and position of pins around the package.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import static com.st.stellar.pinmap.gpiocfg.glsp.server.TestClient.label;
import static com.st.stellar.pinmap.gpiocfg.glsp.server.TestClient.pin;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.glsp.graph.GLabel;
import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.graph.GNode;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class OpenDiagramTest {
	@TempDir
	Path folder;
	GModelRoot root;

	@BeforeEach
	void open() throws Exception {
		root = new TestClient().open(TestClient.examples(folder));
	}

	@Test
	void drawsThePackageAndItsPins() {
		GModelElement pack = root.getChildren().get(0);
		assertEquals("package", pack.getType());
		assertEquals("DEMO-LQFP16", ((GLabel) pack.getChildren().get(0)).getText());
		GModelElement legend = pack.getChildren().get(1);
		assertEquals("legend", legend.getType());
		// The legend's arguments are read as built: the width as an integer and the state as the
		// text false.
		assertEquals(75, legend.getArgs().get("width"));
		assertEquals("false", legend.getArgs().get("state"));
		// 16 pins, of which 7 are not connected
		assertEquals(10, root.getChildren().size());

		// The first CSS class gives the pin's state: cPin when configured here, board when set by
		// the board, and pinNone when unset, with nonConfigurablePin added for power pins. The
		// last class is the side.
		assertEquals(List.of("cPin", "west"), pin(root, "PA0_1").getCssClasses());
		assertEquals("TX", label(root, "PA0_1", "pin-name"));
		assertEquals("1", label(root, "PA0_1", "pin-id"));
		// The third child carries the direction argument, which joins direction and side, as in
		// out_west or power_west.
		assertEquals("out_west", pin(root, "PA0_1").getChildren().get(2).getArgs().get("direction"));
		assertEquals(List.of("board", "east"), pin(root, "PB0_9").getCssClasses());
		assertEquals(List.of("pinNone", "east"), pin(root, "PB1_10").getCssClasses());
		assertEquals(List.of("pinNone", "nonConfigurablePin", "west"), pin(root, "VDD_3").getCssClasses());
		assertEquals("power_west", pin(root, "VDD_3").getChildren().get(2).getArgs().get("direction"));
	}

	@Test
	void placesEachPinOnTheSideOfItsNumber() {
		// Each entry gives name, side, x and y. Pins 1, 5, 9 and 13 are checked, one on each of
		// the west, south, east and north sides. West and north pins sit at negative coordinates,
		// and positions are cast to int before the comparison.
		for (String expected : List.of("PA0_1 west -28 3", "PA2_5 south 5 79", "PB0_9 east 79 57", "BOOT_13 north 59 -28")) {
			String name = expected.split(" ")[0];
			GNode pin = (GNode) pin(root, name);
			assertEquals(expected, name + " " + pin.getArgs().get("side") + " " + (int) pin.getPosition().getX() + " "
				+ (int) pin.getPosition().getY());
		}
	}
}
