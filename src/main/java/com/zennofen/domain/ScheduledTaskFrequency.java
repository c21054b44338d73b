package com.zennofen.domain;

/**
 * This enum specify how will be programmed and repeated the ScheduledTask object
 * It is used into ScheduledTaskTemplate only
 * 
 *
 */
public enum ScheduledTaskFrequency {
	/**
	 * ONCE means a single run; the others name the repeat interval.
	 */
	ONCE, WEEKLY, MONTHLY, QUARTERLY, HALF_YEARLY, YEARLY;
}
