package com.zennofen.domain;

/**
 * Processing state of a ScheduledTask.
 */
public enum ScheduledTaskStatus {
	/**
	 * Stored by name in ScheduledTask, so renaming constants breaks stored rows.
	 */
	PLANNED, UNDER_REVIEW, DONE;
}
