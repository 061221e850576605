/*
 * Applies a direct edit of a pin-name label in the diagram as a rename of that pin's configured
 * PinSetting. The label is looked up by id in the model index, and only labels of type PIN_NAME
 * are handled; other label types give no command. The label's parent id is resolved to the Pin
 * model object, GpioCfgHelper supplies the configured settings, and a SetCommand writes the edited
 * text as the matching setting's name.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.handlers;

import com.google.inject.Inject;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpioCfg.GpioCfgPackage;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpiocfg.glsp.server.GpioCfgModelTypes;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgModelState;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;

import java.util.Optional;

import org.eclipse.emf.common.command.Command;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.edit.command.SetCommand;
import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.server.emf.EMFModelIndex;
import org.eclipse.glsp.server.emf.EMFOperationHandler;
import org.eclipse.glsp.server.features.directediting.ApplyLabelEditOperation;
import org.eclipse.glsp.server.types.GLSPServerException;

public class GpioCfgApplyLabelEditHandler extends EMFOperationHandler<ApplyLabelEditOperation> {

	@Inject
	protected GpioCfgModelState modelState;

	@Override
	public Optional<Command> createCommand(final ApplyLabelEditOperation operation) {
		Optional<GModelElement> label = modelState.getIndex().get(operation.getLabelId());
		// An unknown label id is an error, not a no-op: an exception is thrown instead of
		// returning a command.
		if (label.isEmpty())
			throw new GLSPServerException("Label with ID " + operation.getLabelId() + " not found");
		if (label.get().getType().equals(GpioCfgModelTypes.PIN_NAME)) {
			return handlePinRename(label.get(), operation.getText());
		}
		return Optional.empty();
	}

	private Optional<Command> handlePinRename(GModelElement label, String text) {

		EMFModelIndex index = modelState.getIndex();

		// The name label's parent is the pin's graphical element, whose id maps to the Pin object
		// in the EMF index. If no object is found, no command is made.
		Optional<EObject> maybePin = index.getEObject(label.getParent().getId());
		if (maybePin.isPresent()) {
			Pin pin = (Pin) maybePin.get();
			// A pin without a configured setting (a special or system-function pin) gives no
			// command.
			Optional<PinSetting> configuredPin = GpioCfgHelper.instance.getConfiguredPins(modelState.getPinConfiguration().getPinSetting()).stream().filter(it -> it.getPin().equals(pin)).findFirst();
			// The edited text is stored as the setting's name exactly as the client sent it.
			return configuredPin.map(
					pinSetting -> SetCommand.create(modelState.getEditingDomain(), pinSetting,
							GpioCfgPackage.eINSTANCE.getPinSetting_Name(), text));
		}
		return Optional.empty();
	}
}
