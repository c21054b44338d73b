package com.zennofen.gui.domainobject;

/**
 * Placeholder enum with a single constant.
 */
public enum EmptyEnum {
	/**
	 * The single constant, so values() always has length one.
	 */
	NONE
}
