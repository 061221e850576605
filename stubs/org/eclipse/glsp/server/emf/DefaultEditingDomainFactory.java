/*
 * Stand-in for GLSP's EMF integration (org.eclipse.glsp.server.emf), which no registry serves:
 * only the members this server calls, written from its callers.
 */
package org.eclipse.glsp.server.emf;

import org.eclipse.emf.common.command.BasicCommandStack;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.edit.domain.AdapterFactoryEditingDomain;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.emf.edit.provider.ComposedAdapterFactory;

/** An EMF.Edit editing domain with a command stack over the resource set it creates. */
public class DefaultEditingDomainFactory implements EMFEditingDomainFactory {

	@Override
	public EditingDomain createEditingDomain() {
		return new AdapterFactoryEditingDomain(new ComposedAdapterFactory(), new BasicCommandStack(),
			createResourceSet());
	}

	protected ResourceSet createResourceSet() {
		return new ResourceSetImpl();
	}
}
