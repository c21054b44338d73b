/*
 * Life-cycle states of a Snapshot; new snapshots start as FAILED.
 */
package com.zennofen.domain;

public enum SnapshotStatus {
	FAILED,
	LOCAL,
	UPLOADING,
	UPLOADED,
	RESTORED,
	DELETED
}
