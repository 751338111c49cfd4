/*
 * Holds one phone entry, meaning a number, a label and an int type, mapped to JSON names by Gson
 * and passed as a Parcelable, also as an element of ContactsInfo's phone list. The Parcel
 * constructor and writeToParcel move the same three fields in the same order.
 */
package com.altania.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ContactsPhoneInfo implements Parcelable {
    @Expose
    @SerializedName("phoneNumber")
    private String phoneNumber;
    @Expose
    @SerializedName("phoneLabel") private String phoneLabel;
    /**
     * A primitive int, so a new ContactsPhoneInfo(), or JSON with no phoneType, leaves it at 0
     * rather than null.
     */
    @Expose
    @SerializedName("phoneType") private int phoneType;

    public ContactsPhoneInfo() {

    }

    /**
     * Reads number, label, then the int type, matching writeToParcel. If either side changes order
     * alone, readInt and readString land on the wrong fields and every later read is off.
     */
    public ContactsPhoneInfo(Parcel in) {
        phoneNumber              = in.readString();
        phoneLabel               = in.readString();
        phoneType                = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phoneNumber);
        dest.writeString(phoneLabel);
        dest.writeInt(phoneType);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneLabel() {
        return phoneLabel;
    }

    public void setPhoneLabel(String phoneLabel) {
        this.phoneLabel = phoneLabel;
    }

    public int getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    @Override
    public String toString() {
        // Omits phoneType and prints phoneLabel under the key phoneTag, so log output does not
        // match the JSON name phoneLabel.
        return "ContactsPhoneInfo{" + "phoneNumber='" + phoneNumber + '\'' + ", phoneTag='" + phoneLabel + '\'' + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ContactsPhoneInfo> CREATOR = new Creator<ContactsPhoneInfo>() {
        @Override
        public ContactsPhoneInfo createFromParcel(Parcel in) {
            return new ContactsPhoneInfo(in);
        }

        @Override
        public ContactsPhoneInfo[] newArray(int size) {
            return new ContactsPhoneInfo[size];
        }
    };
}
