/*
 * Returns a new list holding, in original order, only the groups marked for credit transfer; the
 * input list is left untouched.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.PeerBankAccountGroup;

import java.util.ArrayList;
import java.util.List;

public class SctGroupFilter implements Filter<PeerBankAccountGroup> {
	@Override
	public List<PeerBankAccountGroup> getList(List<PeerBankAccountGroup> list) {
		List<PeerBankAccountGroup> filterList = new ArrayList<>();
		for (PeerBankAccountGroup g : list) {
			if (g.isUseInCreditTransfer()) {
				filterList.add(g);
			}
		}
		return filterList;
	}
}
