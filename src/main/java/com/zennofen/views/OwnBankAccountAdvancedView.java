/*
 * Exposes the advanced export settings of one OwnBankAccount as annotated properties. Each getter
 * reads and each setter writes straight through to the wrapped account, so every edit changes that
 * account at once. The Visualize sortOrder values set the display order, and the hash fields are
 * tied to feature indicators. The inner validator applies the CBI CUC check to the initiating
 * party id only when SCT or SDD defaults to the Italian format.
 */
package com.zennofen.views;

import com.zennofen.domain.AbstractModelObject;
import com.zennofen.domain.FeatureIndicator;
import com.zennofen.domain.HashEncoding;
import com.zennofen.domain.HashType;
import com.zennofen.domain.OwnBankAccount;
import com.zennofen.domain.SctFormat;
import com.zennofen.domain.SctPainVersion;
import com.zennofen.domain.SddFormat;
import com.zennofen.domain.SddPainVersion;
import com.zennofen.domain.Validate;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.CbiCucValidator;

import org.eclipse.core.databinding.validation.IValidator;
import org.eclipse.core.databinding.validation.ValidationStatus;
import org.eclipse.core.runtime.IStatus;

public class OwnBankAccountAdvancedView extends AbstractModelObject {

	/**
	 * Held by reference, so the account passed to the constructor receives every change; the
	 * no-arg constructor uses a fresh account instead.
	 */
	private final OwnBankAccount obj;

	/**
	 * This class is non-static so validate reads the enclosing view's account, and it checks the
	 * default formats each time a value is validated, not when the validator is built.
	 */
	public class OwnBankAccountAdvancedValidator implements IValidator<String> {

		private final CbiCucValidator v;

		public OwnBankAccountAdvancedValidator() {
			v = new CbiCucValidator();
		}

		@Override
		public IStatus validate(String arg0) {

			// The check is skipped only when neither default is IT; for example, an SCT default of
			// IT with any other SDD default still runs the CUC validator.
			if (OwnBankAccountAdvancedView.this.obj.getDefaultSctFormat() != SctFormat.IT && OwnBankAccountAdvancedView.this.obj.getDefaultSddFormat() != SddFormat.IT) {
				// Init pty ID is not optional for any Italian format
				return ValidationStatus.ok();
			}
			// The CBI CUC validator's status is returned unchanged, so its error or ok is what the
			// field shows.
			return v.validate(arg0);
		}

	}

	public OwnBankAccountAdvancedView() {
		obj = new OwnBankAccount();
	}

	public OwnBankAccountAdvancedView(OwnBankAccount obj) {
		this.obj = obj;
	}

	/**
	 * Typed input goes through the verify listener, and the resulting value goes through the
	 * format-dependent validator defined above.
	 */
	@Visualize(sortOrder = 100)
	@Validate(verifyListener = AlphaNumericUpperCaseVerifyListener.class, validator = OwnBankAccountAdvancedValidator.class)
	public String getInitgPty_Id_OrgId_Othr_Id() {
		return obj.getInitgPty_Id_OrgId_Othr_Id();
	}

	public void setInitgPty_Id_OrgId_Othr_Id(String initgPty_Id_OrgId_Othr_Id) {
		obj.setInitgPty_Id_OrgId_Othr_Id(initgPty_Id_OrgId_Othr_Id);
	}

	@Visualize(sortOrder = 130)
	public String getClrSysMmbId_MmbId() {
		return obj.getClrSysMmbId_MmbId();
	}

	public void setClrSysMmbId_MmbId(String clrSysMmbId_MmbId) {
		obj.setClrSysMmbId_MmbId(clrSysMmbId_MmbId);
	}

	@Visualize(sortOrder = 160)
	public boolean isOmitBicInSepaPayments() {
		return obj.isOmitBicInSepaPayments();
	}

	/**
	 * This setter sits between the omit-BIC getter and its setter; getters and setters pair by
	 * name, so their position in the class has no effect.
	 */
	public void setUseSeqTpFrst(boolean isUseSeqTpFrst) {
		obj.setUseSeqTpFrst(isUseSeqTpFrst);
	}

	@Visualize(sortOrder = 180)
	public boolean isUseSeqTpFrst() {
		return obj.isUseSeqTpFrst();
	}

	public void setOmitBicInSepaPayments(boolean omitBicInSepaPayments) {
		obj.setOmitBicInSepaPayments(omitBicInSepaPayments);
	}

	/**
	 * addNullValue is set here and on the SDD version and both appended-hash fields, but not on
	 * the hash encoding.
	 */
	@Visualize(sortOrder = 190, addNullValue = true)
	public SctPainVersion getSctPainVersion() {
		return obj.getSctPainVersion();
	}

	public void setSctPainVersion(SctPainVersion sctPainVersion) {
		obj.setSctPainVersion(sctPainVersion);
	}

	@Visualize(sortOrder = 195, addNullValue = true)
	public SddPainVersion getSddPainVersion() {
		return obj.getSddPainVersion();
	}

	public void setSddPainVersion(SddPainVersion sddPainVersion) {
		obj.setSddPainVersion(sddPainVersion);
	}

	/**
	 * Linked to the HashEncoding feature indicator, while the two appended-hash fields below use
	 * AppendHash.
	 */
	@Visualize(sortOrder = 200, feature = FeatureIndicator.HashEncoding.class)
	public HashEncoding getHashEncoding() {
		return obj.getHashEncoding();
	}

	public void setHashEncoding(HashEncoding hashEncoding) {
		obj.setHashEncoding(hashEncoding);
	}

	@Visualize(sortOrder = 300, addNullValue = true, feature = FeatureIndicator.AppendHash.class)
	public HashType getAppendedHashSct() {
		return obj.getAppendedHashSct();
	}

	public void setAppendedHashSct(HashType appendedHashSct) {
		obj.setAppendedHashSct(appendedHashSct);
	}

	@Visualize(sortOrder = 400, addNullValue = true, feature = FeatureIndicator.AppendHash.class)
	public HashType getAppendedHashSdd() {
		return obj.getAppendedHashSdd();
	}

	public void setAppendedHashSdd(HashType appendedHashSdd) {
		obj.setAppendedHashSdd(appendedHashSdd);
	}

	/**
	 * Among the four address flags the sort order is peer SCT 500, peer SDD 600, own SCT 700, own
	 * SDD 800, which differs from their order in this class.
	 */
	@Visualize(sortOrder = 700)
	public boolean isUseStructuredAddressFieldsForOwnAccountSct() {
		return obj.isUseStructuredAddressFieldsForOwnAccountSct();
	}

	public void setUseStructuredAddressFieldsForOwnAccountSct(boolean useStructuredAddressFieldsForOwnAccountSct) {
		obj.setUseStructuredAddressFieldsForOwnAccountSct(useStructuredAddressFieldsForOwnAccountSct);
	}

	@Visualize(sortOrder = 800)
	public boolean isUseStructuredAddressFieldsForOwnAccountSdd() {
		return obj.isUseStructuredAddressFieldsForOwnAccountSdd();
	}

	public void setUseStructuredAddressFieldsForOwnAccountSdd(boolean useStructuredAddressFieldsForOwnAccountSdd) {
		obj.setUseStructuredAddressFieldsForOwnAccountSdd(useStructuredAddressFieldsForOwnAccountSdd);
	}

	@Visualize(sortOrder = 500)
	public boolean isUseStructuredAddressFieldsForPeerAccountSct() {
		return obj.isUseStructuredAddressFieldsForPeerAccountSct();
	}

	public void setUseStructuredAddressFieldsForPeerAccountSct(boolean useStructuredAddressFieldsForPeerAccountSct) {
		obj.setUseStructuredAddressFieldsForPeerAccountSct(useStructuredAddressFieldsForPeerAccountSct);
	}

	@Visualize(sortOrder = 600)
	public boolean isUseStructuredAddressFieldsForPeerAccountSdd() {
		return obj.isUseStructuredAddressFieldsForPeerAccountSdd();
	}

	public void setUseStructuredAddressFieldsForPeerAccountSdd(boolean useStructuredAddressFieldsForPeerAccountSdd) {
		obj.setUseStructuredAddressFieldsForPeerAccountSdd(useStructuredAddressFieldsForPeerAccountSdd);
	}

	/**
	 * Returns null rather than the account's id, unlike the CUC and non-SEPA format views, which
	 * delegate to the account.
	 */
	@Override
	public Long getId() {
		return null;
	}
}
