/*
 * Stand-in for GLSP's EMF integration (org.eclipse.glsp.server.emf), which no registry serves:
 * only the members this server calls, written from its callers.
 */
package org.eclipse.glsp.server.emf;

import org.eclipse.emf.ecore.EObject;

/** Gives the id under which the diagram element of a source model object is made. */
public interface EMFIdGenerator {
	String getOrCreateId(EObject element);
}
