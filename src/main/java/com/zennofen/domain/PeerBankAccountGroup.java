/*
 * Persists a named group of peer bank accounts with two flags that mark it for use in direct debit
 * and credit transfer. The group owns its memberships and scheduled tasks. Setters fire
 * property-change events, and toString returns the name.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.group.GroupGroup;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.OneToMany;

import java.util.HashSet;
import java.util.Set;

@Entity
public class PeerBankAccountGroup extends AbstractModelObject {

    /**
     * The persistence provider picks the key generation strategy because GenerationType.AUTO is
     * used.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    private Long id;

    /**
     * No two groups may share a name in the database.
     */
    @Column(unique = true)
    private String name;

    /**
     * Both flags start as true and the columns reject null. The setters take primitive booleans,
     * so a null can never be assigned through them.
     */
    @Column(nullable = false)
    private Boolean useInDirectDebit = true;
    @Column(nullable = false)
    private Boolean useInCreditTransfer = true;

    /**
     * With orphanRemoval, a membership dropped from this set is deleted, and deleting the group
     * also deletes all of its memberships.
     */
    @OneToMany(mappedBy = "peerBankAccountGroup", orphanRemoval = true, cascade = { CascadeType.PERSIST, CascadeType.MERGE })
    private Set<PeerBankAccountGroupMembership> groupMemberships = new HashSet<>();

    /**
     * Removing the group cascades to its scheduled tasks, so they are deleted with it.
     */
    @OneToMany(mappedBy = "group", cascade = { CascadeType.PERSIST, CascadeType.MERGE, CascadeType.REMOVE })
    private Set<ScheduledTask> scheduledTasks = new HashSet<>();

    @Override
    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        Long prev = this.id;
        this.id = id;
        firePropertyChange("id", prev, this.id);
    }

    @Visualize(sortOrder = 50, group = GroupGroup.class)
    public String getName() {
        return name;
    }

    public void setName(String name) {
        String prev = this.name;
        this.name = name;
        firePropertyChange("name", prev, this.name);
    }

    /**
     * Returns the live set; removing an entry here deletes that membership on the next flush
     * because of orphanRemoval.
     */
    public Set<PeerBankAccountGroupMembership> getGroupMemberships() {
        return groupMemberships;
    }

    @Visualize(sortOrder = 100)
    public boolean isUseInDirectDebit() {
        return useInDirectDebit;
    }

    public void setUseInDirectDebit(boolean useInDirectDebit) {
        // Arguments are evaluated left to right, so the old value is read before the assignment
        // stores the new one; the event gets both values.
        firePropertyChange("useInDirectDebit", this.useInDirectDebit, this.useInDirectDebit = useInDirectDebit);
    }

    @Visualize(sortOrder = 200)
    public boolean isUseInCreditTransfer() {
        return useInCreditTransfer;
    }

    public void setUseInCreditTransfer(boolean useInCreditTransfer) {
        firePropertyChange("useInCreditTransfer", this.useInCreditTransfer, this.useInCreditTransfer = useInCreditTransfer);
    }

    /**
     * Returns the raw name, which is null for a group that has not been named yet.
     */
    @Override
    public String toString() {
        return getName();
    }

    public Set<ScheduledTask> getScheduledTasks() {
        return scheduledTasks;
    }

}
