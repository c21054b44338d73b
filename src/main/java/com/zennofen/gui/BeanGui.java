/*
 * Builds, by reflection, the list of a domain object's properties that a GUI should show, with
 * their labels, hints, validators, input filters, text length limits and selectable enum values.
 * getDomainObjectProperties walks the bean properties. It keeps only those whose getter carries
 * @Visualize and that the current product and licensed features allow. It appends one
 * DomainObjectProperties per kept property to the caller's list and then sorts that list by the
 * annotation's sortOrder. The product is read once from the FeatureManager at construction; with a
 * null FeatureManager there is no product, feature, validator-override or enum-constant filtering.
 */
package com.zennofen.gui;

import com.google.inject.Inject;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.Filter;
import com.zennofen.domain.Validate;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.domainobject.DomainObjectProperties;
import com.zennofen.gui.group.DomainObjectLayout;
import com.zennofen.license.FeatureManager;
import com.zennofen.license.Product;
import com.zennofen.license.ProductArrayProvider;
import com.zennofen.validation.ImportFilter;

import jakarta.persistence.Column;

import java.beans.IntrospectionException;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BeanGui<T extends AbstractModelObject> {


  private Product product = null;
  private final FeatureManager featureManager;

  private Logger log = LoggerFactory.getLogger(getClass());

  @Inject
  public BeanGui(FeatureManager featureManager) {
    this.featureManager = featureManager;
    if(null != featureManager)
      this.product = featureManager.getProduct();
  }

  public String getText(DomainObjectProperties<T> p) {
    // An empty guiText means the label is looked up from the class and property name; otherwise
    // guiText is itself the translation key.
    String guiKey = p.visualize.guiText();
    String guiText;
    if(guiKey.isEmpty()) {
      guiText = Messages.getTranslation(p.clazz, p.property);
    }else{
      guiText = Messages.getTranslation(guiKey);
    }
    return guiText;
  }


  public String getHint(DomainObjectProperties<T> p) {
    // When the annotation turns hints off, the result is an empty string, not null.
    if(!p.visualize.guiHint())
      return "";
    String guiKey = Messages.getHintKey(p.clazz, p.property);
    return Messages.getTranslation(guiKey);
  }


  public String[] toStringArray(List<DomainObjectProperties<T>> props) {
    List<String> list = new ArrayList<String>();
    for(DomainObjectProperties<T> p: props) {
      list.add(p.property);
    }
    return list.toArray(new String[list.size()]);
  }


  public static int getNrColumns(Object obj) {
    DomainObjectLayout layout = obj.getClass().getAnnotation(DomainObjectLayout.class);
    // A class without @DomainObjectLayout is laid out in a single column.
    if(layout == null)
      return 1;
    return layout.columns();
  }


  public void getDomainObjectProperties(T obj,
      List<DomainObjectProperties<T>> props) {
    @SuppressWarnings("unchecked")
    Class<T> clazz = (Class<T>) obj.getClass();
    getDomainObjectProperties(obj, props, clazz);
  }


  public void getDomainObjectProperties(T obj,
      List<DomainObjectProperties<T>> props, Class<T> clazz) {

    Map<String, String> properties;
    try {
      // describe yields the readable property names as keys; if it fails, the stack trace is
      // printed and props is left unchanged.
      Map<String, String> p = BeanUtils.describe(obj);
      properties = p;
    } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e1) {
      e1.printStackTrace();
      
      return;
    }

    for (String key : properties.keySet()) {

      PropertyDescriptor desc;
      Method getter;
      try {
        // PropertyDescriptor(name, class) needs both a getter and a setter, so read-only
        // properties, including the "class" entry that describe returns, throw here and are
        // skipped.
        desc = new PropertyDescriptor(key, clazz);
        getter = desc.getReadMethod();
      } catch (IntrospectionException e) {
        continue;
      }

      Visualize visualize = getter.getAnnotation(Visualize.class);

      // No annotation not visible
      if (visualize == null)
        continue;

      // Product arrays
      try {
        // The product list comes from a fresh instance of the annotation's provider class, and a
        // null list shows the property for every product. If the provider cannot be created, the
        // exception is swallowed, neither the product check nor the feature check runs, and the
        // property is kept.
        ProductArrayProvider productList = visualize.product().getDeclaredConstructor().newInstance();
        if(product != null && productList.get() != null &&
                !productList.get().contains(product))
          continue;

        if(null != featureManager && !featureManager.hasFeature(visualize.feature()))
          continue;
      } catch (InvocationTargetException | NoSuchMethodException |
               InstantiationException | IllegalAccessException e) {
        // Ignore. Initialization should always work.
      }

      Validate validatorAnn = getter.getAnnotation(Validate.class);

      IValidator<?> validator = null;
      VerifyListener verifyListener = null;
      // The FeatureManager may swap the validator class before it is created. A non-static member
      // class is built with the domain object as its enclosing instance, which needs a constructor
      // whose parameter type is exactly obj's runtime class.
      if (validatorAnn != null) {
        Class<? extends IValidator<?>> validatorClass = null;
        try {
          Class<? extends IValidator<?>> validatorClassTmp = validatorAnn.validator();
          validatorClass = validatorClassTmp;
         if (featureManager != null) {
            validatorClass = featureManager.overrideValidator(validatorClass);
         }
          if (validatorClass.isMemberClass()) {
            if (!Modifier.isStatic(validatorClass.getModifiers())) {
              validator = validatorClass.getDeclaredConstructor(obj.getClass()).newInstance(obj);  // For inner (non-static) classes
            } else {
              validator = validatorClass.getDeclaredConstructor().newInstance();
            }
          } else {
             validator = validatorClass.getDeclaredConstructor().newInstance();
          }
          verifyListener = validatorAnn.verifyListener().getDeclaredConstructor().newInstance();
        } catch (InstantiationException | IllegalAccessException | IllegalArgumentException | InvocationTargetException | NoSuchMethodException |
                 SecurityException e) {
          // After a reflection failure the error is logged and whatever was already created is
          // kept, so the validator may be set while verifyListener stays null.
          log.error("Failed to instantiatie validator or verifyListener");
        }
      }

      Filter filterAnn = getter.getAnnotation(Filter.class);
      ImportFilter filter = null;
      if(filterAnn != null) {
        try {
          // A filter class that cannot be created leaves filter null, and nothing is logged.
          filter = filterAnn.filter().getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException | NoSuchMethodException |
                InstantiationException | IllegalAccessException e) {
          // Ignore. Initialization not possible.
        }
      }

      //Figure out field length for setting max limit in GUI text field
      String fieldName = desc.getName();
      // 255 is kept when the field exists but has no @Column; a @Column without an explicit length
      // gives its own default.
      int fieldLength = 255; // Default assumed if can't get from field
      Field field = null;
      // The field is looked up from clazz up through its superclasses, so inherited fields are
      // found, and the first class that declares the name wins.
      for(Class<?> fieldClass = clazz; null != fieldClass; fieldClass = fieldClass.getSuperclass()) {
        try {
          field = fieldClass.getDeclaredField(fieldName);
          if(null != field)
            break;
        } catch (NoSuchFieldException | SecurityException e) {
          // Ignore, continue to check next super class
        }
      }
      if(field != null) {
        Column col = field.getAnnotation(Column.class);
        if(null != col) {
          fieldLength = col.length();
        }
      }else{
        // A property with no backing field gets Text.LIMIT, SWT's largest text limit.
        fieldLength = Text.LIMIT;
      }
      Object[] enumConstants = null;
      // For enum properties the FeatureManager may return a restricted set of constants; otherwise
      // all constants of the enum are offered.
      if(desc.getPropertyType().isEnum()) {
        if (featureManager != null) {
          enumConstants = featureManager.getEnumConstants(desc.getPropertyType());
        } else {
          enumConstants = desc.getPropertyType().getEnumConstants();
        }
      }
      props.add(new DomainObjectProperties<>(key, visualize, validator, verifyListener, filter, clazz, desc, fieldLength, enumConstants));
    }
    // The sort is stable, so entries with equal sortOrder keep their relative order; entries
    // already in props before the call are sorted together with the new ones.
    Collections.sort(props,
        (o1,o2) -> Integer.compare(o1.visualize.sortOrder(), o2.visualize.sortOrder()));
  }

}
