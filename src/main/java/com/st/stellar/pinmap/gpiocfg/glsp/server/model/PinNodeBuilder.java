/*
 * Builds plain GNode instances for pin elements. The no-argument constructor sets the type to
 * GpioCfgModelTypes.PIN, while the other lets callers choose the type. self() returns this so that
 * chained builder calls keep the subtype.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.model;

import com.st.stellar.pinmap.gpiocfg.glsp.server.GpioCfgModelTypes;

import org.eclipse.glsp.graph.GNode;
import org.eclipse.glsp.graph.GraphFactory;
import org.eclipse.glsp.graph.builder.AbstractGNodeBuilder;

public class PinNodeBuilder extends AbstractGNodeBuilder<GNode, PinNodeBuilder> {

	public PinNodeBuilder() {
		this(GpioCfgModelTypes.PIN);
	}

	public PinNodeBuilder(String type) {
		super(type);
	}

	@Override
	protected GNode instantiate() {
		return GraphFactory.eINSTANCE.createGNode();
	}

	@Override
	protected PinNodeBuilder self() {
		return this;
	}
}
