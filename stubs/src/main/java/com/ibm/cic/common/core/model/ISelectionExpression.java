/*
 * Stand-in for the installer host's selection expression API: the type that the host loads a
 * selection check as and evaluates.
 */
package com.ibm.cic.common.core.model;

import org.eclipse.core.runtime.IStatus;

public interface ISelectionExpression {

	/**
	 * What the host hands to a selection check; the host's contexts are also IAdaptable.
	 */
	public interface EvaluationContext {
	}

	/**
	 * @param context the host's context of the job being evaluated
	 * @return OK to allow the selection, anything else to stop it
	 */
	IStatus evaluate(EvaluationContext context);
}
