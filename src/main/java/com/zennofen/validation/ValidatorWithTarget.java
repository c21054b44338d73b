/*
 * Gives validators an optional supplier of the object they check against; it stays null until
 * setTarget is called.
 */
package com.zennofen.validation;

import java.util.function.Supplier;

import org.eclipse.core.databinding.validation.IValidator;

public abstract class ValidatorWithTarget<T> implements IValidator<T> {
	private Supplier<T> target; 

	public Supplier<T> getTarget() {
		return target;
	}

	public void setTarget(Supplier<T> target) {
		this.target = target;
	}

}
