package com.zennofen.views;

import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.DirectDebitMandateStatus;
import com.zennofen.domain.MandateType;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.Validate;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.license.ProductArrayProviderBusinessOrUltimate;
import com.zennofen.validation.NotEmpty;

import iso.std.iso._20022.tech.xsd.pain_008_001.SequenceType1Code;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Read-only view of a mandate. It extends DirectDebitMandate so it can be used wherever a mandate
 * is expected, but every getter reads from the wrapped instance, and the setters discard their
 * input, so edits through the view never reach the mandate.
 */
public class DirectDebitMandateView extends DirectDebitMandate {

	/**
	 * The fields inherited from DirectDebitMandate stay unused on this object; only this wrapped
	 * instance holds data.
	 */
	private final DirectDebitMandate directDebitMandate;
	
	public DirectDebitMandateView() {
		// A fresh empty mandate keeps the field non-null, so the getters never dereference null on
		// it.
		directDebitMandate = new DirectDebitMandate();
	}

	public DirectDebitMandateView(DirectDebitMandate obj) {
		directDebitMandate = obj;
	}

	@Override
	public Long getId() {
		return directDebitMandate.getId();
	}

	@Override
	public void setId(Long id) {
		// nothing to see here - move along
	}

	@Override
	@Visualize(sortOrder = 15)
	@Validate(validator = NotEmpty.class)
	public DirectDebitContract getDirectDebitContract() {
		return getDirectDebitMandate().getDirectDebitContract();
	}

	@Override
	public void setDirectDebitContract(DirectDebitContract directDebitContract) {
		// nothing to see here - move along
	}
	
	/**
	 * Not part of DirectDebitMandate. The sort order of 17 places it between the contract (15) and
	 * the mandate reference (20).
	 */
	@Visualize(sortOrder = 17)
	@Validate(validator = NotEmpty.class)
	public String getPeerIban() {
		// A mandate may have no debtor yet. Returning null lets the NotEmpty check report the gap
		// instead of throwing.
		if (null == directDebitMandate.getDebtor()) {
			return null;
		}
		
		return directDebitMandate.getDebtor().getIban();
	}
	public void setPeerIban(String peerIban) {
		// nothing to see here - move along
	}

	@Visualize(sortOrder = 18)
	@Validate(validator = NotEmpty.class)
	public String getPeerName() {
		if (null == directDebitMandate.getDebtor()) {
			return null;
		}
		
		return directDebitMandate.getDebtor().getName();
	}
	public void setPeerName(String peerName) {
		// nothing to see here - move along
	}
	
	@Override
	public PeerBankAccount getDebtor() {
		return getDirectDebitMandate().getDebtor();
	}

	@Override
	public void setDebtor(PeerBankAccount debtor) {
		// nothing to see here - move along
	}

	@Override
	@Visualize(sortOrder = 20)
	public String getMandateReference() {
		return getDirectDebitMandate().getMandateReference();
	}

	@Override
	public void setMandateReference(String mandateReference) {
		// nothing to see here - move along
	}

	@Override
	@Visualize(sortOrder = 30)
	public LocalDate getSignatureDate() {
		return getDirectDebitMandate().getSignatureDate();
	}

	@Override
	public void setSignatureDate(LocalDate signatureDate) {
		// nothing to see here - move along
	}

	@Override
	public LocalDate getEndDate() {
		return getDirectDebitMandate().getEndDate();
	}

	@Override
	public void setEndDate(LocalDate endDate) {
		// nothing to see here - move along
	}

	@Override
	@Visualize(sortOrder = 50)
	public SequenceType1Code getSeqTp() {
		return getDirectDebitMandate().getSeqTp();
	}

	@Override
	public void setSeqTp(SequenceType1Code seqTp) {
		// nothing to see here - move along
	}
	
	@Override
	@Visualize(sortOrder = 60)
	public BigDecimal getDefaultAmount() {
		return getDirectDebitMandate().getDefaultAmount();
	}
	
	@Override
	public void setDefaultAmount(BigDecimal defaultAmount) {
		// nothing to see here - move along
	}

	@Override
	@Visualize(sortOrder = 70)
	public String getDefaultDescription() {
		return getDirectDebitMandate().getDefaultDescription();
	}

	@Override
	public void setDefaultDescription(String defaultDescription) {
		// nothing to see here - move along
	}

	/**
	 * Shown only for the products listed by ProductArrayProviderBusinessOrUltimate. Its sort order
	 * of 55 places it after the reason (52) and before the status (58).
	 */
	@Override
	@Visualize(sortOrder = 55, product = ProductArrayProviderBusinessOrUltimate.class)
	public MandateType getMandateType() {
		return getDirectDebitMandate().getMandateType();
	}

	@Override
	public void setMandateType(MandateType mandateType) {
		// nothing to see here - move along
	}

	@Override
	@Visualize(sortOrder = 58)
	public DirectDebitMandateStatus getStatus() {
		return getDirectDebitMandate().getStatus();
	}

	@Override
	public void setStatus(DirectDebitMandateStatus status) {
		// nothing to see here - move along
	}

	@Override
	@Visualize(sortOrder = 52)
	public String getReason() {
		return getDirectDebitMandate().getReason();
	}

	@Override
	public void setReason(String reason) {
		// nothing to see here - move along
	}

	@Override
	@Visualize(sortOrder = 75)
	public String getDefaultRmtInfStrd() {
		return getDirectDebitMandate().getDefaultRmtInfStrd();
	}

	@Override
	public void setDefaultRmtInfStrd(String defaultRmtInfStrd) {
		// nothing to see here - move along
	}

	/**
	 * Returns the wrapped mandate, not this view. Callers that need the real entity must use this.
	 */
	public DirectDebitMandate getDirectDebitMandate() {
		return directDebitMandate;
	}

}
