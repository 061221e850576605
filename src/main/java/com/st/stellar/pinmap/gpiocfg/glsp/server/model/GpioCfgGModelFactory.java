/*
 * Fills a GLSP graph root from the pin configuration held in the shared model state and then
 * stores the filled root back in that state. The drawing itself is handed to GeneratePinSettings.
 * A static entry point builds a single pin setting on its own: it first collects that setting's
 * errors and then passes them to the node generation.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.model;

import com.google.inject.Inject;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.server.emf.EMFGModelFactory;
import org.eclipse.glsp.server.emf.EMFIdGenerator;

public class GpioCfgGModelFactory extends EMFGModelFactory {
	
	@Inject
	protected GpioCfgModelState modelState;
	
	@Inject protected EMFIdGenerator idGenerator;
	
	
	/**
	 * Any exception from generation or from the state update is only printed to standard error, so
	 * the caller sees no failure. If generation throws, updateRoot is skipped.
	 */
	protected void fillRootElement(GModelRoot newRoot) {
        // new diagrams have not yet a semantic root so we have nothing to render
        if (modelState.getPinConfiguration() == null) {
            return;
        }
        
        try {
	        generatePins(newRoot, modelState.getPinConfiguration());
	
	        // set model instance in the model state so that it is easy available
	        // to the operation handlers.
	        modelState.updateRoot(newRoot);
        }
        catch (Exception e) {
        	System.err.println(e.getMessage());
        }   
    }
	
	
	private void generatePins(GModelRoot newRoot, PinConfiguration pinConfiguration) {
		GeneratePinSettings gen = new GeneratePinSettings();
		gen.generatePins(newRoot, modelState, pinConfiguration);

	}
	
	/**
	 * Wraps the single setting in a one-element list so that the list-based error pass covers only
	 * ps. The resulting error manager then goes with ps to generateConfiguredPinLQFP.
	 */
	public static void generatePin(GpioCfgModelState modelState, GModelRoot newRoot, PinConfiguration pinConfiguration, PinSetting ps) {
		GeneratePinSettings gen = new GeneratePinSettings();
        List<PinSetting> configuredPins = new ArrayList<>();
        configuredPins.add(ps);
        GeneratePinSettings.PinSettingsErrorManager errorsMap = gen.generateErrors(newRoot, modelState, configuredPins);
        gen.generateConfiguredPinLQFP(newRoot, modelState, ps, errorsMap);

	}
	
}
