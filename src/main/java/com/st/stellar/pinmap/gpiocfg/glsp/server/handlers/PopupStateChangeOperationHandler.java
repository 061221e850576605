/*
 * Records the popup's open or closed flag from the operation in the GpioCfgModelState. It returns
 * no command, so the EMF model is left untouched and nothing is added for undo.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.handlers;

import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgModelState;
import com.st.stellar.pinmap.gpiocfg.glsp.server.operations.PopupStateChangeOperation;

import java.util.Optional;

import org.eclipse.emf.common.command.Command;
import org.eclipse.glsp.server.emf.EMFOperationHandler;

public class PopupStateChangeOperationHandler extends EMFOperationHandler<PopupStateChangeOperation> {

    private Optional<Command> popupStateChanged(boolean state) {
        // The cast requires the inherited model state to be a GpioCfgModelState.
        GpioCfgModelState gpioModelState = (GpioCfgModelState) modelState;
        gpioModelState.setPopupState(state);
        return Optional.empty();
    }

    @Override
    public Optional<Command> createCommand(PopupStateChangeOperation operation) {
        popupStateChanged(operation.getState());
        return Optional.empty();
    }
}
