package com.zennofen.domain;

/**
 * Type of scheduled task, deciding which kind of batch it produces.
 */
public enum ScheduledTaskType {
	/**
	 * Stored by name in ScheduledTask, where DD is the default.
	 */
	DD, CT;

}
