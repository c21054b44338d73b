/*
 * Value key that groups transactions sharing debtor IBAN, execution date, category purpose,
 * payment method and service level. Equality, hashing and ordering all use these same five fields,
 * so the key works in hash maps and sorted collections alike. IBAN and date are required, while
 * the three codes may be null.
 */
package com.zennofen.sepa.pain_001_001_09;

import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.ServiceLevelCode;

import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import java.time.LocalDate;

/**
 * Identifies a group of transactions belonging in the same PaymentInstruction.
 */
public class
        SepaCtiGroupKey implements Comparable<SepaCtiGroupKey> {
    /**
     * The fields are public and mutable. Changing one while the key sits in a map or sorted set
     * breaks lookups, because hashCode and compareTo depend on all five.
     */
    public String dbtrAcct_Id_IBAN;
    public LocalDate reqdExctnDt;
    public CategoryPurposeCode ctgyPurp;
    public PaymentMethod3Code pmtMtd;
    public ServiceLevelCode svcLvlCd;

    /**
     * IBAN and date must be non-null: equals, hashCode and compareTo call methods on them without
     * null checks. The three code arguments may be null.
     */
    public SepaCtiGroupKey(String iban, LocalDate date, CategoryPurposeCode ctgyPurp, PaymentMethod3Code pmtMtd, ServiceLevelCode svcLvlCd) {
        this.dbtrAcct_Id_IBAN = iban;
        this.reqdExctnDt = date;
        this.ctgyPurp = ctgyPurp;
        this.pmtMtd = pmtMtd;
        this.svcLvlCd = svcLvlCd;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof SepaCtiGroupKey)) return false;

        SepaCtiGroupKey that = (SepaCtiGroupKey) o;

        // The code fields are compared by reference, which suffices because they are enum
        // constants. Two nulls count as equal, and a null never equals a set code.
        if (!dbtrAcct_Id_IBAN.equals(that.dbtrAcct_Id_IBAN)) return false;
        if (!reqdExctnDt.equals(that.reqdExctnDt)) return false;
        if (ctgyPurp != that.ctgyPurp) return false;
        if (pmtMtd != that.pmtMtd) return false;
        return svcLvlCd == that.svcLvlCd;

    }

    @Override
    public int hashCode() {
        // Only the three optional codes are null-guarded; a null code contributes 0 to the hash.
        int h1 = dbtrAcct_Id_IBAN.hashCode();
        int h2 = reqdExctnDt.hashCode();
        int h3 = 0;
        int h4 = 0;
        int h5 = 0;

        if (ctgyPurp != null)
            h3 = ctgyPurp.hashCode();

        if (pmtMtd != null)
            h4 = pmtMtd.hashCode();

        if (svcLvlCd != null)
            h5 = svcLvlCd.hashCode();

        // XOR mixes the five parts, so keys that only swap equal part hashes collide. That costs
        // bucket spread but never correctness, since equals decides.
        return h1 ^ h2 ^ h3 ^ h4 ^ h5;
    }

    /**
     * Orders by IBAN, then date, then the three codes. Each code is compared by its constant name,
     * not its ordinal.
     */
    @Override
    public int compareTo(SepaCtiGroupKey rhs) {

        int result = this.dbtrAcct_Id_IBAN.compareTo(rhs.dbtrAcct_Id_IBAN);

        if (result != 0)
            return result;

        result = this.reqdExctnDt.compareTo(rhs.reqdExctnDt);

        if (result != 0)
            return result;

        // A null code becomes the empty string, so a key with no category purpose sorts before any
        // key that has one. Enum names are never empty, so null still matches only null, keeping
        // the order consistent with equals.
        String c1 = "";
        String c2 = "";

        if (this.ctgyPurp != null)
            c1 = this.ctgyPurp.name();

        if (rhs.ctgyPurp != null)
            c2 = rhs.ctgyPurp.name();

        result = c1.compareTo(c2);

        if (result != 0)
            return result;

        c1 = "";
        c2 = "";

        if (this.pmtMtd != null)
            c1 = this.pmtMtd.name();

        if (rhs.pmtMtd != null)
            c2 = rhs.pmtMtd.name();

        result = c1.compareTo(c2);

        if (result != 0)
            return result;

        c1 = "";
        c2 = "";

        if (this.svcLvlCd != null)
            c1 = this.svcLvlCd.name();

        if (rhs.svcLvlCd != null)
            c2 = rhs.svcLvlCd.name();

        result = c1.compareTo(c2);

        if (result != 0)
            return result;

        return result;
    }
}
