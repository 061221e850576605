/*
 * Stand-in for GLSP's EMF integration (org.eclipse.glsp.server.emf), which no registry serves:
 * only the members this server calls, written from its callers.
 */
package org.eclipse.glsp.server.emf;

import com.google.inject.Inject;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.glsp.server.features.core.model.RequestModelAction;
import org.eclipse.glsp.server.features.core.model.SourceModelStorage;
import org.eclipse.glsp.server.types.GLSPServerException;

/** Loads the source model into the resource set of the session's editing domain. */
public abstract class EMFSourceModelStorage implements SourceModelStorage {
	@Inject
	protected EMFModelState modelState;

	@Inject
	protected EMFEditingDomainFactory editingDomainFactory;

	protected abstract URI getUri(RequestModelAction action);

	protected abstract ResourceSet setupResourceSet(ResourceSet resourceSet);

	/** Creates the editing domain once per session and keeps it in the model state. */
	protected EditingDomain getOrCreateEditingDomain() {
		if (modelState.getEditingDomain() == null) {
			EditingDomain editingDomain = editingDomainFactory.createEditingDomain();
			setupResourceSet(editingDomain.getResourceSet());
			modelState.setEditingDomain(editingDomain);
		}
		return modelState.getEditingDomain();
	}

	protected void doLoadSourceModel(final ResourceSet resourceSet, final URI uri, final RequestModelAction action) {
		try {
			resourceSet.getResource(uri, true);
		} catch (RuntimeException e) {
			throw new GLSPServerException("Could not load model from file: " + uri, e);
		}
	}
}
