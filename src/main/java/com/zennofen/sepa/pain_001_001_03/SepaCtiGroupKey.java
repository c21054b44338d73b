/*
 * Composite key over five fields: debtor IBAN, requested execution date, category purpose, payment
 * method and service level. equals, hashCode and compareTo all read the same five fields, and the
 * three enum fields may be null. compareTo returns 0 exactly when equals is true, so hashed and
 * sorted collections agree on which keys are the same.
 */
package com.zennofen.sepa.pain_001_001_03;

import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.ServiceLevelCode;

import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import java.time.LocalDate;

/**
 * The fields are public and not final, so changing one while the key sits in a hash or sorted
 * collection would leave it filed under its old position.
 */
public class SepaCtiGroupKey implements Comparable<SepaCtiGroupKey> {

	public String dbtrAcct_Id_IBAN;

	public LocalDate reqdExctnDt;

	public CategoryPurposeCode ctgyPurp;

	public PaymentMethod3Code pmtMtd;

	public ServiceLevelCode svcLvlCd;

	public SepaCtiGroupKey(final String iban, final LocalDate date, final CategoryPurposeCode ctgyPurp,
			final PaymentMethod3Code pmtMtd, final ServiceLevelCode svcLvlCd) {
		dbtrAcct_Id_IBAN = iban;
		reqdExctnDt = date;
		this.ctgyPurp = ctgyPurp;
		this.pmtMtd = pmtMtd;
		this.svcLvlCd = svcLvlCd;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof SepaCtiGroupKey)) {
			return false;
		}

		final SepaCtiGroupKey that = (SepaCtiGroupKey) o;

		// The IBAN and the date are compared with equals, while the enum fields use reference
		// comparison, under which two nulls count as equal.
		if (!dbtrAcct_Id_IBAN.equals(that.dbtrAcct_Id_IBAN)) {
			return false;
		}
		if (!reqdExctnDt.equals(that.reqdExctnDt)) {
			return false;
		}
		if (ctgyPurp != that.ctgyPurp) {
			return false;
		}
		if (pmtMtd != that.pmtMtd) {
			return false;
		}
		if (svcLvlCd != that.svcLvlCd) {
			return false;
		}

		return true;
	}

	@Override
	public int hashCode() {
		// XOR of the five hashes, where a null enum adds 0, so keys that are equal always produce
		// the same hash.
		final int h1 = dbtrAcct_Id_IBAN.hashCode();
		final int h2 = reqdExctnDt.hashCode();
		int h3 = 0;
		int h4 = 0;
		int h5 = 0;
		if (ctgyPurp != null) {
			h3 = ctgyPurp.hashCode();
		}
		if (pmtMtd != null) {
			h4 = pmtMtd.hashCode();
		}
		if (svcLvlCd != null) {
			h5 = svcLvlCd.hashCode();
		}

		return h1 ^ h2 ^ h3 ^ h4 ^ h5;
	}

	@Override
	public int compareTo(SepaCtiGroupKey rhs) {
		int result;

		result = dbtrAcct_Id_IBAN.compareTo(rhs.dbtrAcct_Id_IBAN);
		if (result != 0) {
			return result;
		}

		result = reqdExctnDt.compareTo(rhs.reqdExctnDt);
		if (result != 0) {
			return result;
		}

		// A null enum compares as the empty string and so sorts before any set value; set values
		// are ordered by constant name, not by declaration order, e.g. a null category sorts
		// before any named category.
		String c1 = "";
		String c2 = "";
		if (ctgyPurp != null) {
			c1 = ctgyPurp.name();
		}
		if (rhs.ctgyPurp != null) {
			c2 = rhs.ctgyPurp.name();
		}
		result = c1.compareTo(c2);
		if (result != 0) {
			return result;
		}

		c1 = "";
		c2 = "";
		if (pmtMtd != null) {
			c1 = pmtMtd.name();
		}
		if (rhs.pmtMtd != null) {
			c2 = rhs.pmtMtd.name();
		}
		result = c1.compareTo(c2);
		if (result != 0) {
			return result;
		}

		c1 = "";
		c2 = "";
		if (svcLvlCd != null) {
			c1 = svcLvlCd.name();
		}
		if (rhs.svcLvlCd != null) {
			c2 = rhs.svcLvlCd.name();
		}
		result = c1.compareTo(c2);
		if (result != 0) {
			return result;
		}

		// Reaching this point means all five fields matched and result is 0.
		return result;
	}
}
