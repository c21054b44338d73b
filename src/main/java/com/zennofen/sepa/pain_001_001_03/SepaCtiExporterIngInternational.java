/*
 * Declares no members, so it behaves exactly like SepaCtiExporter, which it extends.
 */
package com.zennofen.sepa.pain_001_001_03;

public class SepaCtiExporterIngInternational extends SepaCtiExporter {

}
