package com.st.stellar.pinmap.gpiocfg.glsp.server;

import static org.junit.jupiter.api.Assertions.fail;

import com.google.inject.Guice;
import com.st.stellar.pinmap.GpiocfgStandaloneSetup;
import com.st.stellar.pinmap.gpio.GpioDslStandaloneSetup;
import com.st.stellar.pinmap.gpio.gpioDsl.FunctionRef;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgModelState;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.eclipse.glsp.graph.GLabel;
import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.actions.ActionMessage;
import org.eclipse.glsp.server.actions.MessageAction;
import org.eclipse.glsp.server.actions.SetDirtyStateAction;
import org.eclipse.glsp.server.di.ServerModule;
import org.eclipse.glsp.server.features.core.model.ComputedBoundsAction;
import org.eclipse.glsp.server.features.core.model.RequestBoundsAction;
import org.eclipse.glsp.server.features.core.model.RequestModelAction;
import org.eclipse.glsp.server.features.core.model.SetModelAction;
import org.eclipse.glsp.server.features.core.model.UpdateModelAction;
import org.eclipse.glsp.server.features.popup.SetPopupModelAction;
import org.eclipse.glsp.server.protocol.GLSPClient;
import org.eclipse.glsp.server.protocol.GLSPServer;
import org.eclipse.glsp.server.protocol.InitializeClientSessionParameters;
import org.eclipse.glsp.server.protocol.InitializeParameters;
import org.eclipse.glsp.server.session.ClientSession;
import org.eclipse.glsp.server.session.ClientSessionManager;

/**
 * The diagram editor's side of one client session, on the server's injector built as
 * GpioCfgServerLauncher builds it. It answers bounds requests as the editor does and keeps
 * every other action it receives.
 */
public class TestClient implements GLSPClient {
	static {
		GpioDslStandaloneSetup.doSetup();
		GpiocfgStandaloneSetup.doSetup();
	}

	public final BlockingQueue<Action> received = new LinkedBlockingQueue<>();
	public final ClientSession session;
	private final GLSPServer server;

	public TestClient() throws Exception {
		var injector = Guice.createInjector(new ServerModule().configureDiagramModule(new GpioCfgDiagramModule()));
		server = injector.getInstance(GLSPServer.class);
		server.connect(this);
		InitializeParameters parameters = new InitializeParameters();
		parameters.setApplicationId("test");
		parameters.setProtocolVersion("1.0.0");
		server.initialize(parameters).get();
		server.initializeClientSession(new InitializeClientSessionParameters("client", "gpiocfg-diagram",
			List.of(SetModelAction.KIND, UpdateModelAction.KIND, RequestBoundsAction.KIND, SetDirtyStateAction.KIND,
				SetPopupModelAction.KIND, MessageAction.KIND))).get();
		session = injector.getInstance(ClientSessionManager.class).getSession("client").get();
	}

	/** Copies the example files into the folder and returns the configuration's path there. */
	public static Path examples(Path folder) throws IOException {
		for (String name : List.of("demo.gpio", "demo-board.gpiocfg", "demo.gpiocfg")) {
			Files.copy(Path.of("examples", name), folder.resolve(name));
		}
		return folder.resolve("demo.gpiocfg");
	}

	@Override
	public void process(ActionMessage message) {
		if (message.getAction() instanceof RequestBoundsAction request) {
			send(new ComputedBoundsAction(List.of(), List.of(), List.of(), request.getNewRoot().getRevision()));
		} else {
			received.add(message.getAction());
		}
	}

	public void send(Action action) {
		server.process(new ActionMessage("client", action));
	}

	/** Waits for the next action of the type, skipping the others. */
	public <A extends Action> A await(Class<A> type) throws InterruptedException {
		for (Action action; (action = received.poll(20, TimeUnit.SECONDS)) != null;) {
			if (type.isInstance(action))
				return type.cast(action);
		}
		return fail("no " + type.getSimpleName() + " received");
	}

	/** Opens the file as the diagram editor does and returns the model it gets. */
	public GModelRoot open(Path file) throws InterruptedException {
		send(new RequestModelAction(Map.of("sourceUri", file.toAbsolutePath().toString(), "diagramType", "gpiocfg-diagram")));
		GModelRoot root = await(SetModelAction.class).getNewRoot();
		await(SetDirtyStateAction.class);
		return root;
	}

	public GpioCfgModelState state() {
		return session.getInjector().getInstance(GpioCfgModelState.class);
	}

	/** Dispatches an action into the session, as Java code of the IDE in this process does. */
	public void dispatch(Action action) throws Exception {
		session.getActionDispatcher().dispatch(action).get();
	}

	public Pin chipPin(String name) {
		return GpioCfgHelper.instance.getPack(state().getPinConfiguration().getPinSetting()).getPins().stream()
			.filter(it -> it.getName().equals(name)).findFirst().orElseThrow();
	}

	public FunctionRef function(String pin, String function) {
		return GpioCfgHelper.instance.getFirstConfigurablePin(chipPin(pin)).getRef().getFunctions().stream()
			.filter(it -> it.getName().getName().equals(function)).findFirst().orElseThrow();
	}

	/** The configuration's setting of the chip pin, or null. */
	public PinSetting setting(String pin) {
		return GpioCfgHelper.getAllPinSettings(state().getPinConfiguration()).stream()
			.filter(it -> it.getPin().getName().equals(pin)).findFirst().orElse(null);
	}

	/** The pin node whose name argument is the chip pin's name. */
	public static GModelElement pin(GModelRoot root, String name) {
		return root.getChildren().stream().filter(it -> name.equals(it.getArgs().get("name"))).findFirst()
			.orElseGet(() -> fail("no pin " + name));
	}

	/** The text of the pin's label of the type. */
	public static String label(GModelRoot root, String pin, String type) {
		return pin(root, pin).getChildren().stream().filter(it -> it.getType().equals(type))
			.map(it -> ((GLabel) it).getText()).findFirst().orElse(null);
	}
}
