/*
 * Calls public server helpers directly on an opened example placed in a folder whose name contains
 * a space. It checks the GeneratePinSettings lookups, its report and its grouping of settings by
 * resource, the mapping between model elements and diagram nodes kept by the model state,
 * single-pin generation, the legend toggle, and a reload after the file changes on disk.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import static com.st.stellar.pinmap.gpiocfg.glsp.server.TestClient.label;
import static com.st.stellar.pinmap.gpiocfg.glsp.server.TestClient.pin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GeneratePinSettings;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgGModelFactory;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgModelState;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgSourceModelStorage;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.graph.builder.impl.GGraphBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HelpersTest {
	@TempDir
	Path folder;

	@Test
	void helpersTheIdeCalls() throws Exception {
		// a space in the path: the source URI is a file path, not an encoded URI
		Path file = TestClient.examples(Files.createDirectory(folder.resolve("my pins")));
		TestClient client = new TestClient();
		GModelRoot root = client.open(file);
		GpioCfgModelState state = client.state();
		PinConfiguration configuration = state.getPinConfiguration();
		PinSetting button = client.setting("PA1_2");
		GeneratePinSettings generator = new GeneratePinSettings();

		// For the setting on PA1_2 the ref id is PA1, which maps to port 0 and bit 1, and its chip
		// pin's name is 2.
		assertEquals("DEMOLQFP16", generator.getRefId(configuration.getPinSetting()));
		assertEquals("PA1", generator.getRefId(button));
		assertEquals(0, generator.getPortNb("PA1"));
		assertEquals(1, generator.getBit("PA1"));
		assertEquals("2", generator.getPinName(button.getPin()));
		generator.error("e");
		generator.warning("w");
		// The report gives an errors section and then a warnings section, with each message on its
		// own prefixed line.
		assertEquals("errors:\nerror: e\nwarnings:\nwarning: w\n", generator.generateReport().toString());
		// Settings are grouped by the URI of their resource. The configuration's resource holds TX
		// and BUTTON, and the board's settings make up the second key.
		var resources = generator.getResources(GpioCfgHelper.getAllPinSettings(configuration));
		assertEquals(Set.of("TX", "BUTTON"), resources.get(configuration.eResource().getURI()).stream()
			.map(PinSetting::getName).collect(Collectors.toSet()));
		assertEquals(2, resources.keySet().size());
		// The chip pin and its diagram node map to each other in both directions.
		assertSame(button.getPin(), generator.getEObject(state, pin(root, "PA1_2")));
		assertSame(pin(root, "PA1_2"), state.getModelElement(button.getPin()).orElseThrow());

		// generatePin adds a single pin's nodes to an empty root, here with the name label BUTTON.
		GModelRoot single = new GGraphBuilder().build();
		GpioCfgGModelFactory.generatePin(state, single, configuration, button);
		assertEquals("BUTTON", label(single, "PA1_2", "pin-name"));

		// The legend state starts as false in the opened diagram, so one toggle turns it to true.
		state.toggleLegend();
		assertTrue(state.getLegendState());

		Files.writeString(file, Files.readString(file).replace("BUTTON", "SWITCH"));
		// Reload is called directly after the file is rewritten, so the setting renamed to SWITCH
		// is read back from disk.
		client.session.getInjector().getInstance(GpioCfgSourceModelStorage.class).reloadSourceModel();
		assertEquals("SWITCH", client.setting("PA1_2").getName());
	}
}
