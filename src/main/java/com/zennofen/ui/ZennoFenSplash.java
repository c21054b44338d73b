package com.zennofen.ui;

/**
 * Interface of the splash screen
 *
 */
public interface ZennoFenSplash
{
	/**
	 * Opens the splash screen
	 */
	void open();

	/**
	 * Closes the splash screen
	 */
	void close();
}
