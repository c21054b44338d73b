/*
 * Persists one credit transfer transaction as a JPA entity that belongs to a CreditTransferBatch
 * and carries creditor, creditor agent, debtor, amount, remittance and code fields named after
 * pain.001 elements, with annotations on the getters driving the editor layout, validation and
 * lookups. Every setter passes the old and new value to firePropertyChange, and some setters
 * cascade: setting the currency re-scales the amount, and setting the structured remittance text
 * recomputes the transient issuer. The copy methods fill creditor fields from a PeerBankAccount
 * and debtor fields from an OwnBankAccount, while the _UsingBatch getters let empty debtor fields
 * fall back to the batch's values. Before each insert or update, onSave derives missing dates,
 * countries, service level and charge bearer, truncates values and re-scales the amount; onLoad
 * re-scales again and rebuilds the non-persistent issuer.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.EnumFilter;
import com.zennofen.gui.annotation.GreyOutRmtInfUstrdSCT;
import com.zennofen.gui.annotation.HideBankAccountFieldsCtiCdtr;
import com.zennofen.gui.annotation.HideBankAccountFieldsCtiDbtr;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.gui.fieldwidget.IbanToBicCtiCdtr;
import com.zennofen.gui.fieldwidget.ObaToCtiLookup;
import com.zennofen.gui.fieldwidget.PbaToCtiLookup;
import com.zennofen.gui.group.CreditorAgtInCtiGroup;
import com.zennofen.gui.group.CreditorInCtiGroup;
import com.zennofen.gui.group.DebtorInCtiGroup;
import com.zennofen.gui.group.DomainObjectLayout;
import com.zennofen.gui.group.TransactionGroup;
import com.zennofen.license.FeatureManager;
import com.zennofen.license.ProductArrayProviderBusinessOrUltimate;
import com.zennofen.sepa.pain_001_001_03.SepaCtiExporter;
import com.zennofen.util.TransactionUtils;
import com.zennofen.validation.AlphaNumericUpperCaseVerifyListener;
import com.zennofen.validation.AlphaNumericVerifyListener;
import com.zennofen.validation.AmountValidator;
import com.zennofen.validation.BatchElementRmtInfStrdValidator;
import com.zennofen.validation.BicValidator;
import com.zennofen.validation.CreditTransferAmountVerifyListener;
import com.zennofen.validation.CtiCdtrIbanValidator;
import com.zennofen.validation.NotEmpty;
import com.zennofen.validation.OwnBankAccountIbanValidatorEmptyOk;

import iso.std.iso._20022.tech.xsd.pain_001_001.ChargeBearerType1Code;
import iso.std.iso._20022.tech.xsd.pain_001_001.PaymentMethod3Code;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.PostLoad;
import jakarta.persistence.PrePersist;
import jakarta.persistence.PreRemove;
import jakarta.persistence.PreUpdate;
import jakarta.persistence.Transient;
import jakarta.xml.bind.annotation.XmlTransient;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.persistence.annotations.Index;

@DomainObjectLayout(columns = 2)
@Entity
public class CreditTransferInitiation extends AbstractModelObject implements BatchElement<CreditTransferBatch> {

	/**
	 * Property-name strings for the batch and peer bank account associations, kept as constants so
	 * callers do not repeat the literals.
	 */
	public static final String colBatch = "batch";
	public static final String colPeerBankAccount = "peerBankAccount";
	
	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * Eleven characters is the longest BIC form, and the same width is used for the debtor agent
	 * BIC.
	 */
	@Column(length = 11)
	private String cdtrAgt_FinInstnId_BIC;

	@Override
	public Long getId() {
		return id;
	}

	/**
	 * Like every setter here, it reads the old value before assigning so the change event can
	 * carry both values.
	 */
	public void setId(Long id) {
		Long id0 = this.id;
		this.id = id;
		firePropertyChange("id", id0, id);
	}

	/**
	 * Thirty-four characters is the maximum IBAN length.
	 */
	@Column(length = 34)
	private String cdtrAcct_Id_IBAN;

	@Visualize(sortOrder = 100, group = CreditorInCtiGroup.class, lookup = PbaToCtiLookup.class)
	@Validate(validator = CtiCdtrIbanValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	public String getCdtrAcct_Id_IBAN() {
		return cdtrAcct_Id_IBAN;
	}

	public void setCdtrAcct_Id_IBAN(String cdtrAcct_Id_IBAN) {
		String cdtrAcct_Id_IBAN0 = this.cdtrAcct_Id_IBAN;
		this.cdtrAcct_Id_IBAN = cdtrAcct_Id_IBAN;
		firePropertyChange("cdtrAcct_Id_IBAN", cdtrAcct_Id_IBAN0, cdtrAcct_Id_IBAN);
	}

	@Visualize(sortOrder = 190, group = CreditorInCtiGroup.class)
	@Validate(validator = NotEmpty.class)
	public String getCdtr_Nm() {
		return cdtr_Nm;
	}

	public void setCdtr_Nm(String cdtr_Nm) {
		String cdtr_Nm0 = this.cdtr_Nm;
		this.cdtr_Nm = cdtr_Nm;
		firePropertyChange("cdtr_Nm", cdtr_Nm0, cdtr_Nm);
	}

	@Column(length = 70)
	private String cdtr_Nm;

	/**
	 * Stored by enum name and defaulting to TRF for every new instance.
	 */
	@Enumerated(EnumType.STRING)
	private PaymentMethod3Code pmtMtd = PaymentMethod3Code.TRF;

	public PaymentMethod3Code getPmtMtd() {
		return pmtMtd;
	}

	public void setPmtMtd(PaymentMethod3Code pmtMtd) {
		PaymentMethod3Code pmtMtd0 = this.pmtMtd;
		this.pmtMtd = pmtMtd;
		firePropertyChange("pmtMtd", pmtMtd0, pmtMtd);
	}

	@Visualize(sortOrder = 105, group = CreditorInCtiGroup.class, lookup = IbanToBicCtiCdtr.class)
	@Validate(validator = BicValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	public String getCdtrAgt_FinInstnId_BIC() {
		return cdtrAgt_FinInstnId_BIC;
	}

	public void setCdtrAgt_FinInstnId_BIC(String cdtrAgt_FinInstnId_BIC) {
		String cdtrAgt_FinInstnId_BIC0 = this.cdtrAgt_FinInstnId_BIC;
		this.cdtrAgt_FinInstnId_BIC = cdtrAgt_FinInstnId_BIC;
		firePropertyChange("cdtrAgt_FinInstnId_BIC", cdtrAgt_FinInstnId_BIC0, cdtrAgt_FinInstnId_BIC);
	}

	/**
	 * Creditor agent name and address fields are shown only with the MultiCurrency feature and are
	 * filled from the peer account's agent data in copyCreditorInformation.
	 */
	@Column(length = 140)
	private String cdtrAgtNm;

	@Visualize(sortOrder = 110, feature = FeatureIndicator.MultiCurrency.class, group = CreditorAgtInCtiGroup.class, showInTableViewer = false)
	public String getCdtrAgtNm() {
		return cdtrAgtNm;
	}

	public void setCdtrAgtNm(String cdtrAgtNm) {
		String cdtrAgtNm0 = this.cdtrAgtNm;
		this.cdtrAgtNm = cdtrAgtNm;
		firePropertyChange("cdtrAgtNm", cdtrAgtNm0, cdtrAgtNm);
	}

	@Column(length = 70)
	private String cdtrAgtStreet;

	@Visualize(sortOrder = 120, feature = FeatureIndicator.MultiCurrency.class, group = CreditorAgtInCtiGroup.class, showInTableViewer = false)
	public String getCdtrAgtStreet() {
		return cdtrAgtStreet;
	}

	public void setCdtrAgtStreet(String cdtrAgtStreet) {
		String cdtrAgtStreet0 = this.cdtrAgtStreet;
		this.cdtrAgtStreet = cdtrAgtStreet;
		firePropertyChange("cdtrAgtStreet", cdtrAgtStreet0, cdtrAgtStreet);
	}

	@Column(length = 29)
	private String cdtrAgtPostalCode;

	@Visualize(sortOrder = 123, feature = FeatureIndicator.MultiCurrency.class, group = CreditorAgtInCtiGroup.class, showInTableViewer = false)
	public String getCdtrAgtPostalCode() {
		return cdtrAgtPostalCode;
	}

	public void setCdtrAgtPostalCode(String cdtrAgtPostalCode) {
		String cdtrAgtPostalCode0 = this.cdtrAgtPostalCode;
		this.cdtrAgtPostalCode = cdtrAgtPostalCode;
		firePropertyChange("cdtrAgtPostalCode", cdtrAgtPostalCode0, cdtrAgtPostalCode);
	}

	@Column(length = 50)
	private String cdtrAgtCity;

	@Visualize(sortOrder = 127, feature = FeatureIndicator.MultiCurrency.class, group = CreditorAgtInCtiGroup.class, showInTableViewer = false)
	public String getCdtrAgtCity() {
		return cdtrAgtCity;
	}

	public void setCdtrAgtCity(String cdtrAgtCity) {
		String cdtrAgtCity0 = this.cdtrAgtCity;
		this.cdtrAgtCity = cdtrAgtCity;
		firePropertyChange("cdtrAgtCity", cdtrAgtCity0, cdtrAgtCity);
	}

	// ReqdExctnDt
	private LocalDate reqdExctnDt;

	/**
	 * Initialised to today by the constructor and refilled with today by setMissingValues if it
	 * was set to null.
	 */
	@Visualize(sortOrder = 10, batchUpdatable = true, group = TransactionGroup.class)
	public LocalDate getReqdExctnDt() {
		return reqdExctnDt;
	}

	public void setReqdExctnDt(LocalDate reqdExctnDt) {
		LocalDate reqdExctnDt0 = this.reqdExctnDt;
		this.reqdExctnDt = reqdExctnDt;
		firePropertyChange("reqdExctnDt", reqdExctnDt0, reqdExctnDt);
	}

	// EndToEndId
	@Column(length = 35, unique = true)
	private String endToEndId;

	@Override
	@Visualize(sortOrder = 280, group = TransactionGroup.class)
	public String getEndToEndId() {
		return endToEndId;
	}

	@Override
	public void setEndToEndId(String endToEndId) {
		String endToEndId0 = this.endToEndId;
		this.endToEndId = endToEndId;
		firePropertyChange("endToEndId", endToEndId0, endToEndId);
	}

	// RmtInf Ustrd
	@Column(length = 140)
	private String rmtInfUstrd;

	@Override
	@Visualize(sortOrder = 250, batchUpdatable = true, group = TransactionGroup.class)
	public String getRmtInfUstrd() {
		return rmtInfUstrd;
	}

	public void setRmtInfUstrd(String rmtInfUstrd) {
		String rmtInfUstrd0 = this.rmtInfUstrd;
		this.rmtInfUstrd = rmtInfUstrd;
		firePropertyChange("rmtInfUstrd", rmtInfUstrd0, rmtInfUstrd);
	}

	// RmtInf StrdTpIssr
	@Transient
	private StructuredRemittanceInformationTypeIssuer rmtInfStrdTpIssr;

	/**
	 * Read-only in the editor because its value is always computed.
	 */
	@Visualize(sortOrder = 262, addNullValue = true, enabled = false, group = TransactionGroup.class, showInTableViewer = false)
	public StructuredRemittanceInformationTypeIssuer getRmtInfStrdTpIssr() {
		return rmtInfStrdTpIssr;
	}

	public void setRmtInfStrdTpIssr(StructuredRemittanceInformationTypeIssuer rmtInfStrdTpIssr) {
		StructuredRemittanceInformationTypeIssuer rmtInfStrdTpIssr0 = this.rmtInfStrdTpIssr;
		this.rmtInfStrdTpIssr = rmtInfStrdTpIssr;
		firePropertyChange("rmtInfStrdTpIssr", rmtInfStrdTpIssr0, rmtInfStrdTpIssr);
	}

	// RmtInf Strd
	@Column(length = 35)
	private String rmtInfStrd;

	@Override
	@Visualize(sortOrder = 260, batchUpdatable = true, group = TransactionGroup.class, guiHint = true, customAction = GreyOutRmtInfUstrdSCT.class)
	@Validate(validator = BatchElementRmtInfStrdValidator.class, verifyListener = AlphaNumericVerifyListener.class)
	public String getRmtInfStrd() {
		return rmtInfStrd;
	}

	public void setRmtInfStrd(String rmtInfStrd) {
		String rmtInfStrd0 = this.rmtInfStrd;
		this.rmtInfStrd = rmtInfStrd;
		firePropertyChange("rmtInfStrd", rmtInfStrd0, rmtInfStrd);
		// Runs after the event so the issuer follows the new reference; it reads cdtrDba_country,
		// which should be set beforehand for the result to match the creditor.
		updateRmtInfStrdTpIssr();
	}

	// CtgyPurp
	public static class CategoryPurposeCodeFilter implements EnumFilter<CategoryPurposeCode, CreditTransferInitiation> {

		private FeatureManager featureManager;
		private CreditTransferInitiation tx;
		
		/**
		 * Built once per class load with one exporter per SctFormat value, so test only looks up
		 * the batch's export format.
		 */
		private static final Map<SctFormat, SepaCtiExporter> exporters = new HashMap<>();
		
		static {
			for (SctFormat format : SctFormat.values()) {
				exporters.put(format, SepaCtiExporter.create(format));
			}
		}

		@Override
		public boolean test(CategoryPurposeCode t) {
			if (null == t) {
				return false;
			}
			// Any missing link in transaction, batch or export format skips the exporter check and
			// falls through to the feature manager.
			if (null != tx && null != tx.getBatch() &&
					null != tx.getBatch().getExportFormat()) {
				SepaCtiExporter supportedExporter = exporters.get(tx.getBatch().getExportFormat());
				if (supportedExporter.getSupportedCtgryPurp().contains(t)) {
					return true;
				}
			}
			if (null != featureManager) {
				return featureManager.getAllowedCategoryPurposeCodes().contains(t);
			}
			// default
			return false;
		}

		@Override
		public void init(FeatureManager featureManager, CreditTransferInitiation tx) {
			this.featureManager = featureManager;
			this.tx = tx;
		}

	}

	/**
	 * Null by default; the editor adds a null entry so the code can stay unset.
	 */
	@Enumerated(EnumType.STRING)
	private CategoryPurposeCode ctgyPurp = null;

	@Visualize(sortOrder = 290, batchUpdatable = true, group = TransactionGroup.class, addNullValue = true, product = ProductArrayProviderBusinessOrUltimate.class, enumFilter = CategoryPurposeCodeFilter.class)
	public CategoryPurposeCode getCtgyPurp() {
		return ctgyPurp;
	}

	public void setCtgyPurp(CategoryPurposeCode ctgyPurp) {
		CategoryPurposeCode ctgyPurp0 = this.ctgyPurp;
		this.ctgyPurp = ctgyPurp;
		firePropertyChange("ctgyPurp", ctgyPurp0, ctgyPurp);
	}

	// SvcLvlCd
	@Enumerated(EnumType.STRING)
	private ServiceLevelCode svcLvlCd = null;

	/**
	 * When left null, setMissingValues derives it on save from the creditor country, the batch and
	 * the currency.
	 */
	@Visualize(sortOrder = 293, batchUpdatable = true, group = TransactionGroup.class, feature = FeatureIndicator.MultiCurrency.class)
	public ServiceLevelCode getSvcLvlCd() {
		return svcLvlCd;
	}

	public void setSvcLvlCd(ServiceLevelCode svcLvlCd) {
		ServiceLevelCode svcLvlCd0 = this.svcLvlCd;
		this.svcLvlCd = svcLvlCd;
		firePropertyChange("svcLvlCd", svcLvlCd0, svcLvlCd);
		this.svcLvlCd = svcLvlCd;
	}

	// ChrgBr
	@Enumerated(EnumType.STRING)
	private ChargeBearerType1Code chrgBr = null;

	@Visualize(sortOrder = 296, batchUpdatable = true, group = TransactionGroup.class, feature = FeatureIndicator.MultiCurrency.class)
	public ChargeBearerType1Code getChrgBr() {
		return chrgBr;
	}

	public void setChrgBr(ChargeBearerType1Code chrgBr) {
		ChargeBearerType1Code chrgBr0 = this.chrgBr;
		this.chrgBr = chrgBr;
		firePropertyChange("chrgBr", chrgBr0, chrgBr);
	}

	// InstdAmt
	@Column(precision = 23, scale = 5)
	private BigDecimal instdAmt;

	@Override
	@Visualize(sortOrder = 200, batchUpdatable = true, group = TransactionGroup.class)
	@Validate(verifyListener = CreditTransferAmountVerifyListener.class, validator = AmountValidator.class)
	public BigDecimal getInstdAmt() {
		return instdAmt;
	}

	@Override
	public void setInstdAmt(BigDecimal instdAmount) {
		BigDecimal prev = this.instdAmt;
		this.instdAmt = instdAmount;
		updateScale();
		firePropertyChange("instdAmt", prev, this.instdAmt);
	}

	// InstdAmt_Ccy
	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency instdAmt_Ccy = Currency.EUR;

	@Override
	@Visualize(sortOrder = 210, group = TransactionGroup.class)
	public Currency getInstdAmt_Ccy() {
		return instdAmt_Ccy;
	}

	/**
	 * After the currency event it re-applies the current amount so the scale follows the new
	 * currency; digits dropped under an earlier currency with fewer fraction digits are not
	 * restored.
	 */
	public void setInstdAmt_Ccy(Currency instdAmt_Ccy) {
		Currency instdAmt_Ccy0 = this.instdAmt_Ccy;
		this.instdAmt_Ccy = instdAmt_Ccy;
		firePropertyChange("instdAmt_Ccy", instdAmt_Ccy0, instdAmt_Ccy);
		setInstdAmt(instdAmt);
	}

	/**
	 * Converts the text through Currency.valueOfDefaultEUR and then takes the same path as the
	 * enum overload.
	 */
	public void setInstdAmt_Ccy(String instdAmt_Ccy) {
		setInstdAmt_Ccy(Currency.valueOfDefaultEUR(instdAmt_Ccy));
	}

	/**
	 * Indexed and stored by name; it starts as NONE and is hidden from the domain object editor.
	 */
	@Index
	@Enumerated(EnumType.STRING)
	private ReconciliationStatus reconciliationStatus = ReconciliationStatus.NONE;
	
	@Override
	@Visualize(sortOrder = 5, group = TransactionGroup.class, enabled = false, 
			hideInDomainObjectEditor = true)
	public ReconciliationStatus getReconciliationStatus() {
		return reconciliationStatus;
	}

	@Override
	public void setReconciliationStatus(ReconciliationStatus reconciliationStatus) {
		ReconciliationStatus reconciliationStatus0 = this.reconciliationStatus;
		this.reconciliationStatus = reconciliationStatus;
		firePropertyChange("reconciliationStatus", reconciliationStatus0, reconciliationStatus);
	}

	/**
	 * FK
	 */
	@ManyToOne(cascade = { CascadeType.PERSIST, CascadeType.MERGE })
	private CreditTransferBatch batch;

	@Override
	@XmlTransient
	public CreditTransferBatch getBatch() {
		return batch;
	}

	/**
	 * The new batch is told about this transaction before the field changes; passing null only
	 * clears the reference and notifies no batch.
	 */
	@Override
	public void setBatch(CreditTransferBatch batch) {
		if (batch != null) {
			batch.addCreditTransferInitiation(this);
		}
		CreditTransferBatch oldList = this.batch;
		this.batch = batch;
		firePropertyChange("batch", oldList, batch);
	}

	/**
	 * Every new instance starts with today's date as requested execution date.
	 */
	public CreditTransferInitiation() {
		reqdExctnDt = getDefaultDate();
	}

	/**
	 * Copies the peer account's creditor identity, address, domestic account and agent data into
	 * this transaction, overwriting what was there.
	 */
	public void copyCreditorInformation(PeerBankAccount pba, boolean omitBic) {
		setCdtrAcct_Id_IBAN(pba.getIban());
		setCdtrAccountNumber(pba.getAccountNumber());
		setCdtr_Nm(pba.getName());
		setCdtrStreet(pba.getStreet());
		setCdtrPostalCode(pba.getPostalCode());
		setCdtrCity(pba.getCity());
		setCdtr_PstlAdr_Ctry(pba.getCountry());
		setCdtrDba_bankCode(pba.getDba_bankCode());
		setCdtrDba_branchCode(pba.getDba_branchCode());
		setCdtrDba_checkCode(pba.getDba_checkCode());
		setCdtrDba_country(pba.getDba_country());
		// Defaults from the peer account apply only while the transaction looks untouched: amount
		// null or zero and both remittance texts blank, so entered values are never replaced.
		if ((getInstdAmt() == null || getInstdAmt().compareTo(BigDecimal.ZERO) == 0)
				&& StringUtils.isBlank(getRmtInfUstrd()) && StringUtils.isBlank(getRmtInfStrd())) {
			if (null != pba.getDefaultCurrency()) {
				// Currency is set before the amount so the default amount is scaled to the new
				// currency; without a default currency neither is changed.
				setInstdAmt_Ccy(pba.getDefaultCurrency());
				setInstdAmt(pba.getDefaultAmount());
			}
			setRmtInfUstrd(pba.getDefaultDescription());
			// The creditor country was copied above, so the issuer recomputed by this setter
			// matches the new creditor.
			setRmtInfStrd(pba.getDefaultRmtInfStrd());
		}
		// The BIC is dropped only when the caller asks for it, the transfer is EUR to a SEPA IBAN
		// country, and the service level is already SEPA; a null service level keeps the BIC.
		if (omitBic && sepaCompliant() && svcLvlCd == ServiceLevelCode.SEPA) {
			setCdtrAgt_FinInstnId_BIC(null);
		} else {
			setCdtrAgt_FinInstnId_BIC(pba.getBic());
		}
		setCdtrAgtNm(pba.getAgtName());
		setCdtrAgtStreet(pba.getAgtStreet());
		setCdtrAgtPostalCode(pba.getAgtPostalCode());
		setCdtrAgtCity(pba.getAgtCity());
		// An existing creditor unique id is kept; the peer's id fills it only when it is blank.
		if (StringUtils.isBlank(getCdtrUniqueId())) {
			setCdtrUniqueId(pba.getUniqueId());
		}
	}

	/**
	 * Overwrites every debtor field with the own account's values, including nulls; no defaults or
	 * remittance data are touched.
	 */
	public void copyDebtorInformation(OwnBankAccount source) {
		setDbtrAcct_Id_IBAN(source.getIban());
		setDbtrAcct_Ccy(source.getCurrency());
		setDbtrAccountNumber(source.getAccountNumber());
		setDbtr_Nm(source.getName());
		setDbtrAgt_FinInstnId_BIC(source.getBic());

		setDbtrStreet(source.getStreet());
		setDbtrPostalCode(source.getPostalCode());
		setDbtrCity(source.getCity());
		setDbtr_PstlAdr_Ctry(source.getCountry());
		setDbtrDba_bankCode(source.getDba_bankCode());
		setDbtrDba_branchCode(source.getDba_branchCode());
		setDbtrDba_checkCode(source.getDba_checkCode());
		setDbtrDba_country(source.getDba_country());
	}

	@Override
	public String getPmtInfId() {
		return pmtInfId;
	}

	public void setPmtInfId(String pmtInfId) {
		String pmtInfId0 = this.pmtInfId;
		this.pmtInfId = pmtInfId;
		firePropertyChange("pmtInfId", pmtInfId0, pmtInfId);
	}

	/**
	 * Payment information identification
	 */
	@Column(length = 35)
	private String pmtInfId;

	static {
		try {
			initTruncationList((AbstractModelObject) CreditTransferInitiation.class.getDeclaredConstructor()
					.newInstance());
		} catch (Exception e) {}
	}

	/**
	 * One shared generator supplies the random digits for every end-to-end id.
	 */
	private static final SecureRandom random = new SecureRandom();

	// batch MsgId prefix plus random digits, 35 characters in total
	@Override
	public void createEndToEndId() {
		// Nothing is generated without a batch, because the prefix comes from its MsgId, and an
		// existing non-blank id is never replaced.
		if (batch == null) {
			return;
		}
		if (StringUtils.isNotBlank(endToEndId)) {
			return;
		}
		// Example: a MsgId of 28 or more characters gives a 29-character prefix, so len is 6 and
		// six digits follow; MsgId "ABC" gives prefix "ABC-" and 31 digits.
		String prefix = StringUtils.left(StringUtils.trim(batch.getMsgId()), 28) + "-";
		int len = 35 - prefix.length();
		// A 130-bit random number has up to 40 decimal digits, and its leading digits are cut to
		// exactly len characters.
		String rndStr = new BigInteger(130, random).toString(10).substring(0, len);
		setEndToEndId(prefix + rndStr);
	}

	@Column(length = 34)
	private String cdtrAccountNumber;

	@Visualize(sortOrder = 130, group = CreditorInCtiGroup.class,
			showInTableViewerFeature = FeatureIndicator.MultiCurrency.class)
	public String getCdtrAccountNumber() {
		return cdtrAccountNumber;
	}

	public void setCdtrAccountNumber(String cdtrAccountNumber) {
		String cdtrAccountNumber0 = this.cdtrAccountNumber;
		this.cdtrAccountNumber = cdtrAccountNumber;
		firePropertyChange("cdtrAccountNumber", cdtrAccountNumber0, cdtrAccountNumber);
	}

	// bank code
	@Column(length = 16)
	private String cdtrDba_bankCode;

	@Visualize(sortOrder = 131, group = CreditorInCtiGroup.class,
			showInTableViewerFeature = FeatureIndicator.MultiCurrency.class)
	public String getCdtrDba_bankCode() {
		return cdtrDba_bankCode;
	}

	public void setCdtrDba_bankCode(String cdtrDba_bankCode) {
		String cdtrDba_bankCode0 = this.cdtrDba_bankCode;
		this.cdtrDba_bankCode = cdtrDba_bankCode;
		firePropertyChange("cdtrDba_bankCode", cdtrDba_bankCode0, cdtrDba_bankCode);
	}

	// cdtrDba_branchCode
	@Column(length = 16)
	private String cdtrDba_branchCode;

	@Visualize(sortOrder = 132, showInTableViewer = false,
			group = CreditorInCtiGroup.class)
	public String getCdtrDba_branchCode() {
		return cdtrDba_branchCode;
	}

	public void setCdtrDba_branchCode(String cdtrDba_branchCode) {
		String cdtrDba_branchCode0 = this.cdtrDba_branchCode;
		this.cdtrDba_branchCode = cdtrDba_branchCode;
		firePropertyChange("cdtrDba_branchCode", cdtrDba_branchCode0, cdtrDba_branchCode);
	}

	// cdtrDba_checkCode
	@Column(length = 16)
	private String cdtrDba_checkCode;

	@Visualize(sortOrder = 133, showInTableViewer = false,
			group = CreditorInCtiGroup.class)
	public String getCdtrDba_checkCode() {
		return cdtrDba_checkCode;
	}

	public void setCdtrDba_checkCode(String cdtrDba_checkCode) {
		String cdtrDba_checkCode0 = this.cdtrDba_checkCode;
		this.cdtrDba_checkCode = cdtrDba_checkCode;
		firePropertyChange("cdtrDba_checkCode", cdtrDba_checkCode0, cdtrDba_checkCode);
	}

	// cdtrDba_country
	@Enumerated(EnumType.STRING)
	private CountryCode cdtrDba_country;

	/**
	 * Its custom action shows or hides the creditor domestic account fields depending on the
	 * selected country.
	 */
	@Visualize(sortOrder = 129, group = CreditorInCtiGroup.class, batchUpdatable = true, customAction = HideBankAccountFieldsCtiCdtr.class, showInTableViewerFeature = FeatureIndicator.MultiCurrency.class)
	public CountryCode getCdtrDba_country() {
		return cdtrDba_country;
	}

	public void setCdtrDba_country(CountryCode cdtrDba_country) {
		CountryCode cdtrDba_country0 = this.cdtrDba_country;
		this.cdtrDba_country = cdtrDba_country;
		firePropertyChange("cdtrDba_country", cdtrDba_country0, cdtrDba_country);
	}

	// cdtr_PstlAdr_Ctry
	@Enumerated(EnumType.STRING)
	private CountryCode cdtr_PstlAdr_Ctry;

	@Visualize(sortOrder = 380, group = CreditorInCtiGroup.class, showInTableViewer = false)
	@Validate(validator = NotEmpty.class)
	public CountryCode getCdtr_PstlAdr_Ctry() {
		return cdtr_PstlAdr_Ctry;
	}

	public void setCdtr_PstlAdr_Ctry(CountryCode cdtr_PstlAdr_Ctry) {
		CountryCode cdtr_PstlAdr_Ctry0 = this.cdtr_PstlAdr_Ctry;
		this.cdtr_PstlAdr_Ctry = cdtr_PstlAdr_Ctry;
		firePropertyChange("cdtr_PstlAdr_Ctry", cdtr_PstlAdr_Ctry0, cdtr_PstlAdr_Ctry);
	}

	// cdtrStreet
	@Column(length = 70)
	private String cdtrStreet;

	@Visualize(sortOrder = 300, group = CreditorInCtiGroup.class, showInTableViewer = false)
	public String getCdtrStreet() {
		return cdtrStreet;
	}

	public void setCdtrStreet(String cdtrStreet) {
		String cdtrStreet0 = this.cdtrStreet;
		this.cdtrStreet = cdtrStreet;
		firePropertyChange("cdtrStreet", cdtrStreet0, cdtrStreet);
	}

	// cdtrPostalCode
	@Column(length = 29)
	private String cdtrPostalCode;

	@Visualize(sortOrder = 320, group = CreditorInCtiGroup.class, showInTableViewer = false)
	public String getCdtrPostalCode() {
		return cdtrPostalCode;
	}

	public void setCdtrPostalCode(String cdtrPostalCode) {
		String cdtrPostalCode0 = this.cdtrPostalCode;
		this.cdtrPostalCode = cdtrPostalCode;
		firePropertyChange("cdtrPostalCode", cdtrPostalCode0, cdtrPostalCode);
	}

	// cdtrCity
	@Column(length = 50)
	private String cdtrCity;

	@Visualize(sortOrder = 340, group = CreditorInCtiGroup.class, showInTableViewer = false)
	public String getCdtrCity() {
		return cdtrCity;
	}

	public void setCdtrCity(String cdtrCity) {
		String cdtrCity0 = this.cdtrCity;
		this.cdtrCity = cdtrCity;
		firePropertyChange("cdtrCity", cdtrCity0, cdtrCity);
	}

	// cdtrUniqueId
	@Column
	private String cdtrUniqueId;

	@Visualize(sortOrder = 350, group = CreditorInCtiGroup.class, feature = FeatureIndicator.UniqueId.class)
	public String getCdtrUniqueId() {
		return cdtrUniqueId;
	}

	public void setCdtrUniqueId(String cdtrUniqueId) {
		String cdtrUniqueId0 = this.cdtrUniqueId;
		this.cdtrUniqueId = cdtrUniqueId;
		firePropertyChange("cdtrUniqueId", cdtrUniqueId0, cdtrUniqueId);
	}

	// dbtrAgt_FinInstnId_BIC
	@Column(length = 11)
	private String dbtrAgt_FinInstnId_BIC;

	@Visualize(sortOrder = 305, group = DebtorInCtiGroup.class, batchUpdatable = true, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false)
	@Validate(validator = BicValidator.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	public String getDbtrAgt_FinInstnId_BIC() {
		return dbtrAgt_FinInstnId_BIC;
	}

	/**
	 * Returns this transaction's agent BIC when it is not blank, otherwise the batch's BIC, or
	 * null without a batch; a whitespace-only value counts as empty.
	 */
	public String getDbtrAgt_FinInstnId_BIC_UsingBatch() {
		if (StringUtils.isNotBlank(dbtrAgt_FinInstnId_BIC)) {
			return dbtrAgt_FinInstnId_BIC;
		}
		if (batch != null) {
			return batch.getAgt_FinInstnId_BIC();
		}
		return null;
	}

	public void setDbtrAgt_FinInstnId_BIC(String dbtrAgt_FinInstnId_BIC) {
		String dbtrAgt_FinInstnId_BIC0 = this.dbtrAgt_FinInstnId_BIC;
		this.dbtrAgt_FinInstnId_BIC = dbtrAgt_FinInstnId_BIC;
		firePropertyChange("dbtrAgt_FinInstnId_BIC", dbtrAgt_FinInstnId_BIC0, dbtrAgt_FinInstnId_BIC);
	}

	// dbtrAccountNumber
	@Column(length = 34)
	private String dbtrAccountNumber;

	@Visualize(sortOrder = 350, group = DebtorInCtiGroup.class, batchUpdatable = true, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false, showInTableViewer = false)
	public String getDbtrAccountNumber() {
		return dbtrAccountNumber;
	}

	public void setDbtrAccountNumber(String dbtrAccountNumber) {
		String dbtrAccountNumber0 = this.dbtrAccountNumber;
		this.dbtrAccountNumber = dbtrAccountNumber;
		firePropertyChange("dbtrAccountNumber", dbtrAccountNumber0, dbtrAccountNumber);
	}

	// dbtrAcct_Id_IBAN
	@Column(length = 34)
	private String dbtrAcct_Id_IBAN;

	@Visualize(sortOrder = 300, group = DebtorInCtiGroup.class, batchUpdatable = true, 
			lookup = ObaToCtiLookup.class, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false)
	@Validate(validator = OwnBankAccountIbanValidatorEmptyOk.class, verifyListener = AlphaNumericUpperCaseVerifyListener.class)
	public String getDbtrAcct_Id_IBAN() {
		return dbtrAcct_Id_IBAN;
	}

	/**
	 * Same fallback as the other _UsingBatch getters: the own non-blank IBAN first, then the
	 * batch's IBAN, then null.
	 */
	public String getDbtrAcct_Id_IBAN_UsingBatch() {
		if (StringUtils.isNotBlank(dbtrAcct_Id_IBAN)) {
			return dbtrAcct_Id_IBAN;
		}
		if (batch != null) {
			return batch.getAcct_Id_IBAN();
		}
		return null;
	}

	public void setDbtrAcct_Id_IBAN(String dbtrAcct_Id_IBAN) {
		String dbtrAcct_Id_IBAN0 = this.dbtrAcct_Id_IBAN;
		this.dbtrAcct_Id_IBAN = dbtrAcct_Id_IBAN;
		firePropertyChange("dbtrAcct_Id_IBAN", dbtrAcct_Id_IBAN0, dbtrAcct_Id_IBAN);
	}

	// dbtr_Nm
	@Column(length = 70)
	private String dbtr_Nm;

	@Visualize(sortOrder = 400, group = DebtorInCtiGroup.class, batchUpdatable = true, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false)
	public String getDbtr_Nm() {
		return dbtr_Nm;
	}

	public String getDbtr_Nm_UsingBatch() {
		if (StringUtils.isNotBlank(dbtr_Nm)) {
			return dbtr_Nm;
		}
		if (batch != null) {
			return batch.getNm();
		}
		return null;
	}

	public void setDbtr_Nm(String dbtr_Nm) {
		String dbtr_Nm0 = this.dbtr_Nm;
		this.dbtr_Nm = dbtr_Nm;
		firePropertyChange("dbtr_Nm", dbtr_Nm0, dbtr_Nm);
	}

	// dbtr_PstlAdr_Ctry
	@Enumerated(EnumType.STRING)
	private CountryCode dbtr_PstlAdr_Ctry;

	@Visualize(sortOrder = 480, group = DebtorInCtiGroup.class, batchUpdatable = true, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false, showInTableViewer = false)
	public CountryCode getDbtr_PstlAdr_Ctry() {
		return dbtr_PstlAdr_Ctry;
	}

	/**
	 * For enum values only null counts as missing before falling back to the batch's country.
	 */
	public CountryCode getDbtr_PstlAdr_Ctry_UsingBatch() {
		if (null != dbtr_PstlAdr_Ctry) {
			return dbtr_PstlAdr_Ctry;
		}
		if (batch != null) {
			return batch.getPstlAdr_Ctry();
		}
		return null;
	}

	public void setDbtr_PstlAdr_Ctry(CountryCode dbtr_PstlAddr_Ctry) {
		CountryCode dbtr_PstlAdr_Ctry0 = this.dbtr_PstlAdr_Ctry;
		this.dbtr_PstlAdr_Ctry = dbtr_PstlAddr_Ctry;
		firePropertyChange("dbtr_PstlAdr_Ctry", dbtr_PstlAdr_Ctry0, dbtr_PstlAddr_Ctry);
	}

	// dbtrPostalCode
	@Column(length = 29)
	private String dbtrPostalCode;

	@Visualize(sortOrder = 450, group = DebtorInCtiGroup.class, batchUpdatable = true, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false, showInTableViewer = false)
	public String getDbtrPostalCode() {
		return dbtrPostalCode;
	}

	public String getDbtrPostalCode_UsingBatch() {
		if (StringUtils.isNotBlank(dbtrPostalCode)) {
			return dbtrPostalCode;
		}
		if (batch != null) {
			return batch.getPostalCode();
		}
		return null;
	}

	public void setDbtrPostalCode(String dbtrPostalCode) {
		String dbtrPostalCode0 = this.dbtrPostalCode;
		this.dbtrPostalCode = dbtrPostalCode;
		firePropertyChange("dbtrPostalCode", dbtrPostalCode0, dbtrPostalCode);
	}

	// dbtrCity
	@Column(length = 50)
	private String dbtrCity;

	@Visualize(sortOrder = 460, group = DebtorInCtiGroup.class, batchUpdatable = true, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false, showInTableViewer = false)
	public String getDbtrCity() {
		return dbtrCity;
	}

	public String getDbtrCity_UsingBatch() {
		if (StringUtils.isNotBlank(dbtrCity)) {
			return dbtrCity;
		}
		if (batch != null) {
			return batch.getCity();
		}
		return null;
	}

	public void setDbtrCity(String dbtrCity) {
		String dbtrCity0 = this.dbtrCity;
		this.dbtrCity = dbtrCity;
		firePropertyChange("dbtrCity", dbtrCity0, dbtrCity);
	}

	// dbtrStreet
	@Column(length = 70)
	private String dbtrStreet;

	@Visualize(sortOrder = 430, group = DebtorInCtiGroup.class, batchUpdatable = true, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false, showInTableViewer = false)
	public String getDbtrStreet() {
		return dbtrStreet;
	}

	public String getDbtrStreet_UsingBatch() {
		if (StringUtils.isNotBlank(dbtrStreet)) {
			return dbtrStreet;
		}
		if (batch != null) {
			return batch.getStreet();
		}
		return null;
	}

	public void setDbtrStreet(String dbtrStreet) {
		String dbtrStreet0 = this.dbtrStreet;
		this.dbtrStreet = dbtrStreet;
		firePropertyChange("dbtrStreet", dbtrStreet0, dbtrStreet);
	}

	// dbtrAgt_FinInstnId_ClrSysMmbId_MmbId
	@Column(length = 35)
	private String dbtrAgt_FinInstnId_ClrSysMmbId_MmbId;

	public String getDbtrAgt_FinInstnId_ClrSysMmbId_MmbId() {
		return dbtrAgt_FinInstnId_ClrSysMmbId_MmbId;
	}

	public void setDbtrAgt_FinInstnId_ClrSysMmbId_MmbId(String dbtrAgt_FinInstnId_ClrSysMmbId_MmbId) {
		String dbtrAgt_FinInstnId_ClrSysMmbId_MmbId0 = this.dbtrAgt_FinInstnId_ClrSysMmbId_MmbId;
		this.dbtrAgt_FinInstnId_ClrSysMmbId_MmbId = dbtrAgt_FinInstnId_ClrSysMmbId_MmbId;
		firePropertyChange("dbtrAgt_FinInstnId_ClrSysMmbId_MmbId", dbtrAgt_FinInstnId_ClrSysMmbId_MmbId0,
				dbtrAgt_FinInstnId_ClrSysMmbId_MmbId);
	}

	/**
	 * This clearing member id has no editor annotation and is set only through its setter; the
	 * batch value is used when it is blank.
	 */
	public String getDbtrAgt_FinInstnId_ClrSysMmbId_MmbId_UsingBatch() {
		if (StringUtils.isNotBlank(dbtrAgt_FinInstnId_ClrSysMmbId_MmbId)) {
			return dbtrAgt_FinInstnId_ClrSysMmbId_MmbId;
		}
		if (null != batch) {
			return batch.getAgt_FinInstnId_ClrSysMmbId_MmbId();
		}
		return null;
	}

	// dbtrAcct_Ccy

	@Column(length = 3)
	@Enumerated(EnumType.STRING)
	private Currency dbtrAcct_Ccy;

	@Visualize(sortOrder = 354, batchUpdatable = true, group = DebtorInCtiGroup.class, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false)
	public Currency getDbtrAcct_Ccy() {
		return dbtrAcct_Ccy;
	}

	/**
	 * Null here means the batch's account currency applies, if there is a batch.
	 */
	public Currency getDbtrAcct_Ccy_UsingBatch() {
		if (null != dbtrAcct_Ccy) {
			return dbtrAcct_Ccy;
		}
		if (null != batch) {
			return batch.getAcct_Ccy();
		}
		return null;
	}

	public void setDbtrAcct_Ccy(Currency dbtrAcct_Ccy) {
		Currency dbtrAcct_Ccy0 = this.dbtrAcct_Ccy;
		this.dbtrAcct_Ccy = dbtrAcct_Ccy;
		firePropertyChange("dbtrAcct_Ccy", dbtrAcct_Ccy0, dbtrAcct_Ccy);
	}

	// cdtrDba_
	public void copyCdtrDomesticBankAccount(final DomesticBankAccount dba) {
		setCdtrDba_country(dba.getCountry());
		setCdtrDba_bankCode(dba.getBankCode());
		setCdtrDba_branchCode(dba.getBranchCode());
		setCdtrDba_checkCode(dba.getCheckCode());
		setCdtrAccountNumber(dba.getBankAccountNumber());
	}

	// dbtrDba_
	public void copyDbtrDomesticBankAccount(final DomesticBankAccount dba) {
		setDbtrDba_country(dba.getCountry());
		setDbtrDba_bankCode(dba.getBankCode());
		setDbtrDba_branchCode(dba.getBranchCode());
		setDbtrDba_checkCode(dba.getCheckCode());
		setDbtrAccountNumber(dba.getBankAccountNumber());
	}

	/**
	 * Nulls the creditor domestic account parts but keeps the creditor IBAN and BIC.
	 */
	public void clearCdtrDomesticBankAccount() {
		setCdtrDba_country(null);
		setCdtrDba_bankCode(null);
		setCdtrDba_branchCode(null);
		setCdtrDba_checkCode(null);
		setCdtrAccountNumber(null);
	}

	public void clearDbtrDomesticBankAccount() {
		setDbtrDba_country(null);
		setDbtrDba_bankCode(null);
		setDbtrDba_branchCode(null);
		setDbtrDba_checkCode(null);
		setDbtrAccountNumber(null);
	}

	// dbtrDba_bankCode
	@Column(length = 16)
	private String dbtrDba_bankCode;

	@Visualize(sortOrder = 351, batchUpdatable = true, group = DebtorInCtiGroup.class, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false, showInTableViewer = false)
	public String getDbtrDba_bankCode() {
		return dbtrDba_bankCode;
	}

	public void setDbtrDba_bankCode(String dbtrDba_bankCode_) {
		String dbtrDba_bankCode0 = this.dbtrDba_bankCode;
		this.dbtrDba_bankCode = dbtrDba_bankCode_;
		// The event's new value is read from the field after assignment, which by then equals the
		// argument.
		firePropertyChange("dbtrDba_bankCode", dbtrDba_bankCode0, dbtrDba_bankCode);
	}

	// dbtrDba_branchCode
	@Column(length = 16)
	private String dbtrDba_branchCode;

	@Visualize(sortOrder = 352, batchUpdatable = true, group = DebtorInCtiGroup.class, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false, showInTableViewer = false)
	public String getDbtrDba_branchCode() {
		return dbtrDba_branchCode;
	}

	public void setDbtrDba_branchCode(String dbtrDba_branchCode) {
		String dbtrDba_branchCode0 = this.dbtrDba_branchCode;
		this.dbtrDba_branchCode = dbtrDba_branchCode;
		firePropertyChange("dbtrDba_branchCode", dbtrDba_branchCode0, dbtrDba_branchCode);
	}

	// dbtrDba_checkCode
	@Column(length = 16)
	private String dbtrDba_checkCode;

	@Visualize(sortOrder = 353, batchUpdatable = true, group = DebtorInCtiGroup.class, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false, showInTableViewer = false)
	public String getDbtrDba_checkCode() {
		return dbtrDba_checkCode;
	}

	public void setDbtrDba_checkCode(String dbtrDba_checkCode) {
		String dbtrDba_checkCode0 = this.dbtrDba_checkCode;
		this.dbtrDba_checkCode = dbtrDba_checkCode;
		firePropertyChange("dbtrDba_checkCode", dbtrDba_checkCode0, dbtrDba_checkCode);
	}

	// dbtrDba_country
	@Enumerated(EnumType.STRING)
	private CountryCode dbtrDba_country;

	/**
	 * Its custom action shows or hides the debtor domestic account fields depending on the
	 * selected country.
	 */
	@Visualize(sortOrder = 349, batchUpdatable = true, group = DebtorInCtiGroup.class, customAction = HideBankAccountFieldsCtiDbtr.class, product = ProductArrayProviderBusinessOrUltimate.class, enabled = false, showInTableViewer = false)
	public CountryCode getDbtrDba_country() {
		return dbtrDba_country;
	}

	public void setDbtrDba_country(CountryCode dbtrDba_country) {
		CountryCode dbtrDba_country0 = this.dbtrDba_country;
		this.dbtrDba_country = dbtrDba_country;
		firePropertyChange("dbtrDba_country", dbtrDba_country0, dbtrDba_country);
	}

	@Override
	public void initDefaults() {
	}

	/**
	 * Builds a normalised domestic account value from the debtor fields without changing this
	 * transaction.
	 */
	public DomesticBankAccount toOwnDomesticBankAccount() {
		return new DomesticBankAccount(dbtrAccountNumber, this.dbtrDba_country, this.dbtrDba_bankCode,
				this.dbtrDba_branchCode, this.dbtrDba_checkCode).normalize();
	}

	public DomesticBankAccount toPeerDomesticBankAccount() {
		return new DomesticBankAccount(cdtrAccountNumber, this.cdtrDba_country, this.cdtrDba_bankCode,
				this.cdtrDba_branchCode, this.cdtrDba_checkCode).normalize();
	}

	/**
	 * Normalises first so the stored creditor parts are in the same form that
	 * toPeerDomesticBankAccount returns.
	 */
	public void updatePeerDomesticBankAccount(DomesticBankAccount dba) {
		dba = dba.normalize();
		setCdtrAccountNumber(dba.getBankAccountNumber());
		setCdtrDba_bankCode(dba.getBankCode());
		setCdtrDba_branchCode(dba.getBranchCode());
		setCdtrDba_checkCode(dba.getCheckCode());
		setCdtrDba_country(dba.getCountry());
	}

	public void updateOwnDomesticBankAccount(final DomesticBankAccount dba) {
		final DomesticBankAccount newdba = dba.normalize();
		setDbtrAccountNumber(newdba.getBankAccountNumber());
		setDbtrDba_bankCode(newdba.getBankCode());
		setDbtrDba_branchCode(newdba.getBranchCode());
		setDbtrDba_checkCode(newdba.getCheckCode());
		setDbtrDba_country(newdba.getCountry());
	}

	// FK
	@ManyToOne
	@Index
	private PeerBankAccount peerBankAccount;

	public PeerBankAccount getPeerBankAccount() {
		return peerBankAccount;
	}

	public void setPeerBankAccount(PeerBankAccount pba) {
		PeerBankAccount oldPba = this.peerBankAccount;
		this.peerBankAccount = pba;
		firePropertyChange("peerBankAccount", oldPba, pba);
	}

	/**
	 * 
	 * @return BigDecimal - rounded instructed amount
	 */
	@Override
	public BigDecimal getInstdAmtRounded() {
		// Truncates toward zero at the currency's default fraction digits: with two digits,
		// 12.3456 becomes 12.34 and -1.239 becomes -1.23; a null amount or currency returns the
		// amount unchanged.
		if (null != instdAmt && null != instdAmt_Ccy) {
			return instdAmt.setScale(instdAmt_Ccy.getDefaultFractionDigits(), RoundingMode.DOWN);
		} else {
			return instdAmt;
		}
	}

	private void updateScale() {
		// When isUpdateScaleEnabled() returns false the amount is kept exactly as given.
		if (!isUpdateScaleEnabled()) {
			return;
		}
		instdAmt = getInstdAmtRounded();
	}

	@PrePersist
	@PreUpdate
	public void onSave() {
		setMissingValues();
		truncateValues();
		cdtrUniqueId = StringUtils.trimToNull(cdtrUniqueId);
		updateScale();
	}

	@PostLoad
	public void onLoad() {
		updateScale();
		updateRmtInfStrdTpIssr(); // Not persistent
	}

	@PreRemove
	public void onRemove() {
		if (null != peerBankAccount) {
			peerBankAccount.getCreditTransferTransactions().remove(this);
			peerBankAccount = null;
		}
	}

	private LocalDate getDefaultDate() {
		return LocalDate.now();
	}

	@Override
	public void setMissingValues() {
		if (reqdExctnDt == null) {
			setReqdExctnDt(getDefaultDate());
		}
		// The first two IBAN characters must name a CountryCode constant; any other prefix throws
		// inside valueOf, the exception is ignored and the country stays null.
		if (cdtr_PstlAdr_Ctry == null && StringUtils.length(cdtrAcct_Id_IBAN) >= 2) {
			try {
				setCdtr_PstlAdr_Ctry(CountryCode.valueOf(cdtrAcct_Id_IBAN.substring(0, 2)));
			} catch (Exception ex) {
			}
		}
		if (cdtrDba_country == null && StringUtils.length(cdtrAcct_Id_IBAN) >= 2) {
			try {
				setCdtrDba_country(CountryCode.valueOf(cdtrAcct_Id_IBAN.substring(0, 2)));
			} catch (Exception ex) {
			}
		}

		// Without a creditor bank country the service level stays null; a multi-bank batch gives
		// NURG; otherwise only EUR to a country whose isSepa() is true gives SEPA, and every other
		// case gives NURG.
		if (svcLvlCd == null) {
			ServiceLevelCode newSvcLvlCd;
			if (cdtrDba_country == null) {
				newSvcLvlCd = null;
			} else {
				if (null != batch && batch.isMultiBank()) {
					newSvcLvlCd = ServiceLevelCode.NURG;
				} else {
					if (instdAmt_Ccy == Currency.EUR) {
						if (cdtrDba_country.isSepa()) {
							newSvcLvlCd = ServiceLevelCode.SEPA;
						} else {
							newSvcLvlCd = ServiceLevelCode.NURG;
						}
					} else {
						newSvcLvlCd = ServiceLevelCode.NURG;
					}
				}
			}
			setSvcLvlCd(newSvcLvlCd);
		}

		// Example: SEPA service level gives SLEV; a non-SEPA level with a SEPA country gives SHAR;
		// with a non-SEPA country the batch's charge bearer is used unless it is SLEV, and then it
		// stays null.
		if (chrgBr == null) {
			ChargeBearerType1Code newChrgBr;
			if (null == cdtrDba_country) {
				newChrgBr = null;
			} else {
				if (svcLvlCd == ServiceLevelCode.SEPA) {
					newChrgBr = ChargeBearerType1Code.SLEV;
				} else {
					if (cdtrDba_country.isSepa()) {
						newChrgBr = ChargeBearerType1Code.SHAR;
					} else {
						if (null != batch && batch.getChargeBearer() != ChargeBearerType1Code.SLEV) {
							newChrgBr = getBatch().getChargeBearer();
						} else {
							newChrgBr = null;
						}
					}
				}
			}
			setChrgBr(newChrgBr);
		}

		updateRmtInfStrdTpIssr();
	}

	/**
	 * Nulls all debtor fields so the _UsingBatch getters fall back to the batch's values.
	 */
	public void clearDebtorInformation() {

		setDbtrAcct_Id_IBAN(null);
		setDbtrAcct_Ccy(null);
		setDbtrAccountNumber(null);
		setDbtrDba_bankCode(null);
		setDbtrDba_branchCode(null);
		setDbtrDba_checkCode(null);
		setDbtrDba_country(null);
		setDbtr_Nm(null);
		setDbtrAgt_FinInstnId_BIC(null);
		setDbtrAcct_Ccy(null);

		setDbtrStreet(null);
		setDbtrPostalCode(null);
		setDbtrCity(null);
		setDbtr_PstlAdr_Ctry(null);
	}

	/**
	 * In the batch element roles the creditor is the peer side and the debtor is the own side.
	 */
	@Override
	public String getPeerIban() {
		return cdtrAcct_Id_IBAN;
	}

	@Override
	public String getPeerName() {
		return cdtr_Nm;
	}

	@Override
	public CountryCode getPeerDba_country() {
		return cdtrDba_country;
	}

	@Override
	public String getOwnIban() {
		return dbtrAcct_Id_IBAN;
	}

	private void updateRmtInfStrdTpIssr() {
		StructuredRemittanceInformationTypeIssuer prev = rmtInfStrdTpIssr;
		StructuredRemittanceInformationTypeIssuer next = TransactionUtils.getStructuredRemittanceInformationTypeIssuer(getCdtrDba_country(), rmtInfStrd);
		// Compared by identity so an unchanged issuer fires no event.
		if (next != prev) {
			setRmtInfStrdTpIssr(next);
		}
	}

	/**
	 * True only for a EUR amount whose creditor IBAN starts with the name of a CountryCodeSEPA
	 * constant; a null IBAN, a prefix shorter than two characters or an unknown prefix gives
	 * false.
	 */
	public boolean sepaCompliant() {
		if (getInstdAmt_Ccy() != Currency.EUR) {
			return false;
		}
		if (null == getCdtrAcct_Id_IBAN()) {
			return false;
		}
		String country = StringUtils.left(getCdtrAcct_Id_IBAN(), 2);
		try {
			CountryCodeSEPA cc = CountryCodeSEPA.valueOf(country);
			if (null != cc) {
				return true;
			} else {
				return false;
			}
		} catch (Exception exception) {
			return false;
		}
	}

}
