/*
 * Stand-in for GLSP's EMF integration (org.eclipse.glsp.server.emf), which no registry serves:
 * only the members this server calls, written from its callers.
 */
package org.eclipse.glsp.server.emf;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.glsp.server.model.GModelState;

/** A model state whose source model lives in the resource set of an editing domain. */
public interface EMFModelState extends GModelState {
	EditingDomain getEditingDomain();

	void setEditingDomain(EditingDomain editingDomain);

	ResourceSet getResourceSet();

	@Override
	EMFModelIndex getIndex();
}
