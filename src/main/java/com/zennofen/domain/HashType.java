/*
 * The three digest algorithms that ExportedFile.getHash selects between.
 */
package com.zennofen.domain;

public enum HashType
{
	MD5,
	SHA1,
	SHA256
}
