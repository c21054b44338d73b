/*
 * Groups the four parts of one payment (record codes 21 to 24) so they can be filled and passed
 * around as a unit. Each part starts as a new empty instance, so a getter returns null only after
 * its setter has been given null, and a setter replaces the whole part.
 */
package com.zennofen.btl91;

public class BetaalRecord {

	private BetaalRecord1 betaalRecord1 = new BetaalRecord1();
	private BetaalRecord2 betaalRecord2 = new BetaalRecord2();
	private BetaalRecord3 betaalRecord3 = new BetaalRecord3();
	private BetaalRecord4 betaalRecord4 = new BetaalRecord4();

	public BetaalRecord1 getBetaalRecord1() {
		return betaalRecord1;
	}

	public void setBetaalRecord1(BetaalRecord1 betaalRecord1) {
		this.betaalRecord1 = betaalRecord1;
	}

	public BetaalRecord2 getBetaalRecord2() {
		return betaalRecord2;
	}

	public void setBetaalRecord2(BetaalRecord2 betaalRecord2) {
		this.betaalRecord2 = betaalRecord2;
	}

	public BetaalRecord3 getBetaalRecord3() {
		return betaalRecord3;
	}

	public void setBetaalRecord3(BetaalRecord3 betaalRecord3) {
		this.betaalRecord3 = betaalRecord3;
	}

	public BetaalRecord4 getBetaalRecord4() {
		return betaalRecord4;
	}

	public void setBetaalRecord4(BetaalRecord4 betaalRecord4) {
		this.betaalRecord4 = betaalRecord4;
	}

}
