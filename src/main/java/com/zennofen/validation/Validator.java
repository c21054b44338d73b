/*
 * Base for model validators driven by reflection. The constructor creates a sample instance of the
 * model class, lists its bean properties with BeanUtils, and maps each one to a
 * validate_<property> method that the concrete subclass declares for the model class or one of its
 * superclasses. validate calls every mapped method on the given object. If any returns a non-OK
 * status or cannot be invoked, it returns one error listing each failure on its own line. If the
 * model class cannot be instantiated or described, every validate returns an error instead.
 */
package com.zennofen.validation;

import com.google.common.base.Joiner;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.Messages;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.osgi.util.NLS;

public abstract class Validator<T extends AbstractModelObject> implements IValidator<T> {

  private final Class<T> clazz;
  protected List<String> messages;
  private boolean strictValidation = true;
  private boolean propertyError = false;
  private Map<String, String> props;
  private Map<String, Method> propMethodMap = new HashMap<String, Method>();

  public Validator(Class<T> clazz) {
    this.clazz = clazz;
    /** Fetch all property names in this bean pojo */
    props = null;
    try {
      // Needs an accessible no-argument constructor; otherwise the outer catch sets propertyError.
      T ddi = clazz.getDeclaredConstructor().newInstance(); // object of the transaction model class, default creation
      
      final Map<String, String> p = BeanUtils.describe(ddi);
      props = p;
      for (String prop : props.keySet()) {
        String methodName = "";
        try {
          // This constructor expects a standard getter and setter pair, so read-only properties
          // throw IntrospectionException and are skipped.
          final PropertyDescriptor descriptor = new PropertyDescriptor(prop,
              ddi.getClass());
          methodName = "validate_" + descriptor.getName();
          
          // Create a reference to the method if it exists
          Method validationMethod = null;
          
          // Tries the model class first, then each superclass below Object, so validate_x(Base) is
          // used when no validate_x(Model) exists. Methods the validator itself inherits are not
          // found.
          for (Class<?> c = ddi.getClass(); validationMethod == null && c != null && !c.equals(Object.class); 
               c = c.getSuperclass()) {
            try {
              validationMethod = this.getClass().getDeclaredMethod(methodName, c);
            } catch (NoSuchMethodException | SecurityException e) {
            }
          }
          
          if (validationMethod == null)
            continue;
          
          
          propMethodMap.put(prop, validationMethod);
        } catch (IntrospectionException e) {
        } catch (IllegalArgumentException e) {
        }
      }
    } catch (IllegalAccessException | InvocationTargetException
        | NoSuchMethodException | InstantiationException e1) {
      e1.printStackTrace();
      propertyError = true;
    }
  }

  @Override
  public IStatus validate(T value) {
    if (! clazz.isAssignableFrom(value.getClass()))
        return ValidationStatus.error(NLS.bind(Messages.Validator_InvalidDataType, clazz.getSimpleName()));

    if (propertyError)
      return ValidationStatus.error(Messages.Validator_ErrorFetchingProperties);

    T ddi = value;
    boolean valid = true;
    // Reset on each call; error() joins what the latest validate collected.
    messages = new ArrayList<String>();
    // Iterates in HashMap order, so the line order in the combined message is not fixed.
    for (String prop : propMethodMap.keySet()) {
      try {
        final Method validationMethod = propMethodMap.get(prop);

        final IStatus status = (IStatus) validationMethod.invoke(this, ddi);
        if (! status.isOK()) {
          valid = false;
          // Each line is the translated property name, a colon and the method's message. Warnings
          // count as failures because only OK passes.
          messages.add(Messages.getTranslation(ddi.getClass(), prop) + ": " + status.getMessage());
        }
      } catch (IllegalAccessException | IllegalArgumentException
          | InvocationTargetException e1) {
        // Invocation failures mark the property invalid and throw only when assertions are enabled.
        valid = false;
        messages.add(Messages.getTranslation(ddi.getClass(), prop) + ": " + e1);
        assert (false);
      }
    }
    if (! valid) {
      return error();
    } else
      return ValidationStatus.ok();
  }


  protected IStatus error() {
    String sep = System.lineSeparator();
    String message = Joiner.on(sep).join(messages);
    return ValidationStatus.error(message);
  }

  public boolean isStrictValidation() {
    return strictValidation;
  }

  public void setStrictValidation(boolean strictValidation) {
    this.strictValidation = strictValidation;
  }
}
