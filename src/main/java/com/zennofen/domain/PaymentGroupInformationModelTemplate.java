/*
 * Holds display values for one payment group: execution date, own-account IBAN, group name,
 * transaction count, total amounts, batch booking and service level. Most getters carry a
 * @Visualize sort order that positions the property in the GUI. The setters for the first five
 * properties fire property-change events with the old and new values. The batch booking and
 * service level setters assign the value without firing an event.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;

import java.time.LocalDate;

public class PaymentGroupInformationModelTemplate extends AbstractModelObject {

    private LocalDate executionDate;

    private String IBANOwnAccount;

    private String paymentGroupName;

    private Integer amtTransactions;

    /**
     * Kept as text rather than a numeric type, so nothing here parses, sums or rescales the
     * totals.
     */
    private String totalAmounts;

    private String batchBooking;

    private String serviceLevel;

    /**
     * Always returns -1, so a template instance never carries a real identity of its own.
     */
    @Override
    public Long getId() {
        return -1L;
    }

    @Visualize(sortOrder = 10)
    public String getPaymentGroupName() {
        return paymentGroupName;
    }

    public void setPaymentGroupName(String paymentGroupName) {
        String prev = this.paymentGroupName;
        this.paymentGroupName = paymentGroupName;
        firePropertyChange("paymentGroupName", prev, this.paymentGroupName);
    }

    @Visualize(sortOrder = 20)
    public Integer getAmtTransactions() {
        return amtTransactions;
    }

    public void setAmtTransactions(final Integer amtTransactions) {
        Integer prev = this.amtTransactions;
        this.amtTransactions = amtTransactions;
        firePropertyChange("amtTransactions", prev, this.amtTransactions);
    }

    @Visualize(sortOrder = 30)
    public String getTotalAmounts() {
        return totalAmounts;
    }

    public void setTotalAmounts(String totalAmounts) {
        String prev = this.totalAmounts;
        this.totalAmounts = totalAmounts;
        firePropertyChange("totalAmounts", prev, this.totalAmounts);
    }

    /**
     * At 1, this is the lowest sortOrder in the class, below 5, 10, 20, 30 and 150, even though
     * this getter is declared after three of the others.
     */
    @Visualize(sortOrder = 1)
    public LocalDate getExecutionDate() {
        return executionDate;
    }

    public void setExecutionDate(final LocalDate executionDate) {
        LocalDate prev = this.executionDate;
        this.executionDate = executionDate;
        firePropertyChange("executionDate", prev, this.executionDate);
    }

    @Visualize(sortOrder = 5)
    public String getIBANOwnAccount() {
        return IBANOwnAccount;
    }

    public void setIBANOwnAccount(final String IBANOwnAccount) {
        String prev = this.IBANOwnAccount;
        this.IBANOwnAccount = IBANOwnAccount;
        firePropertyChange("IBANOwnAccount", prev, this.IBANOwnAccount);
    }

    public void setBatchBooking(String batchBooking) {
        this.batchBooking = batchBooking;
    }

    public String getBatchBooking() {
        return this.batchBooking;
    }

    @Visualize(sortOrder = 150, feature = FeatureIndicator.MultiCurrency.class)
    public String getServiceLevel() {
        return serviceLevel;
    }

    public void setServiceLevel(final String serviceLevel) {
        this.serviceLevel = serviceLevel;
    }
}
