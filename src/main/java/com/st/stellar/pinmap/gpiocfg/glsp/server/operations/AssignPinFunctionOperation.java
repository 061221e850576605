/*
 * Carries a request to give a pin a function and a direction, tagged with the operation kind
 * "assignPinFunction". The no-argument constructor leaves every field null. The full constructor
 * fills the pin configuration, pin, function reference, direction and pin name. Only getters are
 * offered, so the values cannot change after construction.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.operations;

import com.st.stellar.pinmap.gpio.gpioDsl.Direction;
import com.st.stellar.pinmap.gpio.gpioDsl.FunctionRef;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;

import org.eclipse.glsp.server.operations.Operation;

public class AssignPinFunctionOperation extends Operation {
    public static final String KIND = "assignPinFunction";

	private Direction direction;
	private FunctionRef functionRef;
	private Pin pin;
	private PinConfiguration pinConfiguration;
	private String pinName;


    public AssignPinFunctionOperation() {
        super(KIND);
    }

    /**
     * The argument order is configuration, pin, function reference, direction, name, which differs
     * from the field declaration order. Callers must pass function before direction.
     */
    public AssignPinFunctionOperation(PinConfiguration pinConfiguration, Pin pin, FunctionRef functionRef, Direction direction, String pinName) {
        this();
        this.pinConfiguration = pinConfiguration;
        this.functionRef = functionRef;
        this.direction = direction;
        this.pin = pin;
        this.pinName = pinName;
    }

    public FunctionRef getFunction() {
        return this.functionRef;
    }
    public Direction getDirection() {
        return this.direction;
    }

	public Pin getPin() {
		return pin;
	}
	
	public PinConfiguration getPinConfiguration() {
		return pinConfiguration;
	}
	
	public String getPinName() {
		return pinName;
	}
}
