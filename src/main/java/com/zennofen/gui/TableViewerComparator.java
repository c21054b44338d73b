/*
 * Orders domain objects of one class for a sorted table view. A call to compare swaps the operands
 * for descending order, then applies a chain of tie-breakers: optional validation severity, the
 * primary property, and then either the secondary properties or the object id. Property values are
 * read reflectively through PropertyDescriptors. Validation severities are cached per object until
 * clearValidationStatusCache is called, so callers must clear it when objects or their validity
 * change. setDescriptor and setSortByValidationStatus toggle the direction the way repeated
 * column-header clicks expect.
 */
package com.zennofen.gui;

import com.zennofen.domain.AbstractModelObject;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.swt.SWT;

/**
 * This helper class is responsible for sorting a DomainObjectTableView by column and direction.
 */
public class TableViewerComparator<T extends AbstractModelObject> implements Comparator<T>
{
    /**
     * May be null; severity sorting is then skipped even when enabled.
     */
    private final IValidator<T> validator;
    /**
     * If true then we compare with validation status (errors, warning or ok) first, and then with the properties.
     */
    private boolean sortByValidationStatus = false;
    /**
     * property that is compared first
     */
    private PropertyDescriptor primaryDescriptor = null;
    /**
     * Internal direction codes; getDirection translates them into SWT's sort-indicator constants.
     */
    public static final int DESCENDING = 1;

    public static final int ASCENDING = 0;
    private int direction = ASCENDING;

    /**
     * Used only when the primary property ties; an empty list makes compare fall back to the id.
     */
    private List<PropertyDescriptor> secondaryDescriptors = new ArrayList<PropertyDescriptor>();

    public TableViewerComparator(IValidator<T> validator)
    {
        super();
        this.primaryDescriptor = null;
        this.direction = ASCENDING;
        this.validator = validator;
    }

    public int getDirection()
    {
        return this.direction == TableViewerComparator.DESCENDING ? SWT.DOWN : SWT.UP;
    }

    /**
     * Keyed by the objects themselves, so entries outlive edits to those objects until the cache
     * is cleared.
     */
    Map<T, Integer> statusMap = new HashMap<T, Integer>();

    public void clearValidationStatusCache()
    {
        statusMap.clear();
    }

    /**
     * Returns the validation severity of the object, cached after the first validation.
     *
     * @param e
     * @return
     */
    private Integer getSeverity(T e)
    {
        int severity = 0;
        if (statusMap.containsKey(e))
        {
            severity = statusMap.get(e);
        }
        else
        {
            severity = validator.validate(e).getSeverity();
            // severity ... 0 = OK, 1 = INFO, 2 = WARNING, 4 = ERROR, 8 = CANCEL
            statusMap.put(e, severity);
        }
        return severity;
    }

    /**
     * Null arguments tie. When severity sorting is on, a higher severity sorts after a lower one,
     * so ascending gives OK rows before WARNING and WARNING before ERROR. A null property value
     * sorts before any non-null one. A null descriptor leaves the severity as the only criterion.
     */
    private int _compare(T e1, T e2, PropertyDescriptor descriptor) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException
    {
        if (e1 == null || e2 == null)
        {
            return 0;
        }
        if (sortByValidationStatus)
        {
            if (validator != null)
            {
                Integer s1 = getSeverity(e1);
                Integer s2 = getSeverity(e2);
                int result = s1.compareTo(s2);
                if (result != 0)
                {
                    return result;
                }
            }
        }

        if (descriptor == null)
        {
            return 0;
        }

        Object v1 = descriptor.getReadMethod().invoke(e1);
        Object v2 = descriptor.getReadMethod().invoke(e2);

        if (v1 == null && v2 == null)
        {
            return 0;
        }
        else if (v1 == null && v2 != null)
        {
            return -1;
        }
        else if (v1 != null && v2 == null)
        {
            return 1;
        }
        // Strings compare case-insensitively, enums by their translated text, other Comparables by
        // natural order. Any other values compare as equal.
        if (v1 instanceof String)
        {
            return ((String) v1).toLowerCase().compareTo(((String) v2).toLowerCase());
        }
        else if (v1.getClass().isEnum())
        {
            Enum enum1 = (Enum) v1;
            Enum enum2 = (Enum) v2;

            String s1 = Messages.getEnumTranslation(enum1);
            String s2 = Messages.getEnumTranslation(enum2);

            return s1.compareTo(s2);
        }
        else if (v1 instanceof Comparable<?>)
        {
            Comparable c1 = (Comparable) v1;
            Comparable c2 = (Comparable) v2;
            int result = c1.compareTo(c2);

            return result;
        }
        return 0;
    }

    @Override
    public int compare(T e1, T e2)
    {
        // Objects of different concrete classes always tie, whatever the sort settings.
        if (!e1.getClass().equals(e2.getClass()))
        {
            return 0; // Can only compare equally typed AbstractModelObjects.
        }

        try
        {
            // Swapping the operands reverses every later criterion at once, including severity and
            // the id fallback.
            if (this.direction == TableViewerComparator.DESCENDING)
            {
                T t = e1;
                e1 = e2;
                e2 = t;
            }

            int result = _compare(e1, e2, primaryDescriptor);
            if (result != 0)
            {
                return result;
            }
            if (this.secondaryDescriptors.isEmpty())
            {
                // A missing id counts as 0, so unsaved objects sort before saved ones in ascending
                // order.
                Long v1 = e1.getId() != null ? e1.getId() : 0L;
                Long v2 = e2.getId() != null ? e2.getId() : 0L;
                return v1.compareTo(v2);
            }

            for (PropertyDescriptor pd : secondaryDescriptors)
            {
                result = _compare(e1, e2, pd);
                if (result != 0)
                {
                    return result;
                }
            }
            return 0;
        }
        catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e)
        {
            // Properties that can't be read are treated as equal.
            return 0;
        }
    }

    public PropertyDescriptor getDescriptor()
    {
        return this.primaryDescriptor;
    }

    /**
     * Identity comparison: selecting the same descriptor again toggles the direction, while a new
     * descriptor restarts ascending. Clicking column A, A, then B gives ascending, descending,
     * ascending.
     */
    public void setDescriptor(PropertyDescriptor descriptor)
    {
        if (this.primaryDescriptor == descriptor)
        {
            this.direction = this.direction == ASCENDING ? DESCENDING : ASCENDING;
        }
        else
        {
            this.primaryDescriptor = descriptor;
            this.direction = TableViewerComparator.ASCENDING;
        }
    }

    /**
     * Stores the caller's list itself, so later addSecondaryDescriptor calls modify that list.
     */
    public void setSecondaryDescriptor(List<PropertyDescriptor> descriptors)
    {
        this.secondaryDescriptors = descriptors;
    }

    public void addSecondaryDescriptor(PropertyDescriptor descriptor)
    {
        this.secondaryDescriptors.add(descriptor);
    }

    /**
     * You should always use setDescriptor instead of setDirection.
     *
     * @param direction
     */
    public void setDirection(int direction)
    {
        this.direction = direction;
    }

    public boolean isSortByValidationStatus()
    {
        return sortByValidationStatus;
    }

    /**
     * turn sort by validation state on or off and toggle direction if on.
     *
     * @param enable
     */
    public void setSortByValidationStatus(boolean enable)
    {
        // The first enable starts descending, putting the highest severities (errors) on top;
        // enabling again while already on flips the direction. Disabling keeps the current
        // direction.
        if (enable)
        {
            if (sortByValidationStatus)
            {
                this.direction = this.direction == ASCENDING ? DESCENDING : ASCENDING;
            }
            else
            {
                this.direction = TableViewerComparator.DESCENDING;
            }
        }
        sortByValidationStatus = enable;
    }
}
