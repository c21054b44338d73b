/*
 * Names the four parts of an account number: bank code, branch code, number and check code.
 */
package com.zennofen.domesticaccount;

public enum SearchReq {
	BANKCODE,
	BRANCHCODE,
	NUMBER,
	CHECKCODE
	;
}
