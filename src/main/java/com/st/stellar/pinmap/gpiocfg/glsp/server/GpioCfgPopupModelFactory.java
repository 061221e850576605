/*
 * Builds the HTML hover popup for pins of the GPIO configuration diagram. createPopupModel
 * resolves the hovered graph element through the injected model state's index. It first looks for
 * a matching pin setting in the current pin configuration, then falls back to the bare pin, and in
 * both cases wraps a title block and the HTML from generateBody in a GHtmlRoot. generateBody
 * groups the pin's possible configurations by peripheral label and marks the configured function
 * and its alternate-function group in bold.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import com.google.inject.Inject;
import com.st.stellar.pinmap.gpio.gpioDsl.ConfigurablePin;
import com.st.stellar.pinmap.gpio.gpioDsl.Function;
import com.st.stellar.pinmap.gpio.gpioDsl.FunctionRef;
import com.st.stellar.pinmap.gpio.gpioDsl.Pin;
import com.st.stellar.pinmap.gpio.gpioDsl.PinConfig;
import com.st.stellar.pinmap.gpio.gpioDsl.SpecialPin;
import com.st.stellar.pinmap.gpio.gpioDsl.SystemFunctionPin;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;
import com.st.stellar.pinmap.gpioCfg.PinSetting;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgModelState;
import com.st.stellar.pinmap.helpers.GpioCfgHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.glsp.graph.GBounds;
import org.eclipse.glsp.graph.GHtmlRoot;
import org.eclipse.glsp.graph.GModelElement;
import org.eclipse.glsp.graph.GPreRenderedElement;
import org.eclipse.glsp.graph.GraphFactory;
import org.eclipse.glsp.graph.util.GraphUtil;
import org.eclipse.glsp.server.features.popup.PopupModelFactory;
import org.eclipse.glsp.server.features.popup.RequestPopupModelAction;
import org.eclipse.xtext.xbase.lib.CollectionLiterals;
import org.eclipse.xtext.xbase.lib.IterableExtensions;
import org.eclipse.xtext.xbase.lib.ListExtensions;
import org.eclipse.xtext.xbase.lib.XbaseGenerated;

public class GpioCfgPopupModelFactory implements PopupModelFactory {

    /**
     * Supplies the id index used to resolve graph elements, the current pin configuration, and the
     * popup flag that is checked before any popup is built.
     */
    @Inject
    protected GpioCfgModelState modelState;

    /**
     * Line break appended after each tooltip line, since the popup body is rendered as HTML.
     */
    private static final String NL = "<br/>";

    /**
     * Resolves the element id through the model state's index and returns the object only if it is
     * a Pin, otherwise null.
     */
    public Pin lookupPin(final GModelElement element){
    	Optional<EObject> selectedPinConfigs = modelState.getIndex()
                .getEObject(element.getId());
    	
        Optional<Pin> selectedPin = selectedPinConfigs.stream() //
                .filter(it -> Pin.class.isInstance(it)) //
                .map(it -> Pin.class.cast(it)) //
                .findFirst();
	    return selectedPin.orElse(null);
    }
    public PinSetting lookupPinSetting(final GModelElement element) {
        Optional<EObject> selectedPinConfigs = modelState.getIndex()
                .getEObject(element.getId());
    	
        Optional<Pin> selectedPin = selectedPinConfigs.stream() //
                .filter(it -> Pin.class.isInstance(it)) //
                .map(it -> Pin.class.cast(it)) //
                .findFirst();

        if (selectedPin.isPresent()) {
            PinConfiguration config = modelState.getPinConfiguration();

            // Pin settings are matched to the pin by name, not by identity; findFirst returns null
            // when no setting in the configuration names this pin.
            return IterableExtensions.findFirst(GpioCfgHelper.getAllPinSettings(config), it -> it.getPin().getName().equals(selectedPin.get().getName()));
        }
        else {
            return null;
        }
    }
    
    /**
     * Lines are collected per peripheral label in tooltipMap; once every pin configuration is
     * processed, each peripheral heading and its lines are appended to the header text in
     * tooltips. ps may be null, in which case no function is treated as configured.
     */
    public String generateBody(Pin pin, PinSetting ps) {
    	// A null result makes createPopupModel skip the body block.
    	if(pin == null) return null;
    	String psPeriph = "";
        String psFct = "";
		// psFct and psPeriph hold the name and peripheral label of the alternate function chosen
		// in the pin setting; they stay empty when there is no setting or no function.
		if (ps != null) {
			Function fct = ps.getConfig().getAlt();
			if (fct != null) {
				psFct = fct.getName();
				psPeriph = fct.getPeripheralRef().getLabel();
			}
		}
        

    	// pinMap is created on every call, so tooltipMap always starts empty and nothing carries
    	// over between popups.
    	HashMap<Pin, HashMap<String, String>> pinMap = new HashMap<Pin, HashMap<String, String>>();
    	HashMap<String, String> tooltipMap = pinMap.get(pin);
    	if(tooltipMap == null) {
    		HashMap<String, String > newTooltips = new HashMap<String, String>();
    		pinMap.put(pin, newTooltips);
    		tooltipMap = pinMap.get(pin);
    	}
		String tooltips = "";

    	EList<PinConfig> pinConfigurations = pin.getPinConfigurations();
    	for(PinConfig cfg : pinConfigurations) {
    		String tooltip = "";
    		String periph = "";
        	// System and special configurations go under the fixed headings "System" and
        	// "Special", one line each with the label and direction name.
        	if(cfg instanceof SystemFunctionPin) {
        		SystemFunctionPin systemPin = (SystemFunctionPin) cfg;
        		periph = "System";
        		tooltip = tooltipMap.get(periph);
        		if(tooltip == null) {
        			tooltipMap.put(periph, "");
        			tooltip = tooltipMap.get(periph);
        		}
        		tooltip += systemPin.getRef().getLabel()
        				+ " (" + systemPin.getDirection().getName() + ")" + NL;
        		tooltipMap.put(periph, tooltip);
        	}
        	else if(cfg instanceof SpecialPin) {
        		SpecialPin specialPin = (SpecialPin) cfg;
        		periph = "Special";
        		tooltip = tooltipMap.get(periph);
        		if(tooltip == null) {
        			tooltipMap.put(periph, "");
        			tooltip = tooltipMap.get(periph);
        		}
        		tooltip += specialPin.getRef().getLabel()
        				+ " (" + specialPin.getDirection().getName() + ")";
        		tooltip += NL;
        		tooltipMap.put(periph, tooltip);
        	}
        	else if(cfg instanceof ConfigurablePin) {
        		ConfigurablePin configurablePin = (ConfigurablePin) cfg;
            	// The bold header and the opening pre tag are written only while tooltips is still
            	// empty. They therefore appear at most once, and not at all after the fallback
            	// branch has already added text.
            	if(tooltips.length() < 1) {
            		tooltips += "<b>" + pin.getName() + ": "
        				+ configurablePin.getRef().getLabel() + "</b>" + NL + "<pre>";
            	}
            	
            	
        		String functionName = psFct;
		    	// Finds the ref whose function name equals the configured function name from the
		    	// pin setting; it is absent when nothing matches.
		    	Optional<FunctionRef> configuredFunction = configurablePin.getRef().getFunctions().stream() //
		    			.filter(it -> it.getName().getName().equals(functionName)) //
		    			.findFirst();
				// Groups function names by alternate-function key in first-seen key order and
				// leaves out refs without an alt key. For example, refs A and B with alt AF1 and C
				// with no alt give {AF1=[A, B]}.
				LinkedHashMap<String, List<Function>> alternateFunctions = new LinkedHashMap<String, List<Function>>();
				for (FunctionRef functionRef : configurablePin.getRef().getFunctions()) {
					if (functionRef.getAlt() != null) {
						List<Function> af = alternateFunctions.get(functionRef.getAlt());
						if (af == null) {
							af = CollectionLiterals.newArrayList();
							alternateFunctions.put(functionRef.getAlt(), af);
						}
						af.add(functionRef.getName());
					}
				}		
				
				
				if(configuredFunction.isPresent()) {
			    	String configuredFunctionName = configuredFunction.get().getName().getName();
		            // Holds every ref whose function name sits in the configured function's alt
		            // group, as decided by isSelectedFunction.
		            final Iterable<FunctionRef> directAnalogFunctions = IterableExtensions.<FunctionRef>filter(
		            	configurablePin.getRef().getFunctions(),
		            	(FunctionRef it) -> isSelectedFunction(alternateFunctions, it, configuredFunction.get())
		            );            				                		                	

					for (FunctionRef c : configurablePin.getRef().getFunctions()) {		                            					
						String fctName = c.getName().getName();
                		periph = c.getName().getPeripheralRef().getLabel();
						String t = tooltipMap.get(periph);
						if(t == null) {
							tooltipMap.put(periph, "");
							t = tooltipMap.get(periph);
				    	}
                		// A ref is bold when it is in the configured function's alt group or has
                		// the configured function's name. The second test covers a configured ref
                		// without an alt key, which isSelectedFunction rejects.
                		if (IterableExtensions.<FunctionRef>contains(directAnalogFunctions,c)) {
                			t += "&#160;&#160;&#160;<b>("+c.getDirection()+") "+fctName + "</b>"+NL;
                		} 
                		else if (configuredFunctionName.equals(fctName)) {
                			t += "&#160;&#160;&#160;<b>("+c.getDirection()+") "+fctName + "</b>"+NL;
                		}
                		else {
                			t += "&#160;&#160;&#160;("+c.getDirection()+") "+fctName + NL;
                		}
		            	tooltipMap.put(periph, t);
	                }
                }
				else
				{
					// Without a configured function, every ref is listed in plain text.
					for (FunctionRef c : configurablePin.getRef().getFunctions()) {		                            					
                		periph = c.getName().getPeripheralRef().getLabel();
						String t = tooltipMap.get(periph);
						if(t == null) {
							tooltipMap.put(periph, "");
							t = tooltipMap.get(periph);
				    	}
						String fctName = c.getName().getName();
                		t += "&#160;&#160;&#160;("+c.getDirection()+") "+fctName + NL;
		            	tooltipMap.put(periph, t);
						
					}
					
				}

						

                tooltip += tooltipMap.get(periph);      		        
            	// The closing pre tag is appended once per configurable configuration, after the
            	// header.
            	tooltips += "</pre>";
        	}
        	else {
            	// Any other configuration type is written straight into tooltips through toString,
            	// outside the peripheral grouping.
            	tooltips += "&#160;&#160;&#160;" + cfg.toString() + NL;
        	}
        	
    	}
    	
    	// tooltipMap is a HashMap, so peripherals appear in its iteration order, not in the order
    	// they were met.
    	Set<String> keys = tooltipMap.keySet();
    	for (String key : keys) {
    		// The configured function's peripheral gets a bold heading and all others an italic
    		// one, each followed by that peripheral's lines.
    		if(key.equals(psPeriph)) {
    			tooltips += "<b>" + key + "</b>" + NL; 
    		}
    		else {
    			tooltips += "<em>" + key + "</em>" + NL; 
    		}
    		tooltips += tooltipMap.get(key);
    	}
    	
		return tooltips;
	}
    

    /**
     * Returns true only when both functions have an alt key and the names grouped under
     * configuredFunction's key include searchedFunction's name.
     */
    protected boolean isSelectedFunction(final Map<String, List<Function>> functions, final FunctionRef searchedFunction, final FunctionRef configuredFunction) {
        // Example: with groups {AF1=[A, B]}, a configured ref A with alt AF1 and a searched ref B
        // with any non-null alt give true, because B is listed under AF1; the searched ref's own
        // alt key is never compared.
        String searchedAlt = searchedFunction.getAlt();
        if ((searchedAlt == null)) {
            return false;
        }
        else {
        	String configuredAlt = configuredFunction.getAlt();
        	if ((configuredAlt == null)) {
        		return false;
        	}
        	else
            return ListExtensions.map(functions.get(configuredFunction.getAlt()), it -> it.getName()).contains(searchedFunction.getName().getName());
        }
    }
    
    /*
     *  default method: provides no title
     */
    protected String _generateTitle( final PinSetting ps){
    	// Both overloads return null, so generateTitle yields null for any non-null argument.
    	return null;
    }

    /*
     *  default method: provides no title
     */
    protected String _generateTitle( final EObject task){
    	return null;
    }

    @Override
    public Optional<GHtmlRoot> createPopupModel(final GModelElement element, final RequestPopupModelAction action) {
        // Nothing is shown for a null element or while the model state's popup flag is true.
        if (element != null && !modelState.getPopupState()) {
        	PinSetting pinSetting = lookupPinSetting(element);
        	if(pinSetting != null) {
                GHtmlRoot root = GraphFactory.eINSTANCE.createGHtmlRoot();
                GBounds bounds = action.getBounds();
                // The popup is placed at the bounds carried by the request.
                root.setCanvasBounds(GraphUtil.bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
                root.setType("html");
                root.setId("sprotty-popup");
    			// The title stays empty, so the title block is rendered with no text.
    			String title = "";
    			
                GPreRenderedElement p1 = GraphFactory.eINSTANCE.createGPreRenderedElement();
                p1.setType("pre-rendered");
                p1.setId("popup-title");
                p1.setCode("<div class=\"sprotty-popup-title\">" + title + "</div>");
                root.getChildren().add(p1);
    			
                String body = generateBody(pinSetting.getPin(), pinSetting);
    			if(body != null) {
                    GPreRenderedElement p2 = GraphFactory.eINSTANCE.createGPreRenderedElement();
                    p2.setType("pre-rendered");
                    p2.setId("popup-body");
                    p2.setCode("<div class=\"sprotty-popup-body\">" + body + "</div>");
                    root.getChildren().add(p2);
    			}
    			return Optional.of(root);
        	}
        	// An element that resolves to a pin with no matching setting still gets a popup, built
        	// with no configured function.
        	Pin pin = lookupPin(element);
        	if(pin != null) {
                GHtmlRoot root = GraphFactory.eINSTANCE.createGHtmlRoot();
                GBounds bounds = action.getBounds();
                root.setCanvasBounds(GraphUtil.bounds(bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight()));
                root.setType("html");
                root.setId("sprotty-popup");
    			String title = "";
    			
                GPreRenderedElement p1 = GraphFactory.eINSTANCE.createGPreRenderedElement();
                p1.setType("pre-rendered");
                p1.setId("popup-title");
                p1.setCode("<div class=\"sprotty-popup-title\">" + title + "</div>");
                root.getChildren().add(p1);
    			
    			
                String body = generateBody(pin, null);
    			if(body != null) {
                    GPreRenderedElement p2 = GraphFactory.eINSTANCE.createGPreRenderedElement();
                    p2.setType("pre-rendered");
                    p2.setId("popup-body");
                    p2.setCode("<div class=\"sprotty-popup-body\">" + body + "</div>");
                    root.getChildren().add(p2);
    			}
    			return Optional.of(root);
        	}
        }
        // Reached when the element is null, the popup flag is set, or the id does not resolve to a
        // Pin.
        return Optional.empty();
    }

    /** Title of the tooltip */
    @XbaseGenerated
    public String generateTitle(final EObject container) {
    
    	// Dispatches on the runtime type: a PinSetting goes to its own overload, and any other
    	// non-null object goes to the EObject overload.
    	if(!Objects.equals(null, container)
    		&& container instanceof PinSetting) {
    		return _generateTitle( (PinSetting)container);
    	}
    	else if(!Objects.equals(null, container)) {
    		return _generateTitle( container);
    	}
    	  
    	// A null container matches neither branch and raises IllegalArgumentException.
    	throw new IllegalArgumentException("Unhandled parameter types: " + Arrays.<Object>asList(container).toString());
    }
}
