/*
 * Requests popups for pins of the opened example and checks their HTML. It covers the header with
 * pin and port, every configuration of the pin marked with its direction, the configured function
 * and its alternate group in bold, and module descriptions. It also checks that no popup answers a
 * request made while popups are off.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import static com.st.stellar.pinmap.gpiocfg.glsp.server.TestClient.pin;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.st.stellar.pinmap.gpiocfg.glsp.server.operations.PopupStateChangeOperation;

import java.nio.file.Path;

import org.eclipse.glsp.graph.GHtmlRoot;
import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.graph.GPreRenderedElement;
import org.eclipse.glsp.graph.util.GraphUtil;
import org.eclipse.glsp.server.features.popup.RequestPopupModelAction;
import org.eclipse.glsp.server.features.popup.SetPopupModelAction;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PopupTest {
	@TempDir
	Path folder;
	TestClient client;
	GModelRoot root;

	@BeforeEach
	void open() throws Exception {
		client = new TestClient();
		root = client.open(TestClient.examples(folder));
	}

	private GHtmlRoot popup(String pin, double x) throws InterruptedException {
		// The x of the requested bounds comes back as the popup's canvas x, which lets the last
		// test tell the two requests apart.
		client.send(new RequestPopupModelAction(pin(root, pin).getId(), GraphUtil.bounds(x, 0, 10, 10)));
		return (GHtmlRoot) client.await(SetPopupModelAction.class).getNewRoot();
	}

	private static String body(GHtmlRoot popup) {
		// The popup root's second child holds the pre-rendered HTML body.
		return ((GPreRenderedElement) popup.getChildren().get(1)).getCode();
	}

	@Test
	void showsThePinsConfigurationsWithTheConfiguredFunctionInBold() throws Exception {
		GHtmlRoot popup = popup("PA0_1", 0);
		assertEquals("html", popup.getType());
		String body = body(popup);
		assertTrue(body.contains("<b>PA0_1: Port A 0</b>"), body);
		assertTrue(body.contains("<b>(out) UART_TX</b>"), body);
		// SPI_SCK is in the alt group of the configured function
		assertTrue(body.contains("<b>(out) SPI_SCK</b>"), body);
		// Functions that are not configured are indented with three non-breaking spaces and end
		// with a line break.
		assertTrue(body.contains("&#160;&#160;&#160;(in_or_out) GPIO_PA0<br/>"), body);
		assertTrue(body.contains("<b>Serial port</b>"), body);
		// The module of the configured function is in bold, and other modules are in italics.
		assertTrue(body.contains("<em>General purpose IO</em>"), body);
	}

	@Test
	void showsNothingInBoldForAPinWithoutSetting() throws Exception {
		String body = body(popup("PB1_10", 0));
		assertTrue(body.contains("(in_or_out) GPIO_PB1"), body);
		// With no setting on the pin, only the header is bold.
		assertFalse(body.replace("<b>PB1_10: Port B 1</b>", "").contains("<b>"), body);
	}

	@Test
	void popupsCanBeTurnedOffAndOn() throws Exception {
		client.send(new PopupStateChangeOperation(true));
		client.send(new RequestPopupModelAction(pin(root, "PA0_1").getId(), GraphUtil.bounds(1, 0, 10, 10)));
		client.send(new PopupStateChangeOperation(false));
		// the first popup to come back answers the request made after popups were turned on again
		assertEquals(2, popup("PA0_1", 2).getCanvasBounds().getX());
	}
}
