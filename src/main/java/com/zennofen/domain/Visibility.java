package com.zennofen.domain;

/**
 * This enum defines selector for the archived flag/state.
 */
public enum Visibility {

	/**
	 * Two-state form of the archived flag: VISIBLE means not archived.
	 */
	VISIBLE, ARCHIVED;

}
