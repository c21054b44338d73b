package com.zennofen.domesticaccount;

/**
 * Padding of
 * @see BankCodeDef
 */
public interface Padding {
    /**
     * Apply padding
     * @param bankCode unpadded BankCode
     * @return padded BankCode
     */
    String pad(String bankCode);
    
    /**
     * No padding at all
     */
    public static class Default implements Padding {
        /**
         * Returns the input unchanged, including null or blank values.
         */
        @Override
        public String pad(String bankCode) {
            return bankCode;
        }        
    }
}
