/*
 * Sets up both languages' standalone support, reads the port from the command line and serves the
 * GPIO configuration diagram over a socket bound to localhost. A command line that cannot be
 * parsed prints its stack trace and the option help, and the server does not start.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import com.st.stellar.pinmap.GpiocfgStandaloneSetup;
import com.st.stellar.pinmap.gpio.GpioDslStandaloneSetup;

import org.apache.commons.cli.ParseException;
import org.eclipse.glsp.server.di.ServerModule;
import org.eclipse.glsp.server.launch.DefaultCLIParser;
import org.eclipse.glsp.server.launch.GLSPServerLauncher;
import org.eclipse.glsp.server.launch.SocketGLSPServerLauncher;
import org.eclipse.glsp.server.utils.LaunchUtil;

/**
 * Starts the GPIO configuration diagram server on a socket of localhost (option --port).
 */
public class GpioCfgServerLauncher {

	public static void main(String[] args) {
		String processName = "GpioCfgGlspServer";
		try {
			GpioDslStandaloneSetup.doSetup();
			GpiocfgStandaloneSetup.doSetup();
			DefaultCLIParser parser = new DefaultCLIParser(args, processName);
			LaunchUtil.configure(parser);

			int port = parser.parsePort();
			// The diagram module is attached to the default server module, and the socket launcher
			// builds the server from it.
			ServerModule serverModule = new ServerModule().configureDiagramModule(new GpioCfgDiagramModule());
			GLSPServerLauncher launcher = new SocketGLSPServerLauncher(serverModule);
			launcher.start("localhost", port);
		} catch (ParseException ex) {
			ex.printStackTrace();
			LaunchUtil.printHelp(processName, DefaultCLIParser.getDefaultOptions());
		}
	}
}
