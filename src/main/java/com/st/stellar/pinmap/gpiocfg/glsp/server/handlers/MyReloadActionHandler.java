/*
 * Answers a reloadAction by asking for the model again. It builds a RequestModelAction whose
 * options hold the source URI carried in the action and the diagram type.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.handlers;

import com.st.stellar.pinmap.gpiocfg.glsp.server.actions.MyReloadAction;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.glsp.server.actions.AbstractActionHandler;
import org.eclipse.glsp.server.actions.Action;
import org.eclipse.glsp.server.features.core.model.RequestModelAction;
import org.eclipse.glsp.server.utils.ClientOptionsUtil;

public class MyReloadActionHandler extends AbstractActionHandler<MyReloadAction> {

	@Override
	protected List<Action> executeAction(MyReloadAction actualAction) {

		Map<String, String> options = new HashMap<>();
		options.put(ClientOptionsUtil.SOURCE_URI, actualAction.getAdditionalInformation());
		// The diagram type is fixed, so every reload requests the gpiocfg diagram for that URI.
		options.put(ClientOptionsUtil.DIAGRAM_TYPE, "gpiocfg-diagram");
		RequestModelAction request = new RequestModelAction(options);

		return listOf(request);
	}
}
