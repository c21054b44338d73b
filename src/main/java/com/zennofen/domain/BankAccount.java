/*
 * Holds a persistent bank account with its IBAN, BIC, currency, owner address, agent address and a
 * set of domestic component fields, and every setter reports its change through
 * firePropertyChange. onSave keeps the IBAN and the domestic components in agreement. It first
 * strips whitespace from IBAN and BIC and upper-cases them, fills the countries from the IBAN
 * prefix and turns a blank IBAN or BIC into null. normalizeDomesticAccount then either copies the
 * components parsed from the IBAN or builds an IBAN from the components, and the countries are
 * filled once more. AccountDef does the parsing and the BIC lookup and supplies the per-country
 * component definitions.
 */
package com.zennofen.domain;

import com.zennofen.domesticaccount.AccountDef;
import com.zennofen.domesticaccount.Component;
import com.zennofen.gui.annotation.HideBankAccountFieldsBankAccount;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.fieldwidget.DetermineBicBankAccount;
import com.zennofen.gui.fieldwidget.DetermineIBANBICBankAccount;
import com.zennofen.gui.group.AddressGroup;
import com.zennofen.gui.group.BankAccountGroup;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.BicValidator;
import com.zennofen.validation.DomesticAccountVerifyListener;
import com.zennofen.validation.IbanValidator;
import com.zennofen.validation.NotEmpty;

import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.MappedSuperclass;

import java.util.UUID;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.persistence.annotations.Index;

/**
 * Abstract JPA root mapped with table-per-class inheritance, so each concrete subclass is stored
 * in its own table that carries all of these columns.
 */
@Entity
@MappedSuperclass
@Inheritance(strategy=InheritanceType.TABLE_PER_CLASS)
public abstract class BankAccount extends AbstractModelObject {

	/**
	 * Stays null until the persistence provider assigns a key with the AUTO strategy.
	 */
	@Id
	@GeneratedValue(strategy=GenerationType.AUTO)
	private Long id;

	@Column(length=34)
	@SuppressWarnings("unused")
	private String accountNumber; // bban
	
	// Technical Fields
	@SuppressWarnings("unused")
	@Column(length=16)
	private String dba_bankCode; // can be null

	@SuppressWarnings("unused")
	@Column(length=16)
	private String dba_branchCode; // can be null

	@SuppressWarnings("unused")
	@Column(length=16)
	private String dba_checkCode; // can be null

	/**
	 * After normalizeDomesticAccount this is null whenever any of the four domestic components is
	 * non-blank, and a random UUID string when all four are blank.
	 */
	@SuppressWarnings("unused")
	@Column(length=64)
	private String dba_salt = null;
	
	/**
	 * Country of the domestic components, kept apart from the address country; setMissingValues
	 * fills it from the IBAN prefix or, failing that, copies country.
	 */
	@Enumerated(EnumType.STRING)
	@SuppressWarnings("unused")
	private CountryCode dba_country;
	
	
	// end of technical fields
	
	@Column(length=34, unique=true)
	@Index
	private String iban;
	
	/**
	 * Up to 11 characters; normalizeDomesticAccount fills it from the IBAN when blank, and onSave
	 * stores a blank value as null.
	 */
	@Column(length=11)
	private String bic;  

	@Column(length=254)
	private String email; 
	
	/**
	 * New objects start with EUR, and the column is declared not nullable.
	 */
	@Column(nullable=false)
	@Enumerated(EnumType.STRING)
	private Currency currency = Currency.EUR;
	
	@Column(length=70)
	private String name;

	@Column(length=70)
	private String street;

	@Column(length=29)
	private String postalCode;

	@Column(length=50)
	private String city;
	
	/**
	 * Address country, also used by setMissingValues as the fallback for dba_country.
	 */
	@Enumerated(EnumType.STRING)
	private CountryCode country;
	
	// Bank agent as provided with the bank account (may be null)
	@Column(length=70)
	private String agtName;

	@Column(length=70)
	private String agtStreet;

	@Column(length=29)
	private String agtPostalCode;

	@Column(length=50)
	private String agtCity;
	


	/**
	 * Sets only the address and the IBAN; BIC, domestic components and dba_country stay empty
	 * until onSave derives them, and currency keeps its EUR default.
	 */
	public  BankAccount(String name, String street, String city, String postalCode, CountryCode country, String iban) {
		super();
		this.name = name;
		this.street = street;
		this.city = city;
		this.postalCode = postalCode;
		this.country = country;
		this.iban =iban;
	}
	
	/**
	 * No-argument form for JPA to instantiate subclasses; every field keeps its declared default.
	 */
	public  BankAccount() {
		super();
	}

	@Override
	public Long getId() {
		return this.id;
	}

	/**
	 * Like every setter here, stores the new value first and then passes the old and new value to
	 * firePropertyChange under the field name.
	 */
	public void setId(final Long id) {
		final Long oldValue = this.id;
		this.id = id;
		this.firePropertyChange("id", oldValue, id);
	}

	// ---------------------------------------------------
	@Visualize(group=BankAccountGroup.class, sortOrder=10)
	@Validate(validator=IbanValidator.class, verifyListener=AlphaNumericUpperCaseVerifyListener.class)
	public String getIban() {
		// Returned exactly as stored; spaces and lower case stay until normalizeIbanAndBic runs.
		return this.iban;
	}

	/**
	 * The text is stored unchanged; onSave later normalizes it and replaces a blank value with
	 * null.
	 */
	public void setIban(String iban) {
		final String oldValue = this.iban;
		this.iban = iban;
		this.firePropertyChange("iban", oldValue, iban);
	}

	// ---------------------------------------------------
	@Visualize(group=AddressGroup.class, sortOrder=30)
	@Validate(validator=NotEmpty.class)
	public String getName() {
		return this.name;
	}

	public void setName(String name) {
		final String oldValue = this.name;
		this.name = name;
		this.firePropertyChange("name", oldValue, name);
	}
	
	// ---------------------------------------------------
	@Visualize(group=AddressGroup.class, sortOrder=70)
	@Validate(validator=NotEmpty.class)
	public String getStreet() {
		return this.street;
	}

	public void setStreet(String street) {
		final String oldValue = this.street;
		this.street = street;
		this.firePropertyChange("street", oldValue, street);
	}

	// ---------------------------------------------------
	@Visualize(group=AddressGroup.class, sortOrder=80)
	@Validate(validator=NotEmpty.class)
	public String getPostalCode() {
		return this.postalCode;
	}

	public void setPostalCode(String postalCode) {
		final String oldValue = this.postalCode;
		this.postalCode = postalCode;
		this.firePropertyChange("postalCode", oldValue, postalCode);
	}

	// ---------------------------------------------------
	// Country
	// ---------------------------------------------------
	@Visualize(group=AddressGroup.class, sortOrder=100)
	@Validate(validator=NotEmpty.class)
	public CountryCode getCountry() {
		return this.country;
	}

	public void setCountry(CountryCode country) {
		final CountryCode oldValue = this.country;
		this.country = country;
		this.firePropertyChange("country", oldValue, country);
	}

	@Override
	public String toString() {
		// The text form is the stored IBAN, unnormalized before onSave.
		return this.getIban();
	}

	// ---------------------------------------------------
	// City
	// ---------------------------------------------------
	@Visualize(group=AddressGroup.class, sortOrder=90)
	public String getCity() {
		return this.city;
	}

	public void setCity(String city) {
		final String oldValue = this.city;
		this.city = city;
		this.firePropertyChange("city", oldValue, city);
	}

	@Visualize(group=BankAccountGroup.class, sortOrder=20, lookup=DetermineBicBankAccount.class)
	@Validate(validator=BicValidator.class, verifyListener=AlphaNumericUpperCaseVerifyListener.class)
	public String getBic() {
		// May be a value derived from the IBAN by normalizeDomesticAccount rather than one the
		// user entered.
		return this.bic;
	}

	public void setBic(String bic) {
		final String oldValue = this.bic;
		this.bic = bic;
		this.firePropertyChange("bic", oldValue, bic);
	}

	public Currency getCurrency() {
		return this.currency;
	}

	public void setCurrency(Currency currency) {
		final Currency oldValue = this.currency;
		this.currency = currency;
		this.firePropertyChange("currency", oldValue, currency);
	}

	@Visualize(group=BankAccountGroup.class, sortOrder=26, lookup=DetermineIBANBICBankAccount.class, showInTableViewer=false)
	@Validate(verifyListener=DomesticAccountVerifyListener.class)
	public String getAccountNumber() {
		return this.accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		final String oldValue = this.accountNumber;
		this.accountNumber = accountNumber;
		this.firePropertyChange("accountNumber", oldValue, accountNumber);
	}

	
	@Visualize(group=AddressGroup.class, sortOrder=110)
	public String getEmail() {
		return this.email;
	}

	public void setEmail(String email) {
		final String oldValue = this.email;
		this.email = email;
		this.firePropertyChange("email", oldValue, email);
	}
	
	// Convenience function to set some fields that can depend on each other
	// if enough information is provided
	@Override
	public void setMissingValues() {
		// Country is filled only when it is empty and the IBAN has at least two characters;
		// StringUtils.length treats a null IBAN as length 0, so the substring below cannot fail on
		// a short value.
		if(this.getCountry() == null && StringUtils.length(this.getIban()) >= 2) {
			try {
				// The first two IBAN characters must name a CountryCode constant exactly; an IBAN
				// starting "DE" looks up CountryCode.valueOf("DE"), while digits or lower case
				// throw, and that exception is swallowed so the country stays null.
				this.setCountry(CountryCode.valueOf(this.getIban().substring(0, 2)));
			} catch (Exception e) {
			}
		}
		
		// Same derivation applied to dba_country, independently of whether country was already
		// set.
		if(this.getDba_country() == null && StringUtils.length(this.getIban()) >= 2) {
			try {
				this.setDba_country(CountryCode.valueOf(this.getIban().substring(0, 2)));
			} catch (Exception e) {
			}	
		}

		// Runs only after both IBAN attempts, so the address country is used only when no prefix
		// could be parsed.
		if(this.getDba_country() == null && this.getCountry() != null) {
			this.setDba_country(this.getCountry());
		}
		
	}
	
	/**
	 * A blank stored component always counts as compatible, so a partly filled domestic account
	 * still matches the IBAN.
	 */
	private boolean isCompatibleComponent(String thisComp, String derivedComp, Component<?> comp) {
		if(StringUtils.isBlank(thisComp))
			return  true;

		// The stored value is left-padded to the definition's maximum length with its pad before
		// an exact comparison; for example stored "123", max length 5 and pad "0" give "00123",
		// which matches a derived "00123". A non-blank value with a null definition never matches.
		if(null != comp && StringUtils.equals(StringUtils.leftPad(thisComp, comp.getMaxLen(), comp.getLeftPad()), derivedComp)) {
			return true;
		}
		
		return false;
	}

	
	// Determine DomesticBankAccount from Iban, but only
	// if fields dba_bankCode, dba_branchCode, ... are
	// compatible with the IBAN
	// Return null if fields of the DBAN are inconsistent with the IBAN or
	// if no valid iban is present.
	// 

	private DomesticBankAccount getDbaConsistentWithCurrent() {
		
		// convert the iban to locDba an see:

		final DomesticBankAccount locDba = AccountDef.toDomesticBankAccount(iban);
		// A null result makes normalizeDomesticAccount rebuild the account from the stored
		// components instead.
		if(null == locDba) {
			// No dba associated with an iban, this bankaccount seems just to be domestic
			// Therefore no check is required:
			return null;
		}
		
		// The country comes from the parsed account, not from dba_country, so the definitions
		// follow the IBAN.
		AccountDef def = AccountDef.getAccountDef(locDba.getCountry());
		
		// If we have a locDba but no valid country, then locDba did not stem from an iban
		if(null == def) {
			return null;
		}
		
		// Checks run in the order number, bank code, branch code, check code, and the first
		// mismatch ends the method with null.
		if(!isCompatibleComponent(accountNumber, locDba.getBankAccountNumber(), def.getNumberDef()))
			return null;

		if(!isCompatibleComponent(dba_bankCode, locDba.getBankCode(), def.getBankCodeDef()))
			return null;

		if(!isCompatibleComponent(dba_branchCode, locDba.getBranchCode(), def.getBranchCodeDef()))
			return null;

		if(!isCompatibleComponent(dba_checkCode, locDba.getCheckCode(), def.getCheckCodeDef()))
			return null;
		
		// All components are compatible
		return locDba;		
	}
	
	/**
	 * When the IBAN agrees with the stored components, the IBAN wins and its parsed components
	 * overwrite the fields. Otherwise the fields are normalized, and an IBAN is built from them
	 * only if none is present. A non-blank IBAN that disagrees with the components is therefore
	 * kept next to the normalized components. Assignments made directly to iban, bic and dba_salt
	 * fire no property change, while the component setters do.
	 */
	protected void normalizeDomesticAccount() {
		// Apply checks if current domestic bank fields are compatible/inconsistens with iban
		// or empty, see getDbaConsistentWithCurrent() 
		
		// First strategy:
		// Just show Iban and keep locDba and dba_xyz consistent by displaying the result
		// and run the normalization on the iban's DBA
		DomesticBankAccount dba = getDbaConsistentWithCurrent();
		
		// The parsed components are written through updateDomesticBankAccount, which also fills
		// blanks with the IBAN's values.
		if(null != dba) {
			updateDomesticBankAccount(dba);
			this.dba_salt = null;
		} else {
			// Iban is not provided or inconsistent with other features

			// Generate new DomesticBankAccount
			dba = new DomesticBankAccount(accountNumber, dba_country, dba_bankCode, dba_branchCode, dba_checkCode);
			
			// The object built from the stored fields is replaced by the result of normalize().
			dba = dba.normalize();
			
			// and update iban (probably but not yet surely if this new is complete)
			if(StringUtils.isBlank(iban)) {
				// An IBAN is built only when none is stored, so an existing IBAN is never
				// overwritten here.
				iban = dba.toIban();

				if (StringUtils.isNotBlank(iban)) {
					// The new IBAN is parsed back, so the fields receive the components in the
					// form AccountDef derives from it, and the BIC comes from that parse.
					dba = AccountDef.toDomesticBankAccount(iban);
					final String derivedBic = dba.toBic();

					// A derived BIC replaces any stored BIC, while a blank result keeps it.
					if (StringUtils.isNotBlank(derivedBic)) {
						this.bic = derivedBic;
					}
				}
			}
			// Runs for both sub-cases, so the component fields always end up holding the
			// normalized values.
			updateDomesticBankAccount(dba);
			this.dba_salt = null;
		}

		// Set bic if lacking
		if(StringUtils.isBlank(bic)) {
			// Fallback for both branches; it covers a kept IBAN whose parsed account gave no BIC.
			this.bic = AccountDef.getBicByIban(iban);
		}
		
		// If Iban has not enough info for normalization, then allow to vanish other DBAN fields
		if(StringUtils.isBlank(accountNumber) && StringUtils.isBlank(dba_bankCode)
				&& StringUtils.isBlank(dba_branchCode) && StringUtils.isBlank(dba_checkCode)) {
			// Reached when normalization left all four components blank; blank strings become null
			// before the random salt is set.
			this.accountNumber =null;
			this.dba_bankCode = null;
			this.dba_branchCode = null;
			this.dba_checkCode = null;
			
			// With blank dba_* fields, assign a random salt.
			this.dba_salt = UUID.randomUUID().toString();
		}
		
	}
	
	// ---------------------------------------------------
	
	@Visualize(group=BankAccountGroup.class, sortOrder=27, showInTableViewer=false)
	@Validate(verifyListener=AlphaNumericUpperCaseVerifyListener.class)
	public String getDba_bankCode() {
		return this.dba_bankCode;
	}

	public void setDba_bankCode(String dba_bankCode) {
		final String oldValue = this.dba_bankCode;
		this.dba_bankCode = dba_bankCode;
		this.firePropertyChange("dba_bankCode", oldValue, dba_bankCode);
	}
	

	// ---------------------------------------------------
	
	@Visualize(group=BankAccountGroup.class, sortOrder=28, showInTableViewer=false)
	@Validate(verifyListener=AlphaNumericUpperCaseVerifyListener.class)
	public String getDba_branchCode() {
		return this.dba_branchCode;
	}

	public void setDba_branchCode(String dba_branchCode) {
		final String oldValue = this.dba_branchCode;
		this.dba_branchCode = dba_branchCode;
		this.firePropertyChange("dba_branchCode", oldValue, dba_branchCode);
	}
	

	// ---------------------------------------------------
	
	@Visualize(group=BankAccountGroup.class, sortOrder=29, showInTableViewer=false)
	@Validate(verifyListener=AlphaNumericUpperCaseVerifyListener.class)
	public String getDba_checkCode() {
		return this.dba_checkCode;
	}

	public void setDba_checkCode(String dba_checkCode) {
		final String oldValue = this.dba_checkCode;
		this.dba_checkCode = dba_checkCode;
		this.firePropertyChange("dba_checkCode", oldValue, dba_checkCode);
	}
	
	
	// ---------------------------------------------------

	public String getDba_salt() {
		return this.dba_salt;
	}

	public void setDba_salt(String dba_salt) {
		final String oldValue = this.dba_salt;
		this.dba_salt = dba_salt;
		this.firePropertyChange("dba_salt", oldValue, dba_salt);
	}
	
	// ---------------------------------------------------
	@Visualize(group=BankAccountGroup.class, sortOrder=25, customAction=HideBankAccountFieldsBankAccount.class, showInTableViewer=false)
	@Validate(verifyListener=AlphaNumericUpperCaseVerifyListener.class)
	public CountryCode getDba_country() {
		return this.dba_country;
	}

	public void setDba_country(CountryCode dba_country) {
		final CountryCode oldValue = this.dba_country;
		this.dba_country = dba_country;
		this.firePropertyChange("dba_country", oldValue, dba_country);
	}
	
	// ---------------------------------------------------

	public String getAgtName() {
		return this.agtName;
	}

	public void setAgtName(String agtName) {
		final String oldValue = this.agtName;
		this.agtName = agtName;
		this.firePropertyChange("agtName", oldValue, agtName);
	}

	public String getAgtStreet() {
		return this.agtStreet;
	}

	public void setAgtStreet(String agtStreet) {
		final String oldValue = this.agtStreet;
		this.agtStreet = agtStreet;
		this.firePropertyChange("agtStreet", oldValue, agtStreet);
	}

	public String getAgtPostalCode() {
		return this.agtPostalCode;
	}

	public void setAgtPostalCode(String agtPostalCode) {
		final String oldValue = this.agtPostalCode;
		this.agtPostalCode = agtPostalCode;
		this.firePropertyChange("agtPostalCode", oldValue, agtPostalCode);
	}

	public String getAgtCity() {
		return this.agtCity;
	}

	public void setAgtCity(String agtCity) {
		final String oldValue = this.agtCity;
		this.agtCity = agtCity;
		this.firePropertyChange("agtCity", oldValue, agtCity);
	}

	/**
	 * One DomesticBankAccount per thread, shared by every BankAccount used on that thread.
	 */
	private static ThreadLocal<DomesticBankAccount> dba = new ThreadLocal<>();
	
	// Return the thread-local DomesticBankAccount instance, filled
	// with the values of this object
	public DomesticBankAccount toDomesticBankAccount() {
		// The instance is created once per thread and refilled on every call, so a caller must
		// copy what it needs before the next call on the same thread overwrites it.
		if(dba.get() == null) {
			dba.set(new DomesticBankAccount());
		}
		DomesticBankAccount d = dba.get();
		d.setBankAccountNumber(accountNumber);
		d.setCountry(dba_country);
		d.setBankCode(dba_bankCode);
		d.setBranchCode(dba_branchCode);
		d.setCheckCode(dba_checkCode);
		return d;
	}
	
	// Updates elements of the dba_* fields from the provided
	// components of a DomesticBankAccount
	public void updateDomesticBankAccount(DomesticBankAccount dba) {
		// Writes only the four component fields through their setters, so listeners see each
		// change, while dba_country is left as it is.
		setAccountNumber(dba.getBankAccountNumber());
		setDba_bankCode(dba.getBankCode());
		setDba_branchCode(dba.getBranchCode());
		setDba_checkCode(dba.getCheckCode());
	}

	// ---------------------------------------------------
	

	public void normalizeIbanAndBic() {
		// Both values lose all whitespace and are upper-cased, so " de12 3456 " becomes
		// "DE123456"; null stays null.
		this.iban = StringUtils.upperCase(StringUtils.deleteWhitespace(this.iban));
		this.bic = StringUtils.upperCase(StringUtils.deleteWhitespace(this.bic));
	}

	public void onSave() {
		// Normalizing first lets setMissingValues read an upper-case country prefix.
		normalizeIbanAndBic();
		setMissingValues();
		
		// make sure to have no empty Strings for unique attributes
		if(StringUtils.isBlank(iban)) iban = null;
		// These blank-to-null steps come before normalizeDomesticAccount, which tests iban and bic
		// for blankness to decide whether to derive them.
		if(StringUtils.isBlank(bic)) bic = null;
		// May build a new IBAN from the domestic components.
		normalizeDomesticAccount();
		// Runs a second time so that an IBAN derived just above can still supply country and
		// dba_country.
		setMissingValues();
	}


}
