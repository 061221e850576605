/*
 * Stand-in for GLSP's EMF integration (org.eclipse.glsp.server.emf), which no registry serves:
 * only the members this server calls, written from its callers.
 */
package org.eclipse.glsp.server.emf;

import com.google.inject.Inject;

import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.graph.builder.impl.GGraphBuilder;
import org.eclipse.glsp.server.features.core.model.GModelFactory;

/** Makes a new root graph the model state's root and lets the subclass fill it. */
public abstract class EMFGModelFactory implements GModelFactory {
	@Inject
	protected EMFModelState modelState;

	@Override
	public void createGModel() {
		GModelRoot root = new GGraphBuilder().id("root").build();
		modelState.updateRoot(root);
		fillRootElement(root);
	}

	protected abstract void fillRootElement(GModelRoot root);
}
