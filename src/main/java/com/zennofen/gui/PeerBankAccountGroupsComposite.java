/*
 * Shows the address book groups in a list and, below it, the members of the one group selected
 * there. The selected group is held in a field that groupSelected sets from the list selection.
 * The member table's provider reads that field through getMemberships, and every refresh of that
 * table also recomputes the totals label through an on-refresh callback. Adding members, moving
 * them to another group and removing groups all end by refreshing, so the shown members and totals
 * follow the stored memberships. Removing groups is refused as a whole when any of them is used by
 * a scheduled task.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.dao.PeerBankAccountGroupMembershipDao;
import com.zennofen.dao.ScheduledTaskDao;
import com.zennofen.domain.Currency;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.PeerBankAccountGroup;
import com.zennofen.domain.PeerBankAccountGroupMembership;
import com.zennofen.domain.ScheduledTask_;
import com.zennofen.gui.domainobject.DomainObjectEditorDialog;
import com.zennofen.gui.domainobject.DomainObjectSelectionDialog;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;
import com.zennofen.service.PeerBankAccountService.TotalGroupAmounts;
import com.zennofen.views.PeerBankAccountGroupMembershipPbaView;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;

/**
 * The groups view: the groups, and below them the members of the selected group
 * (views.PeerBankAccountGroupMembershipPbaView) with add, move to another group, edit of a
 * membership's amounts and texts, and the group's totals.
 */
public class PeerBankAccountGroupsComposite extends DomainObjectListComposite<PeerBankAccountGroup> {

	private final PeerBankAccountGroupMembershipDao membershipDao;
	/**
	 * Member table of the selected group; its provider yields nothing while no single group is
	 * selected.
	 */
	private final DomainObjectTableViewer<PeerBankAccountGroupMembershipPbaView> members;
	private final Label totals;
	/**
	 * The group whose members are shown, or null when none or several are selected.
	 */
	private PeerBankAccountGroup group;

	public PeerBankAccountGroupsComposite(Composite parent, Controller controller) {
		super(parent, controller, PeerBankAccountGroup.class, controller.getPeerBankAccountGroupDao(),
				controller.getPeerBankAccountGroupDao().getAll());
		membershipDao = controller.getPeerBankAccountGroupMembershipDao();
		Group grpMembers = new Group(this, SWT.NONE);
		grpMembers.setText(Messages.PeerBankAccountGroupMemberEditor_grpMembers_text);
		grpMembers.setLayout(new GridLayout());
		grpMembers.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		members = new DomainObjectTableViewer<>(grpMembers, SWT.NONE,
				() -> new ArrayList<>(getMemberships().stream().map(PeerBankAccountGroupMembershipPbaView::new).toList()),
				PeerBankAccountGroupMembershipPbaView.class, controller, null,
				(shell, view, c) -> new DomainObjectEditorDialog<>(shell, SWT.NONE, view.getPeerBankAccountGroupMembership(), c));
		members.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		members.addDefaultDoubleClickListener();
		// Registered before the refresh at the end of the constructor, so the totals label is
		// filled from the start.
		members.addOnRefreshCallback(this::showTotals);
		totals = new Label(grpMembers, SWT.WRAP);
		totals.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		Composite memberButtons = new Composite(grpMembers, SWT.NONE);
		memberButtons.setLayout(new RowLayout());
		Button btnAdd = new Button(memberButtons, SWT.PUSH);
		btnAdd.setText(Messages.PeerBankAccountGroupsEditor_btnAdd_text);
		btnAdd.addListener(SWT.Selection, e -> addMembers());
		Button btnMove = new Button(memberButtons, SWT.PUSH);
		btnMove.setText(Messages.PeerBankAccountGroupMemberEditor_btnMove);
		btnMove.addListener(SWT.Selection, e -> moveMembers());
		// Any change of the list selection re-reads the members.
		tableViewer.getTableViewer().addSelectionChangedListener(e -> groupSelected());
		members.refresh();
	}

	/** Shows the members of the group selected in the list (none unless exactly one is selected). */
	private void groupSelected() {
		List<PeerBankAccountGroup> selection = tableViewer.getSelection();
		// With two groups selected, group becomes null and the member table and totals are empty.
		group = selection.size() == 1 ? selection.get(0) : null;
		members.refresh();
	}

	/**
	 * Removes the selected groups with their memberships (PeerBankAccountGroupDao.remove).
	 */
	@Override
	protected void removeEntries() {
		try {
			List<PeerBankAccountGroup> selection = tableViewer.prepareDeleteSelection();
			ScheduledTaskDao scheduledTaskDao = controller.getInjector().getInstance(ScheduledTaskDao.class);
			// If even one selected group has a scheduled task, none of the selection is removed.
			if (null != selection && selection.stream()
					.anyMatch(g -> scheduledTaskDao.getCountByProperty(ScheduledTask_.group, g) > 0)) {
				// the memberships go with the group; its scheduled tasks are removed first by the user
				MessageDialog.openError(getShell(), Messages.PeerBankAccountGroupsComposite_groupUsedInTask_title,
						Messages.PeerBankAccountGroupsComposite_groupUsedInTask_text);
			} else if (null != selection) {
				// Groups are removed one by one; a failure ends the loop and is passed to
				// handleRemoveException.
				for (PeerBankAccountGroup g : selection) {
					controller.getPeerBankAccountGroupDao().remove(g);
				}
			}
		} catch (Exception e) {
			handleRemoveException(e);
		}
		tableViewer.refresh();
		// The field may still hold a removed group; re-reading the selection resets it, and the
		// member table with it.
		groupSelected();
	}

	private List<PeerBankAccountGroupMembership> getMemberships() {
		// A null group gives an empty list, so both the member table and the totals are empty
		// then.
		return null == group ? List.of() : membershipDao.getMemberships(group);
	}

	private void showTotals() {
		TotalGroupAmounts amounts = controller.getPeerBankAccountService().getTotalAmountsForGroup(getMemberships());
		totals.setText(Messages.Domain_PaymentGroupInformationModelTemplate_totalAmounts_text + " - "
				+ Messages.GuiGroup_CreditTransferGroup_text + ": " + format(amounts.getCdtAmounts()) + " - "
				+ Messages.GuiGroup_DirectDebitGroup_text + ": " + format(amounts.getDbtAmounts()));
		// The label wraps, so its height can change with the text; laying out the parent again
		// makes room for it.
		totals.getParent().layout();
	}

	private static String format(Map<Currency, BigDecimal> amounts) {
		// Each entry gives the currency and the amount, a null currency just the amount, joined
		// with ", ": {EUR: 12.50, null: 3} gives "EUR 12.50, 3" in the map's order. toPlainString
		// avoids exponent form, so 1E+3 prints as 1000.
		return amounts.entrySet().stream().map(e -> (null == e.getKey() ? "" : e.getKey() + " ") + e.getValue().toPlainString())
				.collect(Collectors.joining(", "));
	}

	/**
	 * Adds the chosen address book entries to the selected group.
	 */
	private void addMembers() {
		if (null == group) {
			tableViewer.getSelectedElement(); // tells the user to select one group
			return;
		}
		DomainObjectSelectionDialog<PeerBankAccount> dialog = new DomainObjectSelectionDialog<>(getShell(), controller,
				controller.getPeerBankAccountDao().getAll(), PeerBankAccount.class, false);
		if (dialog.open() != Window.OK) {
			return;
		}
		for (PeerBankAccount pba : dialog.getSelectedElements()) {
			try {
				// Each entry is added on its own: a failure shows an error and the loop goes on
				// with the next entry.
				addMember(group, pba);
			} catch (Exception e) {
				MessageDialog.openError(getShell(), Messages.PeerBankAccountGroupsEditor_cannotAddGroup_title,
						Messages.PeerBankAccountGroupsEditor_cannotAddGroup_text);
			}
		}
		members.refresh();
	}

	/**
	 * Stores a new membership of the account in the group.
	 */
	public PeerBankAccountGroupMembership addMember(PeerBankAccountGroup group, PeerBankAccount pba) {
		// Both links are set before persist; the membership's other fields keep what newInstance
		// gave them.
		PeerBankAccountGroupMembership membership = membershipDao.newInstance();
		membership.setPeerBankAccount(pba);
		membership.setPeerBankAccountGroup(group);
		membershipDao.persist(membership);
		return membership;
	}

	/**
	 * Moves the selected members to a group chosen from the others.
	 */
	private void moveMembers() {
		List<PeerBankAccountGroupMembershipPbaView> selection = members.getSelection();
		if (null == group || selection.isEmpty()) {
			return;
		}
		DomainObjectSelectionDialog<PeerBankAccountGroup> dialog = new DomainObjectSelectionDialog<>(getShell(), controller,
				controller.getPeerBankAccountGroupDao().getAllExcept(Set.of(group)), PeerBankAccountGroup.class);
		// Cancel, or OK without a chosen group, leaves the memberships unchanged.
		if (dialog.open() != Window.OK || null == dialog.getSelectedElement()) {
			return;
		}
		try {
			// Memberships move one at a time; an exception ends the loop, so those before it are
			// moved and the rest stay.
			for (PeerBankAccountGroupMembershipPbaView view : selection) {
				controller.getPeerBankAccountService().moveMembershipsToGroup(dialog.getSelectedElement(),
						view.getPeerBankAccountGroupMembership());
			}
		} catch (Exception e) {
			MessageDialog.openError(getShell(), Messages.PeerBankAccountGroupMemberEditor_moveFailed_title,
					Messages.PeerBankAccountGroupMemberEditor_moveFailed_text);
		}
		members.refresh();
	}
}
