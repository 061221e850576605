/*
 * Stand-in for GLSP's EMF integration (org.eclipse.glsp.server.emf), which no registry serves:
 * only the members this server calls, written from its callers.
 */
package org.eclipse.glsp.server.emf;

import com.google.inject.Inject;

import org.eclipse.glsp.server.operations.BasicOperationHandler;
import org.eclipse.glsp.server.operations.Operation;

/** An operation handler whose commands edit the source model through the editing domain. */
public abstract class EMFOperationHandler<O extends Operation> extends BasicOperationHandler<O> {
	@Inject
	protected EMFModelState modelState;
}
