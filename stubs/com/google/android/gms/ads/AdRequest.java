// Stand-in for the Google Mobile Ads request, which no registry serves: it carries the gender and
// location the app sets, and the error codes its listeners switch on.
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {

	public static final int ERROR_CODE_INTERNAL_ERROR = 0;
	public static final int ERROR_CODE_INVALID_REQUEST = 1;
	public static final int ERROR_CODE_NETWORK_ERROR = 2;
	public static final int ERROR_CODE_NO_FILL = 3;
	public static final int GENDER_MALE = 1;

	/**
	 * Kept but read by nothing here; the real request sends them with the ad query.
	 */
	final int gender;
	final Location location;

	private AdRequest(Builder builder) {
		this.gender = builder.gender;
		this.location = builder.location;
	}

	public static final class Builder {
		private int gender = 0;
		private Location location = null;

		public Builder setGender(int gender) {
			this.gender = gender;
			return this;
		}

		public Builder setLocation(Location location) {
			this.location = location;
			return this;
		}

		public AdRequest build() {
			return new AdRequest(this);
		}
	}
}
