/*
 * Response action of kind reloadActionResponse that carries no data beyond its kind.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.actions;

import org.eclipse.glsp.server.actions.ResponseAction;

public class MyReloadResponseAction extends ResponseAction {
	public static final String ID = "reloadActionResponse";

	public MyReloadResponseAction() {
		super(ID);
	}
}
