/*
 * Checks that a rename made inside the session is written out by a save. The examples are copied
 * to a temporary folder and PA1_2 is renamed to KEY. After saving, the dirty flag must be clear,
 * the file must hold the new pin line, and a fresh client reopening it must show KEY.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import static com.st.stellar.pinmap.gpiocfg.glsp.server.TestClient.label;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stellar.pinmap.gpiocfg.glsp.server.operations.RenamePinOperation;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.glsp.server.actions.SaveModelAction;
import org.eclipse.glsp.server.actions.SetDirtyStateAction;
import org.eclipse.glsp.server.features.core.model.UpdateModelAction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SaveTest {
	@TempDir
	Path folder;

	@Test
	void savesTheEditedConfiguration() throws Exception {
		Path file = TestClient.examples(folder);
		TestClient client = new TestClient();
		client.open(file);
		client.dispatch(new RenamePinOperation(client.state().getPinConfiguration(), client.setting("PA1_2"), "KEY"));
		// Awaited in arrival order, because await drops every action of another type that it
		// skips.
		client.await(UpdateModelAction.class);
		client.await(SetDirtyStateAction.class);
		client.send(new SaveModelAction());
		assertFalse(client.await(SetDirtyStateAction.class).isDirty());
		assertTrue(Files.readString(file).contains("pin \"KEY\" on PA1_2 alt GPIO_PA1 dir in fields { MODE = \"0\" PULL = \"up\" }"));
		assertEquals("KEY", label(new TestClient().open(file), "PA1_2", "pin-name"));
	}
}
