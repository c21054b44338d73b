/*
 * Builds the fourth line of a payment order, record code 24, which holds four lines for the reason
 * of payment, each handed to Btl91Utils.rightPad with width 35. toString appends them after the
 * record code and order number, then adds 46 spaces of filler.
 */
package com.zennofen.btl91;

import org.apache.commons.lang3.StringUtils;

public class BetaalRecord4 {

	private static final String recordcode = "24";
	private String opdrachtnummer;
	private String redenVanBetaling1;
	private String redenVanBetaling2;
	private String redenVanBetaling3;
	private String redenVanBetaling4;
	/**
	 * Forty-six spaces follow the four reason fields at the end of the line.
	 */
	private static final String filler = StringUtils.repeat(" ", 46);

	/**
	 * An unset order number is filled through the setter with null and then kept, the same way as
	 * in the other record parts.
	 */
	public String getOpdrachtnummer() {
		if (opdrachtnummer == null) setOpdrachtnummer(null);
		return opdrachtnummer;
	}

	public void setOpdrachtnummer(Long opdrachtnummer) {
		this.opdrachtnummer = Btl91Utils.getLongAsString(opdrachtnummer, 1L, 1L, 9999L, 4);
	}

	public String getRedenVanBetaling1() {
		return Btl91Utils.rightPad(redenVanBetaling1, 35);
	}

	public void setRedenVanBetaling1(String redenVanBetaling1) {
		this.redenVanBetaling1 = redenVanBetaling1;
	}

	public String getRedenVanBetaling2() {
		return Btl91Utils.rightPad(redenVanBetaling2, 35);
	}

	public void setRedenVanBetaling2(String redenVanBetaling2) {
		this.redenVanBetaling2 = redenVanBetaling2;
	}

	public String getRedenVanBetaling3() {
		return Btl91Utils.rightPad(redenVanBetaling3, 35);
	}

	public void setRedenVanBetaling3(String redenVanBetaling3) {
		this.redenVanBetaling3 = redenVanBetaling3;
	}

	public String getRedenVanBetaling4() {
		return Btl91Utils.rightPad(redenVanBetaling4, 35);
	}

	public void setRedenVanBetaling4(String redenVanBetaling4) {
		this.redenVanBetaling4 = redenVanBetaling4;
	}

	public String getFiller() {
		return filler;
	}

	public String getRecordcode() {
		return recordcode;
	}

	@Override
	public String toString() {
		String rec = getRecordcode() + getOpdrachtnummer() + getRedenVanBetaling1() + getRedenVanBetaling2() + getRedenVanBetaling3()
				+ getRedenVanBetaling4() + getFiller();

		return rec;
	}
}
