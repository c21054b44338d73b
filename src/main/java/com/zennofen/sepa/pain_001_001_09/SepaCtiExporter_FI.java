package com.zennofen.sepa.pain_001_001_09;

/**
 * The exporter for the formats FI, DK and ING_IE. Adds nothing to SepaCtiExporter.
 */
public class SepaCtiExporter_FI extends SepaCtiExporter {

}
