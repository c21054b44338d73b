/*
 * Immutable key identifying one payment-instruction group by mandate type, creditor IBAN,
 * requested collection date and sequence type. equals, hashCode and compareTo all use exactly
 * these four fields. Keys that are equal therefore hash alike and compare as zero, so they work in
 * both hash-based and sorted collections. No field may be null, because each method dereferences
 * all four.
 */
package com.zennofen.sepa.pain_008_001_02;

import com.zennofen.domain.MandateType;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.time.LocalDate;

import org.apache.commons.lang3.StringUtils;

public class SepaDdiGroupKey implements Comparable<SepaDdiGroupKey> {
	public final String       cdtrAcct_Id_IBAN;
	public final LocalDate  reqdColltnDt;
	public final SequenceType1Code       seqTp;
	public final MandateType mandateType;
	
	public SepaDdiGroupKey( String iban, LocalDate date, SequenceType1Code seqTp, MandateType mandateType) {
		this.cdtrAcct_Id_IBAN = iban;
		this.reqdColltnDt     = date;
		this.seqTp            = seqTp;
		this.mandateType      = mandateType;
	}
	
	@Override
	public String toString() {
		// Fields are listed in the same order that compareTo sorts by.
		return StringUtils.join( new String[] { mandateType.name(), cdtrAcct_Id_IBAN, reqdColltnDt.toString(), seqTp.name()}, ", ");
	}

	@Override
	public boolean equals( Object o) {
		if(this == o) {
			return true;
		}
		else if( ! (o instanceof SepaDdiGroupKey)) {
			return false;
		}
		SepaDdiGroupKey that = (SepaDdiGroupKey) o;
		if( ! this.mandateType.equals(that.mandateType)) {
			return false;
		} else if( ! this.cdtrAcct_Id_IBAN.equals(that.cdtrAcct_Id_IBAN)) {
			return false;
		} else if( !this.reqdColltnDt.equals(that.reqdColltnDt)) {
			return false;
		} else if( !this.seqTp.equals(that.seqTp)) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		final int h1 = this.cdtrAcct_Id_IBAN.hashCode();
		final int h2 = this.reqdColltnDt.hashCode();
		final int h3 = this.   seqTp.hashCode();
		final int h4 = this.   mandateType.hashCode(); 
		// XOR of the four field hashes stays consistent with equals, and the order in which the
		// fields are combined does not change the result.
		return h1 ^ h2 ^ h3 ^ h4;
	}

	@Override
	public int compareTo(SepaDdiGroupKey rhs) {
		int result;
		// Mandate type compares by enum declaration order, IBAN as text, date chronologically and
		// sequence type by declaration order. Two keys that differ only in date sort with the
		// earlier date first.
		result = this.mandateType.compareTo(rhs.mandateType);
		if( result != 0) {
			return result;
		}
		result = this.cdtrAcct_Id_IBAN.compareTo(rhs.cdtrAcct_Id_IBAN);
		if( result != 0) {
			return result;
		}
		result = this.reqdColltnDt.compareTo(rhs.reqdColltnDt);
		if( result != 0) {
			return result;
		}
		result = this.seqTp.compareTo(rhs.seqTp);
		return result;
	}
}
