/*
 * Holds a bank account in a country's domestic format (number, bank code, branch code, check code
 * and country) and converts it through the country's AccountDef. equals and hashCode compare the
 * same five fields, treat a null country as an empty name, and ignore the id. normalize, toIban
 * and toBic each look up the AccountDef for the country. normalize converts the account to IBAN
 * and parses it back, and falls back to normalizing each field alone when that fails. Setters fire
 * property change events so bound listeners see each edit.
 */
package com.zennofen.domain;

import com.zennofen.domesticaccount.AccountDef;

import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class DomesticBankAccount extends AbstractModelObject
{

	private String bankAccountNumber;

	private String bankCode;

	private String branchCode;

	private String checkCode;

	/**
	 * Stored as the enum constant name, so renaming a CountryCode constant no longer matches
	 * existing rows.
	 */
	@Enumerated(EnumType.STRING)
	private CountryCode country;

	@Override
	public Long getId()
	{
		return id;
	}

	/**
	 * Country is the second parameter here, unlike the field order; the shorter constructors
	 * delegate here and pass null for the codes they lack.
	 */
	public DomesticBankAccount(String bankAccountNumber, CountryCode country, String bankCode, String branchCode, String checkCode)
	{
		this.bankAccountNumber = bankAccountNumber;
		this.bankCode = bankCode;
		this.branchCode = branchCode;
		this.checkCode = checkCode;
		this.country = country;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (null == obj)
		{
			return false;
		}
		if (!(obj instanceof DomesticBankAccount))
		{
			return false;
		}
		DomesticBankAccount rhs = (DomesticBankAccount) obj;
		// A null country maps to "" on both sides, so two accounts without a country compare equal
		// on that field; hashCode does the same mapping, which keeps the two methods consistent.
		String lhsCountry = "";
		if (null != this.country)
		{
			lhsCountry = this.country.name();
		}
		String rhsCountry = "";
		if (null != rhs.country)
		{
			rhsCountry = rhs.country.name();
		}
		return new EqualsBuilder().append(this.bankAccountNumber, rhs.bankAccountNumber).append(this.bankCode, rhs.bankCode).append(this.branchCode, rhs.branchCode)
				.append(this.checkCode, rhs.checkCode).append(lhsCountry, rhsCountry).isEquals();
	}

	@Override
	public int hashCode()
	{
		String lhsCountry = "";
		if (null != this.country)
		{
			lhsCountry = this.country.name();
		}
		// Uses exactly the fields that equals compares, so equal accounts hash alike.
		return new HashCodeBuilder(17, 31).
				// following bank account attributes distinguishes bank account
				append(this.bankAccountNumber).append(this.bankCode).append(this.branchCode).append(this.checkCode).append(lhsCountry).toHashCode();
	}

	public DomesticBankAccount(String bankAccountNumber, CountryCode country)
	{
		this(bankAccountNumber, country, null, null, null);
	}

	public DomesticBankAccount(String bankAccountNumber, CountryCode country, String bankCode)
	{
		this(bankAccountNumber, country, bankCode, null, null);
	}

	private Long id;

	public DomesticBankAccount()
	{

	}

	public String getBankAccountNumber()
	{
		return this.bankAccountNumber;
	}

	public void setBankAccountNumber(String bankAccountNumber)
	{
		String prevBankAccountNumber = this.bankAccountNumber;
		this.bankAccountNumber = bankAccountNumber;
		firePropertyChange("bankAccount", prevBankAccountNumber, bankAccountNumber);
	}

	public String getBankCode()
	{
		return this.bankCode;
	}

	public void setBankCode(String bankCode)
	{
		String prevBankCode = this.bankCode;
		this.bankCode = bankCode;
		firePropertyChange("bankCode", prevBankCode, bankCode);
	}

	public String getBranchCode()
	{
		return this.branchCode;
	}

	public void setBranchCode(String branchCode)
	{
		String prevBranchCode = this.branchCode;
		this.branchCode = branchCode;
		firePropertyChange("branchCode", prevBranchCode, branchCode);
	}

	public String getCheckCode()
	{
		return this.checkCode;
	}

	public void setCheckCode(String checkCode)
	{
		String prevCheckCode = this.checkCode;
		this.checkCode = checkCode;
		firePropertyChange("checkCode", prevCheckCode, checkCode);
	}

	public CountryCode getCountry()
	{
		return this.country;
	}

	public void setCountry(CountryCode country)
	{
		CountryCode prevCountry = this.country;
		this.country = country;
		firePropertyChange("country", prevCountry, country);
	}

	/**
	 * Get normalized domestic bank account
	 * 
	 * @return normalized domestic bank account, or this account when the country does not require normalization
	 */
	public DomesticBankAccount normalize()
	{
		// Without a country no definition can be looked up, so the same instance is returned
		// unchanged.
		if (null == country)
		{
			return this;
		}

		AccountDef def = AccountDef.getAccountDef(country);
		if (null == def)
		{
			return this;
		}

		// if account used only IBAN then compute it only from it
		if (!def.isIban() || def.isAllowNonIban())
		{
			// Normalization goes ahead only when the definition is IBAN-based and disallows
			// non-IBAN accounts; in every other case the caller gets this same instance back.
			return this;
		}

		// The account is converted to IBAN and parsed back; if either step yields null, each field
		// is normalized on its own below.
		DomesticBankAccount dba = AccountDef.toDomesticBankAccount(toIban());
		// success
		if (null != dba)
		{
			// set normalized value
			return dba;
		}
		else
		{
			// now normalize each field by itself
			dba = new DomesticBankAccount();

			// A field is filled only when its definition exists, so a code without a definition
			// stays null in the new object rather than being copied.
			if (null != def.getBankCodeDef())
			{
				dba.bankCode = def.getBankCodeDef().normalize(this.bankCode);
			}
			if (null != def.getBranchCodeDef())
			{
				dba.branchCode = def.getBranchCodeDef().normalize(this.branchCode);
			}
			if (null != def.getNumberDef())
			{
				dba.bankAccountNumber = def.getNumberDef().normalize(this.bankAccountNumber);
			}
			if (null != def.getCheckCodeDef())
			{
				dba.checkCode = def.getCheckCodeDef().normalize(this.checkCode);
			}
			// The country is copied so that the result still resolves to the same AccountDef.
			dba.country = this.country;
		}
		return dba;
	}

	/**
	 * Calculates IBAN.
	 * 
	 * @return calculated IBAN from domestic account, or null if it cannot be calculated
	 */
	public String toIban()
	{
		// A null country is passed straight to getAccountDef; the method returns null whenever no
		// definition is found.
		AccountDef def = AccountDef.getAccountDef(country);
		if (null == def)
		{
			return null;
		}
		return def.toIban(this);
	}

	/**
	 * Calculates BIC.
	 * 
	 * @return BIC looked up from bank and branch code, or null if the country has no account definition
	 */
	public String toBic()
	{
		AccountDef def = AccountDef.getAccountDef(country);
		if (null == def)
		{
			return null;
		}
		// Bank and branch code go to the definition's BIC table as they are, without normalizing
		// them first.
		return def.getBicTable().getBIC(this.bankCode, this.branchCode);
	}
}
