package com.st.stellar.pinmap.gpiocfg.glsp.server.operations;

import org.eclipse.glsp.server.actions.Action;

/**
 * Action of kind "storeLegendState" carrying the legend state to store for the open file. An
 * empty state asks for the current model instead.
 */
public class StoreLegendStateAction extends Action {
    public static final String KIND = "storeLegendState";

	private String state;

    public StoreLegendStateAction() {
        super(KIND);
    }

    public StoreLegendStateAction(String state) {
        this();
        this.state = state;
    }

    public String getState() {
        return this.state;
    }
}
