/*
 * Extends the EMF model state with the loaded pin configuration root and two UI flags, legend and
 * popup, which both start false. getModelElement maps a semantic EObject to its graph element
 * through the shared index, falling back to the element that contains its label.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.model;

import com.st.stellar.pinmap.gpioCfg.PinConfiguration;

import java.util.Optional;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.server.emf.EMFModelStateImpl;

public class GpioCfgModelState extends EMFModelStateImpl {
	private boolean legend = false;
	private boolean popupState = false;

	protected PinConfiguration pinConfiguration;
	
	public void setPinConfiguration(PinConfiguration pinConfiguration) {
		this.pinConfiguration = pinConfiguration;
	}
	
	public PinConfiguration getPinConfiguration(){
        return this.pinConfiguration;
    }
	
	
	/**
	 * Looks up the id the index assigns to obj. If no graph element has that id, it tries the id
	 * plus "_pin_label" and returns that label's container. For example, a pin indexed as P1 that
	 * is only found as P1_pin_label yields the node holding the label. The container is cast to
	 * GModelElement, so a container of another type throws ClassCastException. The result is empty
	 * when neither id is present.
	 */
	public Optional<GModelElement> getModelElement(EObject obj) {
		System.out.println("getModelElement for " + obj.toString());
		String id = getIndex().indexEObject(obj);
		Optional<GModelElement> elt = getIndex().get(id);
		if (elt.isPresent()) {
			return elt;
		} else {
			System.out.println("not found1");
			// fall back to the pin label and return the element containing it
			String idLabel = id + "_pin_label"; 
			elt = getIndex().get(idLabel);
			if (elt.isPresent()) {
				GModelElement parent = GModelElement.class.cast(elt.get().eContainer());
				return Optional.of(parent);
			} else {
				System.out.println("not found2");
				return Optional.empty();				
			}			
		}
	}
	

	public void toggleLegend() {
		this.legend = !this.legend;
	}
	
	public boolean getLegendState() {
		return this.legend;
	}
	
	public void setLegendState(boolean state) {
		this.legend = state;
	}
	
	public boolean getPopupState() {
		return this.popupState;
	}
	
	public void setPopupState(boolean state) {
		this.popupState = state;
	}	
}
