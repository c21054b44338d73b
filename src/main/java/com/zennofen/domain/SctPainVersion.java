/*
 * Names the pain.001 message versions available, as two enum constants.
 */
package com.zennofen.domain;

public enum SctPainVersion {
	
	PAIN_001_001_03,
	PAIN_001_001_09
}
