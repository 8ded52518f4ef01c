/*
 * Private balances for one user, handled as a single object: tama as a double beside tama_micro as
 * a long, a feed count, current cash and lifetime earnings. It is built either empty for a mapper
 * or with all five values.
 */
package com.melvenex.data.model.counters;

import androidx.annotation.Keep;

@Keep
public final class PrivateUserCounters extends Counters {

	private double tama;
	private long tama_micro;
	private long feed;
	private double current_cash;
	private double lifetime_earnings;

	public PrivateUserCounters() {}

	/**
	 * Order is tama, tama_micro, feed, current_cash, lifetime_earnings; the two doubles, and
	 * likewise the two longs, can be swapped without any compile error.
	 */
	public PrivateUserCounters(double tama, long tama_micro, long feed, double current_cash, double lifetime_earnings) {
		this.tama = tama;
		this.tama_micro = tama_micro;
		this.feed = feed;
		this.current_cash = current_cash;
		this.lifetime_earnings = lifetime_earnings;
	}

	public final double getCurrent_cash() {
		return this.current_cash;
	}

	public final long getFeed() {
		return this.feed;
	}

	public final double getLifetime_earnings() {
		return this.lifetime_earnings;
	}

	public final double getTama() {
		return this.tama;
	}

	public final long getTama_micro() {
		return this.tama_micro;
	}

	public final void setCurrent_cash(double current_cash) {
		this.current_cash = current_cash;
	}

	public final void setFeed(long feed) {
		this.feed = feed;
	}
	public final void setLifetime_earnings(double lifetime_earnings) {
		this.lifetime_earnings = lifetime_earnings;
	}

	public final void setTama(double tama) {
		this.tama = tama;
	}

	public final void setTama_micro(long tama_micro) {
		this.tama_micro = tama_micro;
	}
}
