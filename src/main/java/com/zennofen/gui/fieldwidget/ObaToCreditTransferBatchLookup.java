package com.zennofen.gui.fieldwidget;

import com.zennofen.domain.CreditTransferBatch;

/**
 * Lookup which links a credit transfer batch to an own bank account. 
 */
public class ObaToCreditTransferBatchLookup extends ObaToBatchLookup<CreditTransferBatch> {

}
