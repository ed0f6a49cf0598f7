// Stand-in for the in-app billing helper's result (absent from the first commit): success or
// failure with a message.
package com.brinodex.instafusionfree.helper.store;

public final class IabResult {
	private final boolean success;
	private final String message;

	IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	@Override
	public String toString() {
		return message;
	}
}
