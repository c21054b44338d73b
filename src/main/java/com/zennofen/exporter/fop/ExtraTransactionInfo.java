/*
 * Mutable holder for one transaction's account number, agent address, BIC, bank code and
 * translated codes, handed to the transaction template.
 */
package com.zennofen.exporter.fop;

class ExtraTransactionInfo {

    public String accountNumber;

    public String agtNm;

    public String agtStreet;

    public String agtPostalCode;

    public String agtCity;

    public String agtCountry;

    public String bic;

    public String bankCode;

    public String categoryPurpose;

    public String chargeBearer;

    public boolean isCreditTransfer = false;

}
