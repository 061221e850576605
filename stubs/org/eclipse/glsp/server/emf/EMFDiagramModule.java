/*
 * Stand-in for GLSP's EMF integration (org.eclipse.glsp.server.emf), which no registry serves:
 * only the members this server calls, written from its callers.
 */
package org.eclipse.glsp.server.emf;

import com.google.inject.Singleton;

import org.eclipse.glsp.server.di.DiagramModule;
import org.eclipse.glsp.server.model.GModelState;

/**
 * A diagram module whose model state is an {@link EMFModelState} holding an editing domain. The
 * bound model state is one object per client session, reachable under its own class, as
 * EMFModelState and as GModelState.
 */
public abstract class EMFDiagramModule extends DiagramModule {

	@Override
	protected void configureBase() {
		super.configureBase();
		bind(EMFEditingDomainFactory.class).to(bindEMFEditingDomainFactory());
		bind(EMFIdGenerator.class).to(bindEMFIdGenerator()).in(Singleton.class);
	}

	@Override
	protected void configureGModelState(final Class<? extends GModelState> state) {
		super.configureGModelState(state);
		bind(EMFModelState.class).to(bindGModelState());
	}

	@Override
	protected abstract Class<? extends EMFModelState> bindGModelState();

	@Override
	protected abstract Class<? extends EMFSourceModelStorage> bindSourceModelStorage();

	protected abstract Class<? extends EMFEditingDomainFactory> bindEMFEditingDomainFactory();

	protected abstract Class<? extends EMFIdGenerator> bindEMFIdGenerator();
}
