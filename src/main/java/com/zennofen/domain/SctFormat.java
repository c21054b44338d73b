package com.zennofen.domain;

/**
 * Names differ from SddFormat: ING_IE and CH appear here, and SddFormat has plain IE instead.
 */
public enum SctFormat {
	
	CH,
	ING_AT,
	ING_BE,
	ING_DE,
	ING_DE_001,
	DK,
	ING_ES,
	FI,
	GB,
	ING_FR,
	ING_IE,
	IT,
	ING_LU,
	ING_PT,
	
	/** AbnAmro Accessonline */
	ABNAMRO_ACCESSONLINE,
	
	/** BNG Bank */
	BNG,
	
	/** Citibank */
	CITI,
	
	/** Equens CPS */
	EQUENS_CPS,
	
	ING_IBP,
	
	ING_MINGZ,
	
	/** Rabobank */
	RABO,
	
	/** Rabobank RIB PRO */
	RABO_RIB_PRO,
	
	NL
}
