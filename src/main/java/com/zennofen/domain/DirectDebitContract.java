/*
 * Holds a creditor's identifier and postal address as a persisted entity that a form can display
 * and validate. Each setter stores the new value and then fires a property change carrying the old
 * and new value, so bound views and listeners see every edit. The getters carry display order and
 * validator settings, and contracts sort and print by creditor identifier.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.CreditorIdValidator;
import com.zennofen.validation.NotEmpty;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;

import org.apache.commons.lang3.ObjectUtils;
import org.eclipse.persistence.annotations.Index;

@Entity
public class DirectDebitContract extends AbstractModelObject implements Comparable<DirectDebitContract> {

    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * The creditor identifier is unique across all rows and indexed, because it is the key used
     * for ordering and display.
     */
    @Column(unique = true)
    @Index
    private String creditorId;

    @Column(length = 70)
    private String name;

    @Column(length = 70)
    private String street;

    /**
     * Column lengths cap the stored text at 70 for name and street, 29 for postal code and 50 for
     * city; the setters do not check length.
     */
    @Column(length = 29)
    private String postalCode;

    @Column(length = 50)
    private String city;

    /**
     * Stored as the constant's name, so renaming a country constant breaks rows already saved.
     */
    @Enumerated(EnumType.STRING)
    private CountryCode country;

    @Override
    public String toString() {
        return getCreditorId();
    }

    @Override
    public Long getId() {
        return id;
    }

    public void setId(final Long id) {
        // The old value is captured before assignment so the event can report both states; every
        // setter below follows the same pattern.
        final Long oldId = this.id;
        this.id = id;
        firePropertyChange("id", oldId, id);
    }

    /**
     * The sortOrder values run in steps of ten, from 10 here to 60 for country, and fix the field
     * order; this getter alone has both a validator and a verify listener.
     */
    @Visualize(sortOrder = 10)
    @Validate(validator = CreditorIdValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
    public String getCreditorId() {
        return creditorId;
    }

    public void setCreditorId(final String creditorId) {
        final String oldCreditorId = this.creditorId;
        this.creditorId = creditorId;
        firePropertyChange("creditorId", oldCreditorId, creditorId);
    }

    @Visualize(sortOrder = 20)
    @Validate(validator = NotEmpty.class)
    public String getName() {
        return name;
    }

    public void setName(final String name) {
        final String oldName = this.name;
        this.name = name;
        firePropertyChange("name", oldName, name);
    }

    @Visualize(sortOrder = 30)
    @Validate(validator = NotEmpty.class)
    public String getStreet() {
        return street;
    }

    public void setStreet(final String street) {
        final String oldStreet = this.street;
        this.street = street;
        firePropertyChange("street", oldStreet, street);
    }

    @Visualize(sortOrder = 40)
    @Validate(validator = NotEmpty.class)
    public String getPostalCode() {
        return postalCode;
    }

    public void setPostalCode(final String postalCode) {
        final String oldPostalCode = this.postalCode;
        this.postalCode = postalCode;
        firePropertyChange("postalCode", oldPostalCode, postalCode);
    }

    @Visualize(sortOrder = 50)
    @Validate(validator = NotEmpty.class)
    public String getCity() {
        return city;
    }

    public void setCity(final String city) {
        final String oldCity = this.city;
        this.city = city;
        firePropertyChange("city", oldCity, city);
    }

    @Visualize(sortOrder = 60)
    @Validate(validator = NotEmpty.class)
    public CountryCode getCountry() {
        return country;
    }

    public void setCountry(final CountryCode country) {
        final CountryCode oldCountry = this.country;
        this.country = country;
        firePropertyChange("country", oldCountry, country);
    }

    @Override
    public int compareTo(final DirectDebitContract o) {
        // ObjectUtils.compare puts a null creditor identifier before any non-null one and treats
        // two nulls as equal; a null o throws NullPointerException.
        return ObjectUtils.compare(creditorId, o.creditorId);
    }
}
