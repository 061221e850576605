/*
 * Declares how the GPIO configuration diagram's element types may be edited on the client: four
 * node types are registered as shapes, and no edge types are declared.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import java.util.List;

import org.eclipse.glsp.server.diagram.BaseDiagramConfiguration;
import org.eclipse.glsp.server.types.EdgeTypeHint;
import org.eclipse.glsp.server.types.ShapeTypeHint;

public class GpioCfgDiagramConfiguration extends BaseDiagramConfiguration {

	@Override
	public List<ShapeTypeHint> getShapeTypeHints() {
		// With every flag false, pins, packages, pin errors and legends cannot be moved, deleted,
		// resized or reparented from the diagram.
		return List.of(new ShapeTypeHint(GpioCfgModelTypes.PIN, false, false, false, false),
			       new ShapeTypeHint(GpioCfgModelTypes.PACKAGE, false, false, false, false),
			       new ShapeTypeHint(GpioCfgModelTypes.PIN_ERROR, false, false, false, false),
				   new ShapeTypeHint(GpioCfgModelTypes.LEGEND, false, false, false, false));
	}

	@Override
	public List<EdgeTypeHint> getEdgeTypeHints() {
		return List.of();
	}
}
