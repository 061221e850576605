/*
 * Stores the legend state sent by the client as a preference keyed by the path of the pin
 * configuration's resource URI. Nothing happens unless the model index holds an element with the
 * id legend. An empty state is not saved; instead the current root is sent back in an
 * UpdateModelAction.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.handlers;

import com.google.inject.Inject;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgModelState;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.PreferenceManager;
import com.st.stellar.pinmap.gpiocfg.glsp.server.operations.StoreLegendStateAction;

import java.util.List;
import java.util.Optional;

import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.features.core.model.UpdateModelAction;
import org.eclipse.glsp.server.model.GModelState;

public class GpioStoreLegendStateActionHandler extends AbstractActionHandler<StoreLegendStateAction> {

    @Inject
    protected GModelState modelState;

    @Override
    protected List<Action> executeAction(StoreLegendStateAction action) {
        // The injected model state must be a GpioCfgModelState, because the cast is needed to
        // reach the pin configuration.
        GpioCfgModelState gpioModelState = (GpioCfgModelState) modelState;
        Optional<GModelElement> legendGmodel = modelState.getIndex().get("legend");
        if(legendGmodel.isPresent()) {
            if (action.getState().isEmpty())
                return listOf(new UpdateModelAction(modelState.getRoot()));

            // The preference key is the URI's path, so the saved state follows the configuration
            // file and not the session.
            PreferenceManager.savePreference(gpioModelState.getPinConfiguration().eResource().getURI().path(), action.getState());
        }
        return none();
    }


}
