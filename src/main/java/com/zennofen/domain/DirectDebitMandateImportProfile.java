/*
 * Persistent import settings holding one text value for each of twelve mandate properties, from
 * creditor id to status, on top of what ImportProfile provides. Every setter records the previous
 * value and passes the old and new value to firePropertyChange. No value is parsed or checked
 * here, so amounts, dates and codes are held as unparsed strings.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import jakarta.persistence.Entity;

@Entity
public class DirectDebitMandateImportProfile extends ImportProfile {
	/**
	 * Each field is a free string with no length or format rule, even where the matching mandate
	 * property is a date, amount or enum.
	 */
	private String creditorId;

	private String debtorIban;

	private String mandateReference;

	private String reason;

	private String signatureDate;

	private String seqTp;

	private String mandateType;
	
	private String endDate;

	private String defaultAmount;

	private String defaultDescription;

	private String defaultRmtInfStrd;

	private String status;

	@Visualize(sortOrder = 10)
	public String getCreditorId() {
		return creditorId;
	}

	public void setCreditorId(String creditorId) {
		String previousCreditorId = this.creditorId;
		this.creditorId = creditorId;
		firePropertyChange("creditorId", previousCreditorId, creditorId);
	}

	@Visualize(sortOrder = 20)
	public String getDebtorIban() {
		return debtorIban;
	}

	public void setDebtorIban(String debtorIban) {
		String previousDebtorIban = this.debtorIban;
		this.debtorIban = debtorIban;
		firePropertyChange("debtorIban", previousDebtorIban, debtorIban);
	}

	@Visualize(sortOrder = 30)
	public String getMandateReference() {
		return mandateReference;
	}

	public void setMandateReference(String mandateReference) {
		String previousMandateReference = this.mandateReference;
		this.mandateReference = mandateReference;
		firePropertyChange("mandateReference", previousMandateReference, mandateReference);
	}

	@Visualize(sortOrder = 40)
	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		String previousReason = this.reason;
		this.reason = reason;
		firePropertyChange("reason", previousReason, reason);
	}

	@Visualize(sortOrder = 50)
	public String getSignatureDate() {
		return signatureDate;
	}

	public void setSignatureDate(String signatureDate) {
		String previousSignatureDate = this.signatureDate;
		this.signatureDate = signatureDate;
		firePropertyChange("signatureDate", previousSignatureDate, signatureDate);
	}

	@Visualize(sortOrder = 60)
	public String getSeqTp() {
		return seqTp;
	}

	public void setSeqTp(String seqTp) {
		String previousSeqTp = this.seqTp;
		this.seqTp = seqTp;
		firePropertyChange("seqTp", previousSeqTp, seqTp);
	}

	/**
	 * Its sortOrder of 55 ranks it ahead of seqTp at 60, although it is declared later.
	 */
	@Visualize(sortOrder = 55)
	public String getMandateType() {
		return mandateType;
	}

	public void setMandateType(String mandateType) {
		String previousMandateType = this.mandateType;
		this.mandateType = mandateType;
		firePropertyChange("mandateType", previousMandateType, mandateType);
	}
	
	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		String previousEndDate = this.endDate;
		this.endDate = endDate;
		firePropertyChange("endDate", previousEndDate, endDate);
	}


	@Visualize(sortOrder = 70)
	public String getDefaultAmount() {
		return defaultAmount;
	}

	/**
	 * The amount is kept as text, so none of DirectDebitMandate's rounding or scale rules apply to
	 * it.
	 */
	public void setDefaultAmount(String defaultAmount) {
		String previousDefaultAmount = this.defaultAmount;
		this.defaultAmount = defaultAmount;
		firePropertyChange("defaultAmount", previousDefaultAmount, defaultAmount);
	}

	@Visualize(sortOrder = 80)
	public String getDefaultDescription() {
		return defaultDescription;
	}

	public void setDefaultDescription(String defaultDescription) {
		String previousInstdAmt = this.defaultDescription;
		this.defaultDescription = defaultDescription;
		firePropertyChange("defaultDescription",
				previousInstdAmt, defaultDescription);
	}

	@Visualize(sortOrder = 82)
	public String getDefaultRmtInfStrd() {
		return defaultRmtInfStrd;
	}
	public void setDefaultRmtInfStrd(String defaultRmtInfStrd) {
		String previousDefaultRmtInfStrd = this.defaultRmtInfStrd;
		this.defaultRmtInfStrd = defaultRmtInfStrd;
		firePropertyChange("defaultRmtInfStrd",
				previousDefaultRmtInfStrd, defaultRmtInfStrd);
	}


	/**
	 * The status is held as text too, so any string is accepted, not only DirectDebitMandateStatus
	 * constant names.
	 */
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		String previousStatus = this.status;
		this.status = status;
		firePropertyChange("status", previousStatus, status);
	}

}
