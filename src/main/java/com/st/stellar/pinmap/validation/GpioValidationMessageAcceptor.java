/*
 * Filters the validator's messages by the resource of the object they concern. Each of the six
 * accept methods of ValidationMessageAcceptor calls accepts and, if it passes, hands the same
 * arguments unchanged to the matching abstract collect method, which a subclass implements to keep
 * or show the message. The switch set by acceptsExternalResource can be changed at any time and
 * applies to messages accepted after the change.
 */
package com.st.stellar.pinmap.validation;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.xtext.validation.ValidationMessageAcceptor;

/**
 * Passes the messages of the validation of one resource to the collect methods. Messages about
 * objects of other resources are passed on only when acceptsExternalResource is set.
 */
public abstract class GpioValidationMessageAcceptor implements ValidationMessageAcceptor {
	private final Resource resource;
	/**
	 * False until acceptsExternalResource(true) is called, so by default messages about objects
	 * held by other resources are dropped.
	 */
	private boolean externalResourceAccepted = false;

	public GpioValidationMessageAcceptor(Resource resource) {
		this.resource = resource;
	}

	public void acceptsExternalResource(boolean accepted) {
		this.externalResourceAccepted = accepted;
	}

	protected boolean accepts(EObject object) {
		// The resources are compared by identity, so an object in a different Resource instance is
		// rejected even if it was loaded from the same URI. A null object always passes, and any
		// object passes while external resources are accepted.
		return externalResourceAccepted || object == null || object.eResource() == resource;
	}

	/**
	 * Subclasses receive here only the messages that accepts let through; the feature and index
	 * overloads and the offset and length overloads mirror the two ways Xtext places a message.
	 */
	public abstract void collectError(String message, EObject object, EStructuralFeature feature, int index, String code, String... issueData);

	public abstract void collectError(String message, EObject object, int offset, int length, String code, String... issueData);

	public abstract void collectWarning(String message, EObject object, EStructuralFeature feature, int index, String code, String... issueData);

	public abstract void collectWarning(String message, EObject object, int offset, int length, String code, String... issueData);

	public abstract void collectInfo(String message, EObject object, EStructuralFeature feature, int index, String code, String... issueData);

	public abstract void collectInfo(String message, EObject object, int offset, int length, String code, String... issueData);

	@Override
	public void acceptError(String message, EObject object, EStructuralFeature feature, int index, String code, String... issueData) {
		if (accepts(object))
			collectError(message, object, feature, index, code, issueData);
	}

	@Override
	public void acceptError(String message, EObject object, int offset, int length, String code, String... issueData) {
		if (accepts(object))
			collectError(message, object, offset, length, code, issueData);
	}

	@Override
	public void acceptWarning(String message, EObject object, EStructuralFeature feature, int index, String code, String... issueData) {
		if (accepts(object))
			collectWarning(message, object, feature, index, code, issueData);
	}

	@Override
	public void acceptWarning(String message, EObject object, int offset, int length, String code, String... issueData) {
		if (accepts(object))
			collectWarning(message, object, offset, length, code, issueData);
	}

	@Override
	public void acceptInfo(String message, EObject object, EStructuralFeature feature, int index, String code, String... issueData) {
		if (accepts(object))
			collectInfo(message, object, feature, index, code, issueData);
	}

	@Override
	public void acceptInfo(String message, EObject object, int offset, int length, String code, String... issueData) {
		if (accepts(object))
			collectInfo(message, object, offset, length, code, issueData);
	}
}
