/*
 * Adapts a plain Importer to BatchImporter without producing a batch: parse, getBeans and
 * getTableProperty pass straight through to the wrapped importer, while getBatch always returns
 * null.
 */
package com.zennofen.importer;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

public class NullBatchImporter<BatchType extends Object, ElementType> implements BatchImporter<BatchType, ElementType>
{
	private final Importer<ElementType> wrappedImporter;

	public NullBatchImporter(Importer<ElementType> wrappedImporter)
	{
		this.wrappedImporter = wrappedImporter;
	}

	@Override
	public Collection<ElementType> getBeans()
	{
		return wrappedImporter.getBeans();
	}

	@Override
	public void parse() throws IntrospectionException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException, NoSuchMethodException, InterruptedException
	{
		wrappedImporter.parse();
	}

	@Override
	public BatchType getBatch()
	{
		return null;
	}

	@Override
	public String getTableProperty(ElementType element, String property)
	{
		return wrappedImporter.getTableProperty(element, property);
	}

	/**
	 * Not delegated, so a caller gets null even when the wrapped importer recorded an error row.
	 */
	@Override
	public Integer getErrorRow()
	{
		return null;
	}

}
