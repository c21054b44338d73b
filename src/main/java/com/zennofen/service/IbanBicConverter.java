package com.zennofen.service;

import com.zennofen.domain.DomesticBankAccount;

/**
 * Converter to compute iBAN and BIC information from domestic bank account.
 * 
 *
 */
public interface IbanBicConverter {
	
	/**
	 * Computes the iBAN by which a bank account can be identified. 
	 * @param domestic Domestic bank account to find the iBAN for.
	 * @return the country specific iBAN or null if no such iBAN is defined.
	 */
	public String getIBAN(DomesticBankAccount domestic);

	/**
	 * Computes the BIC for a given iBAN. 
	 * @param iban iBAN to find the BIC for.
	 * @return the BIC, null if no such BIC is found.
	 */
	public String getBicByIban(String iban);

	/**
	 * Computes the BIC (SWIFT code) by which a bank account cna be identified.
	 * @param domestic Domestic bank account to find the BIC for.
	 * @return the BIC, null if no such BIC is found.
	 */
	public String getBIC(DomesticBankAccount domestic);
}
