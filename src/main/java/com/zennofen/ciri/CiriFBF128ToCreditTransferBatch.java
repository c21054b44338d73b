/*
 * Runs the CIRI parser and maps its result to a CreditTransferBatch with one EUR
 * CreditTransferInitiation per parsed transaction. The batch debtor comes from the header's
 * ordering account when present, otherwise from the first transaction's, with Belgian domestic
 * numbers turned into IBAN and BIC. Each transaction gets a creditor account, a remittance text
 * built from its message fields, and its own debtor fields when its ordering account differs from
 * the batch default. setParser must be called before parse, and getBatch and getBeans then return
 * that parse's results.
 */
package com.zennofen.ciri;

import com.google.inject.Inject;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.importer.BatchImporter;
import com.zennofen.service.IbanBicConverter;
import com.zennofen.service.IbanBicConverterImpl;
import com.zennofen.validation.IbanValidator;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CiriFBF128ToCreditTransferBatch implements BatchImporter<CreditTransferBatch, CreditTransferInitiation> {

	/**
	 * Set only through setParser, and parse uses it directly, so it must be set before parse is
	 * called.
	 */
	private CiriFBF128Parser parser;
	private final IbanBicConverter ibanBicConverter;
	private CreditTransferBatch batch;
	private final AccountDef accountDefBE = AccountDef.getAccountDef(CountryCode.BE);
	/**
	 * Null until the first parse, which replaces it with a new list; each mapped initiation is
	 * added both here and to the batch.
	 */
	private List<CreditTransferInitiation> beans;
	private IbanValidator ibanValidator = new IbanValidator();

	@Inject
	public CiriFBF128ToCreditTransferBatch(IbanBicConverterImpl ibanBicConverter) {
		this.ibanBicConverter = ibanBicConverter;
	}

	@Override
	public Collection<CreditTransferInitiation> getBeans() {
		return beans;
	}

	@Override
	public void parse() throws IntrospectionException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException, NoSuchMethodException {
		beans = new ArrayList<>();
		try {
			// Reads the whole file and closes the parser's reader in its finally block, so one
			// parser instance serves one parse.
			parser.parse();
			// 1 Set the Heading with the account defaults (country)
			BeginOpname128 beginOpname128 = parser.getCiriFBF128().getBeginOpname128();
			batch = new CreditTransferBatch();
			batch.setCreDtTm(LocalDateTime.now());
			batch.setPstlAdr_Ctry(CountryCode.BE);
			// set IBAN (dbtr)
			String defaultDbtrAccount = null;

			DomesticBankAccount txDbtr = null;
			DomesticBankAccount dbtr = new DomesticBankAccount();
			// A non-blank header account makes the header the source of the debtor IBAN, name and
			// address; defaultDbtrAccount then stays null.
			if (StringUtils.isNotBlank(beginOpname128.getRekeningNrOpdrachtGever())) {
				dbtr.setCountry(CountryCode.BE);
				dbtr.setBankAccountNumber(beginOpname128.getRekeningNrOpdrachtGever());
				dbtr = AccountDef.toDomesticBankAccount(accountDefBE.toIban(dbtr));
				batch.setDescription("CIRI-FBF: " + beginOpname128.getBestandsRef().trim());
				batch.setNm(beginOpname128.getNaamOpdrachtGever().trim());
				batch.setStreet(beginOpname128.getAdresOpdrachtGever().trim());
				batch.setPostalCode(beginOpname128.getPostnummerOpdrachtGever().trim());
				batch.setCity(beginOpname128.getLokaliteitOpdrachtGever().trim());
			} else {
				// Without a header account, the first transaction serves as the template for the
				// debtor account, name and address.
				List<CiriTransaction128> txs = parser.getCiriFBF128().getTransactions();
				// An empty file returns here with no beans, leaving the batch with only its
				// creation time and country set.
				if (txs.size()<=0) { return; }
				CiriTransaction128 templTx = txs.get(0);
				defaultDbtrAccount = templTx.getGegevensOpname128_1().getRekeningNrOpdrachtGever();
				dbtr = new DomesticBankAccount();
				dbtr.setCountry(CountryCode.BE);
				dbtr.setBankAccountNumber(defaultDbtrAccount);
				dbtr = AccountDef.toDomesticBankAccount(accountDefBE.toIban(dbtr));
				if (StringUtils.isBlank(batch.getNm())) {
					batch.setNm(templTx.getGegevensOpname128_1().getNaamOpdrachtGever().trim());
					batch.setCity(templTx.getGegevensOpname128_1().getLokaliteitOpdrachtGever().trim());
					batch.setStreet(templTx.getGegevensOpname128_1().getAdresOpdrachtGever().trim());
				}
				batch.setDescription("CIRI-VME: " + beginOpname128.getBestandsRef().trim());
			}
			// The IBAN comes from the converter, while the BIC is looked up in the Belgian BIC
			// table by the debtor's bank code.
			batch.setAcct_Id_IBAN(ibanBicConverter.getIBAN(dbtr));
			batch.setAgt_FinInstnId_BIC(accountDefBE.getBicTable().getBIC(dbtr.getBankCode()));
			
			// 2 transform beans
			for (CiriTransaction128 tx : parser.getCiriFBF128().getTransactions()) {
				CreditTransferInitiation currentCti = new CreditTransferInitiation();
				GegevensOpname128_1 d1 = tx.getGegevensOpname128_1();
				currentCti.setInstdAmt_Ccy(Currency.EUR);
				currentCti.setInstdAmt(d1.getBedrag());
				Date execDate = null;
				// A per-transaction date wins; otherwise the header execution date is parsed with
				// the ddMMyy format.
				if (null!=tx.getUitvoerDatum()) {
					execDate = tx.getUitvoerDatum();
				} else
				if (null!=beginOpname128) {
					execDate = CiriFBF128Parser.dateFormat.parse(beginOpname128.getUitvoeringsDatum());
				}
				// Converted to a LocalDate in the system default time zone.
				currentCti.setReqdExctnDt(execDate.toInstant().atZone(ZoneId.systemDefault()).toLocalDate());
				String descr = null;
				// The full message is used when non-empty; otherwise the begin and continuation
				// parts are joined by one space, so 'ABC' and 'DEF' give 'ABC DEF'.
				if (StringUtils.isNotEmpty(d1.getMededeling())) {
					descr = d1.getMededeling().trim();
				} else {
					descr = d1.getBeginMededeling().trim() + " " + d1.getVervolgMededeling().trim();
				}
				currentCti.setCtgyPurp(null);
				// validate the IBAN
				String iban = d1.getRekeningNrBegunstigdeRaw().trim();
				// A string that passes IBAN validation is used as is, and its first two letters
				// set the creditor country.
				if (ibanValidator.validate(iban).isOK()) {
					// properly IBAN given
					try {
						String isoCountry = iban.substring(0,2);
						currentCti.setCdtr_PstlAdr_Ctry(CountryCode.valueOf(isoCountry));
					} catch (Exception e ) { } 
					currentCti.setCdtrAcct_Id_IBAN(iban);
					currentCti.setCdtrAgt_FinInstnId_BIC(d1.getBic());
				} else {
					// 3 prepare the IBAN for account 
					DomesticBankAccount cdtr = new DomesticBankAccount();
					cdtr.setCountry(CountryCode.BE);
					cdtr.setBankAccountNumber(d1.getRekeningNrBegunstigde());
					cdtr = AccountDef.toDomesticBankAccount(accountDefBE.toIban(cdtr));
					currentCti.updatePeerDomesticBankAccount(cdtr);
					currentCti.setCdtrAcct_Id_IBAN(ibanBicConverter.getIBAN(cdtr));
					currentCti.setCdtrAgt_FinInstnId_BIC(ibanBicConverter.getBIC(cdtr));
				}
				// the sender is different from loaded batch
				if (!StringUtils.equals(d1.getRekeningNrOpdrachtGever(), defaultDbtrAccount)) {
					txDbtr = new DomesticBankAccount();
					txDbtr.setCountry(CountryCode.BE);
					txDbtr.setBankAccountNumber(d1.getRekeningNrOpdrachtGever());
					txDbtr = AccountDef.toDomesticBankAccount(accountDefBE.toIban(txDbtr));
					currentCti.setDbtrAcct_Id_IBAN(ibanBicConverter.getIBAN(txDbtr));
					currentCti.setDbtrAgt_FinInstnId_BIC(ibanBicConverter.getBIC(txDbtr));
					currentCti.setDbtr_Nm(d1.getNaamOpdrachtGever().trim());
					currentCti.updateOwnDomesticBankAccount(txDbtr);
					currentCti.setDbtrStreet(d1.getAdresOpdrachtGever().trim());
					currentCti.setDbtrCity(d1.getLokaliteitOpdrachtGever().trim());
				}
				currentCti.setCdtr_Nm(d1.getNaamBegunstigde().trim());
				GegevensOpname128_2 d2 = tx.getGegevensOpname128_2();
				// Record 2 is optional; when present it adds the creditor address and appends its
				// non-blank second continuation message to the remittance text.
				if (null!=d2) {
					currentCti.setCdtrStreet(StringUtils.trimToEmpty(d2.getAdresBegunstigdeRaw()));
					currentCti.setCdtrPostalCode(d2.getPostnummerBegunstigde().trim());
					currentCti.setCdtrCity(d2.getLokaliteitBegunstigde().trim());
					if (StringUtils.isNotBlank(d2.getVervolgMededeling2())) {
						descr = descr + " " + d2.getVervolgMededeling2().trim();
					}
				}
				currentCti.setRmtInfUstrd(descr);
				batch.addCreditTransferInitiation(currentCti);
				beans.add(currentCti);
			}
		} catch (CiriParserException | ParseException e) {
			// The exact interface does not allow to send custom Exceptions
			throw new IOException(e); 
		}
	}

	@Override
	public String getTableProperty(CreditTransferInitiation element, String property) {
		return null; // not supported by this importer
	}

	@Override
	public Integer getErrorRow() {
		// not implemented
		return null;
	}

	@Override
	public CreditTransferBatch getBatch() {
		return batch;
	}

	public CiriFBF128Parser getParser() {
		return parser;
	}

	public void setParser(CiriFBF128Parser parser) {
		this.parser = parser;
	}

}
