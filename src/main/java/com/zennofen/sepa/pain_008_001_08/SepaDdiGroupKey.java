/*
 * Identifies a group of SEPA direct debit transactions by four values: mandate type, creditor
 * IBAN, requested collection date and sequence type. equals, hashCode and compareTo all use
 * exactly these four fields, so two keys are equal exactly when compareTo returns 0, and the key
 * can be used in both hash-based and sorted collections. All four fields must be non-null, because
 * every method dereferences them directly.
 */
package com.zennofen.sepa.pain_008_001_08;

import com.zennofen.domain.MandateType;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.time.LocalDate;

import org.apache.commons.lang3.StringUtils;

public class SepaDdiGroupKey implements Comparable<SepaDdiGroupKey> {

  public final String cdtrAcct_Id_IBAN;
  public final LocalDate reqdColltnDt;
  public final SequenceType1Code seqTp;
  public final MandateType mandateType;

  public SepaDdiGroupKey(String iban, LocalDate date, SequenceType1Code seqType, MandateType mandateType) {
    this.cdtrAcct_Id_IBAN = iban;
    this.reqdColltnDt = date;
    this.seqTp = seqType;
    this.mandateType = mandateType;
  }

  @Override
  public String toString() {
    // Joins the fields in the same order compareTo uses, separated by ", ".
    return StringUtils.join(new String[] { mandateType.name(), cdtrAcct_Id_IBAN, reqdColltnDt.toString(), seqTp.name() }, ", ");
  }

  @Override
  public boolean equals(Object o) {
    if ( this == o ) {
      return true;
    }
    if ( !(o instanceof SepaDdiGroupKey) ) {
      return false;
    }
    SepaDdiGroupKey that = (SepaDdiGroupKey) o;
    if ( !mandateType.equals(that.mandateType) ) {
      return false;
    }
    if ( !cdtrAcct_Id_IBAN.equals(that.cdtrAcct_Id_IBAN) ) {
      return false;
    }
    if ( !reqdColltnDt.equals(that.reqdColltnDt) ) {
      return false;
    }
    //noinspection RedundantIfStatement
    if ( !seqTp.equals(that.seqTp) ) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // XOR is symmetric, so keys that only swap equal hash contributions between fields collide;
    // equals still tells them apart.
    int result = cdtrAcct_Id_IBAN.hashCode();
    result ^= reqdColltnDt.hashCode();
    result ^= seqTp.hashCode();
    result ^= mandateType.hashCode();
    return result;
  }

  @Override
  public int compareTo(SepaDdiGroupKey rhs) {
    // Sort order is mandate type (enum declaration order), then IBAN (lexicographic), then date
    // (chronological), then sequence type (enum declaration order).
    int result = mandateType.compareTo(rhs.mandateType);
    if ( 0 != result ) {
      return result;
    }
    result = cdtrAcct_Id_IBAN.compareTo(rhs.cdtrAcct_Id_IBAN);
    if ( 0 != result ) {
      return result;
    }
    result = reqdColltnDt.compareTo(rhs.reqdColltnDt);
    if ( 0 != result ) {
      return result;
    }
    result = seqTp.compareTo(rhs.seqTp);
    if ( 0 != result ) {
      return result;
    }
    // Only reached when all four comparisons returned 0, so this always returns 0.
    return result;
  }
}
