/*
 * Opens a fresh copy of the examples in each test's temporary folder and drives it through edits,
 * checking the source model, the updated diagram and the dirty flag. The edits covered are
 * renaming by label edit or by RenamePinOperation, assigning and unassigning functions with
 * AssignPinFunctionOperation, and undo and redo. Results are read from the client's model state
 * and from the diagrams carried by the UpdateModelAction messages that come back.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import static com.st.stellar.pinmap.gpiocfg.glsp.server.TestClient.label;
import static com.st.stellar.pinmap.gpiocfg.glsp.server.TestClient.pin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stellar.pinmap.gpio.gpioDsl.Direction;
import com.st.stellar.pinmap.gpioCfg.Module;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpiocfg.glsp.server.operations.AssignPinFunctionOperation;
import com.st.stellar.pinmap.gpiocfg.glsp.server.operations.RenamePinOperation;

import java.nio.file.Path;
import java.util.List;

import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.server.actions.MessageAction;
import org.eclipse.glsp.server.actions.SetDirtyStateAction;
import org.eclipse.glsp.server.features.core.model.UpdateModelAction;
import org.eclipse.glsp.server.features.directediting.ApplyLabelEditOperation;
import org.eclipse.glsp.server.features.undoredo.RedoAction;
import org.eclipse.glsp.server.features.undoredo.UndoAction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class EditTest {
	@TempDir
	Path folder;
	TestClient client;
	/**
	 * The diagram as first opened; tests that check a later state read the root of an
	 * UpdateModelAction instead.
	 */
	GModelRoot root;

	@BeforeEach
	void open() throws Exception {
		client = new TestClient();
		root = client.open(TestClient.examples(folder));
	}

	/**
	 * Read through the client on each call instead of being kept in a field, so assertions see the
	 * model after each edit.
	 */
	private PinConfiguration configuration() {
		return client.state().getPinConfiguration();
	}

	private List<String> modules() {
		// Only the configuration's own modules, in order; board modules are left out. In the
		// example these are UART and then GPIO.
		return configuration().getPinSetting().getModules().stream().map(it -> it.getName().getName()).toList();
	}

	@Test
	void renamesAPinByEditingItsNameLabel() throws Exception {
		// The label id is the pin node's id followed by _pin_name. The updated diagram is awaited
		// first and then the dirty state.
		client.send(new ApplyLabelEditOperation(pin(root, "PA0_1").getId() + "_pin_name", "TX2"));
		assertEquals("TX2", label(client.await(UpdateModelAction.class).getNewRoot(), "PA0_1", "pin-name"));
		assertTrue(client.await(SetDirtyStateAction.class).isDirty());
		// Settings are looked up by chip pin name, so the renamed setting is still found under
		// PA0_1.
		assertEquals("TX2", client.setting("PA0_1").getName());
	}

	@Test
	void labelEditErrorsAndPinsWithoutSetting() throws Exception {
		client.send(new ApplyLabelEditOperation("unknown", "X"));
		MessageAction error = client.await(MessageAction.class);
		assertEquals("ERROR", error.getSeverity());
		// An unknown label id comes back as an ERROR message whose details name that id.
		assertTrue(error.getDetails().orElseThrow().contains("Label with ID unknown not found"));

		// VDD_3 has no setting, so this edit changes nothing.
		client.send(new ApplyLabelEditOperation(pin(root, "VDD_3").getId() + "_pin_name", "X"));
		client.send(new UndoAction());
		// nothing was done, so nothing can be undone and nothing comes back
		client.send(new ApplyLabelEditOperation(pin(root, "PA1_2").getId() + "_pin_name", "KEY"));
		// take returns the next message of any type, so this shows that neither the VDD_3 edit nor
		// the undo sent anything before the update for KEY.
		assertInstanceOf(UpdateModelAction.class, client.received.take());
		assertEquals("KEY", client.setting("PA1_2").getName());
	}

	@Test
	void renamesAPinSetting() throws Exception {
		// Here the model objects are passed directly instead of diagram ids, and the setting is
		// renamed in place.
		client.dispatch(new RenamePinOperation(configuration(), client.setting("PA1_2"), "KEY"));
		assertEquals("KEY", client.setting("PA1_2").getName());
		assertEquals("KEY", label(client.await(UpdateModelAction.class).getNewRoot(), "PA1_2", "pin-name"));
	}

	@Test
	void assignsAFunctionToAPin() throws Exception {
		// PA2_5 has no setting. Assigning SPI_MOSI gives it a setting named MOSI in a new SPI
		// module, which is appended after UART and GPIO.
		client.dispatch(new AssignPinFunctionOperation(configuration(), client.chipPin("PA2_5"),
			client.function("PA2_5", "SPI_MOSI"), Direction.OUTPUT, "MOSI"));
		assertEquals(List.of("UART", "GPIO", "SPI"), modules());
		PinSetting mosi = client.setting("PA2_5");
		assertEquals("MOSI", mosi.getName());
		assertEquals("SPI_MOSI", mosi.getConfig().getAlt().getName());
		assertEquals(com.st.stellar.pinmap.gpioCfg.Direction.OUTPUT, mosi.getConfig().getDirection());
		// The new setting holds the values MODE=0 and PULL=none, in that order.
		assertEquals(List.of("MODE=0", "PULL=none"), mosi.getIoFields().getReg().stream()
			.map(it -> it.getAttr().getName() + "=" + it.getValue()).toList());
		assertEquals("MOSI", label(client.await(UpdateModelAction.class).getNewRoot(), "PA2_5", "pin-name"));
	}

	@Test
	void assignMovesThePinAndDropsTheEmptiedModule() throws Exception {
		// TX on PA0_1 is the only setting of UART. Moving it to GPIO_PA0 empties UART, which is
		// removed, and the setting is appended after BUTTON in GPIO.
		client.dispatch(new AssignPinFunctionOperation(configuration(), client.chipPin("PA0_1"),
			client.function("PA0_1", "GPIO_PA0"), Direction.OUTPUT, "TX"));
		assertEquals(List.of("GPIO"), modules());
		Module gpio = configuration().getPinSetting().getModules().get(0);
		assertEquals(List.of("BUTTON", "TX"), gpio.getPins().stream().map(PinSetting::getName).toList());
	}

	@Test
	void assignReplacesTheSettingThatUsesTheFunction() throws Exception {
		// The function used by PA1_2's setting is given to PB1_10, so that setting is removed and
		// PA1_2 ends without one.
		client.dispatch(new AssignPinFunctionOperation(configuration(), client.chipPin("PB1_10"),
			client.function("PA1_2", "GPIO_PA1"), Direction.INPUT, "KEY"));
		assertNull(client.setting("PA1_2"));
		assertEquals("KEY", client.setting("PB1_10").getName());
	}

	@Test
	void reassignInTheSameModuleKeepsOneSettingForThePin() throws Exception {
		// PB1_10 first gets GPIO_PB1 as IO. The second assign gives that function to PA1_2, which
		// removes IO and replaces PA1_2's own setting, so KEY is the only pin left in GPIO, the
		// second module.
		client.dispatch(new AssignPinFunctionOperation(configuration(), client.chipPin("PB1_10"),
			client.function("PB1_10", "GPIO_PB1"), Direction.INPUT, "IO"));
		client.dispatch(new AssignPinFunctionOperation(configuration(), client.chipPin("PA1_2"),
			client.function("PB1_10", "GPIO_PB1"), Direction.INPUT, "KEY"));
		Module gpio = configuration().getPinSetting().getModules().get(1);
		assertEquals(List.of("KEY"), gpio.getPins().stream().map(PinSetting::getName).toList());
		assertEquals("GPIO_PB1", client.setting("PA1_2").getConfig().getAlt().getName());
	}

	@Test
	void storesTheDirectionOfTheSetting() throws Exception {
		// The chip's directions map onto the configuration's Direction: INPUT_ALTERNATE becomes
		// INPUT, and INPUT_OR_OUTPUT becomes INPUT_OUTPUT.
		client.dispatch(new AssignPinFunctionOperation(configuration(), client.chipPin("PA1_2"),
			client.function("PA1_2", "UART_RX"), Direction.INPUT_ALTERNATE, "RX"));
		assertEquals(com.st.stellar.pinmap.gpioCfg.Direction.INPUT, client.setting("PA1_2").getConfig().getDirection());
		client.dispatch(new AssignPinFunctionOperation(configuration(), client.chipPin("PB1_10"),
			client.function("PB1_10", "GPIO_PB1"), Direction.INPUT_OR_OUTPUT, "IO"));
		assertEquals(com.st.stellar.pinmap.gpioCfg.Direction.INPUT_OUTPUT, client.setting("PB1_10").getConfig().getDirection());
	}

	@Test
	void unassignsAPin() throws Exception {
		// A null function, direction and name unassign the pin. Its setting goes, the emptied UART
		// module is dropped, and the pin's first CSS class becomes pinNone.
		client.dispatch(new AssignPinFunctionOperation(configuration(), client.chipPin("PA0_1"), null, null, null));
		assertNull(client.setting("PA0_1"));
		assertEquals(List.of("GPIO"), modules());
		assertEquals("pinNone", pin(client.await(UpdateModelAction.class).getNewRoot(), "PA0_1").getCssClasses().get(0));
	}

	@Test
	void unassignOfAPinWithoutSettingDoesNothing() throws Exception {
		client.dispatch(new AssignPinFunctionOperation(configuration(), client.chipPin("PB1_10"), null, null, null));
		// PB1_10 has no setting, so the model stays clean and no message has been received.
		assertFalse(client.state().isDirty());
		assertTrue(client.received.isEmpty());
	}

	@Test
	void undoesAndRedoesEdits() throws Exception {
		client.dispatch(new RenamePinOperation(configuration(), client.setting("PA1_2"), "KEY"));
		client.dispatch(new AssignPinFunctionOperation(configuration(), client.chipPin("PA0_1"), null, null, null));
		// These two awaits consume the updates of the rename and the unassign, so the awaits below
		// read the updates of the undos and redos.
		client.await(UpdateModelAction.class);
		client.await(UpdateModelAction.class);
		// the unassign removed TX and its emptied module UART: one undo brings back both
		client.send(new UndoAction());
		assertEquals("TX", label(client.await(UpdateModelAction.class).getNewRoot(), "PA0_1", "pin-name"));
		assertEquals(List.of("UART", "GPIO"), modules());
		assertEquals("UART_TX", client.setting("PA0_1").getConfig().getAlt().getName());
		assertEquals("UART", ((Module) client.setting("PA0_1").eContainer()).getName().getName());
		client.send(new UndoAction());
		assertEquals("BUTTON", label(client.await(UpdateModelAction.class).getNewRoot(), "PA1_2", "pin-name"));
		// Both undos bring the model back to its saved state, so it is no longer dirty.
		assertFalse(client.state().isDirty());
		client.send(new RedoAction());
		client.send(new RedoAction());
		// This skips the first redo's update, which is for the rename; the next one, for the
		// unassign, is checked.
		client.await(UpdateModelAction.class);
		assertEquals("pinNone", pin(client.await(UpdateModelAction.class).getNewRoot(), "PA0_1").getCssClasses().get(0));
		assertEquals(List.of("GPIO"), modules());
		assertEquals("KEY", client.setting("PA1_2").getName());
	}
}
