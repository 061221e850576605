/*
 * Holds the string type ids shared by the graph model and the diagram configuration; four of them
 * are registered as shape hints.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

public final class GpioCfgModelTypes {
	public static final String PACKAGE = "package";
	public static final String PIN = "pin";
	public static final String PIN_NAME = "pin-name";
	public static final String PIN_ID = "pin-id";
	public static final String PIN_DIRECTION = "pin-direction";
	public static final String PACKAGE_NAME = "package-name";
	public static final String PIN_ERROR = "pin-error";
	public static final String LEGEND = "legend";

	private GpioCfgModelTypes() {}
}
