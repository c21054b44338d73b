/*
 * Presents the agent name, street, postal code and city of one PeerBankAccount in that display
 * order, each tied to the MultiCurrency feature indicator. The setters write directly into the
 * wrapped account, and the id is that account's id.
 */
package com.zennofen.views;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.FeatureIndicator;
import com.zennofen.domain.PeerBankAccount;
import com.zennofen.gui.annotation.Visualize;

public class PeerBankAccountAgtAddressView extends AbstractModelObject {

	/**
	 * Held by reference, so the account the caller passed in receives every edit; the no-arg
	 * constructor supplies a new account instead.
	 */
	private final PeerBankAccount peerBankAccount;

	public PeerBankAccountAgtAddressView() {
		peerBankAccount = new PeerBankAccount();
	}

	public PeerBankAccountAgtAddressView(PeerBankAccount peerBankAccount) {
		this.peerBankAccount = peerBankAccount;
	}

	@Override
	public Long getId() {
		return peerBankAccount.getId();
	}

	@Visualize(sortOrder = 100, feature = FeatureIndicator.MultiCurrency.class)
	public String getAgtName() {
		return peerBankAccount.getAgtName();
	}

	/**
	 * This view fires no property change of its own here, unlike the GuiPreferencesView setter;
	 * all four setters only forward the value.
	 */
	public void setAgtName(String agtName) {
		peerBankAccount.setAgtName(agtName);
	}

	@Visualize(sortOrder = 200, feature = FeatureIndicator.MultiCurrency.class)
	public String getAgtStreet() {
		return peerBankAccount.getAgtStreet();
	}

	public void setAgtStreet(String agtStreet) {
		peerBankAccount.setAgtStreet(agtStreet);
	}

	@Visualize(sortOrder = 300, feature = FeatureIndicator.MultiCurrency.class)
	public String getAgtPostalCode() {
		return peerBankAccount.getAgtPostalCode();
	}

	public void setAgtPostalCode(String agtPostalCode) {
		peerBankAccount.setAgtPostalCode(agtPostalCode);
	}

	@Visualize(sortOrder = 400, feature = FeatureIndicator.MultiCurrency.class)
	public String getAgtCity() {
		return peerBankAccount.getAgtCity();
	}

	public void setAgtCity(String agtCity) {
		peerBankAccount.setAgtCity(agtCity);
	}
}
