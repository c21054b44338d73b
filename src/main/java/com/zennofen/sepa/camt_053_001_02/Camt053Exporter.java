/*
 * Serializes a camt.053.001.02 Document to an XML string by passing it, with a root QName and
 * class, to the inherited marshal writing into a StringWriter.
 */
package com.zennofen.sepa.camt_053_001_02;

import com.zennofen.sepa.XmlExporterBase;

import iso.std.iso._20022.tech.xsd.camt_053_001.Document;

import jakarta.xml.bind.JAXBException;

import java.io.IOException;
import java.io.StringWriter;

import javax.xml.namespace.QName;

public class Camt053Exporter extends XmlExporterBase<Document> {

	/**
	 * Root element name in the camt.053.001.02 namespace, used by the one-argument overload.
	 */
	private final QName qName = new QName("urn:iso:std:iso:20022:tech:xsd:camt.053.001.02", "Document");

	public String documentToString(Document doc) throws JAXBException, IOException {
		return documentToString(doc, qName, Document.class);
	}

	public String documentToString(Document doc, QName qName,
			Class<Document> clazz) throws JAXBException, IOException {
		StringWriter sw = new StringWriter();
		marshal(doc, sw, qName, clazz);
		return sw.toString();
	}
}
