package com.zennofen.domain;

public enum SddFormat {
	
	ING_AT,
	ING_BE,
	ING_DE,
	ING_DE_003,
	ING_DE_001,
	DK,
	ING_ES,
	FI,
	GB,
	ING_FR,
	ING_LU,
	ING_PT,
	IE,
	IT,
	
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
	
	NL,
	;
	
	/**
	 * @return whether this format supports the COR1 local instrument
	 */
	public boolean isCOR1Supported(){
		// Only these four return true. Any new constant reports false until it is listed here.
		switch (this) {
		case ING_AT:
		case ING_DE:
		case ING_DE_003:
		case ING_ES:
			return true;
		default:
			return false;
		}		
	}
	
}
