/*
 * Shows one domain-object property per table cell as localized text and marks the cell red when
 * its validator rejects the value. update reads the property from the row element by name, formats
 * it with render, then runs the optional validator on the raw value. A validator that needs the
 * row element receives it only for the duration of that validate call.
 */
package com.zennofen.gui.domainobject;

import com.zennofen.gui.Messages;
import com.zennofen.validation.ValidatorWithTarget;

import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.time.temporal.TemporalAccessor;
import java.util.Calendar;
import java.util.Date;

import org.apache.commons.beanutils.PropertyUtils;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.viewers.CellLabelProvider;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Display;

/**
 * This provider is responsible for text rendering and validation.
 */

public class CellUpdate extends CellLabelProvider {

	/**
	 * Holds the property name read from each row and the optional validator; the same instance
	 * serves every cell this provider updates.
	 */
	private DomainObjectProperties<?> properties;

	public CellUpdate(DomainObjectProperties<?> properties) {
		this.properties = properties;
	}

	@Override
	public void update(ViewerCell cell) {
		String text = "";
		Object element = cell.getElement();
		Object property = null;
		if (element != null) {
			try {
				// If the lookup fails, the stack trace is printed and property stays null, so the
				// cell shows empty text and the validator still runs with null.
				property = PropertyUtils.getProperty(element, this.properties.property);
			} catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
				e.printStackTrace();
			}
		}
		if (property != null)
			text = render(property);
		cell.setText(text);

		// validate cell if validator is present
		if (properties.validator == null)
			return; // no validation requested

		// supply the target if needed
		if (properties.validator instanceof ValidatorWithTarget) {
			@SuppressWarnings("unchecked")
			ValidatorWithTarget<Object> withTarget = (ValidatorWithTarget<Object>) properties.validator;
			// The target is reset to null right after validation, so a validator shared by many
			// cells is bound to this row only while it checks this value.
			withTarget.setTarget(() -> element);
		}

		// call the validator
		IStatus status = properties.validator.validate(property);

		// remove target if set
		if (properties.validator instanceof ValidatorWithTarget<?>) {
			@SuppressWarnings("unchecked")
			ValidatorWithTarget<Object> withTarget = (ValidatorWithTarget<Object>) properties.validator;
			withTarget.setTarget(null);
		}
		if (status.isOK()) {
			// Passing null restores the default background, so a cell that becomes valid loses its
			// earlier red.
			cell.setBackground(null);
		} else {
			Color red = Display.getCurrent().getSystemColor(SWT.COLOR_RED);
			cell.setBackground(red);
		}
	}

	public static String render(Object o) {
		if (o == null)
			return "";
		if (o instanceof Date) {
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			return df.format((Date) o);
		} else if (o instanceof Calendar) {
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.MEDIUM);
			return df.format(((Calendar)o).getTime());
		} else if (o instanceof LocalDateTime) {
			DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofLocalizedDateTime(FormatStyle.MEDIUM, FormatStyle.MEDIUM);
			return dateTimeFormatter.format((TemporalAccessor) o);
		} else if (o instanceof LocalDate) {
			DateTimeFormatter dateTimeFormatter = DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM);
			return dateTimeFormatter.format((TemporalAccessor) o);
		} else if (o.getClass().isEnum()) {
			@SuppressWarnings("rawtypes")
			Enum e = (Enum) o;
			return Messages.getEnumTranslation(e);
		} else if (o instanceof BigDecimal) {
			BigDecimal bd = (BigDecimal) o;
			NumberFormat format = NumberFormat.getInstance();
			// Using the scale for both limits keeps trailing zeros: a value of 12.50 has scale 2
			// and renders as "12.50" in an English locale, not "12.5".
			format.setMinimumFractionDigits(bd.scale());
			format.setMaximumFractionDigits(bd.scale());
			return format.format(bd);
		} else if (o instanceof Boolean)
			return (boolean) o ? Messages.Yes : Messages.No;
		else
			return o.toString();
	}
}
