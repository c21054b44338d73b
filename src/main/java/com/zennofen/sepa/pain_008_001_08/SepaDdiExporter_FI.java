package com.zennofen.sepa.pain_008_001_08;

/**
 * The exporter for the formats FI, DK and ING_IE. Adds nothing to SepaDdiExporter.
 */
public class SepaDdiExporter_FI extends SepaDdiExporter {

}
