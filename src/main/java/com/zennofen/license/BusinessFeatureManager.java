/*
 * Business product policy on top of StandardFeatureManager. It raises the batch, account and
 * contract limits, allows Clieop and SEPA XML import, keeps B2B mandates and offers the SALA
 * category purpose. Its static mandate rule and mapping functions hide, rather than override, the
 * fields of AbstractFeatureManager. So the getters here return this class's fields, and callers of
 * setElementDefaultsInternal choose a version by class name.
 */
package com.zennofen.license;

import com.google.common.base.Function;
import com.google.inject.Singleton;
import com.zennofen.domain.CategoryPurposeCode;
import com.zennofen.domain.DirectDebitInitiation;
import com.zennofen.domain.MandateType;

import java.util.ArrayList;
import java.util.List;

@Singleton
public class BusinessFeatureManager extends StandardFeatureManager {

	@Override
	public String getProductName() {
		return "Business";
	}

	@Override
	public int getBatchLimit() {
		// Raising the limit to 10_000 also moves the isBatchLimitReached threshold, since that
		// check calls getBatchLimit.
		return 10_000;
	}

	@Override
	public int getOwnBankAccountLimit() {
		return 5;
	}

	@Override
	public int getDirectDebitContractLimit() {
		return 5;
	}

	@Override
	public boolean canImportClieop() {
		return true;
	}

	@Override
	public boolean canImportSepaXml() {
		return true;
	}

	@Override
	public Product getProduct() {
		return Product.BUSINESS;
	}

	@Override
	public Function<MandateType, MandateType> getOverrideMandateTypeFunction() {
		return overrideMandateTypeFunction;
	}

	/**
	 * Limits the mandate type of a direct debit initiation to B2B, CORE or COR1.
	 */
	protected static void setElementDefaultsInternal(final DirectDebitInitiation ddi) {
		//// we must change RVR into CORE
		if (null != ddi.getLclInstrm_Cd()) {
			// Unlike AbstractFeatureManager's version, B2B is kept and only RVR becomes CORE.
			// Creditor fields are not cleared, no end-to-end id is created, and unknown mandate
			// types throw.
			switch (ddi.getLclInstrm_Cd()) {
			case RVR:
				ddi.setLclInstrm_Cd(MandateType.CORE);
				break;
			case B2B:
			case COR1:
				case CORE:
				break;
			default:
				throw new IllegalArgumentException("Unexpected MandateType " + ddi.getLclInstrm_Cd());
			}
		}
	}

	private static List<CategoryPurposeCode> allowedCategoryPurposeCodes = new ArrayList<CategoryPurposeCode>();

	/**
	 * List of allowed MandateType choices for this manager
	 */
	private static List<MandateType> allowedMandates;

	/**
	 * Maps a missing or RVR mandate type to CORE
	 */
	protected static final Function<MandateType, MandateType> overrideMandateTypeFunction;

	private static final Function<CategoryPurposeCode, CategoryPurposeCode> overrideCategoryPurposeCodeFunction;

	static {
		allowedCategoryPurposeCodes.add(CategoryPurposeCode.SALA);

		allowedMandates = new ArrayList<MandateType>();
		allowedMandates.add(MandateType.B2B);
		allowedMandates.add(MandateType.CORE);
		allowedMandates.add(MandateType.COR1);

		// This matches AbstractFeatureManager's function except that B2B now passes through.
		overrideMandateTypeFunction = new Function<MandateType, MandateType>() {
			@Override
			public MandateType apply(MandateType input) {
				if (input == null) {
					return MandateType.CORE;
				}
				if (MandateType.RVR.equals(input)) {
					return MandateType.CORE;
				}
				return input;
			}
		};

		// Category purpose codes pass through unchanged here, whereas AbstractFeatureManager's
		// function returns null.
		overrideCategoryPurposeCodeFunction = new Function<CategoryPurposeCode, CategoryPurposeCode>() {
			@Override
			public CategoryPurposeCode apply(CategoryPurposeCode input) {
				return input;
			}
		};
	}

	@Override
	public List<CategoryPurposeCode> getAllowedCategoryPurposeCodes() {
		// SALA is the only code offered.
		return allowedCategoryPurposeCodes;
	}

	@Override
	public List<MandateType> getAllowedMandateTypes() {
		return allowedMandates;
	}

	@Override
	public Function<CategoryPurposeCode, CategoryPurposeCode> getOverrideCategoryPurposeCodeFunction() {
		return overrideCategoryPurposeCodeFunction;
	}

	@Override
	public boolean isUniqueId() {
		return true;
	}
}
