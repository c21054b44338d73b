package com.zennofen.domain;

import com.zennofen.gui.Messages;
import com.zennofen.gui.annotation.Visualize;

import java.math.BigDecimal;
import java.time.LocalDate;

import org.apache.commons.lang3.StringUtils;

/**
 * The Class TransactionHistoryView. is used as viewable and
 * updatable aggregator of {@link DirectDebitInitiation} or
 * {@link CreditTransferInitiation}.
 */
public class TransactionHistoryView extends AbstractModelObject {

	/**
	 * The source transaction is set only by the typed constructors or setObject. It stays null
	 * after the no-arg constructor.
	 */
	private AbstractModelObject object;
	/**
	 * Ascending sortOrder of the visualized getters: execution date 10, peer IBAN 50, own IBAN 75,
	 * type 100, mandate id 150, amount 200, currency 250, description 300, end-to-end id 400.
	 */
	private LocalDate executionDate;
	private String type;
	private String mandateId;
	private BigDecimal amount;
	private Currency currency;
	private String ownIban;
	private String peerIban;
	private String description;
	private String endToEndId;

	/**
	 * Instantiates a new transaction history view.
	 */
	public TransactionHistoryView() {
	}

	/**
	 * Instantiates a new transaction history view.
	 *
	 * @param tx the {@link DirectDebitInitiation}
	 */
	public TransactionHistoryView(DirectDebitInitiation tx) {
		this.object = tx;
		// For a direct debit the execution date is the requested collection date and the own
		// account is the creditor's IBAN.
		this.executionDate = tx.getReqdColltnDt();
		this.type = Messages.Enum_BankStatementEntryType_SDD_text;
		this.ownIban = tx.getCdtrAcct_Id_IBAN_UsingBatch();
		// Only direct debits carry a mandate id. The credit transfer constructor leaves it null.
		this.mandateId = tx.getMndtId();
		copy(tx);
	}

	/**
	 * Instantiates a new transaction history view.
	 *
	 * @param tx the {@link CreditTransferInitiation}
	 */
	public TransactionHistoryView(CreditTransferInitiation tx) {
		this.object = tx;
		this.executionDate = tx.getReqdExctnDt();
		this.type = Messages.Enum_BankStatementEntryType_SCT_text;
		// For a credit transfer the own account is the debtor side.
		this.ownIban = tx.getDbtrAcct_Id_IBAN_UsingBatch();
		copy(tx);
	}

	/**
	 * Copies the values shared by all batch elements.
	 *
	 * @param tx the {@link BatchElement}
	 */
	private void copy(BatchElement<?> tx) {
		this.peerIban = tx.getPeerIban();
		this.currency = tx.getInstdAmt_Ccy();
		this.amount = tx.getInstdAmt();
		// Structured remittance text is used when it has non-whitespace content. Otherwise the
		// unstructured text is used, which may itself be null.
		if (StringUtils.isNotBlank(tx.getRmtInfStrd())) {
			this.description = tx.getRmtInfStrd();
		} else {
			this.description = tx.getRmtInfUstrd();
		}
		this.endToEndId = tx.getEndToEndId();
	}

	@Override
	public Long getId() {
		// The view has no identity of its own, so this always returns null.
		return null;
	}

	/**
	 * Gets the type.
	 *
	 * @return the type
	 */
	@Visualize(sortOrder = 100)
	public String getType() {
		return type;
	}

	/**
	 * Sets the type.
	 *
	 * @param type the new type
	 */
	public void setType(String type) {
		this.type = type;
	}

	/**
	 * Gets the amount.
	 *
	 * @return the amount
	 */
	@Visualize(sortOrder = 200)
	public BigDecimal getAmount() {
		return amount;
	}

	/**
	 * Sets the amount.
	 *
	 * @param amount the new amount
	 */
	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	/**
	 * Gets the own iban.
	 *
	 * @return the own iban
	 */
	@Visualize(sortOrder = 75)
	public String getOwnIban() {
		return ownIban;
	}

	/**
	 * Sets the own iban.
	 *
	 * @param ownIban the own iban
	 */
	public void setOwnIban(String ownIban) {
		this.ownIban = ownIban;
	}

	/**
	 * Gets the peer iban.
	 *
	 * @return the peer iban
	 */
	@Visualize(sortOrder=50)
	public String getPeerIban() {
		return peerIban;
	}
	
	/**
	 * Sets the peer iban.
	 *
	 * @param peerIban the peer iban
	 */
	public void setPeerIban(String peerIban) {
		this.peerIban = peerIban;
	}

	/**
	 * Gets the description.
	 *
	 * @return the description
	 */
	@Visualize(sortOrder = 300)
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description.
	 *
	 * @param description the new description
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the mandate id.
	 *
	 * @return the mandate id
	 */
	@Visualize(sortOrder = 150)
	public String getMandateId() {
		return mandateId;
	}

	/**
	 * Sets the mandate id.
	 *
	 * @param mandateId the new mandate id
	 */
	public void setMandateId(String mandateId) {
		this.mandateId = mandateId;
	}

	/**
	 * Gets the currency.
	 *
	 * @return the currency
	 */
	@Visualize(sortOrder = 250)
	public Currency getCurrency() {
		return currency;
	}

	/**
	 * Sets the currency.
	 *
	 * @param currency the new currency
	 */
	public void setCurrency(Currency currency) {
		this.currency = currency;
	}

	/**
	 * Gets the execution date.
	 *
	 * @return the execution date
	 */
	@Visualize(sortOrder = 10)
	public LocalDate getExecutionDate() {
		return executionDate;
	}

	/**
	 * Sets the execution date.
	 *
	 * @param executionDate the new execution date
	 */
	public void setExecutionDate(LocalDate executionDate) {
		this.executionDate = executionDate;
	}

	/**
	 * Gets the object.
	 *
	 * @return the object
	 */
	public AbstractModelObject getObject() {
		return object;
	}

	/**
	 * Sets the object.
	 *
	 * @param object the new object
	 */
	public void setObject(AbstractModelObject object) {
		this.object = object;
	}

	/**
	 * Gets the end to end id.
	 *
	 * @return the end to end id
	 */
	@Visualize(sortOrder = 400)
	public String getEndToEndId() {
		return endToEndId;
	}

	/**
	 * Sets the end to end id.
	 *
	 * @param endToEndId the new end to end id
	 */
	public void setEndToEndId(String endToEndId) {
		this.endToEndId = endToEndId;
	}
}
