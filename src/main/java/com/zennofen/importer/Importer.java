/*
 * Contract shared by importers: parse reads the source, getBeans returns the resulting elements,
 * getTableProperty looks up source text for an element's property, and getErrorRow reports a
 * failed row.
 */
package com.zennofen.importer;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.Collection;

/**
 * Common Interface for all importer classes.
 */
public interface Importer<ElementType>
{
	Collection<ElementType> getBeans();

	void parse() throws IntrospectionException, InstantiationException,
			IllegalAccessException, IllegalArgumentException,
			InvocationTargetException, IOException,
			NoSuchMethodException, InterruptedException;

	String getTableProperty(ElementType element, String originalNumber);

        Integer getErrorRow();
}
