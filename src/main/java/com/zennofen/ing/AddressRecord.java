/*
 * Holds one row of the pipe-separated address book as plain strings, one field per column, which
 * IngImportService reads, writes back out and turns into bank account, group and membership
 * entities.
 */
package com.zennofen.ing;

import com.zennofen.domain.AbstractModelObject;

public class AddressRecord extends AbstractModelObject  {

    
    /**
     * Every value stays raw text: bedrag is parsed into a number only during import, and
     * adressoort "I" or "B" (any case) picks direct debit or credit transfer there.
     */
    private String naam
                 , tegenrekening
                 , naamBijIng
                 , bedrag
                 , betalingskenmerk
                 , mededeling
                 , adressoort
                 , adresgroepnaam
                 , iban
                 , bic
                 ;

    
    public AddressRecord( ) {
        super();
    }

    
    public String getNaam() {
        return naam;
    }

    
    public void setNaam(String naam) {
        this.naam = naam;
    }

    
    public String getTegenrekening() {
        return tegenrekening;
    }

    
    public void setTegenrekening(String tegenrekening) {
        this.tegenrekening = tegenrekening;
    }

    
    public String getBedrag() {
        return bedrag;
    }

    
    public void setBedrag(String bedrag) {
        this.bedrag = bedrag;
    }

    
    public String getAdresgroepnaam() {
        return adresgroepnaam;
    }

    
    public void setAdresgroepnaam(String adresgroepnaam) {
        this.adresgroepnaam = adresgroepnaam;
    }

    
    public String getIban() {
        return iban;
    }

    
    public void setIban(String iban) {
        this.iban = iban;
    }

    
    public String getBic() {
        return bic;
    }

    
    public void setBic(String bic) {
        this.bic = bic;
    }

    
    /**
     * Returns null because the record is never stored itself; only the entities built from it are
     * merged.
     */
    @Override
    public Long getId() {
        return null;
    }


    
    public String getNaamBijIng() {
        return naamBijIng;
    }


    
    public void setNaamBijIng(String naamBijIng) {
        this.naamBijIng = naamBijIng;
    }


    
    public String getMededeling() {
        return mededeling;
    }


    
    public void setMededeling(String mededeling) {
        this.mededeling = mededeling;
    }


    
    public String getAdressoort() {
        return adressoort;
    }


    
    public void setAdressoort(String adressoort) {
        this.adressoort = adressoort;
    }


    
    public String getBetalingskenmerk() {
        return betalingskenmerk;
    }


    
    public void setBetalingskenmerk(String betalingskenmerk) {
        this.betalingskenmerk = betalingskenmerk;
    }

}
