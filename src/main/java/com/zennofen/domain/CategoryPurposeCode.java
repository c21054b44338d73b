/*
 * Four-letter codes held as enum constants; name() gives the exact code text, and declaration
 * order fixes each ordinal.
 */
package com.zennofen.domain;

public enum CategoryPurposeCode {

	SALA,
	ADVA,
	BONU,
	CASH,
	CBLK,
	CCRD,
	CORT,
	DCRD,
	DIVI,
	DVPM,
	EPAY,
	FCOL,
	GOVT,
	HEDG,
	ICCP,
	IDCP,
	INTC,
	INTE,
	LOAN,
	MP2B,
	MP2P,
	OTHR,
	PENS,
	RPRE,
	RRCT,
	RVPM,
	SECU,
	SSBE,
	SUPP,
	TAXS,
	TRAD,
	TREA,
	VATX,
	WHLD;
}
