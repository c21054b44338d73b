/*
 * Enables or disables the IBAN and the domestic bank, branch and check code widgets of an account
 * form according to the account's country. Subclasses only supply six property names;
 * setDomainObjectProperties stores the widgets by name and must run first, since performAction
 * looks them up, reads the country by reflection and asks IbanBicConverterImpl which parts that
 * country uses. The account number and country widgets must be present but are never changed.
 */
package com.zennofen.gui.annotation;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.CountryCode;
import com.zennofen.gui.domainobject.DomainObjectProperties;
import com.zennofen.service.IbanBicConverterImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class HideBankAccountFieldsBase implements CustomAction<AbstractModelObject> {
	
	/**
	 * Each returned name is a key into the stored widgets; all six must be present or
	 * performAction throws.
	 */
	protected abstract String getIbanPropertyName();
	protected abstract String getDbaAccountPropertyName();
	protected abstract String getDbaBankCodePropertyName();
	protected abstract String getDbaBranchCodePropertyName();
	protected abstract String getDbaCheckCodePropertyName();
	protected abstract String getDbaCountryPropertyName();
	
	/**
	 * Entries are only added or replaced, so a duplicate name keeps the last widget and a reused
	 * instance keeps older ones.
	 */
	private Map<String,DomainObjectProperties<AbstractModelObject>> props = new HashMap<>();
	
	private Logger log = LoggerFactory.getLogger(this.getClass());

	@Override
	public void setDomainObjectProperties(List<DomainObjectProperties<AbstractModelObject>> props) {
		for ( DomainObjectProperties<AbstractModelObject> p : props ) this.props.put(p.property, p);
	}

	@Override
	public void performAction(AbstractModelObject baseObject) {
		DomainObjectProperties<AbstractModelObject> propIban = props.get(getIbanPropertyName());
		DomainObjectProperties<AbstractModelObject> propDbaAccount = props.get(getDbaAccountPropertyName());
		DomainObjectProperties<AbstractModelObject> propDbaBankCode = props.get(getDbaBankCodePropertyName());
		DomainObjectProperties<AbstractModelObject> propDbaBranchCode = props.get(getDbaBranchCodePropertyName());
		DomainObjectProperties<AbstractModelObject> propDbaCheckCode = props.get(getDbaCheckCodePropertyName());
		DomainObjectProperties<AbstractModelObject> propDbaCountry = props.get(getDbaCountryPropertyName());
		
		// A name matching no supplied widget, or a call before the setter, ends here.
		if ( null == propIban || null == propDbaAccount || null == propDbaBankCode || null == propDbaBranchCode || null == propDbaCheckCode || null == propDbaCountry ) {
			throw new IllegalArgumentException("Implementation must provide mapping for all properties");
		} else if ( propDbaBranchCode.label.isDisposed() ) {
			// controls are already disposed
			return;
		}
		
		CountryCode country = null;
		try {
			// Calls the country property's getter on the given object, so baseObject must be of
			// the type that descriptor belongs to.
			country = (CountryCode)propDbaCountry.descriptor.getReadMethod().invoke(baseObject);
		} catch (IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
			log.error("Property does not exist", e);
			// The caller sees no cause; the original exception is only in the log.
			throw new IllegalArgumentException("Property does not exist");
		}
		
		if ( country == null ) { 
			// reset everything to default states

			setControlState(propIban.label, true);
			// Example: with country null the IBAN label is on, the IBAN and bank code controls
			// follow their Visualize enabled flag, and the other labels and controls are off.
			setControlState(propIban.control, propIban.visualize.enabled());
			setControlState(propDbaBankCode.label, false);
			setControlState(propDbaBankCode.control, propDbaBankCode.visualize.enabled());
			setControlState(propDbaBranchCode.label, false);
			setControlState(propDbaBranchCode.control, false);
			setControlState(propDbaCheckCode.label, false);
			setControlState(propDbaCheckCode.control, false);
		} else { 
			// Each part follows one rule: if the country uses it, the label is on and the control
			// is on only when its annotation allows; otherwise both are off.
			if ( IbanBicConverterImpl.hasIban(country) ) {
				setControlState(propIban.label, true);
				setControlState(propIban.control, propIban.visualize.enabled());
			} else {
				setControlState(propIban.label, false);
				setControlState(propIban.control, false);
			}
				
			if ( IbanBicConverterImpl.hasBankCode(country) ) {
				setControlState(propDbaBankCode.label, true);
				setControlState(propDbaBankCode.control, propDbaBankCode.visualize.enabled());
			} else {
				setControlState(propDbaBankCode.label, false);
				setControlState(propDbaBankCode.control, false);
			}
			
			if ( IbanBicConverterImpl.hasBranchCode(country) ) {
				setControlState(propDbaBranchCode.label, true);
				setControlState(propDbaBranchCode.control, propDbaBranchCode.visualize.enabled());
			} else {
				setControlState(propDbaBranchCode.label, false);
				setControlState(propDbaBranchCode.control, false);
			}
			
			if ( IbanBicConverterImpl.hasCheckCode(country) ) {
				setControlState(propDbaCheckCode.label, true);
				setControlState(propDbaCheckCode.control, propDbaCheckCode.visualize.enabled());
			} else {
				setControlState(propDbaCheckCode.label, false);
				setControlState(propDbaCheckCode.control, false);
			}
		}
	}

	private void setControlState(Composite c, boolean enable) {
		c.setEnabled(enable);
	}
	private void setControlState(Control c, boolean enable) {
		c.setEnabled(enable);
	}
}
