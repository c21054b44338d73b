/*
 * Adds nothing to SepaCtiExporter. The AbnAmro, Bng, EquensCps and IngIbp exporters extend it.
 */
package com.zennofen.sepa.pain_001_001_09;

public class SepaCtiExporterDutch extends SepaCtiExporter {}
