/*
 * Three issuer codes for the type of structured remittance information.
 */
package com.zennofen.domain;

public enum StructuredRemittanceInformationTypeIssuer {
	
	BBA,
	CUR,
	ISO
}
