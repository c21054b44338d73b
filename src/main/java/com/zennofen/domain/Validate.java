package com.zennofen.domain;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;

/**
 * Defines the {@link IValidator} and {@link VerifyListener} classes that are
 * used when binding the model value of the annotated getter to a widget.
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
public @interface Validate {

	// Default validator: every value, null included, yields an OK status.
	class NoValidator implements IValidator<Object> {
		@Override
		public IStatus validate(Object value) {
			return ValidationStatus.ok();
		}
	}

	// Default listener leaves event.doit unchanged, so all typed text is accepted.
	class NoVerifyListener implements VerifyListener {
		@Override
		public void verifyText(VerifyEvent event) {
			// accepts every input
		}
	}

	/**
	 * The Class Validator is used to validate some additional functional. For
	 * example, number 1234 is invalid it is less then allowed value.
	 *
	 * @return the class<? extends i validator>
	 */
	Class<? extends IValidator<?>> validator() default NoValidator.class;

	/**
	 * The Class Text Validator is used to validate exclusively for type
	 * Text. The implementation of {@link VerifyListener} provides
	 * validation of incoming inputs and does not allow bad format at all.
	 *
	 * @return the class<? extends verify listener>
	 */
	Class<? extends VerifyListener> verifyListener() default NoVerifyListener.class;

}
