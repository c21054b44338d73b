/*
 * A parser that is run with parse and released with close.
 */
package com.zennofen.importer;

import java.io.IOException;

public interface CloseableParser extends AutoCloseable {

	public void close() throws IOException;
	public void parse() throws Exception;
	
}
