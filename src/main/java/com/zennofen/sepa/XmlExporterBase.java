/*
 * Both marshal overloads wrap the document in a JAXBElement under the caller's qName, so the
 * document class needs no root-element annotation. Both write through a new marshaller that
 * indents the output and declares UTF-8. One overload writes characters to a Writer, the other
 * bytes to an OutputStream.
 */
package com.zennofen.sepa;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

import javax.xml.namespace.QName;

/**
 * Writes a JAXB document as formatted UTF-8 XML, with the root element qName in the default
 * namespace: {@code <Document xmlns="urn:iso:std:iso:20022:tech:xsd:...">}. Bank variants rewrite
 * that literal text.
 */
public abstract class XmlExporterBase<DocType> {

    protected void marshal(DocType doc, Writer writer, QName qName, Class<DocType> clazz)
            throws JAXBException, IOException {
        createMarshaller(clazz).marshal(new JAXBElement<>(qName, clazz, doc), writer);
    }

    protected void marshal(DocType doc, OutputStream os, QName qName, Class<DocType> clazz)
            throws JAXBException, IOException {
        createMarshaller(clazz).marshal(new JAXBElement<>(qName, clazz, doc), os);
    }

    private Marshaller createMarshaller(Class<DocType> clazz) throws JAXBException {
        // A new JAXBContext is built for every call; nothing is cached between exports.
        Marshaller marshaller = JAXBContext.newInstance(clazz).createMarshaller();
        marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        marshaller.setProperty(Marshaller.JAXB_ENCODING, StandardCharsets.UTF_8.name());
        return marshaller;
    }
}
