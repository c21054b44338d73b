package com.zennofen.gui.domainobject;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.annotation.CustomAction;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.ImportFilter;

import java.beans.PropertyDescriptor;

import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Widget;

/**
 * Class containing data to generate a {@link DomainObjectEditor} from a Domain object. The information is read along
 * the {@link Visualize} annotations in the corresponding domain classes.
 * 
 * @param <T>
 *            the Domain object class, must extend {@link AbstractModelObject}
 */
public class DomainObjectProperties<T extends AbstractModelObject> {

	public final String property;
	public final Visualize visualize;
	public final IValidator validator;
	public final VerifyListener verifyListener;
	public final ImportFilter importFilter;

	/**
	 * Never set by the constructor, so it stays null until assigned.
	 */
	public CustomAction<T> customAction;
	public CLabel label;
	public Control control;
	public Viewer viewer;
	public Widget lookup;
	public WritableValue<String> writableValue;

	// Information from the PropertyDescriptor of the object
	public final Class<T> clazz;
	public final PropertyDescriptor descriptor;
	public final int length;

	public final Object[] enumConstants;

	/**
	 * The final fields describe the property and come from the caller. The widget fields start
	 * null and are filled when an editor builds controls for this property.
	 */
	public DomainObjectProperties(String property, Visualize visualize, IValidator validator,
			VerifyListener verifyListener, ImportFilter importFilter, Class<T> clazz, PropertyDescriptor descriptor,
			int length, Object[] enumConstants) {
		this.property = property;
		this.visualize = visualize;
		this.validator = validator;
		this.verifyListener = verifyListener;
		this.importFilter = importFilter;

		this.label = null;
		this.control = null;
		this.viewer = null;
		this.lookup = null;
		this.writableValue = null;

		this.clazz = clazz;
		this.descriptor = descriptor;
		this.length = length;
		this.enumConstants = enumConstants;
	}
}
