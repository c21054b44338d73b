/*
 * Lists the supported file formats for non-SEPA credit transfers.
 */
package com.zennofen.domain;

public enum NonSepaCtFormat {
	/**
	 * A proprietary format for non SEPA credit transfers
	 */
	BTL91,
	/**
	 * The CT-XML format for non SEPA credit transfers.
	 */
	CT_XML;
}
