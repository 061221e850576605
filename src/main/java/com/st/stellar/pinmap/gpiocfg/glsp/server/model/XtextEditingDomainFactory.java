/*
 * Makes the editing domain that GLSP creates hold an XtextResourceSet in place of the default
 * resource set.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.model;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.glsp.server.emf.DefaultEditingDomainFactory;
import org.eclipse.xtext.resource.XtextResourceSet;

public class XtextEditingDomainFactory extends DefaultEditingDomainFactory {
    @Override
    protected ResourceSet createResourceSet() {
        return new XtextResourceSet();
    }
}
