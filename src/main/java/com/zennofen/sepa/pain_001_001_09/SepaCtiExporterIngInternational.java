package com.zennofen.sepa.pain_001_001_09;

/**
 * Common parent type for the ING international variants and GB. It adds nothing to
 * SepaCtiExporter.
 */
public class SepaCtiExporterIngInternational extends SepaCtiExporter {}
