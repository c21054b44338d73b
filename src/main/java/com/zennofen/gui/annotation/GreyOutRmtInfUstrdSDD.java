/*
 * Toggles visibility of the unstructured remittance control of a direct debit: visible while the
 * structured remittance is null or empty, hidden otherwise.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.DirectDebitInitiation_;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GreyOutRmtInfUstrdSDD implements CustomAction<DirectDebitInitiation> {

	private Map<String,DomainObjectProperties<DirectDebitInitiation>> props = new HashMap<>();
	
	@Override
	public void setDomainObjectProperties(List<DomainObjectProperties<DirectDebitInitiation>> props) {
		// Keys widgets by property name, so duplicates keep the last entry.
		for ( DomainObjectProperties<DirectDebitInitiation> p : props ) this.props.put(p.property, p);
	}

	@Override
	public void performAction(DirectDebitInitiation ddi) {
		DomainObjectProperties<DirectDebitInitiation> p = props.get(DirectDebitInitiation_.rmtInfUstrd.getName());
		// Returns quietly when no widget for that property was supplied.
		if ( null == p ) return;
		if ( StringUtils.isEmpty(ddi.getRmtInfStrd()) ) p.control.setVisible(true); else p.control.setVisible(false);
	}

}
