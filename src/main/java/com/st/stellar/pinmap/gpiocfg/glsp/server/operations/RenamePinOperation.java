/*
 * Carries a request to rename one pin setting within a pin configuration, tagged with the
 * operation kind "renamePin". The full constructor stores the configuration, the setting and a
 * name, while the no-argument one leaves all three null. Only getters are offered, so the values
 * cannot change after construction.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.operations;

import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;

import org.eclipse.glsp.server.operations.Operation;

public class RenamePinOperation extends Operation {
    public static final String KIND = "renamePin";

	private PinSetting pinSetting;
	
	private PinConfiguration pinConfiguration;
	
	private String pinName;

    public RenamePinOperation() {
        super(KIND);
    }

    public RenamePinOperation(PinConfiguration pinConfiguration, PinSetting pin, String pinName) {
        this();
        this.pinConfiguration = pinConfiguration;
        this.pinSetting = pin;
        this.pinName = pinName;
    }

	public PinSetting getPinSetting() {
		return pinSetting;
	}
	
	public PinConfiguration getPinConfiguration() {
		return pinConfiguration;
	}
	
	public String getPinName() {
		return pinName;
	}


}
