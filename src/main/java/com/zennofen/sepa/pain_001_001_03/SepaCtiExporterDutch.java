/*
 * Adds nothing to SepaCtiExporter; other exporters in this package extend it.
 */
package com.zennofen.sepa.pain_001_001_03;

public class SepaCtiExporterDutch extends SepaCtiExporter {

}
