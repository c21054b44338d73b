package com.zennofen.idgenerator;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;

public class IdGenerator {

	private SecureRandom random = new SecureRandom();

	public final String batchId;
	public int count = 1;
	public int digits;

	/**
	 * Number of random digits appended to the batchId.
	 */
	private static final int batchIdLen = 10;

	/**
	 * Instantiates id generator objects for a given payment batch.
	 * @param size
	 * @param prefix
	 */
	public IdGenerator(final int size, String prefix) {
		// Example: prefix "P" gives "P20240131-" followed by 10 random decimal digits.
		batchId = prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + "-" + nextId(batchIdLen);
		// Counter width is at least one digit more than size needs: size 99 gives log10(100)=2, so
		// 4 digits; size 0 gives 2.
		digits = (int)Math.log10(Math.abs(size)+1)+2;
	}

	public String getBatchId() {
		return batchId;
	}

	public String nextEndToEndId() {
		// Zero-pads the counter, for example digits 4 and count 7 give "0007". Larger counts are
		// widened, never cut.
		String id = batchId+"-"+String.format("%0"+digits+"d", count);
		count++;
		return id;
	}

	private String nextId(int len) {
		// Keeps the first len decimal digits of a 130-bit random number.
		return new BigInteger(130, random).toString(10).substring(0, len);
	}

}
