package com.zennofen.domain;

/**
 * Constant names are the code values; only NURG is described.
 */
public enum ServiceLevelCode {
	
	/** Non urgent payment */
	NURG,
	SDVA,
	SEPA,
	URGP
}
