/*
 * Rewrites incoming SEPA payment XML as text so that several variant layouts parse as standard ISO
 * 20022 pain documents, then unmarshals the result with JAXB. fromInputStream reads the whole
 * input as UTF-8, applies the regex rewrites in a fixed order, re-encodes the text to bytes and
 * hands them to a StAX reader with DTDs and external entities switched off. Subclasses choose the
 * JAXB root class, and may return a Schema from getSchema to turn on validation. The parsed
 * element is both returned and kept in the doc field, which each successful call replaces.
 */
package com.zennofen.sepa;

import com.zennofen.importer.BatchImporter;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Unmarshaller;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.validation.Schema;

import org.apache.commons.io.IOUtils;

/**
 * BatchType and ElementType come from BatchImporter; DocType is the JAXB root type that
 * fromInputStream produces.
 */
public abstract class SepaImporter<BatchType, ElementType, DocType> implements BatchImporter<BatchType, ElementType> {

	protected final Converter converter = new Converter();

	/**
	 * Last document parsed by fromInputStream; null until a call succeeds.
	 */
	protected JAXBElement<DocType> doc;

	/**
	 * Matches any open or close tag whose text contains one of these four names; only the tag
	 * markup is removed, and any text between such tags stays in the document.
	 */
	private static final Pattern cbiStripPattern = Pattern
			.compile(
					"</?[^>]*(?:(?:BIBdySDDReq)|(?:PhyMsgTpCd)|(?:NbOfLogMsg)|(?:CBIEnvelSDDReqLogMsg))[^>]*>",
					Pattern.DOTALL);
	/**
	 * Opening CBISDDReqLogMsg tag with version 00.01.00; excluding '/' before the name keeps
	 * closing tags out.
	 */
	private static final Pattern cbiSddReqLogMsgPatternOpen = Pattern.compile(
			"<[^/>]*CBISDDReqLogMsg[^>]*\\.00\\.01\\.00[^>]*>",
			Pattern.DOTALL);
	private static final Pattern cbiSddReqLogMsgPatternClose = Pattern
			.compile("</[^>]*CBISDDReqLogMsg[^>]*>", Pattern.DOTALL);

	/**
	 * Same as above for version 00.01.01, which is mapped to pain.008.001.08 instead of
	 * pain.008.001.02.
	 */
	private static final Pattern cbiSddReqLogMsgPatternOpenV01 = Pattern.compile(
			"<[^/>]*CBISDDReqLogMsg[^>]*\\.00\\.01\\.01[^>]*>",
			Pattern.DOTALL);

	/**
	 * Opening CBIPaymentRequest tag with version 00.04.00, mapped to pain.001.001.03.
	 */
	private static final Pattern cbiPaymentRequestPatternOpen = Pattern
			.compile(
					"<[^>]*CBIPaymentRequest[^>]*\\.00\\.04\\.00[^>]*>",
					Pattern.DOTALL);
	private static final Pattern cbiPaymentRequestPatternClose = Pattern
			.compile("</[^>]*CBIPaymentRequest[^>]*>", Pattern.DOTALL);

	private static final Pattern cbiPaymentRequestPatternOpenV01 = Pattern.compile(
			"<[^>]*CBIPaymentRequest[^>]*\\.00\\.04\\.01[^>]*>",
			Pattern.DOTALL);

	/**
	 * Matches a whole PhyMsgInf element; [^<]* limits it to elements holding only text, so one
	 * with child tags is left alone.
	 */
	private static final Pattern cbiPhyMsgInfStripPattern = Pattern.compile(
			"<[^>]*PhyMsgInf[^>]*>[^<]*</[^>]*PhyMsgInf[^>]*>", Pattern.DOTALL);

	/**
	 * Each Document pattern keys on a namespace that fromInputStream replaces; [^/>]* allows a
	 * prefix or attributes before the name but excludes closing tags.
	 */
	private static final Pattern pain_008_002_02DocumentOpenPattern = Pattern.compile(
			"<[^/>]*Document[^>]*urn:iso:std:iso:20022:tech:xsd:pain\\.008\\.002\\.02[^>]*>",
			Pattern.DOTALL);
	private static final Pattern pain_001_002_03DocumentOpenPattern = Pattern.compile(
			"<[^/>]*Document[^>]*urn:iso:std:iso:20022:tech:xsd:pain\\.001\\.002\\.03[^>]*>",
			Pattern.DOTALL);
	private static final Pattern pain_001_003_03DocumentOpenPattern = Pattern.compile(
			"<[^/>]*Document[^>]*urn:iso:std:iso:20022:tech:xsd:pain\\.001\\.003\\.03[^>]*>",
			Pattern.DOTALL);
	private static final Pattern pain_001_001_02DocumentOpenPattern = Pattern.compile(
			"<[^/>]*Document[^>]*urn:iso:std:iso:20022:tech:xsd:pain\\.001\\.001\\.02[^>]*>",
			Pattern.DOTALL);
	/**
	 * Matched case-insensitively, unlike the other Document patterns.
	 */
	private static final Pattern pain_001_001_03NonStandardSTUZZADocumentOpenPattern = Pattern.compile(
			"<[^/>]*Document[^>]*ISO:pain\\.001\\.001\\.03:APC:STUZZA:payments:003[^>]*>",
			Pattern.DOTALL + Pattern.CASE_INSENSITIVE);

	/**
	 * Captures an optional slash, an optional prefix ending in ':' and the rest of the tag;
	 * replacing with close plus tail drops the prefix, so </ns2:GrpHdr> becomes </GrpHdr>, while
	 * <Document xmlns="..."> is unchanged because the prefix group cannot hold whitespace or '='.
	 */
	private static final Pattern stripNamespacesPattern = Pattern.compile(
			"<(?<close>/?)(?<prefix>[^\\s=>:]+:)?(?<tail>[^>]+)>",
			Pattern.DOTALL);

	protected JAXBElement<DocType> fromInputStream(InputStream inputStream, Class<DocType> clazz)
			throws JAXBException, IOException {
		// this is a bit of a hack, just drop a bunch of elements.
		// ugly, but for now, that should do.
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		StringWriter stringWriter = new StringWriter();
		// The whole input is decoded into memory as UTF-8 before any rewriting; the charset is
		// fixed here, not taken from the XML declaration.
		IOUtils.copy(inputStream, stringWriter, StandardCharsets.UTF_8);
		try (BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, StandardCharsets.UTF_8));) {
			String xmlAsString = stringWriter.toString();
			// Only the exact tag text without prefix or attributes is renamed, and this happens
			// before prefix stripping.
			xmlAsString = xmlAsString.replace("<pain.008.001.01>", "<CstmrDrctDbtInitn>");
			xmlAsString = xmlAsString.replace("</pain.008.001.01>", "</CstmrDrctDbtInitn>");
			xmlAsString = xmlAsString.replace("<pain.001.001.02>", "<CstmrCdtTrfInitn>");
			xmlAsString = xmlAsString.replace("</pain.001.001.02>", "</CstmrCdtTrfInitn>");
			// Document tags with invalid namespace(s):
			xmlAsString = pain_008_002_02DocumentOpenPattern.matcher(xmlAsString)
					.replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.008.001.02\">\n");
			xmlAsString = pain_001_001_02DocumentOpenPattern.matcher(xmlAsString)
					.replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">\n");
			xmlAsString = pain_001_003_03DocumentOpenPattern.matcher(xmlAsString)
					.replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">\n");
			xmlAsString = pain_001_002_03DocumentOpenPattern.matcher(xmlAsString)
					.replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">\n");
			xmlAsString = pain_001_001_03NonStandardSTUZZADocumentOpenPattern.matcher(xmlAsString)
					.replaceAll("<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain.001.001.03\">\n");
			// Strip namespace prefixes
			xmlAsString = stripNamespacesPattern.matcher(xmlAsString).replaceAll(
					"<${close}${tail}>");

			// Envelope tags are removed first, so the CBISDDReqLogMsg and CBIPaymentRequest
			// wrappers are what the next steps turn into a Document plus initiation element.
			xmlAsString = cbiStripPattern.matcher(xmlAsString).replaceAll("");
			// The closing tag is rewritten regardless of version, so 00.01.00 and 00.01.01 inputs
			// end with the same two closing tags; only the opening tag decides the namespace.
			xmlAsString = cbiSddReqLogMsgPatternClose.matcher(xmlAsString).replaceAll(
					"</CstmrDrctDbtInitn>\n" + "</Document>");
			xmlAsString = cbiSddReqLogMsgPatternOpen.matcher(xmlAsString)
					.replaceAll(
							"<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain"
									+ ".008.001.02\">\n" + "<CstmrDrctDbtInitn>");

			xmlAsString = cbiSddReqLogMsgPatternOpenV01.matcher(xmlAsString) //.008.001.08
					.replaceAll(
							"<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain"
									+ ".008.001.08\">\n" + "<CstmrDrctDbtInitn>");

			xmlAsString = cbiPaymentRequestPatternClose.matcher(xmlAsString).replaceAll(
					"</CstmrCdtTrfInitn>\n" + "</Document>");
			xmlAsString = cbiPaymentRequestPatternOpen.matcher(xmlAsString)
					.replaceAll(
							"<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain"
									+ ".001.001.03\">\n" + "    <CstmrCdtTrfInitn>");

			xmlAsString = cbiPaymentRequestPatternOpenV01.matcher(xmlAsString) //.001.001.09
					.replaceAll(
							"<Document xmlns=\"urn:iso:std:iso:20022:tech:xsd:pain"
									+ ".001.001.09\">\n" + "    <CstmrCdtTrfInitn>");

			// Runs last, after the wrappers are rewritten, dropping text-only PhyMsgInf elements
			// together with their text.
			xmlAsString = cbiPhyMsgInfStripPattern.matcher(xmlAsString).replaceAll("");

			writer.write(xmlAsString);
		}

		// os is read only after the try block has closed the writer; the BufferedWriter holds text
		// until flushed, so reading earlier could lose the end of the document.
		try (InputStream is = new ByteArrayInputStream(os.toByteArray());) {

			JAXBContext jc = JAXBContext.newInstance(clazz);
			Unmarshaller unmarshaller = jc.createUnmarshaller();
			// Validation happens only when a subclass returns a Schema; the default getSchema
			// returns null.
			Schema schema = this.getSchema();
			if (schema != null) {
				unmarshaller.setSchema(schema);
			}
			// parse without DTDs and external entities
			XMLInputFactory xmlInputFactory = XMLInputFactory.newFactory();
			xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
			xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
			try {
				XMLStreamReader streamReader = xmlInputFactory.createXMLStreamReader(is);
				// On an exception doc keeps its previous value.
				doc = unmarshaller.unmarshal(streamReader, clazz);
			} catch (XMLStreamException ex) {
				// Stream errors are wrapped so callers handle only JAXBException or IOException.
				throw new JAXBException(ex);
			}
			return doc;
		}
	}

	protected abstract String getSchemaResource();

	protected Schema getSchema() {
		return null;
	}
}
