/*
 * Stand-in for GLSP's EMF integration (org.eclipse.glsp.server.emf), which no registry serves:
 * only the members this server calls, written from its callers.
 */
package org.eclipse.glsp.server.emf;

import org.eclipse.emf.edit.domain.EditingDomain;

/** Creates the editing domain of a client session. */
public interface EMFEditingDomainFactory {
	EditingDomain createEditingDomain();
}
