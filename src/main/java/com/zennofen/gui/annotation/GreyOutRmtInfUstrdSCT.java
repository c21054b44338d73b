/*
 * Toggles visibility of the unstructured remittance control of a credit transfer: shown while the
 * structured remittance is null or empty, hidden once it holds text.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.CreditTransferInitiation;
import com.zennofen.domain.CreditTransferInitiation_;
import com.zennofen.gui.domainobject.DomainObjectProperties;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class GreyOutRmtInfUstrdSCT implements CustomAction<CreditTransferInitiation> {
	
	private Map<String,DomainObjectProperties<CreditTransferInitiation>> props = new HashMap<>();

	@Override
	public void setDomainObjectProperties(List<DomainObjectProperties<CreditTransferInitiation>> props) {
		// Indexes widgets by property name; a later entry with the same name replaces an earlier
		// one.
		for ( DomainObjectProperties<CreditTransferInitiation> p : props ) this.props.put(p.property, p);
	}

	@Override
	public void performAction(CreditTransferInitiation cti) {
		DomainObjectProperties<CreditTransferInitiation> p = props.get(CreditTransferInitiation_.rmtInfUstrd.getName());
		// Forms without that property are left alone.
		if ( null == p ) return;
		if ( StringUtils.isEmpty(cti.getRmtInfStrd()) ) p.control.setVisible(true); else p.control.setVisible(false);
	}

}
