/* Stand-in for the Google Play in-app billing helper (see IabHelper): a billing answer. */
package com.example.android.trivialdrivesample.util;

public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public boolean isSuccess() { return response == IabHelper.OK; }
	public boolean isFailure() { return !isSuccess(); }

	/**
	 * Prints the bare response code; the real class prints its message with the response's
	 * description.
	 */
	@Override
	public String toString() { return "IabResult: " + message + " (response: " + response + ")"; }
}
