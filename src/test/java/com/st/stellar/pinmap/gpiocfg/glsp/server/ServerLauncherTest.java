/*
 * Starts the launcher on a free port in a daemon thread. It then checks over a raw socket that an
 * initialize request gets an answer with protocol version 1.0.0 and storeLegendState.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class ServerLauncherTest {

	@Test
	void startsAServerThatAnswersInitialize() throws Exception {
		int port;
		// Port 0 lets the system pick a free port, and the socket is closed again so the server
		// can bind it.
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		Thread server = new Thread(() -> GpioCfgServerLauncher.main(new String[] { "--port", String.valueOf(port) }));
		server.setDaemon(true);
		server.start();

		String request = "{\"jsonrpc\":\"2.0\",\"id\":1,\"method\":\"initialize\",\"params\":{\"applicationId\":\"test\",\"protocolVersion\":\"1.0.0\"}}";
		for (int attempt = 0;; attempt++) {
			try (Socket socket = new Socket("localhost", port)) {
				OutputStream out = socket.getOutputStream();
				// The length counts characters, which matches the byte count only because the
				// request is ASCII.
				out.write(("Content-Length: " + request.length() + "\r\n\r\n" + request).getBytes(StandardCharsets.UTF_8));
				out.flush();
				InputStream in = socket.getInputStream();
				StringBuilder response = new StringBuilder();
				for (int c; !response.toString().contains("}}") && (c = in.read()) >= 0;) {
					response.append((char) c);
				}
				assertTrue(response.toString().contains("\"protocolVersion\":\"1.0.0\""), response.toString());
				assertTrue(response.toString().contains("storeLegendState"), response.toString());
				return;
			} catch (java.net.ConnectException notYetListening) {
				// Up to 102 attempts, 200 ms apart, about 20 seconds in all.
				if (attempt > 100)
					throw notYetListening;
				Thread.sleep(200);
			}
		}
	}
}
