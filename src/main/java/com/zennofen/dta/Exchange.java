package com.zennofen.dta;

import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.MandateType;

import java.math.BigDecimal;
import java.util.Date;

/**
 * Exchange object, abstract payment ..
 *
 */
class Exchange {

	/**
	 * Fields a parser does not set stay null, for example street and city from the DTAUS parser.
	 */
	class Account
	{
		String   name;
		String     BLZ;
		String   accountNumber;
		String   additionalName;
		String   street;
		String   city;
		String   country;
	}

	Account sender;
	Account receiver;

	/**
	 * The DTAUS parser sets the header's execution date, the DTAZV parser the date of each record.
	 */
	Date       executionDate;
	BigDecimal amount;
	String     description;

	MandateType mandateType;
	CategoryPurposeCode purpose;
}
