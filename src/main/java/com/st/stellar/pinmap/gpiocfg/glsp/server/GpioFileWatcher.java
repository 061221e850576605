/*
 * Reloads the diagram when the watched source model file is reported as changed, instead of
 * applying the watcher's default client notification. notifyClient reads the source URI from the
 * client options held in the inherited model state and dispatches a MyReloadAction carrying that
 * URI. If the options hold no source URI, nothing is dispatched.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server;

import com.google.inject.Inject;
import com.st.stellar.pinmap.gpiocfg.glsp.server.actions.MyReloadAction;
import com.st.stellar.pinmap.gpiocfg.glsp.server.model.GpioCfgSourceModelStorage;

import java.util.Optional;

import org.eclipse.glsp.server.actions.ActionDispatcher;
import org.eclipse.glsp.server.di.ClientId;
import org.eclipse.glsp.server.features.core.model.ModelSubmissionHandler;
import org.eclipse.glsp.server.features.sourcemodelwatcher.FileWatcher;
import org.eclipse.glsp.server.gmodel.GModelStorage;
import org.eclipse.glsp.server.model.GModelState;
import org.eclipse.glsp.server.session.ClientSessionManager;
import org.eclipse.glsp.server.utils.ClientOptionsUtil;

public class GpioFileWatcher extends FileWatcher {
    @Inject
    protected ModelSubmissionHandler modelSubmissionHandler;

    @Inject
    protected GModelStorage modelStorage;

    @Inject
    protected GpioCfgSourceModelStorage sourceModelStorage;

    /**
     * Guice builds the watcher through this constructor, passing the session manager and the
     * client id of the session.
     */
    @Inject
    public GpioFileWatcher(ClientSessionManager sessionManager, @ClientId String clientId) {
        super(sessionManager, clientId);
    }

    public GpioFileWatcher(ClientSessionManager sessionManager, ActionDispatcher actionDispatcher) {
        super(sessionManager, actionDispatcher);
    }

    public GpioFileWatcher(ClientSessionManager sessionManager, ActionDispatcher actionDispatcher, GModelState modelState) {
        super(sessionManager, actionDispatcher, modelState);
    }

    /**
     * Change and delete notifications both lead to the same reload, because the notification's
     * content is never read.
     */
    @Override
    protected void notifyClient(ClientNotification clientNotification) {
        // The source URI comes from the options the client sent when it opened the diagram.
        // Without one there is nothing to reload, so the notification is ignored.
        Optional<String> sourceUri = ClientOptionsUtil.getSourceUri(modelState.getClientOptions());
        if (sourceUri.isPresent()) {
            MyReloadAction request = new MyReloadAction();
            request.setAdditionalInformation(sourceUri.get());
            // The action carries the URI to a handler for the reloadAction kind, such as
            // MyReloadActionHandler, which turns it into a model request.
            actionDispatcher.dispatch(request);
        }
    }


}
