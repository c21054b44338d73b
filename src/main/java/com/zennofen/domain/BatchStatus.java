/*
 * Batch lifecycle states; only DRAFT reports that it cannot be reconciled.
 */
package com.zennofen.domain;

public enum BatchStatus {
	DRAFT, EXPORTED, PARTIALLY_RECONCILED, RECONCILED;

	public boolean canBeReconciled() {
		switch (this) {
			case DRAFT:
				return false;
			default:
				return true;
		}
	}
}
