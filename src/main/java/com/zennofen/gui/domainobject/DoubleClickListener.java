/*
 * Reacts to a double-click on a viewer by asking the wrapped DomainObjectTableViewer to modify its
 * current table entry, ignoring the event's own details.
 */
package com.zennofen.gui.domainobject;

import com.zennofen.domain.AbstractModelObject;

import org.eclipse.core.databinding.observable.value.IObservableValue;
import org.eclipse.core.databinding.observable.value.WritableValue;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;

/**
 * A generic double-click listener for use of tables, combos, etc.
 *
 * @param <T>
 */
public class DoubleClickListener<T extends AbstractModelObject> implements IDoubleClickListener {
	private final DomainObjectTableViewer<T> viewer;
	private final IObservableValue<Boolean> editable;

	public DoubleClickListener(DomainObjectTableViewer<T> viewer) {
		this(viewer, new WritableValue<Boolean>());
		// The one-argument form defaults the editable flag to true; this can only happen after
		// this() has stored the new WritableValue in the field.
		editable.setValue(true);

	}

	public DoubleClickListener(DomainObjectTableViewer<T> viewer, IObservableValue<Boolean> editable) {
		this.viewer = viewer;
		this.editable = editable;
	}

	@Override
	public void doubleClick(DoubleClickEvent event) {
		viewer.modifyCurrentTableEntry();
	}
}
