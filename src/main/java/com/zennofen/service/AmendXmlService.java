/*
 * Callbacks that may alter pain.001 credit-transfer and pain.008 direct-debit documents. The
 * one-argument processSct treats the document as SEPA by passing true.
 */
package com.zennofen.service;

import iso.std.iso._20022.tech.xsd.pain_001_001.Document;

/**
 * Hook for amending payment initiation documents; {@link NoAction} leaves them unchanged.
 */
public interface AmendXmlService {

	default void processSct(Document doc) {
		processSct(doc, true);
	};
	void processSct(Document doc, boolean isSepa);
	/**
	 * The newer schema variants default to doing nothing, so implementors must supply only the
	 * older-schema methods.
	 */
	default void processSct(iso.std.iso._20022.tech.xsd.pain_001_001_09.Document doc, boolean isSepa) {}
	
	void processSdd(iso.std.iso._20022.tech.xsd.pain_008_001.Document doc);
	default void processSdd(iso.std.iso._20022.tech.xsd.pain_008_001_08.Document doc) {}
	
	public static class NoAction implements AmendXmlService {

		@Override
		public void processSct(Document doc, boolean isSepa) {}

		@Override
		public void processSdd(iso.std.iso._20022.tech.xsd.pain_008_001.Document doc) {}
		
	}

}
