/*
 * Extends the generic editor dialog of an address book entry with two table sections that exist
 * only for a stored entry. One lists its group memberships, with a lookup to add the entry to a
 * group and a Remove button; the other lists its transaction history. Each table gets a list
 * provider lambda that queries again on every refresh, so a refresh after a removal, or when the
 * shell is activated again, shows the stored state. With the multi-currency feature, the advanced
 * button bar gets a button that edits the entry's bank address through a view object in a nested
 * dialog.
 */
package com.zennofen.gui;

import com.zennofen.controller.Controller;
import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.domain.TransactionHistoryView;
import com.zennofen.gui.domainobject.DomainObjectEditorDialog;
import com.zennofen.gui.domainobject.DomainObjectTableViewer;
import com.zennofen.gui.fieldwidget.PeerBankAccountGroupLookup;
import com.zennofen.listprovider.DomainObjectListProvider;
import com.zennofen.views.PeerBankAccountAgtAddressView;
import com.zennofen.views.PeerBankAccountGroupMembershipGroupView;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Editor of an address book entry. A stored entry also shows its groups (with "add to group",
 * gui.fieldwidget.PeerBankAccountGroupLookup, and Remove from the selected groups) and its transaction
 * history; with the multi-currency feature "Bank address..." edits views.PeerBankAccountAgtAddressView.
 */
public class PeerBankAccountEditor extends DomainObjectEditorDialog<PeerBankAccount> {

	public PeerBankAccountEditor(Shell parentShell, PeerBankAccount obj, Controller controller) {
		super(parentShell, SWT.NONE, obj, controller);
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);
		// A new entry has no id and so no memberships or transactions to show; only the base
		// editor fields appear.
		if (null == object.getId()) {
			return container;
		}
		Group groups = group(container, Messages.PeerBankAccountEditor_grpGroups_text);
		// The list is rebuilt from the DAO on each refresh, wrapping every membership in a view
		// that shows its group.
		DomainObjectTableViewer<PeerBankAccountGroupMembershipGroupView> memberships = table(groups,
				() -> new ArrayList<>(controller.getPeerBankAccountGroupMembershipDao().getMemberships(object).stream()
						.map(PeerBankAccountGroupMembershipGroupView::new).toList()),
				PeerBankAccountGroupMembershipGroupView.class);
		Composite add = new Composite(groups, SWT.NONE);
		add.setLayout(new RowLayout());
		new Label(add, SWT.NONE).setText(Messages.PeerBankAccountGroupsEditor_btnAdd_text);
		new PeerBankAccountGroupLookup().init(add, controller, object);
		Button btnRemove = new Button(add, SWT.PUSH);
		btnRemove.setText(Messages.MainWindow_btnRemove_text);
		btnRemove.addListener(SWT.Selection, e -> {
			List<PeerBankAccountGroupMembershipGroupView> selection = memberships.getSelection();
			// Nothing happens with an empty selection or when the user declines. A failing removal
			// shows an error, and the table is refreshed either way.
			if (selection.isEmpty() || !MessageDialog.openQuestion(getShell(),
					Messages.PeerBankAccountGroupsEditor_removeFromGroup_title,
					Messages.PeerBankAccountGroupsEditor_removeFromGroup_text)) {
				return;
			}
			try {
				controller.getPeerBankAccountGroupMembershipDao().removeAll(selection.stream()
						.map(PeerBankAccountGroupMembershipGroupView::getPeerBankAccountGroupMembership).toList());
			} catch (Exception ex) {
				MessageDialog.openError(getShell(), Messages.PeerBankAccountGroupsEditor_cannotRemoveGroup_title,
						Messages.PeerBankAccountGroupsEditor_cannotRemoveGroup_text);
			}
			memberships.refresh();
		});
		// the lookup stores the membership once its selection dialog closes
		getShell().addListener(SWT.Activate, e -> memberships.refresh());

		Group history = group(container, Messages.PeerBankAccountEditor_transactionHistory_text);
		table(history, () -> {
			List<TransactionHistoryView> list = new ArrayList<>();
			// Direct debit transactions come first, then credit transfers, each in the order the
			// entry returns them.
			object.getDirectDebitTransactions().forEach(tx -> list.add(new TransactionHistoryView(tx)));
			object.getCreditTransferTransactions().forEach(tx -> list.add(new TransactionHistoryView(tx)));
			return list;
		}, TransactionHistoryView.class);
		return container;
	}

	private static Group group(Composite parent, String text) {
		Group group = new Group(parent, SWT.NONE);
		group.setText(text);
		group.setLayout(new GridLayout());
		// Sections fill the width but take no extra height; each table inside has its own fixed
		// height hint.
		group.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		return group;
	}

	private <T extends AbstractModelObject> DomainObjectTableViewer<T> table(Composite parent,
			DomainObjectListProvider<T> listProvider, Class<T> clazz) {
		DomainObjectTableViewer<T> table = new DomainObjectTableViewer<>(parent, SWT.NONE, listProvider, clazz, controller,
				null, null, false, false);
		GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
		// Each table gets 100 pixels of height so both sections fit into the editor.
		data.heightHint = 100;
		table.setLayoutData(data);
		return table;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		// Without multi-currency the button bar stays as the base class built it.
		if (!controller.getFeatureManager().isMultiCurrency()) {
			return;
		}
		Button btnAgtAddress = new Button(getButtonBarAdvanced(), SWT.PUSH);
		btnAgtAddress.setText(Messages.PeerBankAccountEditor_btnAgtAddress_text);
		btnAgtAddress.addListener(SWT.Selection, e -> {
			DomainObjectEditorDialog<?> dialog = new DomainObjectEditorDialog<>(getShell(), SWT.NONE,
					new PeerBankAccountAgtAddressView(object), controller);
			// Stops the nested dialog from persisting the view it edits.
			dialog.setPersistEntity(false);
			dialog.open();
		});
	}
}
