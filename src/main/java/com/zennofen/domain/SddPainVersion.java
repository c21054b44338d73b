/*
 * Names the pain.008 message versions available, as two enum constants.
 */
package com.zennofen.domain;

public enum SddPainVersion {
	
	PAIN_008_001_02,
	PAIN_008_001_08
}
