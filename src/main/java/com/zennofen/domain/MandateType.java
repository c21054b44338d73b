package com.zennofen.domain;

/**
 * Auswahlmöglichkeiten für die Mandatstypen
 */
public enum MandateType {

	/**
	 * Normales Firmenmandat.
	 */
	B2B,

	/**
	 * Normales Privatmandat.
	 */
	CORE,

	/**
	 * Privatmandat mit verkürzter Rücklastschriftfrist.
	 */
	COR1,

	/**
	 * Mandat für wiederkehrenden Lastschriftvorratsauftrag.
	 */
	RVR;

}
