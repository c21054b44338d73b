/*
 * Two-letter country codes that convert to CountryCode by constant name.
 */
package com.zennofen.domain;

public enum CountryCodeSEPA {

	AT,

	AD,

	AX,

	BL,

	BE,

	BG,

	CH,

	CY,

	CZ,

	DE,

	DK,

	EE,

	ES,

	FI,

	FR,

	GB,

	GF,

	GI,

	GP,

	GR,

	HR,

	HU,

	IS,

	IE,

	IT,

	LV,

	LI,

	LT,

	LU,

	MF,

	MT,

	MC,

	MQ,

	NL,

	NO,

	PL,

	PM,

	PT,

	RE,

	RO,

	SE,

	SI,

	SK,

	SM,

	VA,

	YT;

	/**
	 * valueOf throws IllegalArgumentException if CountryCode has no constant with this name.
	 */
	public CountryCode toCountryCode() {
		return CountryCode.valueOf(this.name());
	}

}
