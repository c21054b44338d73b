/*
 * An importer of elements that can also return a batch object.
 */
package com.zennofen.importer;

public interface BatchImporter<BatchType, ElementType> extends Importer<ElementType> {

	BatchType getBatch();

}
