/*
 * Lifecycle contract for a user interface: start may throw any exception, and stop shuts the
 * interface down.
 */
package com.zennofen.ui;

public interface ZennoFenUi
{
	void start() throws Exception;
	void stop();

}
