/*
 * Persistent record of a file produced by an export: its name, location URL, raw content, an audit
 * attachment and the MD5, SHA-1 and SHA-256 of the content. setContent by default recomputes the
 * three hashes in parallel through updateHashes. The hash fields hold hex text, which the getters
 * print again as lower-case hex or Base64, depending on hashPrintMode. hidePath, decompressed and
 * hashPrintMode are transient, so a loaded entity starts with their defaults. Setters fire
 * property change events for bound components.
 */
package com.zennofen.domain;

import com.zennofen.gui.annotation.Visualize;
import com.zennofen.license.ProductArrayProviderUltimate;
import com.zennofen.validation.ExportedFileValidator;

import jakarta.persistence.Entity;
import jakarta.persistence.GeneratedValue;
import jakarta.persistence.GenerationType;
import jakarta.persistence.Id;
import jakarta.persistence.Inheritance;
import jakarta.persistence.InheritanceType;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Transient;
import jakarta.xml.bind.DatatypeConverter;

import java.io.File;
import java.net.URISyntaxException;
import java.net.URL;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@Entity
@Inheritance(strategy = InheritanceType.TABLE_PER_CLASS)
@MappedSuperclass
public class ExportedFile extends AbstractModelObject
{
	public ExportedFile()
	{

	}

	@Id
	@GeneratedValue(strategy = GenerationType.AUTO)
	private Long id;

	/**
	 * Defaults to the moment of construction; setCreationDate replaces it.
	 */
	private LocalDateTime creationDate = LocalDateTime.now();

	private String name;

	@Transient
	private boolean hidePath = false;

	private URL url;

	private byte[] content;

	@Deprecated
	private byte[] contentGzip;

	/**
	 * act as attachment. Some text that should be saved as part of exported file
	 */
	private byte[] audit;

	/**
	 * Holds hex text; convert parses it as hex before printing, so a value that is not hex makes
	 * the getter return "".
	 */
	private String md5;

	private String sha1;

	private String sha256;

	@Transient
	private boolean decompressed = false;

	/**
	 * Encoding used when the hash getters print hashes.
	 */
	@Transient
	private HashEncoding hashPrintMode = HashEncoding.HEX;

	@Override
	public Long getId()
	{
		return id;
	}

	public void setId(Long id)
	{
		Long prevId = this.id;
		this.id = id;
		this.firePropertyChange("id", prevId, id);
	}

	@Visualize(sortOrder = 10, enabled = false)
	public LocalDateTime getCreationDate()
	{
		return creationDate;
	}

	public void setCreationDate(LocalDateTime creationDate)
	{
		LocalDateTime prevCreationDate = this.creationDate;
		this.creationDate = creationDate;
		firePropertyChange("creationDate", prevCreationDate, creationDate);
	}

	@Visualize(sortOrder = 20, enabled = false)
	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		String prevName = this.name;
		this.name = name;
		firePropertyChange("name", prevName, name);
	}

	public URL getUrl()
	{
		return url;
	}

	public void setUrl(URL url)
	{
		URL prevUrl = this.url;
		this.url = url;
		firePropertyChange("url", prevUrl, url);
	}

	@Visualize(sortOrder = 30)
	public String getPath()
	{
		return getPath(true);
	}

	/**
	 * 
	 * @param useHide if true then null is returned when {@link #hidePath} is true, otherwise path is returned.
	 * @return absolute path of the url, or null
	 */
	public String getPath(boolean useHide)
	{
		// With useHide set, hidePath suppresses the path; getPath() always passes true, so a
		// caller that needs the real path uses getPath(false).
		if (useHide && hidePath)
		{
			return null;
		}
		if (url == null)
		{
			return null;
		}
		// The raw URL path keeps percent escapes, while the URI path decodes them, e.g.
		// "/tmp/my%20file.xml" becomes "/tmp/my file.xml"; on a URISyntaxException the raw form is
		// kept.
		String path = url.getPath();
		try
		{
			path = url.toURI().getPath();
		}
		catch (URISyntaxException e)
		{

		}
		// File resolves a relative path against the working directory, so the result is always
		// absolute.
		File file = new File(path);
		return file.getAbsolutePath();
	}

	// path is derived from url, the given value is ignored
	public void setPath(String path)
	{
	}

	public byte[] getContent()
	{
		return content;
	}

	public void updateHashes()
	{
		// Without content all three hashes are cleared, so none of them keeps describing earlier
		// content.
		if (content == null)
		{
			setMd5(null);
			setSha1(null);
			setSha256(null);
			return;
		}
		// A new pool is made on each call, sized to the processor count; the three digests run at
		// the same time, and each setter with its change event runs on a pool thread rather than
		// on the caller's thread.
		ExecutorService exec = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors());
		try
		{
			exec.submit(new Runnable()
			{
				@Override
				public void run()
				{
					setSha256(ExportedFileValidator.getDigest("SHA-256", content));
				}
			});
			exec.submit(new Runnable()
			{
				@Override
				public void run()
				{
					setSha1(ExportedFileValidator.getDigest("SHA-1", content));
				}
			});
			exec.submit(new Runnable()
			{
				@Override
				public void run()
				{
					setMd5(ExportedFileValidator.getDigest("MD5", content));
				}
			});
		}
		finally
		{
			exec.shutdown();
			try
			{
				// shutdown followed by waiting for termination makes the method return only after
				// the three tasks have finished, so the caller sees every hash set.
				exec.awaitTermination(Long.MAX_VALUE, TimeUnit.SECONDS);
			}
			catch (InterruptedException e1)
			{
			}
		}
	}

	public void setContent(byte[] content, boolean update)
	{
		byte[] prevContent = this.content;
		this.content = content;

		// The event fires before the hashes are updated, so a listener on content still sees the
		// old hash values at that moment.
		firePropertyChange("content", prevContent, content);

		// With update false, the stored hashes keep describing the previous content until
		// updateHashes is called.
		if (update)
		{
			updateHashes();
		}
	}

	public void setContent(byte[] content)
	{
		setContent(content, true);
	}

	public static String convert(String hex, HashEncoding mode)
	{
		try
		{
			// Example: "ABCD" gives "q80=" in BASE64 mode and "abcd" in HEX mode; any exception,
			// including input that is not valid hex, yields "".
			byte[] bytes = DatatypeConverter.parseHexBinary(hex);
			switch (mode)
			{
			case BASE64:
				return DatatypeConverter.printBase64Binary(bytes);
			default:
				// it is good for wide compatibility to print in lower-case
				return DatatypeConverter.printHexBinary(bytes).toLowerCase();
			}
		}
		catch (Exception e)
		{
			return "";
		}
	}

	@Visualize(sortOrder = 40, enabled = false, product = ProductArrayProviderUltimate.class)
	public String getMd5()
	{
		// Printed in the current hashPrintMode, which is HEX unless it has been changed.
		return convert(md5);
	}

	private String convert(String hex)
	{
		return convert(hex, getHashPrintMode());
	}

	public void setMd5(String md5)
	{
		String prevMd5 = this.md5;
		this.md5 = md5;
		firePropertyChange("md5", prevMd5, md5);
	}

	@Visualize(sortOrder = 50, enabled = false, product = ProductArrayProviderUltimate.class)
	public String getSha1()
	{
		return convert(sha1);
	}

	public void setSha1(String sha1)
	{
		String prevSha1 = this.sha1;
		this.sha1 = sha1;
		firePropertyChange("sha1", prevSha1, sha1);
	}

	@Visualize(sortOrder = 60, enabled = false, product = ProductArrayProviderUltimate.class)
	public String getSha256()
	{
		return convert(sha256);
	}

	public void setSha256(String sha256)
	{
		String prevSha256 = this.sha256;
		this.sha256 = sha256;
		firePropertyChange("sha256", prevSha256, sha256);
	}

	public boolean isDecompressed()
	{
		return decompressed;
	}

	public void setDecompressed(boolean decompressed)
	{
		Boolean prevDecompressed = this.decompressed;
		this.decompressed = decompressed;
		firePropertyChange("decompressed", prevDecompressed, decompressed);
	}

	public String getHash(HashType hashType, HashEncoding mode)
	{
		// A null type and any type without a case below both yield "".
		if (null == hashType)
		{
			return "";
		}
		switch (hashType)
		{
		case MD5:
			return convert(md5, mode);
		case SHA1:
			return convert(sha1, mode);
		case SHA256:
			return convert(sha256, mode);
		default:
			return "";
		}
	}

	public Map<HashEncoding, String> getHashesAsMap(HashType hashType)
	{
		Map<HashEncoding, String> map = new HashMap<HashEncoding, String>();
		// One entry for each HashEncoding constant, so the map holds both the BASE64 and the HEX
		// form of the chosen hash.
		for (HashEncoding mode : HashEncoding.values())
		{
			map.put(mode, getHash(hashType, mode));
		}
		return map;
	}

	public HashEncoding getHashPrintMode()
	{
		return hashPrintMode;
	}

	public void setHashPrintMode(HashEncoding hashPrintMode)
	{
		HashEncoding prevHashPrintMode = this.hashPrintMode;
		this.hashPrintMode = hashPrintMode;
		firePropertyChange("hashPrintMode", prevHashPrintMode, hashPrintMode);
	}

	public byte[] getAudit()
	{
		return audit;
	}

	public void setAudit(byte[] audit)
	{
		byte[] prevAudit = this.audit;
		this.audit = audit;
		firePropertyChange("audit", prevAudit, audit);
	}

	/**
	 * If true then {@link #getPath()} returns null.
	 */
	public boolean isHidePath()
	{
		return hidePath;
	}

	public void setHidePath(boolean hidePath)
	{
		// Unlike the other setters, this one fires no change event.
		this.hidePath = hidePath;
	}

}
