/*
 * States of a license transfer, stored by name in LicenseTransfer.status.
 */
package com.zennofen.domain;

public enum LicenseTransferStatus
{
	UNREGISTERED, REGISTERED, NOTIFIED, ERROR, DONE;
}
