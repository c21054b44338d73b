package com.zennofen.exporter;

import com.zennofen.domain.AbstractModelObject;

import java.io.IOException;
import java.util.Collection;

/**
 * Writes a collection of model objects to a target fixed at construction.
 */
public interface Exporter<T extends AbstractModelObject> {

	public void exportBatch(Collection<T> entries) throws IOException;
	
}
