/*
 * Loads and saves the pin configuration document behind the diagram. Loading records the file URI
 * as the "sourceUri" property and loads it through the editing domain. It then unloads every
 * resource in the model state's resource set and re-reads the file, taking its first root as the
 * PinConfiguration. reloadSourceModel repeats only that second step, using the URI from the client
 * options. Saving writes each resource in the set except library-bundle and platform: resources.
 */
package com.st.stellar.pinmap.gpiocfg.glsp.server.model;

import com.google.inject.Inject;
import com.st.stellar.pinmap.gpioCfg.PinConfiguration;

import java.io.IOException;
import java.util.Collections;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.edit.domain.EditingDomain;
import org.eclipse.glsp.server.actions.SaveModelAction;
import org.eclipse.glsp.server.emf.EMFSourceModelStorage;
import org.eclipse.glsp.server.features.core.model.RequestModelAction;
import org.eclipse.glsp.server.types.GLSPServerException;
import org.eclipse.glsp.server.utils.ClientOptionsUtil;

public class GpioCfgSourceModelStorage extends EMFSourceModelStorage {

	private static Logger LOGGER = LogManager.getLogger(EMFSourceModelStorage.class.getSimpleName());

	@Inject
	private GpioCfgModelState modelState;
	
	@Override
	public void loadSourceModel(RequestModelAction action) {
		
		// Resolve and validate the resource URI
		URI resourceURI = getUri(action);
		modelState.setProperty("sourceUri", resourceURI);
		// loadPinConfiguration runs last. It unloads every resource in the model state's set,
		// including whatever is held at that point, before reading the file again.
		loadXtextResource(action, resourceURI);
		loadPinConfiguration(resourceURI);
		
	}
	
	/**
	 * Does nothing when the client options carry no source URI. The option is a file path, as in
	 * getUri.
	 */
	public void reloadSourceModel() {
		Optional<String> sourceUri = ClientOptionsUtil.getSourceUri(modelState.getClientOptions());
		if (sourceUri.isPresent()) {
			URI uri = URI.createFileURI(sourceUri.get());
			// An empty file still throws GLSPServerException from loadPinConfiguration, which is
			// not caught here.
			loadPinConfiguration(uri);
		}
	}
	
	@Override
	protected URI getUri(final RequestModelAction action) {
		 // A missing source option fails with GLSPServerException before anything is loaded. The
		 // string is treated as a file system path, so createFileURI turns /ws/board.gpiocfg into
		 // file:/ws/board.gpiocfg.
		 String sourceURI = ClientOptionsUtil.getSourceUri(action.getOptions())
	                .orElseThrow(() -> new GLSPServerException("No source URI given to load model!"));
		 return URI.createFileURI(sourceURI);
	}
	
	protected void loadXtextResource(RequestModelAction action, URI resourceURI) {
        EditingDomain editingDomain = getOrCreateEditingDomain();
        doLoadSourceModel(editingDomain.getResourceSet(), resourceURI, action);
	}
	
	protected void loadPinConfiguration(URI resourceURI) {	
		ResourceSet resourceSet = modelState.getResourceSet();

		// Unloading first makes getResource below read the file anew rather than return contents
		// already in memory.
		for (Resource resource : resourceSet.getResources()) {
	        resource.unload();
	    }
		Resource xtextResource = modelState.getResourceSet().getResource(resourceURI, true);
		// An empty resource is reported as a GLSPServerException. A root of any other type leaves
		// the previously held configuration in place.
		if (xtextResource.getContents().isEmpty()) {
			throw new GLSPServerException("No pin configuration in: " + resourceURI);
		}
		// Only the first root object counts; any further roots are ignored.
		final EObject rootEObject = xtextResource.getContents().get(0);		
		if (rootEObject instanceof PinConfiguration) {
			this.modelState.setPinConfiguration((PinConfiguration)rootEObject);
		}	
	}
	
	/**
	 * Returns the set unchanged, so no resource factories or load options are added here.
	 */
	@Override
    protected ResourceSet setupResourceSet(final ResourceSet resourceSet) {
		
        return resourceSet;
    }	
	
	
	@Override
    public void saveSourceModel(final SaveModelAction action) {
        // Iterates over a copy of the resource list, so changes to the set's list during saving do
        // not affect the loop.
        final CopyOnWriteArrayList<Resource> resources = new CopyOnWriteArrayList<Resource>(modelState.getResourceSet().getResources());

        for (Resource resource : resources) {
            // Resources without a URI are skipped silently.
            if (resource.getURI() != null) {
            	System.out.println("Saving resource: " + resource.getURI().toString());
            	// Resources whose URI contains the library bundle name or uses the platform:
            	// scheme are never written. Only the remaining resources are saved.
            	if (resource.getURI().toString().contains("com.st.stellar.model.lib")) {
            		continue;
            	}
                if (resource.getURI().toString().startsWith("platform:")) {
                    continue;
                }
                // Any failure, whether a checked IOException or a runtime exception, is logged and
                // rethrown as GLSPServerException. This ends the loop, so later resources stay
                // unsaved.
                try {
                    resource.save(Collections.emptyMap());
                } catch (IOException e) {
                    LOGGER.error("Could not save resource: " + resource.getURI(), e);
                    throw new GLSPServerException("Could not save model to file: " + resource.getURI(), e);
                }
                catch (Exception e) {
                	LOGGER.error("Could not save resource: " + resource.getURI(), e);
                	throw new GLSPServerException("Could not save model to file: " + resource.getURI(), e);
                }
            }
        }
	}	
}
