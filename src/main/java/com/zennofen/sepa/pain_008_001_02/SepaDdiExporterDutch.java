package com.zennofen.sepa.pain_008_001_02;

/**
 * Specialization of SepaDdiExporter that serves as common base for the Dutch bank exporters.
 */

public class SepaDdiExporterDutch extends SepaDdiExporter {
	
	/**
	 * Adds no behaviour of its own; the Dutch bank exporters share it as a common base type.
	 */
	public SepaDdiExporterDutch() {
		super();
	}

}
