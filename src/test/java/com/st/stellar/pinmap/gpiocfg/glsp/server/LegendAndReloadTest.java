/*
 * Checks that a legend state stored in one session shows up in the diagram of a new session on the
 * same file. It also checks that rewriting the file on disk makes the open session send a new
 * model without any request.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import static com.st.stellar.pinmap.gpiocfg.glsp.server.TestClient.label;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.st.stellar.pinmap.gpiocfg.glsp.server.operations.StoreLegendStateAction;

import java.nio.file.Files;
import java.nio.file.Path;

import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.server.features.core.model.SetModelAction;
import org.eclipse.glsp.server.features.core.model.UpdateModelAction;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LegendAndReloadTest {
	@TempDir
	Path folder;

	private static Object legendState(GModelRoot root) {
		// The legend is the package's second child, and its state argument holds the stored text.
		return root.getChildren().get(0).getChildren().get(1).getArgs().get("state");
	}

	@Test
	void keepsTheLegendStateOfTheFile() throws Exception {
		Path file = TestClient.examples(folder);
		TestClient client = new TestClient();
		client.open(file);
		client.send(new StoreLegendStateAction("{\"open\":true}"));
		// It is sent after the real state and must not overwrite it, as the new client below
		// shows.
		client.send(new StoreLegendStateAction(""));
		// the empty state is answered with the current model
		assertSame(client.state().getRoot(), client.await(UpdateModelAction.class).getNewRoot());
		// A second client opening the same file gets the state stored by the first one.
		assertEquals("{\"open\":true}", legendState(new TestClient().open(file)));
	}

	@Test
	void reloadsTheModelWhenTheFileChangesOnDisk() throws Exception {
		Path file = TestClient.examples(folder);
		TestClient client = new TestClient();
		client.open(file);
		Files.writeString(file, Files.readString(file).replace("BUTTON", "SWITCH"));
		// Only the file on disk was changed; the SetModelAction carries the renamed setting.
		assertEquals("SWITCH", label(client.await(SetModelAction.class).getNewRoot(), "PA1_2", "pin-name"));
	}
}
