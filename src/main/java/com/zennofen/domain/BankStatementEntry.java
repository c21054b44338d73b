/*
 * Persists one booked bank statement entry as a JPA entity: account numbers, peer name and
 * address, payment references, a credit/debit code typed from the camt.053 schema classes, amount,
 * currency and remittance text. Every setter keeps the old value, assigns the new one and passes
 * both to firePropertyChange under the field's own name, so listeners see each change. Before
 * insert, before update and after load, the amount's scale is reset to the currency's default
 * fraction digits.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import iso.std.iso._20022.tech.xsd.camt_053_001.CreditDebitCode;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.PostLoad;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreUpdate;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;

import org.eclipse.persistence.annotations.Index;

@SuppressWarnings("unused")
@Entity
public class BankStatementEntry extends AbstractModelObject {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /***
     * Indicates wether booking happened as batch or single booking.
     */
    private boolean batch = false;

    /**
     * Indexed, as is bookgDt below, so the database can find entries by statement id or booking
     * date without a full scan.
     */
    @Column(length = 70)
    @Index
    private String stmt_Id;

    @Column(length = 34)
    private String ownIban;

    @Column(length = 34)
    private String peerIbanOrAcct;

    @Column(length = 140)
    private String peerName;

    @Column(length = 140)
    private String peerAddress;

    @Column(length = 35)
    private String pmtInfId;

    @Column(length = 35)
    private String mndtId;

    @Column(length = 35)
    private String endToEndId;

    /**
     * Stored by constant name, not ordinal, so renaming a CreditDebitCode constant leaves existing
     * rows no longer matching any constant, while reordering constants is harmless.
     */
    @Enumerated(EnumType.STRING)
    private CreditDebitCode cdtDbtInd;

    private boolean rvslInd = false;

    @Column(length = 4)
    private String rtrInf_Rsn_Cd;

    private Long nbOfTxs;

    @Index
    private LocalDate bookgDt;

    /**
     * Precision 23 with scale 5 leaves 18 digits before the decimal point; updateScale later
     * narrows the scale to the currency's digits.
     */
    @Column(precision = 23, scale = 5)
    private BigDecimal amt;

    /**
     * Stored by name in a three-character column, so each Currency constant's name must fit in
     * three characters; new entries start as EUR.
     */
    @Column(length = 3)
    @Enumerated(EnumType.STRING)
    private Currency ccy = Currency.EUR;

    @Column(length = 140)
    private String rmtInfUstrd;

    @Column(length = 35)
    private String rmtInfStrd;

    @Enumerated(EnumType.STRING)
    private BankStatementEntryType type;

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        Long oldId = this.id;
        this.id = id;
        this.firePropertyChange("id", oldId, id);
    }

    /**
     * The sortOrder values are spaced by 100, from 100 on getBookgDt up to 1500 on getStmt_Id,
     * leaving room to slot new properties between them; isBatch, isRvslInd and getNbOfTxs carry no
     * sortOrder.
     */
    @Visualize(sortOrder = 1400)
    public String getPmtInfId() {
        return pmtInfId;
    }

    public void setPmtInfId(String pmtInfId) {
        String oldPmtInfId = this.pmtInfId;
        this.pmtInfId = pmtInfId;
        this.firePropertyChange("pmtInfId", oldPmtInfId, pmtInfId);
    }

    @Visualize(sortOrder = 850)
    public String getMndtId() {
        return mndtId;
    }

    public void setMndtId(String mndtId) {
        String oldMndtId = this.mndtId;
        this.mndtId = mndtId;
        this.firePropertyChange("mndtId", oldMndtId, mndtId);
    }

    @Visualize(sortOrder = 1300)
    public String getEndToEndId() {
        return endToEndId;
    }

    public void setEndToEndId(String endToEndId) {
        String oldEndToEndId = this.endToEndId;
        this.endToEndId = endToEndId;
        this.firePropertyChange("endToEndId", oldEndToEndId, endToEndId);
    }

    public boolean isRvslInd() {
        return rvslInd;
    }

    public void setRvslInd(boolean rvslInd) {
        // The old value is captured before assignment so the event carries the previous state
        // alongside the new one.
        Boolean oldRvslInd = this.rvslInd;
        this.rvslInd = rvslInd;
        this.firePropertyChange("rvslInd", oldRvslInd, rvslInd);
    }

    @Visualize(sortOrder = 600)
    public CreditDebitCode getCdtDbtInd() {
        return cdtDbtInd;
    }

    public void setCdtDbtInd(CreditDebitCode cdtDbtInd) {
        CreditDebitCode oldCdtDbtInd = this.cdtDbtInd;
        this.cdtDbtInd = cdtDbtInd;
        this.firePropertyChange("cdtDbtInd", oldCdtDbtInd, cdtDbtInd);
    }

    public Long getNbOfTxs() {
        return nbOfTxs;
    }

    public void setNbOfTxs(Long nbOfTxs) {
        Long oldNbOfTxs = this.nbOfTxs;
        this.nbOfTxs = nbOfTxs;
        this.firePropertyChange("nbOfTxs", oldNbOfTxs, nbOfTxs);
    }

    @Visualize(sortOrder = 400)
    public BigDecimal getAmt() {
        return amt;
    }

    public void setAmt(BigDecimal amt) {
        BigDecimal oldAmt = this.amt;
        this.amt = amt;
        this.firePropertyChange("amt", oldAmt, amt);
    }

    @Visualize(sortOrder = 500)
    public Currency getCcy() {
        return ccy;
    }

    public void setCcy(Currency ccy) {
        Currency oldCcy = this.ccy;
        this.ccy = ccy;
        this.firePropertyChange("ccy", oldCcy, ccy);
    }

    /**
     * Java evaluates arguments left to right, so this.ccy is read as the old value before the
     * inner assignment replaces it; the string is turned into a Currency by valueOfDefaultEUR.
     */
    public void setCcy(String ccy) {
        this.firePropertyChange("ccy", this.ccy, this.ccy = Currency.valueOfDefaultEUR(ccy));
    }

    @Visualize(sortOrder = 700)
    public BankStatementEntryType getType() {
        return type;
    }

    public void setType(BankStatementEntryType type) {
        BankStatementEntryType oldType = this.type;
        this.type = type;
        this.firePropertyChange("type", oldType, type);
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        Boolean oldBatch = this.batch;
        this.batch = batch;
        this.firePropertyChange("batch", oldBatch, batch);
    }

    @Visualize(sortOrder = 800)
    public String getRtrInf_Rsn_Cd() {
        return rtrInf_Rsn_Cd;
    }

    public void setRtrInf_Rsn_Cd(String rtrInf_Rsn_Cd) {
        String oldRtrInf_Rsn_Cd = this.rtrInf_Rsn_Cd;
        this.rtrInf_Rsn_Cd = rtrInf_Rsn_Cd;
        this.firePropertyChange("rtrInf_Rsn_Cd", oldRtrInf_Rsn_Cd, rtrInf_Rsn_Cd);
    }

    @Visualize(sortOrder = 900)
    public String getRmtInfUstrd() {
        return rmtInfUstrd;
    }

    public void setRmtInfUstrd(String rmtInfUstrd) {
        String oldRmtInfUstrd = this.rmtInfUstrd;
        this.rmtInfUstrd = rmtInfUstrd;
        this.firePropertyChange("rmtInfUstrd", oldRmtInfUstrd, rmtInfUstrd);
    }

    @Visualize(sortOrder = 1000)
    public String getRmtInfStrd() {
        return rmtInfStrd;
    }

    public void setRmtInfStrd(String rmtInfStrd) {
        String oldRmtInfStrd = this.rmtInfStrd;
        this.rmtInfStrd = rmtInfStrd;
        this.firePropertyChange("rmtInfStrd", oldRmtInfStrd, rmtInfStrd);
    }

    @Visualize(sortOrder = 200)
    public String getOwnIban() {
        return ownIban;
    }

    public void setOwnIban(String ownIban) {
        String oldOwnIban = this.ownIban;
        this.ownIban = ownIban;
        this.firePropertyChange("ownIban", oldOwnIban, ownIban);
    }

    @Visualize(sortOrder = 300)
    public String getPeerIbanOrAcct() {
        return peerIbanOrAcct;
    }

    public void setPeerIbanOrAcct(String peerIbanOrAcct) {
        String oldPeerIbanOrAcct = this.peerIbanOrAcct;
        this.peerIbanOrAcct = peerIbanOrAcct;
        this.firePropertyChange("peerIbanOrAcct", oldPeerIbanOrAcct, peerIbanOrAcct);
    }

    @Visualize(sortOrder = 1100)
    public String getPeerName() {
        return peerName;
    }

    public void setPeerName(String peerName) {
        String oldPeerName = this.peerName;
        this.peerName = peerName;
        this.firePropertyChange("peerName", oldPeerName, peerName);
    }

    @Visualize(sortOrder = 1200)
    public String getPeerAddress() {
        return peerAddress;
    }

    public void setPeerAddress(String peerAddress) {
        String oldPeerAddress = this.peerAddress;
        this.peerAddress = peerAddress;
        this.firePropertyChange("peerAddress", oldPeerAddress, peerAddress);
    }

    @Visualize(sortOrder = 100)
    public LocalDate getBookgDt() {
        return bookgDt;
    }

    public void setBookgDt(LocalDate bookgDt) {
        LocalDate oldBookgDt = this.bookgDt;
        this.bookgDt = bookgDt;
        this.firePropertyChange("bookgDt", oldBookgDt, bookgDt);
    }

    @Visualize(sortOrder = 1500)
    public String getStmt_Id() {
        return stmt_Id;
    }

    public void setStmt_Id(String stmt_Id) {
        String oldStmt_Id = this.stmt_Id;
        this.stmt_Id = stmt_Id;
        this.firePropertyChange("stmt_Id", oldStmt_Id, stmt_Id);
    }

    /**
     * Rewrites amt to exactly the currency's default fraction digits. Widening always succeeds,
     * e.g. 12 becomes 12.00 for a two-digit currency, and surplus trailing zeros are dropped, e.g.
     * 12.50000 becomes 12.50; but 12.345 would need rounding, so RoundingMode.UNNECESSARY throws
     * ArithmeticException instead of silently changing the amount.
     */
    private void updateScale() {
        // When isUpdateScaleEnabled returns false, amounts keep whatever scale they were set or
        // loaded with.
        if (!isUpdateScaleEnabled()) {
            return;
        }
        // A missing amount or currency is left untouched rather than failing. The rescaled value
        // is assigned to the field directly, so no property change event fires.
        if (null != amt && null != ccy) {
            amt = amt.setScale(ccy.getDefaultFractionDigits(), RoundingMode.UNNECESSARY);
        }
    }

    /**
     * Runs before insert and before update, so an amount that cannot be expressed in the
     * currency's digits makes the ArithmeticException propagate out of the save.
     */
    @PrePersist
    @PreUpdate
    public void onSave() {
        updateScale();
    }

    /**
     * Normalizes loaded amounts, which the scale-5 column may deliver with extra trailing zeros,
     * to the currency's digits.
     */
    @PostLoad
    public void onLoad() {
        updateScale();
    }
}
