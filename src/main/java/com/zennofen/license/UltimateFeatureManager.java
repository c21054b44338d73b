/*
 * Ultimate edition feature settings on top of BusinessFeatureManager: it enables extra imports,
 * lifts the batch, bank account and contract limits, and allows four mandate types. In
 * multi-currency mode every category purpose code is allowed. A shared function substitutes CORE
 * for a missing mandate type.
 */
package com.zennofen.license;

import com.google.common.base.Function;
import com.google.inject.Singleton;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.MandateType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@Singleton
public class UltimateFeatureManager extends BusinessFeatureManager {

	@Override
	public boolean canImportBtl91() {
		return true;
	}

	@Override
	public boolean canImportDTACH() {
		return true;
	}

	@Override
	public boolean canImportAndExportOwnBankAccounts() {
		return true;
	}

	@Override
	public String getProductName() {
		return "Ultimate";
	}

	@Override
	public int getBatchLimit() {
		return Integer.MAX_VALUE;
	}

	@Override
	public int getOwnBankAccountLimit() {
		return Integer.MAX_VALUE;
	}

	@Override
	public int getDirectDebitContractLimit() {
		return Integer.MAX_VALUE;
	}

	@Override
	public Product getProduct() {
		return Product.ULTIMATE;
	}

	@Override
	public Function<MandateType, MandateType> getOverrideMandateTypeFunction() {
		return overrideMandateTypeFunction;
	}

	/**
	 * Holds every CategoryPurposeCode value; the same mutable list goes to each caller, so a
	 * change made through it is seen by later calls.
	 */
	private static List<CategoryPurposeCode> allowedCategoryPurposeCodesMultiCurrency = //
			new ArrayList<>(Arrays.asList(CategoryPurposeCode.values()));

	private static List<MandateType> allowedMandates = new ArrayList<>();

	static {
		allowedMandates.add(MandateType.B2B);
		allowedMandates.add(MandateType.CORE);
		allowedMandates.add(MandateType.COR1);
		allowedMandates.add(MandateType.RVR);
	}

	/**
	 * Maps null to CORE and returns any other value unchanged; for example, B2B stays B2B.
	 */
	static final Function<MandateType, MandateType> overrideMandateTypeFunction = //
			mandateType -> null != mandateType ? mandateType : MandateType.CORE;

	@Override
	public List<CategoryPurposeCode> getAllowedCategoryPurposeCodes() {
		// isMultiCurrency comes from the superclass; when it is false, the inherited list applies.
		if (isMultiCurrency()) {
			return allowedCategoryPurposeCodesMultiCurrency;
		}
		return super.getAllowedCategoryPurposeCodes();
	}

	@Override
	public List<MandateType> getAllowedMandateTypes() {
		return allowedMandates;
	}
}
