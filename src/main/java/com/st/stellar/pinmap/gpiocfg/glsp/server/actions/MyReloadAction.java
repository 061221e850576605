/*
 * Action of kind reloadAction carrying, in additionalInformation, the source URI to reload.
 * GpioFileWatcher fills it in and MyReloadActionHandler reads it.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.actions;

import org.eclipse.glsp.server.actions.Action;

public class MyReloadAction extends Action {

	public static final String KIND = "reloadAction";
	private String additionalInformation;


	public MyReloadAction() {
		super(KIND);
	}

	public String getAdditionalInformation() {
		return additionalInformation;
	}

	public void setAdditionalInformation(String additionalInformation) {
		this.additionalInformation = additionalInformation;
	}

}
