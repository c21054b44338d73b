package com.zennofen.gui.domainobject;

import com.zennofen.controller.Controller;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.gui.Messages;

import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;

/**
 * The operation to update the values of a property in a batch.
 */

public class BatchUpdateOperation implements IRunnableWithProgress {

	private final Controller controller;
	private final Collection<AbstractModelObject> input;
	private final AbstractModelObject element;
	private final PropertyDescriptor descriptor;
	private final AtomicReference<? extends AbstractModelObject> mergeObject;
	private final Runnable onBatchUpdate;
	/**
	 * Creates a new instance
	 * @param controller The controller
	 * @param input The input to modifys
	 * @param element The template to copy the values out off
	 * @param descriptor The property descriptor in the template to get the value from
	 * @param toMerge If set will the argument of this atomic reference be merge into the database
	 * @param onBatchUpdate a hook to run on the update thread after the batch update
	 */
	public BatchUpdateOperation(Controller controller, Collection<AbstractModelObject> input, AbstractModelObject element,
			PropertyDescriptor descriptor, AtomicReference<? extends AbstractModelObject> toMerge, Runnable onBatchUpdate) {
		this.controller = controller;
		this.input = input;
		this.element = element;
		this.descriptor = descriptor;
		this.mergeObject = toMerge;
		this.onBatchUpdate = onBatchUpdate;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.operation.IRunnableWithProgress#run(org.eclipse.core.runtime.IProgressMonitor)
	 */
	@Override
	public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
		try {
			// The monitor may be null. When present, its total work is the number of input
			// elements, and setProperty gets the same monitor.
			if (monitor != null)
				monitor.beginTask(Messages.BatchUpdateOperation_UpdateValuesInColumn, input.size());
			// The copy runs first, then the merge, then the hook. If any step throws, the steps
			// after it are skipped.
			controller.getGenericDao().setProperty(input, element, descriptor, monitor);
			// A null reference means no merge. Otherwise the object merged is whatever the
			// reference holds when run executes, not when this was built.
			if (mergeObject != null)
				controller.getGenericDao().merge(mergeObject.get());
			if (null != onBatchUpdate)
				onBatchUpdate.run();
		} catch (IllegalAccessException e) {
			throw new InvocationTargetException(e);
		} catch (IllegalArgumentException e) {
			throw new InvocationTargetException(e);
		} catch (Exception e) {
			throw new InvocationTargetException(e);
		}
	}

}
