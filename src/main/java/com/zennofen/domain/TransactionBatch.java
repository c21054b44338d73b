/*
 * Describes a batch of payment entries of type ElementType, with its message id, description,
 * status, visibility, end-to-end sequence number, exported files and own IBAN, plus hooks for copy
 * listeners and for copying an own bank account.
 */
package com.zennofen.domain;

import java.beans.PropertyChangeListener;
import java.util.Collection;

public interface TransactionBatch<ElementType> {

	Long getId();

	String getMsgId();

	void setMsgId(String value);

	String getDescription();

	void setDescription(String description);

	String getMsgIdDefaultPrefix();

	/**
	 * The end-to-end sequence number has a matching setter further down.
	 */
	int getEndToEndSeqNr();

	Visibility getVisibility();

	void setVisibility(Visibility value);

	BatchStatus getStatus();

	void setStatus(BatchStatus value);

	void setEndToEndSeqNr(int nr);

	Collection<ElementType> getEntries();

	Collection<ExportedSepaXmlFile> getExportedFiles();

	String getAcct_Id_IBAN();

	void addCopyPropertyChangeListener(PropertyChangeListener listener);

	void removeCopyPropertyChangeListener(PropertyChangeListener listener);

	void copyOwnBankAccount(OwnBankAccount source);

	String findOwnIban(boolean mayUseIbanFromSource);

}
