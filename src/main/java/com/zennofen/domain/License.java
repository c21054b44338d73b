/*
 * Persisted license whose identifying fields, support end date, server flag, server serial and
 * feature flags are signed and verified with the algorithm and keys from Keys. sign and verify
 * both go through updateSignature, so the byte sequence it feeds is the signed content and its
 * order must stay fixed. A version number chooses between two encodings of the feature flags, and
 * verify accepts either. The license also travels as JSON through two shared Gson instances, and
 * toDeflatedBase64 and fromDeflatedBase64 wrap the compact JSON in zlib compression and URL-safe
 * Base64.
 */
package com.zennofen.domain;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Since;
import com.zennofen.gson.LocalDateTimeCalendarCompatibleTypeAdapter;
import com.zennofen.gson.LocalDateTypeAdapter;
import com.zennofen.gui.annotation.Visualize;
import com.zennofen.jaxws.LocalDateXmlAdapter;
import com.zennofen.license.Keys;
import com.zennofen.license.LicenseUtils;
import com.zennofen.license.Product;
import com.zennofen.license.Release;
import com.zennofen.license.update.ServerMetaData;

import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.EnumType;
import jakarta.persistence.Enumerated;
import jakarta.persistence.Id;
import jakarta.persistence.Transient;
import jakarta.xml.bind.DatatypeConverter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.SignatureException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang3.StringUtils;

@Entity
public class License extends AbstractModelObject implements Serializable
{
	/**
	 * Versions are encoded as major plus minor/100 plus patch/10000, so 2.0.41 is 2.0041 and 3.1.0
	 * is 3.01; updateSignature compares against these with >=.
	 */
	public static final double		version_2_0_7	= 2.0007;
	public static final double		version_2_0_9	= 2.0009;
	public static final double		version_2_0_27	= 2.0027;
	public static final double		version_2_0_41	= 2.0041;
	public static final double		version_2_0_43	= 2.0043;
	public static final double		version_3_1_0	= 3.01;
	/**
	 * Computed once at class load from the first entry of Release.getReleases().
	 */
	public static double			latestVersion	= LicenseUtils.getVersionAsDouble(Release.getReleases()[0].version);

	private static final long		serialVersionUID	= 4947464411847689399L;

	@Id
	@Since(version_2_0_7)
	private Long					id					= 1L;

	@Column(nullable = false)
	@Since(version_2_0_7)
	private String					name				= "";

	@Column(nullable = false)
	@Since(version_2_0_7)
	private String					email				= "";

	@Column(nullable = false)
	@Enumerated(EnumType.STRING)
	@Since(version_2_0_7)
	private Product					product				= Product.STANDARD;

	@Column(nullable = false)
	@Since(version_2_0_7)
	private String					serial				= "";

	@Column(nullable = false)
	@Since(version_2_0_7)
	private String					userKey				= "";

	@Since(version_2_0_9)
	private LocalDate				supportEndDate		= null;

	@Column(nullable = false)
	@Since(version_2_0_7)
	private boolean							serverLicense		= false;

	@Column()
	@Since(version_2_0_7)
	private String					serverSerial		= "";

	@Embedded
	@Since(version_2_0_27)
	private Features				features			= new Features();

	/**
	 * Empty rather than null by default, so the non-null column holds; sign writes it and verify
	 * checks against it.
	 */
	@Column(nullable = false)
	@Since(version_2_0_7)
	private byte[]					signature			= new byte[0];

	@Transient
	@Since(version_2_0_27)
	private ServerMetaData			serverMetaData;

	public License()
	{

	}

	public License(String name, String email, Product product, String serial, String key)
	{
		this(name, email, product, serial, key, new byte[0]);
	}

	public License(String name, String email, Product product, String serial, String key, byte[] signature)
	{
		this.name = name;
		this.email = email;
		this.product = product;
		this.serial = serial;
		this.userKey = key;
		this.signature = signature;
	}

	private static final Charset		utf8				= StandardCharsets.UTF_8;
	/**
	 * Formats supportEndDate as eight digits, year then month then day, for the signed bytes.
	 */
	private static final DateTimeFormatter dateFormatter=DateTimeFormatter.ofPattern("yyyyMMdd");

	/**
	 * helper update signature method.
	 * 
	 * @param instance
	 *            the sigature instance
	 * @param version
	 * @throws SignatureException
	 *             The signature update method throws this
	 * @throws UnsupportedEncodingException
	 *             for utf8
	 */
	public void updateSignature(Signature instance, double version) throws SignatureException, UnsupportedEncodingException
	{
		// Each field is fed as UTF-8 bytes in a fixed order. sign and verify both call this, so
		// reordering, adding or removing a step makes previously issued signatures fail. name,
		// email, product, serial and userKey must be non-null, since methods are called on them.
		instance.update(name.getBytes(utf8));
		instance.update(email.getBytes(utf8));
		instance.update(product.toString().getBytes(utf8));
		instance.update(serial.getBytes(utf8));
		instance.update(getUserKey().getBytes(utf8));
		// A null support end date and an empty server serial contribute no bytes at all.
		if (null != supportEndDate)
			instance.update(dateFormatter.format(supportEndDate).getBytes(utf8));
		updateSignatureWithBoolean(instance, isServerLicense());
		if (StringUtils.isNotEmpty(serverSerial))
			instance.update(serverSerial.getBytes(utf8));

		// From 3.1.0 on (version >= 3.01) each enabled feature adds its own name, so the signed
		// bytes record which features are on; below that each enabled flag adds "1". With only
		// onlineBackup and updates on, the new scheme adds "onlineBackup" then "updates" and the
		// old one adds "1" twice.
		if (version >= version_3_1_0)
		{
			updateSignatureWithBooleanAsString(instance, getFeatures().isOnlineBackup(), "onlineBackup");
			updateSignatureWithBooleanAsString(instance, getFeatures().isReconciliation(), "reconciliation");
			updateSignatureWithBooleanAsString(instance, getFeatures().isSupport(), "support");
			updateSignatureWithBooleanAsString(instance, getFeatures().isUpdates(), "updates");
			updateSignatureWithBooleanAsString(instance, getFeatures().isMultiCurrency(), "multiCurrency");
			updateSignatureWithBooleanAsString(instance, getFeatures().isAppendHash(), "appendHash");
			updateSignatureWithBooleanAsString(instance, getFeatures().isHashEncoding(), "hashEncoding");
		}
		else
		{
			updateSignatureWithBoolean(instance, getFeatures().isOnlineBackup());
			updateSignatureWithBoolean(instance, getFeatures().isReconciliation());
			updateSignatureWithBoolean(instance, getFeatures().isSupport());
			updateSignatureWithBoolean(instance, getFeatures().isUpdates());
			updateSignatureWithBoolean(instance, getFeatures().isMultiCurrency());
			updateSignatureWithBoolean(instance, getFeatures().isAppendHash());
			updateSignatureWithBoolean(instance, getFeatures().isHashEncoding());
		}
	}

	/**
	 * A disabled feature adds nothing.
	 */
	private void updateSignatureWithBooleanAsString(Signature instance, boolean enabled, String featureName) throws SignatureException
	{
		if (enabled)
			instance.update(featureName.getBytes(utf8));
	}

	/**
	 * True adds the single character "1"; false adds nothing.
	 */
	private void updateSignatureWithBoolean(Signature instance, boolean enabled) throws SignatureException
	{
		if (enabled)
			instance.update("1".getBytes(utf8));
	}

	/**
	 * sign the license. !!!Pass only the private signature key!!!
	 * 
	 * @param privKey
	 */
	public void sign(PrivateKey privKey, double version)
	{
		try
		{
			Signature instance;
			// The algorithm name comes from Keys, and verify uses the same call, so both sides
			// match.
			instance = Signature.getInstance(Keys.getKeySignatureAlgorithm());
			instance.initSign(privKey);
			updateSignature(instance, version);
			// Stored through setSignature, so listeners see the new signature.
			setSignature(instance.sign());
		}
		catch (NoSuchAlgorithmException	| InvalidKeyException	| SignatureException	| UnsupportedEncodingException e)
		{
		}
	}

	/**
	 * verify the signature of the license
	 * 
	 * @return true if the signature is valid
	 */
	public boolean verify()
	{
		// Tries the 3.1.0 feature encoding first, then the older one, so licenses signed under
		// either scheme verify. 2.0043 is below 3.01, so the fallback uses the "1" encoding.
		if (verify(version_3_1_0))
			return true;
		return verify(version_2_0_43);
	}

	/**
	 * Any algorithm, key or signature exception counts as an invalid signature and yields false.
	 */
	private boolean verify(double version)
	{
		try
		{
			Signature instance;
			instance = Signature.getInstance(Keys.getKeySignatureAlgorithm());
			instance.initVerify(Keys.getVerifySignaturePublicKey());
			updateSignature(instance, version);
			return instance.verify(signature);
		}
		catch (NoSuchAlgorithmException	| InvalidKeyException	| SignatureException	| UnsupportedEncodingException e)
		{
			return false;
		}
	}

	/**
	 * transform the Mac address into a nicer string
	 * 
	 * @param mac
	 * @return the hyphen separated hex presentation of the mac address.
	 */
	public static String macToString(byte[] mac)
	{
		// A null address gives an empty string, and so does an empty array, since the loop never
		// runs.
		if (mac == null)
			return "";
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < mac.length; i++)
		{
			// %02X prints each byte as two upper-case hex digits and treats negative bytes as
			// unsigned. A hyphen follows each byte but the last, so bytes 0x00, 0x1A, -1 give
			// "00-1A-FF".
			sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
		}
		return sb.toString();
	}

	@Visualize(sortOrder = 10)
	public String getName()
	{
		return name;
	}

	@Visualize(sortOrder = 20)
	public String getEmail()
	{
		return email;
	}

	@Visualize(sortOrder = 30)
	public Product getProduct()
	{
		return product;
	}

	public byte[] getSignature()
	{
		return signature;
	}

	public String getSignatureString()
	{
		if (signature == null)
			return "";
		// Lower-case hex, two characters per byte; setSignatureString accepts this form back.
		return DatatypeConverter.printHexBinary(signature).toLowerCase();
	}

	public void setSignatureString(String hexSignature)
	{
		// parseHexBinary rejects odd-length or non-hex input with IllegalArgumentException.
		setSignature(DatatypeConverter.parseHexBinary(hexSignature));
	}

	@Visualize(sortOrder = 40)
	public String getSerial()
	{
		return serial;
	}

	@Visualize(sortOrder = 60)
	public String getUserKey()
	{
		return userKey;
	}

	@Visualize(sortOrder = 65,enabled = false)
	@XmlJavaTypeAdapter(LocalDateXmlAdapter.class)
	public LocalDate getSupportEndDate()
	{
		return supportEndDate;
	}

	@Visualize(sortOrder = 70)
	public boolean isServerLicense()
	{
		return serverLicense;
	}

	public void setUserKey(String userKey)
	{
		String	oldUserKey	= this.userKey;
		this.userKey = userKey;
		firePropertyChange("userKey", oldUserKey, userKey);
	}

	@Override
	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		Long	oldId	= this.id;
		this.id = id;
		firePropertyChange("id", oldId, id);
	}

	public void setName(String name)
	{
		String	oldName	= this.name;
		this.name = name;
		firePropertyChange("name", oldName, name);	
	}

	public void setEmail(String email)
	{
		String	oldEmail	= this.email;
		this.email = email;
		firePropertyChange("email", oldEmail, email);	
	}

	public void setProduct(Product product)
	{
		Product	oldProduct	= this.product;
		this.product = product;
		firePropertyChange("product", oldProduct, product);	
	}

	public void setSerial(String serial)
	{
		String	oldSerial	= this.serial;
		this.serial = serial;
		firePropertyChange("serial", oldSerial, serial);	
	}

	public void setSupportEndDate(LocalDate supportEndDate)
	{
		LocalDate	oldSupportEndDate	= this.supportEndDate;
		this.supportEndDate = supportEndDate;
		firePropertyChange("supportEndDate", oldSupportEndDate, supportEndDate);	
	}

	public void setSignature(byte[] signature)
	{
		byte[]	oldSignature	= this.signature;
		this.signature = signature;
		firePropertyChange("signature", oldSignature, signature);	
	}

	public void setServerLicense(boolean serverLicense)
	{
		// Boxed so firePropertyChange receives objects for the old and new value.
		Boolean	oldServerLicense	= this.serverLicense;
		this.serverLicense = serverLicense;
		firePropertyChange("serverLicense", oldServerLicense, serverLicense);	
	}

	public String getServerSerial()
	{
		return serverSerial;
	}

	public void setServerSerial(String serverSerial)
	{
		String	oldServerSerial	= this.serverSerial;
		this.serverSerial = serverSerial;
		firePropertyChange("serverSerial", oldServerSerial, serverSerial);	
	}
	
	/**
	 * Pretty-printing instance used by toJson and fromJson. LocalDate and LocalDateTime go through
	 * the registered adapters, and setDateFormat applies to java.util.Date values.
	 */
	private static final Gson	gson				= new GsonBuilder()
															.setDateFormat("yyyy-MM-dd")
															.setPrettyPrinting()
																.registerTypeAdapter(LocalDateTime.class, new LocalDateTimeCalendarCompatibleTypeAdapter())
														        .registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
														.create();
	/**
	 * Same adapters without pretty printing; used for the Base64 form and by
	 * LicenseTransfer.toJson.
	 */
	private static final Gson gsonCompact=new GsonBuilder()
			.setDateFormat("yyyy-MM-dd")
			.registerTypeAdapter(LocalDateTime.class, new LocalDateTimeCalendarCompatibleTypeAdapter())
			.registerTypeAdapter(LocalDate.class, new LocalDateTypeAdapter())
	.create();

	/**
	 * @return the gson
	 */
	public static Gson getGson()
	{
		return gson;
	}

	/**
	 * @return the compact-gson
	 */
	public static Gson getGsonCompact()
	{
		return gsonCompact;
	}

	public String toJson()
	{
		return gson.toJson(this);
	}

	public static License	fromJson(String json)
	{
		return gson.fromJson(json, License.class);
	}

	public ServerMetaData getServerMetaData()
	{
		return serverMetaData;
	}

	public void setServerMetaData(ServerMetaData serverMetaData)
	{
		ServerMetaData	oldServerMetaData	= this.serverMetaData;
		this.serverMetaData = serverMetaData;
		firePropertyChange("serverMetaData", oldServerMetaData, serverMetaData);	
	}

	public Features getFeatures()
	{
		// Replaces a null features object when it is read, so getFeatures never returns null and
		// updateSignature can always read the flags.
		if (null == features)
			features = new Features();
		return features;
	}

	public void setFeatures(Features features)
	{
		Features	oldFeatures	= this.features;
		this.features = features;
		firePropertyChange("features", oldFeatures, features);	
	}

	public static String	toDeflatedBase64(License lic) throws IOException
	{
		// With assertions enabled, this requires the signature to be null before encoding.
		assert  lic.getSignature()==null;
		String                   json             = getGsonCompact().toJson(lic);
		DeflaterOutputStream     deflater         = null;
		String 					b64       =null;
		try
		(
				ByteArrayOutputStream out=new ByteArrayOutputStream();
				)
		{
			// Best compression with nowrap false writes the zlib header and checksum, which the
			// Inflater(false) in fromDeflatedBase64 expects.
			deflater = new DeflaterOutputStream(out,new Deflater(Deflater.BEST_COMPRESSION,false));
			deflater.write(json.getBytes(StandardCharsets.UTF_8));
			// Closing finishes the deflate stream and flushes its last block; reading the buffer
			// before this would give incomplete data.
			deflater.close();
			// URL-safe Base64 uses '-' and '_' and omits '=' padding, so the text can sit in a
			// URL.
			b64=new String(Base64.encodeBase64URLSafe(out.toByteArray()));
		}
		return b64;
	}

	public static License fromDeflatedBase64( String licBase64) throws IOException
	{
		// commons-codec decodes both the URL-safe and the standard Base64 alphabet.
		byte[]           bytes      = Base64.decodeBase64(licBase64);
		License lic;
		try (
				InflaterInputStream input = new InflaterInputStream(new ByteArrayInputStream(bytes), new Inflater(false));
				)
		{
			// The compressed JSON is read with a single read call into a 2048-byte buffer. Unused
			// trailing bytes stay zero and decode to NUL characters, which trim() strips before
			// parsing.
			byte[]	utf8Bytes	= new byte[2048];
			input.read(utf8Bytes);
			String json        = new String(utf8Bytes,StandardCharsets.UTF_8).trim();
			lic = fromJson(json);
		}
		return lic;
	}
}
