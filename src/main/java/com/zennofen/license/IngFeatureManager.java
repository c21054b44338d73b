/*
 * Business feature set adjusted for ING. It swaps the own-bank-account IBAN and BIC validators for
 * ING ones, cuts the SDD and SCT format choices to two ING entries, switches unique ids off, and
 * reports ING as product and name. Everything else comes from BusinessFeatureManager.
 */
package com.zennofen.license;

import com.zennofen.domain.SctFormat;
import com.zennofen.domain.SddFormat;
import com.zennofen.validation.IngBicValidator;
import com.zennofen.validation.IngIbanValidator;
import com.zennofen.validation.IngIbanValidatorEmptyOk;
import com.zennofen.validation.OwnBankAccountBicValidator;
import com.zennofen.validation.OwnBankAccountIbanValidator;
import com.zennofen.validation.OwnBankAccountIbanValidatorEmptyOk;

import org.eclipse.core.databinding.validation.IValidator;

/**
 * Business licence for ING
 */
public class IngFeatureManager extends BusinessFeatureManager {


    /**
     * ING-specific IBAN and BIC validator property override
     */
    @SuppressWarnings("unchecked")
    @Override
    public Class<? extends IValidator<?>> overrideValidator(Class<? extends IValidator<?>> clazz) {
        // Matching uses exact class equality, so subclasses of these validators are not replaced,
        // and any other class is returned unchanged.
        if (OwnBankAccountIbanValidator.class.equals(clazz)) {
            return IngIbanValidator.class;
        } else if (OwnBankAccountIbanValidatorEmptyOk.class.equals(clazz)) {
            return IngIbanValidatorEmptyOk.class;
        }
        else if (OwnBankAccountBicValidator.class.equals(clazz)) {
            return IngBicValidator.class;
        }
        return clazz;
    }

    @Override
    public String getProductName() {
        return "ING";
    }

    @Override
    public Product getProduct() {
        return Product.ING;
    }

    /**
     * These shared static arrays are returned as they are, so a caller that writes into the result
     * changes what every later call sees.
     */
    private static final Object[] ingSddSubset = new Object[] {SddFormat.ING_IBP, SddFormat.ING_MINGZ};
    private static final Object[] ingSctSubset = new Object[] {SctFormat.ING_IBP, SctFormat.ING_MINGZ};

    @Override
    public Object[] getEnumConstants(Class<?> propertyType) {
        // Non-enum types get null here before the base class is consulted.
        if (!propertyType.isEnum()) {
            return null;
        }

        // allows only 2 options for ING
        if (propertyType.equals(SddFormat.class)) {
            return ingSddSubset;
        }
        else if (propertyType.equals(SctFormat.class)) {
            return ingSctSubset;
        }

        return super.getEnumConstants(propertyType);

    }

    @Override
    public boolean isUniqueId() {
        return false;
    }

}
