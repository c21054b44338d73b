/*
 * Declares no members; every export behaviour comes from SepaDdiExporter unchanged.
 */
package com.zennofen.sepa.pain_008_001_08;

public class SepaDdiExporterIng_DE_001 extends SepaDdiExporter {

}
