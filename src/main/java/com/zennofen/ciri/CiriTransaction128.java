/*
 * Groups one transaction's record 1 with its optional record 2 and an optional execution date.
 */
package com.zennofen.ciri;

import java.util.Date;

public class CiriTransaction128 {
	/**
	 * Null unless set through setUitvoerDatum; in that case the converter falls back to the
	 * header's execution date.
	 */
	private Date uitvoerDatum;
	private GegevensOpname128_1 gegevensOpname128_1;
	/**
	 * Null when no record 2 followed record 1.
	 */
	private GegevensOpname128_2 gegevensOpname128_2;

	public GegevensOpname128_1 getGegevensOpname128_1() {
		return gegevensOpname128_1;
	}

	public void setGegevensOpname128_1(GegevensOpname128_1 gegevensOpname128_1) {
		this.gegevensOpname128_1 = gegevensOpname128_1;
	}

	public GegevensOpname128_2 getGegevensOpname128_2() {
		return gegevensOpname128_2;
	}

	public void setGegevensOpname128_2(GegevensOpname128_2 gegevensOpname128_2) {
		this.gegevensOpname128_2 = gegevensOpname128_2;
	}

	public Date getUitvoerDatum() {
		return uitvoerDatum;
	}

	public void setUitvoerDatum(Date uitvoerDatum) {
		this.uitvoerDatum = uitvoerDatum;
	}
}
