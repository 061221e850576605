/*
 * Carries a popup visibility flag under the operation kind "popupStateChange". The no-argument
 * constructor leaves the state false, and only the state can be set or read.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.operations;

import org.eclipse.glsp.server.operations.Operation;

public class PopupStateChangeOperation extends Operation {
    public static final String KIND = "popupStateChange";


	private boolean state;
	private String pinName;

    public PopupStateChangeOperation() {
        super(KIND);
    }

    public PopupStateChangeOperation(boolean state) {
        this();
        this.state = state;
    }

    public boolean getState() {
        return this.state;
    }
}
