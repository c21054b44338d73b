/*
 * Collects hashed machine identifiers for sending as JSON. The constructor stores an MD5 hex
 * digest of the host name and a joined list of digests of hardware addresses. toJson and fromJson
 * convert through one shared Gson instance. dbId and version are never set here, so they stay null
 * until they are assigned or read from JSON.
 */
package com.zennofen.license.update;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.zennofen.gson.LocalDateTimeCalendarCompatibleTypeAdapter;

import jakarta.xml.bind.DatatypeConverter;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class MetaData {

	public String host = "Unknown";
	public String mac = "Unknown";
	public String dbId;
	public String version;

	public MetaData() {
		try {
			try {
				InetAddress addr = InetAddress.getLocalHost();
				String hostname = addr.getHostName();
				try {
				    MessageDigest md = MessageDigest.getInstance("MD5");
				    byte[] digest = md.digest(hostname.getBytes(StandardCharsets.US_ASCII));
				    // An MD5 digest is 16 bytes, so host becomes 32 lowercase hex characters; if
				    // the host name or the digest is unavailable, host keeps the value Unknown.
				    host = DatatypeConverter.printHexBinary(digest).toLowerCase();
				} catch (NoSuchAlgorithmException e) {
				    // ignore, keep default
				}
			} catch (UnknownHostException e) {
				// no hostname available, keep default
			}
			List<String> macs = new ArrayList<>();
			Enumeration<NetworkInterface> ifaces = NetworkInterface.getNetworkInterfaces();
			while(ifaces.hasMoreElements()) {
				NetworkInterface iface = ifaces.nextElement();
				byte[] macAddr = iface.getHardwareAddress();
				// Interfaces without a hardware address and virtual sub-interfaces contribute no
				// entry.
				if(macAddr == null || iface.isVirtual()) {
					continue;
				}
				try {
					MessageDigest md = MessageDigest.getInstance("MD5");
					byte[] digest = md.digest(macAddr);
					macs.add(DatatypeConverter.printHexBinary(digest).toLowerCase());
				} catch (NoSuchAlgorithmException e) {
				    // ignore this interface
				}
			}
			// Two qualifying interfaces give hex1|hex2. With none, mac becomes an empty string. An
			// exception while enumerating leaves mac at Unknown.
			mac = StringUtils.join(macs.toArray(), '|');
		} catch(Exception e) {
			// Couldn't read the network interfaces, ignore
		}
	}

	public String toJson() {
		return gson.toJson(this);
	}

	private final static Gson gson = new GsonBuilder().setPrettyPrinting()
			.registerTypeAdapter(LocalDateTime.class, new LocalDateTimeCalendarCompatibleTypeAdapter()).create();

	public static MetaData fromJson(String json) {
		return gson.fromJson(json, MetaData.class);
	}
}
