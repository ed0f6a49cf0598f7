/*
 * Immutable holder for one entry: its name, price text, icon resource id, purchased flag and
 * package name. Every field is set once in the constructor and is only read afterwards.
 */
package com.brinodex.instafusionfree.helper;

/**
 * One row of the other-apps list.
 */
public class OtherAppItems {
	private final String name, price, packageName;
	private final int iconId;
	private final boolean purchased;

	public OtherAppItems(String name, String price, int iconId, boolean purchased, String packageName) {
		this.name = name;
		this.price = price;
		this.iconId = iconId;
		this.purchased = purchased;
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

	public int getIconId() {
		return iconId;
	}

	public boolean isPurchased() {
		return purchased;
	}

	public String getPackageNameOfTheApp() {
		return packageName;
	}
}
