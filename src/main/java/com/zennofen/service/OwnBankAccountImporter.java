/*
 * Specializes the generic bank account importer for own accounts. It supplies a blank account
 * template and, through the addCustom hook, links each imported account to a direct debit contract
 * found by creditor ID, creating that contract if it is absent.
 */
package com.zennofen.service;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.zennofen.dao.DirectDebitContractDao;
import com.zennofen.dao.OwnBankAccountDao;
import com.zennofen.domain.DirectDebitContract;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.OwnBankAccountImportProfile;
import com.zennofen.importer.Importer;
import com.zennofen.license.FeatureManager;

import jakarta.persistence.EntityManager;

import org.apache.commons.lang3.StringUtils;

public class OwnBankAccountImporter extends BankAccountImporter<OwnBankAccount, OwnBankAccountImportProfile> {

	private final DirectDebitContractDao directDebitContractDao;

	@Inject
	public OwnBankAccountImporter(Provider<EntityManager> emProvider, OwnBankAccountDao obaDao, FeatureManager featureManager,
			DirectDebitContractDao directDebitContractDao) {
		super(emProvider, obaDao, featureManager);

		this.directDebitContractDao = directDebitContractDao;
	}

	@Override
	public OwnBankAccount getBankAccountTemplate() {
		return new OwnBankAccount();
	}

	@Override
	protected void addCustom(OwnBankAccount oba, Importer<OwnBankAccount> importer, OwnBankAccount obaToImport, EntityManager em, OwnBankAccountImportProfile importProfile) {
		// The creditor ID comes from the column that the profile maps to the direct debit
		// contract. A null, empty or whitespace value means the account gets no contract.
		String creditorId = importer.getTableProperty(obaToImport, importProfile.getDirectDebitContract());
		if (StringUtils.isBlank(creditorId)) {
			return;
		}

		DirectDebitContract contract;
		// An existing contract with the same creditor ID is reused. Otherwise a new one is built
		// from the account's name and address and persisted through the importer's own
		// EntityManager.
		contract = directDebitContractDao.getByCreditorId(creditorId);
		if (null == contract) {
			contract = new DirectDebitContract();
			contract.setCreditorId(creditorId);
			contract.setName(oba.getName());
			contract.setStreet(oba.getStreet());
			contract.setPostalCode(oba.getPostalCode());
			contract.setCity(oba.getCity());
			contract.setCountry(oba.getCountry());

			em.persist(contract);
		}
		oba.setDirectDebitContract(contract);
	}
}
