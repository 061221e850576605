/*
 * Stand-in for GLSP's EMF integration (org.eclipse.glsp.server.emf), which no registry serves:
 * only the members this server calls, written from its callers.
 */
package org.eclipse.glsp.server.emf;

import com.google.inject.Inject;

import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.glsp.graph.GModelIndex;
import org.eclipse.glsp.graph.GModelRoot;
import org.eclipse.glsp.graph.impl.GModelIndexImpl;
import org.eclipse.glsp.graph.util.RootAdapterUtil;
import org.eclipse.glsp.server.model.DefaultGModelState;

/**
 * Commands run on the editing domain's command stack, so undo, redo and the dirty state follow
 * the edits of the source model.
 */
public class EMFModelStateImpl extends DefaultGModelState implements EMFModelState {
	@Inject
	protected EMFIdGenerator idGenerator;

	protected EditingDomain editingDomain;

	@Override
	public EditingDomain getEditingDomain() {
		return editingDomain;
	}

	@Override
	public void setEditingDomain(final EditingDomain editingDomain) {
		this.editingDomain = editingDomain;
		setCommandStack(editingDomain.getCommandStack());
	}

	@Override
	public ResourceSet getResourceSet() {
		return editingDomain.getResourceSet();
	}

	@Override
	public EMFModelIndex getIndex() {
		return (EMFModelIndex) super.getIndex();
	}

	@Override
	protected GModelIndex getOrUpdateIndex(final GModelRoot newRoot) {
		return RootAdapterUtil.getOrCreate(newRoot, root -> new EMFModelIndex(root, idGenerator),
			GModelIndexImpl.class);
	}
}
