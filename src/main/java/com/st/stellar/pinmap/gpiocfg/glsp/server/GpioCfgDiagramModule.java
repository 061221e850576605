/*
 * Wires the GLSP server for the diagram type "gpiocfg-diagram" onto the EMF diagram module. It
 * binds this package's Xtext-backed editing domain, source model storage, model state, graph model
 * factory, popup factory and file watcher. It also registers its own operation and action handlers
 * next to the defaults. The injector then supplies these classes wherever GLSP asks for the
 * matching service.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import com.st.stellar.pinmap.gpiocfg.glsp.server.handlers.AssignFunctionOperationHandler;
import com.st.stellar.pinmap.gpiocfg.glsp.server.handlers.GpioCfgApplyLabelEditHandler;
import com.st.stellar.pinmap.gpiocfg.glsp.server.handlers.GpioStoreLegendStateActionHandler;
import com.st.stellar.pinmap.gpiocfg.glsp.server.handlers.MyReloadActionHandler;
import com.st.stellar.pinmap.gpiocfg.glsp.server.handlers.PopupStateChangeOperationHandler;
import com.st.stellar.pinmap.gpiocfg.glsp.server.handlers.RenamePinOperationHandler;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgGModelFactory;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgModelState;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgSourceModelStorage;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.XtextEditingDomainFactory;

import org.eclipse.glsp.server.actions.ActionHandler;
import org.eclipse.glsp.server.di.MultiBinding;
import org.eclipse.glsp.server.diagram.DiagramConfiguration;
import org.eclipse.glsp.server.emf.EMFDiagramModule;
import org.eclipse.glsp.server.emf.EMFEditingDomainFactory;
import org.eclipse.glsp.server.emf.EMFIdGenerator;
import org.eclipse.glsp.server.emf.EMFModelState;
import org.eclipse.glsp.server.emf.EMFSourceModelStorage;
import org.eclipse.glsp.server.emf.idgen.UUIDIdGenerator;
import org.eclipse.glsp.server.features.core.model.GModelFactory;
import org.eclipse.glsp.server.features.popup.PopupModelFactory;
import org.eclipse.glsp.server.features.sourcemodelwatcher.SourceModelWatcher;
import org.eclipse.glsp.server.operations.OperationHandler;

/**
 * The GLSP diagram module binding the components of the GPIO configuration diagram
 */
public class GpioCfgDiagramModule extends EMFDiagramModule {

    @Override
    public String getDiagramType() {
        // Clients must request this exact type string for the server to use this module's
        // bindings.
        return "gpiocfg-diagram";
    }

    @Override
    protected Class<? extends EMFEditingDomainFactory> bindEMFEditingDomainFactory() {
        // EMF resources are edited through the Xtext-backed editing domain factory instead of the
        // default EMF one.
        return XtextEditingDomainFactory.class;
    }

    @Override
    protected Class<? extends EMFSourceModelStorage> bindSourceModelStorage() {
        return GpioCfgSourceModelStorage.class;
    }

    @Override
    protected Class<? extends EMFModelState> bindGModelState() {
        // The popup factory injects GpioCfgModelState directly, so this binding must stay in step
        // with that type.
        return GpioCfgModelState.class;
    }

    @Override
    protected Class<? extends DiagramConfiguration> bindDiagramConfiguration() {
        return GpioCfgDiagramConfiguration.class;
    }

    @Override
    public Class<? extends GModelFactory> bindGModelFactory() {
        return GpioCfgGModelFactory.class;
    }

    @Override
    protected Class<? extends EMFIdGenerator> bindEMFIdGenerator() {
        // EMF objects get UUID-based ids, and the popup factory resolves graph element ids back to
        // EMF objects through the model state's index.
        return UUIDIdGenerator.class;
    }

    @Override
    protected void configureOperationHandlers(final MultiBinding<OperationHandler<?>> binding) {
    	// Calling super first keeps GLSP's default operation handlers; the label edit, function
    	// assignment, pin rename and popup state handlers are added alongside them.
    	super.configureOperationHandlers(binding);
        binding.add(GpioCfgApplyLabelEditHandler.class);
        binding.add(AssignFunctionOperationHandler.class);
        binding.add(RenamePinOperationHandler.class);
        binding.add(PopupStateChangeOperationHandler.class);
    }

    @Override
    protected void configureActionHandlers(final MultiBinding<ActionHandler> binding) {
    	// Calling super keeps the default action handlers; the legend and reload handlers are
    	// added to them.
    	super.configureActionHandlers(binding);
    	binding.add(GpioStoreLegendStateActionHandler.class);
    	binding.add(MyReloadActionHandler.class);
    }
    
	
    @Override
    protected Class<? extends PopupModelFactory> bindPopupModelFactory() {
        // Hover requests are answered by GpioCfgPopupModelFactory, which builds the pin tooltips.
        return GpioCfgPopupModelFactory.class;
    }

    @Override
    protected Class<? extends SourceModelWatcher> bindSourceModelWatcher() {
        // GpioFileWatcher takes the place of the default source model watcher.
        return GpioFileWatcher.class;
    }
}
