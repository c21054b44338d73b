package com.zennofen.importer;

/**
 * Enum representing the different import file types.
 */
public enum ImportFileType
{
	BTL91,
	CLIEOP,
	CSV,
	EXCEL,
	ING_ADDRESS_BOOK,
	ISO20022,
	DTA,
	CIRI_VME_128,
	CIRI_FBF_128,
	CIRI_DOM80_128,
        CBI_BON,
        CBI_RID,
        DTA_CH;
}
