/*
 * Holds the header names used in the test data CSV resources; each data class maps these to entity
 * attribute names in its column map. Each value equals its field name, except for the creditor
 * columns.
 */
package com.zennofen.testdata;

/**
 * Column names used in the test data CSV files.
 */
public class CsvTemplate {
    public static final String name = "name";
    public static final String creditorId = "creditorId";
    public static final String iban = "iban";
    public static final String bic = "bic";
    public static final String reknr = "reknr";
    public static final String street = "street";
    public static final String postalcode = "postalcode";
    public static final String city = "city";
    public static final String country = "country";
    public static final String mandate = "mandate";
    public static final String type = "type";
    public static final String signatureDate = "signatureDate";
    
    public static final String sctFormat = "sctFormat";
    public static final String sddFormat = "sddFormat";
    
    /**
     * Creditor columns carry an inc_ prefix in the CSV; the initiation data maps them to the
     * creditor's fields.
     */
    public static final String creditorNm = "inc_name";
    public static final String creditorIban = "inc_iban";
    public static final String creditorBic = "inc_bic";
}
