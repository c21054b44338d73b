package com.zennofen.domain;

/**
 * Defines and restricts values for dates updates.
 */
public enum UpdateFrequency {

	/**
	 * Declared from most to least frequent, with NEVER last.
	 */
	DAILY, WEEKLY, MONTHLY, NEVER;
}
