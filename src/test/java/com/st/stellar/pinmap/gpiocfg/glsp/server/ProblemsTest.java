/*
 * Writes a configuration full of clashes over the example file, opens it, and checks that each
 * validator problem is shown on the pin it concerns. Problems appear as a pin-error node whose
 * error or warning argument holds the messages, with an added CSS class.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import static com.st.stellar.pinmap.gpiocfg.glsp.server.TestClient.pin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.Set;

import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.graph.GModelRoot;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProblemsTest {
	@TempDir
	Path folder;
	GModelRoot root;

	@BeforeEach
	void open() throws Exception {
		Path file = TestClient.examples(folder);
		// SAME is a shared name and SPI_SCK a shared function, and PB0_9 is also configured by the
		// included board. NOFIELDS and the second SAME have no fields block.
		Files.writeString(file, """
			import "demo.gpio"
			import "demo-board.gpiocfg"
			settings board DEMO_BOARD {
				module GPIO {
					pin "SAME" on PA0_1 alt GPIO_PA0 dir out fields { MODE = "0" PULL = "none" }
					pin "SAME" on PA1_2 alt GPIO_PA1 dir out
					pin "TWICE" on PB0_9 alt GPIO_PB1 dir out fields { MODE = "0" PULL = "none" }
					pin "NOFIELDS" on NRST_6 alt UART_RX dir in
				}
				module SPI {
					pin "SCK1" on PA2_5 alt SPI_SCK dir out fields { MODE = "0" PULL = "none" }
					pin "SCK2" on PB1_10 alt SPI_SCK dir out fields { MODE = "0" PULL = "none" }
				}
			}
			""");
		root = new TestClient().open(file);
	}

	private static String problem(GModelElement pin, String severity) {
		assertEquals("pin-error", pin.getType());
		// All problems of one severity are joined into a single string argument, separated by
		// commas, as the warning split below shows.
		return (String) pin.getArgs().get(severity);
	}

	@Test
	void showsTheProblemsOnThePins() {
		assertTrue(problem(pin(root, "PA0_1"), "error").contains("Pin name 'SAME' is used by another pin"));
		assertTrue(problem(pin(root, "PA2_5"), "error").contains("Function 'SPI_SCK' is used by another pin"));
		assertTrue(problem(pin(root, "PB1_10"), "error").contains("Function 'SPI_SCK' is used by another pin"));
		assertTrue(problem(pin(root, "PB0_9"), "error").contains("Pin 'PB0_9' is already configured"));
		assertEquals(Set.of("IO field 'MODE' has no value", "IO field 'PULL' has no value"),
			Set.of(problem(pin(root, "NRST_6"), "warning").split(",")));
		// The node's arguments are exactly side, name and error, with no warning key.
		assertEquals(Map.of("side", "east", "name", "PB0_9", "error", "Pin 'PB0_9' is already configured"),
			Map.copyOf(pin(root, "PB0_9").getArgs().map()));
	}

	@Test
	void showsOnlyTheHighestSeverity() {
		GModelElement both = pin(root, "PA1_2");
		assertTrue(problem(both, "error").contains("Pin name 'SAME' is used by another pin"));
		// PA1_2 also lacks fields, but its warnings are not shown because it has an error. The
		// error class sits between the state class and the side class.
		assertNull(both.getArgs().get("warning"));
		assertEquals(java.util.List.of("cPin", "error", "west"), both.getCssClasses());
	}
}
