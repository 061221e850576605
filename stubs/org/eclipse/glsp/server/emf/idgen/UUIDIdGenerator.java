/*
 * Stand-in for GLSP's EMF integration (org.eclipse.glsp.server.emf), which no registry serves:
 * only the members this server calls, written from its callers.
 */
package org.eclipse.glsp.server.emf.idgen;

import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.glsp.server.emf.EMFIdGenerator;

/** A random UUID per object, the same one each time it is asked for the same object. */
public class UUIDIdGenerator implements EMFIdGenerator {
	protected final Map<EObject, String> ids = new WeakHashMap<>();

	@Override
	public synchronized String getOrCreateId(final EObject element) {
		return ids.computeIfAbsent(element, e -> UUID.randomUUID().toString());
	}
}
