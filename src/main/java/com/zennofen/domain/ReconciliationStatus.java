/*
 * Lists the six reconciliation states a value can take as enum constants.
 */
package com.zennofen.domain;

public enum ReconciliationStatus {
	ERROR,
	NONE,
	OK,
	RESCHEDULED,
	REVERSED,
	REVERSED_OK
}
