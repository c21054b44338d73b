package com.zennofen.service;

import com.zennofen.domain.CreditTransferBatch;
import com.zennofen.domain.DirectDebitBatch;
import com.zennofen.domain.ExportedSepaXmlFile;

/**
 * Sets the name of an exported file. Can be overridden to allow custom names.
 * 
 *
 */
public interface ExportedFileNameService {
    
    /**
     * Sets the name of a ExportedSepaXmlFile object.
     * @param file File to set the name in.
     * @param batch DirectDebitBatch the file is exported from.
     */
    public void setName(ExportedSepaXmlFile file, DirectDebitBatch batch);
    
    /**
     * Sets the name of a ExportedSepaXmlFile object.
     * @param file File to set the name in.
     * @param batch CreditTransferBatch the file is exported from.
     */
    public void setName(ExportedSepaXmlFile file, CreditTransferBatch batch);
    
    /**
     * Default implementation which does nothing.
     * 
     *
     */
    public static class NoAction implements ExportedFileNameService {

        /**
         * Both setName variants leave the file's name as it is.
         */
        @Override
        public void setName(ExportedSepaXmlFile file, DirectDebitBatch batch) {
            // NoAction.
        }

        @Override
        public void setName(ExportedSepaXmlFile file, CreditTransferBatch batch) {
            // NoAction.
        }
        
    }

}
