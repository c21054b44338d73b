/*
 * Turns a parsed CIRI direct debit file into a DirectDebitBatch for the importer. A
 * CiriDOM128Parser has to be supplied through setParser before parse is called. parse runs that
 * parser, builds the creditor side of the batch from the header, and adds one
 * DirectDebitInitiation per parsed transaction. Parser and date errors are rethrown as
 * IOException, and getBeans and getBatch return null until parse has built a batch.
 */
package com.zennofen.ciri;

import com.google.inject.Inject;
import com.zennofen.domain.CountryCode;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DomesticBankAccount;
import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.importer.BatchImporter;
import com.zennofen.service.IbanBicConverter;
import com.zennofen.service.IbanBicConverterImpl;

import java.beans.IntrospectionException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.ParseException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.Collection;

public class CiriDomFileToDirectDebitBatch implements BatchImporter<DirectDebitBatch, DirectDebitInitiation> {

    private CiriDOM128Parser parser;
    private final IbanBicConverter ibanBicConverter;
    /**
     * Belgian account definition whose BIC table maps a three-digit bank code to a BIC.
     */
    private final AccountDef accountDefBE = AccountDef.getAccountDef(CountryCode.BE);
    private DirectDebitBatch batch;

    @Inject
    public CiriDomFileToDirectDebitBatch(IbanBicConverterImpl ibanBicConverter) {
        this.ibanBicConverter = ibanBicConverter;
    }

    @Override
    public Collection<DirectDebitInitiation> getBeans() {
        return null == batch ? null : batch.getEntries();
    }

    @Override
    public void parse() throws IntrospectionException, InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, IOException, NoSuchMethodException {
        try {
            parser.parse();

            BeginOpname128 beginOpname128 = parser.getCiriFile().getBeginOpname128();
            batch = new DirectDebitBatch();
            batch.setCreDtTm(LocalDateTime.now());
            DomesticBankAccount cdtr = new DomesticBankAccount();
            cdtr.setCountry(CountryCode.BE);
            
            // The 12-character account text is split into bank code, account number and check
            // digits: "123456789012" gives "123", "4567890" and "12". The bank code also selects
            // the BIC below.
            cdtr.setBankCode(beginOpname128.getRekeningNrOpdrachtGever().substring(0, 3));
            cdtr.setBankAccountNumber(beginOpname128.getRekeningNrOpdrachtGever().substring(3, 10));
            cdtr.setCheckCode(beginOpname128.getRekeningNrOpdrachtGever().substring(10, 12));

            batch.setAcct_Id_IBAN(ibanBicConverter.getIBAN(cdtr));
            batch.setAgt_FinInstnId_BIC(accountDefBE.getBicTable().getBIC(cdtr.getBankCode()));
            batch.setDescription("CIRI-DOM80: " + beginOpname128.getBestandsRef());
            batch.setNm(beginOpname128.getNaamOpdrachtGever());
            
            batch.setPostalCode(beginOpname128.getPostnummerOpdrachtGever());
            batch.setCity(beginOpname128.getLokaliteitOpdrachtGever());
            
            // Every entry gets the header's execution date, parsed from its ddMMyy text, and the
            // amount the parser already scaled to two decimals; the currency is always EUR.
            for (CiriTransaction128 tx : parser.getCiriFile().getTransactions()) {
                DirectDebitInitiation ddi = new DirectDebitInitiation();
                GegevensOpname128_1 d1 = tx.getGegevensOpname128_1();
                ddi.setInstdAmt_Ccy(Currency.EUR);
                ddi.setInstdAmt(d1.getBedrag());
                ddi.setReqdColltnDt(LocalDate.parse(beginOpname128.getUitvoeringsDatum(), CiriDOM128Parser.dateFormatter));
                // The remittance text joins the two 15-character message parts, each trimmed, with
                // one space, so "INVOICE 12" and "MARCH" give "INVOICE 12 MARCH".
                String descr = d1.getBeginMededelingLen15().trim() +" "+ d1.getVervolgMededelingLen15().trim();
                ddi.setMndtId(d1.getDomicilieringsNummer());
                ddi.setDbtr_Nm(d1.getNaamBegunstigde().trim());
                ddi.setDbtr_PstlAdr_Ctry(CountryCode.BE);

                ddi.setDbtrDba_country(CountryCode.BE);
                ddi.setRmtInfUstrd(descr);
                batch.addDirectDebitInitiation(ddi);               
            }

        } catch (CiriParserException | ParseException e) {
            // Wrapping keeps the checked parser exceptions within the throws list of the interface
            // method.
            throw new IOException(e);
        }
    }

    /**
     * Always null: this importer keeps no per-property values.
     */
    @Override
    public String getTableProperty(DirectDebitInitiation element, String property) {
        return null;
    }

    /**
     * Always null; parse errors come out as exceptions instead of a row number.
     */
    @Override
    public Integer getErrorRow() {
        return null;
    }

    @Override
    public DirectDebitBatch getBatch() {
        return batch;
    }

    public CiriDOM128Parser getParser() {
        return parser;
    }

    public void setParser(CiriDOM128Parser parser) {
        this.parser = parser;
    }
}
