/*
 * Inherits all ING international exporter behaviour unchanged, adding no overrides.
 */
package com.zennofen.sepa.pain_001_001_09;

public class SepaCtiExporterStuzza extends SepaCtiExporterIngInternational {

}
