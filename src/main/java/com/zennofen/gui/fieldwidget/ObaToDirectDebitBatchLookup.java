package com.zennofen.gui.fieldwidget;

import com.zennofen.domain.DirectDebitBatch;

/**
 * Lookup which links a direct debit batch to an own bank account. 
 */
public class ObaToDirectDebitBatchLookup extends ObaToBatchLookup<DirectDebitBatch> {

}
