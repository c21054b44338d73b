package com.zennofen.gui.domainobject;

import com.zennofen.domain.AbstractModelObject;

import java.util.Comparator;

import org.eclipse.core.databinding.observable.list.IObservableList;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.deferred.DeferredContentProvider;

/**
 * The standard content provider for lists of domain objects.
 *
 * @param <T> The type of object in the list
 */

public class DomainListContentProvider<T extends AbstractModelObject> extends DeferredContentProvider {

	private TableViewer viewer;
	private IObservableList<T> input;

	public DomainListContentProvider() {
		// Every pair compares equal, so no order is imposed on the elements.
		super(new Comparator<T>() {
			/* (non-Javadoc)
			 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
			 */
			@Override
			public int compare(T o1, T o2) {
				return 0;
			}
		});
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.DeferredContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	@Override
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		// Only works with a TableViewer and an IObservableList or null input. Anything else fails
		// the cast.
		this.viewer = (TableViewer) viewer;
		@SuppressWarnings("unchecked")
		IObservableList<T> newInputTyped = (IObservableList<T>) newInput;
		this.input = newInputTyped;
		// A null input gives an empty table.
		if (this.input != null)
			this.viewer.setItemCount(this.input.size());
		else
			this.viewer.setItemCount(0);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.DeferredContentProvider#updateElement(int)
	 */
	@Override
	public void updateElement(int index) {
		// While the viewer is busy, the row is not filled in this call.
		if (viewer.isBusy())
			return;
		// The index must lie within the input's size.
		viewer.replace(this.input.get(index), index);
	}

}
