/*
 * Carries the values entered during sign-up as a Parcelable, so they can pass between Android
 * components. The setters fill it field by field, or the constructor sets the core fields at once.
 * The private Parcel constructor reads back exactly what writeToParcel writes, in the same order.
 * Gender values travel as Serializable objects rather than strings.
 */
package com.apps.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Nullable;

import tn.network.core.models.data.profile.Gender;

public class RegistrationData implements Parcelable {
	private String email;
	private String optionalField;
	private String password;
	/**
	 * May stay null until the user chooses a gender.
	 */
	@Nullable
	private Gender gender;
	private String msisdnOnRegister;

	private Gender targetGender;
	private long birthdayTime;
	private String location;
	private String screenName;
	private String login;
	private String postCode;

	public RegistrationData() {
	}

	/**
	 * Leaves postCode, screenName, login and msisdn unset; their setters fill them later.
	 */
	public RegistrationData(String email, String optionalField, String password, long birthdayTime, Gender gender, Gender targetGender,
							String location) {
		this.email = email;
		this.optionalField = optionalField;
		this.password = password;
		this.birthdayTime = birthdayTime;
		this.gender = gender;
		this.targetGender = targetGender;
		this.location = location;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	@Nullable
	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}

	public Gender getTargetGender() {
		return targetGender;
	}

	public void setTargetGender(Gender targetGender) {
		this.targetGender = targetGender;
	}

	public long getBirthdayTime() {
		return birthdayTime;
	}

	public void setBirthdayTime(long birthdayTime) {
		this.birthdayTime = birthdayTime;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	/**
	 * Stored in the msisdnOnRegister field.
	 */
	public String getMsisdn() {
		return msisdnOnRegister;
	}

	public void setMsisdn(String msisdn) {
		this.msisdnOnRegister = msisdn;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "RegistrationData: " + email + " Password: " + password;
	}

	/**
	 * Required by the Parcelable contract; Android uses it to rebuild instances and typed arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<RegistrationData> CREATOR = new Parcelable.Creator<RegistrationData>() {
		@Override
		public RegistrationData createFromParcel(Parcel in) {
			return new RegistrationData(in);
		}

		@Override
		public RegistrationData[] newArray(int size) {
			return new RegistrationData[size];
		}
	};

	/**
	 * Reads fields in the exact order writeToParcel writes them: email, optionalField, password,
	 * gender, targetGender, birthdayTime, location, postCode, screenName. Any change to one method
	 * must be mirrored in the other. Login and msisdn are not part of the parcel, so a rebuilt
	 * object has them null.
	 */
	private RegistrationData(Parcel in) {
		email = in.readString();
		optionalField = in.readString();
		password = in.readString();
		// readSerializable returns Object, so the cast must match the Gender written by
		// writeSerializable; a null gender is written and read back as null.
		gender = (Gender) in.readSerializable();
		targetGender = (Gender) in.readSerializable();
		birthdayTime = in.readLong();
		location = in.readString();
		postCode = in.readString();
		screenName = in.readString();
	}

	public String getPostCode() {
		return postCode;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Write order defines the parcel layout that the private Parcel constructor expects; a new
		// field has to be added at the same point in both methods.
		dest.writeString(email);
		dest.writeString(optionalField);
		dest.writeString(password);
		dest.writeSerializable(gender);
		dest.writeSerializable(targetGender);
		dest.writeLong(birthdayTime);
		dest.writeString(location);
		dest.writeString(postCode);
		dest.writeString(screenName);
	}

	public String getScreenName() {
		return screenName;
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public String getOptionalField() {
		return optionalField;
	}

	public void setOptionalField(String optionalField) {
		this.optionalField = optionalField;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}
}
