/*
 * Static JPA metamodel for BankStatementEntry: the provider fills the volatile attribute fields
 * when it initializes the persistence unit, and the string constants give the same attribute names
 * as plain text for criteria queries and property-change listeners.
 */
package com.zennofen.domain;

import iso.std.iso._20022.tech.xsd.camt_053_001.CreditDebitCode;

import jakarta.persistence.metamodel.EntityType;
import jakarta.persistence.metamodel.SingularAttribute;
import jakarta.persistence.metamodel.StaticMetamodel;

import java.math.BigDecimal;
import java.time.LocalDate;

@StaticMetamodel(BankStatementEntry.class)
public class BankStatementEntry_ {

    /**
     * All these fields stay null until the provider initializes the metamodel, so code reading
     * them before the EntityManagerFactory exists sees null.
     */
    public static volatile EntityType<BankStatementEntry> class_;

    /**
     * Each attribute's name and Java type must match the entity field, e.g. Boolean for the
     * primitive batch, so this class must be updated whenever a field of BankStatementEntry is
     * added, renamed or retyped.
     */
    public static volatile SingularAttribute<BankStatementEntry, Long> id;
    public static volatile SingularAttribute<BankStatementEntry, Boolean> batch;
    public static volatile SingularAttribute<BankStatementEntry, String> stmt_Id;
    public static volatile SingularAttribute<BankStatementEntry, String> ownIban;
    public static volatile SingularAttribute<BankStatementEntry, String> peerIbanOrAcct;
    public static volatile SingularAttribute<BankStatementEntry, String> peerName;
    public static volatile SingularAttribute<BankStatementEntry, String> peerAddress;
    public static volatile SingularAttribute<BankStatementEntry, String> pmtInfId;
    public static volatile SingularAttribute<BankStatementEntry, String> mndtId;
    public static volatile SingularAttribute<BankStatementEntry, String> endToEndId;
    public static volatile SingularAttribute<BankStatementEntry, CreditDebitCode> cdtDbtInd;
    public static volatile SingularAttribute<BankStatementEntry, Boolean> rvslInd;
    public static volatile SingularAttribute<BankStatementEntry, String> rtrInf_Rsn_Cd;
    public static volatile SingularAttribute<BankStatementEntry, Long> nbOfTxs;
    public static volatile SingularAttribute<BankStatementEntry, LocalDate> bookgDt;
    public static volatile SingularAttribute<BankStatementEntry, BigDecimal> amt;
    public static volatile SingularAttribute<BankStatementEntry, Currency> ccy;
    public static volatile SingularAttribute<BankStatementEntry, String> rmtInfUstrd;
    public static volatile SingularAttribute<BankStatementEntry, String> rmtInfStrd;
    public static volatile SingularAttribute<BankStatementEntry, BankStatementEntryType> type;

    /**
     * Each constant equals the name BankStatementEntry passes to firePropertyChange, so listeners
     * can compare against these instead of literals.
     */
    public static final String ID = "id";
    public static final String BATCH = "batch";
    /**
     * An underscore inside a field name becomes a double underscore here, so stmt_Id maps to
     * STMT__ID and rtrInf_Rsn_Cd to RTR_INF__RSN__CD.
     */
    public static final String STMT__ID = "stmt_Id";
    public static final String OWN_IBAN = "ownIban";
    public static final String PEER_IBAN_OR_ACCT = "peerIbanOrAcct";
    public static final String PEER_NAME = "peerName";
    public static final String PEER_ADDRESS = "peerAddress";
    public static final String PMT_INF_ID = "pmtInfId";
    public static final String MNDT_ID = "mndtId";
    public static final String END_TO_END_ID = "endToEndId";
    public static final String CDT_DBT_IND = "cdtDbtInd";
    public static final String RVSL_IND = "rvslInd";
    public static final String RTR_INF__RSN__CD = "rtrInf_Rsn_Cd";
    public static final String NB_OF_TXS = "nbOfTxs";
    public static final String BOOKG_DT = "bookgDt";
    public static final String AMT = "amt";
    public static final String CCY = "ccy";
    public static final String RMT_INF_USTRD = "rmtInfUstrd";
    public static final String RMT_INF_STRD = "rmtInfStrd";
    public static final String TYPE = "type";

}
