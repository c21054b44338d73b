/*
 * Adds nothing to SepaDdiExporter; the Dutch-bank exporters here extend it.
 */
package com.zennofen.sepa.pain_008_001_08;

public class SepaDdiExporterDutch extends SepaDdiExporter {

}
