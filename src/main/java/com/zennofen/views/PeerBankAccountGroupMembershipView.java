/*
 * Presents a PeerBankAccountGroupMembership as a read-only row. Each getter forwards to the
 * wrapped membership and carries a @Visualize sort order, while every setter discards its
 * argument, so values written through the view never reach the membership. The ordering puts the
 * name at 200, the SDD fields from 300 to 550 and the SCT fields from 600 to 800. A view built
 * without arguments falls back to one shared placeholder membership whose account and group are
 * empty objects.
 */
package com.zennofen.views;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.Currency;
import com.zennofen.domain.DirectDebitMandate;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.gui.annotation.Visualize;

import java.math.BigDecimal;

public class PeerBankAccountGroupMembershipView extends AbstractModelObject {
    protected final PeerBankAccountGroupMembership peerBankAccountGroupMembership;
    /**
     * Placeholder shared by every view built without arguments; the static block gives it an empty
     * account and group before any constructor can use it.
     */
    protected static final PeerBankAccountGroupMembership tmp = new PeerBankAccountGroupMembership();
    
    static {
        tmp.setPeerBankAccount(new PeerBankAccount());
        tmp.setPeerBankAccountGroup(new PeerBankAccountGroup());
    }
    
    public PeerBankAccountGroupMembershipView() {
        // All views made this way wrap the same static instance, so they report the placeholder's
        // id and values.
        this(tmp);
    }
    
    public PeerBankAccountGroupMembershipView(final PeerBankAccountGroupMembership peerBankAccountGroupMembership) {
        this.peerBankAccountGroupMembership = peerBankAccountGroupMembership;
    }
    
    @Override
    public Long getId(){
        return peerBankAccountGroupMembership.getId();
    }

    /**
     * Returns the fixed text "OVERRIDE" whatever the membership holds, and setName ignores its
     * input.
     */
    @Visualize(sortOrder=200)
    public String getName(){ return "OVERRIDE"; }

    @Visualize(sortOrder=600)
    public String getSctDescription() {
        return peerBankAccountGroupMembership.getSctDescription();
    }

    @Visualize(sortOrder=620)
    public String getSctRmtInfStrd() {
        return peerBankAccountGroupMembership.getSctRmtInfStrd();
    }
    
    /**
     * Only the SCT amount is marked batch-updatable, while the two currency getters at 500 and 800
     * are marked enabled=false.
     */
    @Visualize(sortOrder=700,batchUpdatable=true)
    public BigDecimal getSctAmount() {
        return peerBankAccountGroupMembership.getSctAmount();
    }
    
    @Visualize(sortOrder=800,enabled=false)
    public Currency getSctCurrency() {
        return peerBankAccountGroupMembership.getSctCurrency();
    }
    
    @Visualize(sortOrder=300)
    public String getSddDescription() {
        return peerBankAccountGroupMembership.getSddDescription();
    }

    @Visualize(sortOrder=320)
    public String getSddRmtInfStrd() {
        return peerBankAccountGroupMembership.getSddRmtInfStrd();
    }
    
    @Visualize(sortOrder=400)
    public BigDecimal getSddAmount() {
        return peerBankAccountGroupMembership.getSddAmount();
    }
    
    @Visualize(sortOrder=500,enabled=false)
    public Currency getSddCurrency() {
        return peerBankAccountGroupMembership.getSddCurrency();
    }
     
    @Visualize(sortOrder=550)
    public DirectDebitMandate getDirectDebitMandate() {
        return peerBankAccountGroupMembership.getDirectDebitMandate();
    }
    
    /**
     * This and the following setters have empty bodies, so edits are dropped; the wrapped
     * membership can only be changed through getPeerBankAccountGroupMembership.
     */
    public void setName(String name){}
    
    public void setSctDescription(String sctDescription){}
    
    public void setSctAmount(BigDecimal sctAmount){}
    
    public void setSctCurrency(Currency sctCurrency){}
    
    public void setSddDescription(String sddDescription){}
    
    public void setSddAmount(BigDecimal sddAmount){}
    
    public void setSddCurrency(Currency sddCurrency){}
    
    public void setSctRmtInfStrd(String rmtInfStrd){}
    
    public void setSddRmtInfStrd(String rmtInfStrd){}
    
    public void setDirectDebitMandate(DirectDebitMandate ignored){}
    
    /**
     * Hands out the wrapped instance itself, which is the shared placeholder for views built
     * without arguments.
     */
    public PeerBankAccountGroupMembership getPeerBankAccountGroupMembership() {
        return peerBankAccountGroupMembership;
    }
}
