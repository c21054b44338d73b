package com.zennofen.sepa.pain_008_001_02;

/**
 * Specialization of SepaDdiExporter for ING Germany, using the base behaviour unchanged.
 */
public class SepaDdiExporterIng_DE_001 extends SepaDdiExporter {
	
}
