/*
 * Stand-in for GLSP's EMF integration (org.eclipse.glsp.server.emf), which no registry serves:
 * only the members this server calls, written from its callers.
 */
package org.eclipse.glsp.server.emf;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.glsp.graph.impl.GModelIndexImpl;

/** The index of the current diagram, which also maps element ids back to source objects. */
public class EMFModelIndex extends GModelIndexImpl {
	protected final EMFIdGenerator idGenerator;
	protected final Map<String, EObject> idToEObject = new HashMap<>();

	public EMFModelIndex(final EObject target, final EMFIdGenerator idGenerator) {
		super(target);
		this.idGenerator = idGenerator;
	}

	/** Returns the id under which the diagram element of the object is made. */
	public String indexEObject(final EObject eObject) {
		String id = idGenerator.getOrCreateId(eObject);
		idToEObject.put(id, eObject);
		return id;
	}

	public Optional<EObject> getEObject(final String id) {
		return Optional.ofNullable(idToEObject.get(id));
	}
}
