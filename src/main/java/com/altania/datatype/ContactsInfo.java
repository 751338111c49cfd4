/*
 * Holds one contact, meaning its id, name, phone entries, note and icon index, so that Gson can
 * map it to JSON names and Android components can pass it as a Parcelable. writeToParcel and the
 * Parcel constructor move five fields in one fixed order, and the phone list goes through
 * ContactsPhoneInfo.CREATOR. The index field is kept only in memory on the parcel path.
 */
package com.altania.datatype;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;


public class ContactsInfo implements Parcelable {

    @Expose
    @SerializedName("contactId")
    private String contactId;
    @Expose
    @SerializedName("contactName")
    private String contactName;
    @Expose
    @SerializedName("phoneList")
    private List<ContactsPhoneInfo> phoneList;
    @Expose
    @SerializedName("contactNote")
    private String note;
    @SerializedName("contactIconId")
    private String iconIndex;

    /**
     * Not written to the parcel and not annotated for Gson; after a parcel round trip it is back
     * to 0 from this initializer.
     */
    private int index = 0;

    public ContactsInfo() {

    }

    public ContactsInfo(int index) {
        this.index = index;
    }

    public String getContactId() {
        return contactId;
    }

    public void setContactId(String contactId) {
        this.contactId = contactId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public List<ContactsPhoneInfo> getPhoneList() {
        return phoneList;
    }

    public void setPhoneList(List<ContactsPhoneInfo> phoneList) {
        this.phoneList = phoneList;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getIconIndex() {
        return iconIndex;
    }

    public void setIconIndex(String iconIndex) {
        this.iconIndex = iconIndex;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public String toString() {
        // Leaves out index, and prints contactId and iconIndex without the quotes the other
        // strings get.
        return "ContactsInfo{" + "contactId=" + contactId + ", contactName='" + contactName + '\'' + ", phoneList="
                + phoneList + ", note='" + note + '\'' + ", iconIndex=" + iconIndex + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactId);
        dest.writeString(contactName);
        // For a null list, writeTypedList writes -1, which createTypedArrayList turns back into
        // null, so a null phoneList comes back as null rather than empty.
        dest.writeTypedList(phoneList);
        dest.writeString(note);
        dest.writeString(iconIndex);
    }

    public static final Creator<ContactsInfo> CREATOR = new Creator<ContactsInfo>() {
        @Override
        public ContactsInfo createFromParcel(Parcel in) {
            return new ContactsInfo(in);
        }

        @Override
        public ContactsInfo[] newArray(int size) {
            return new ContactsInfo[size];
        }
    };

    /**
     * Reads must follow writeToParcel exactly: contactId, contactName, phoneList, note, iconIndex.
     * Reordering or adding a field on only one side shifts every later read onto the wrong data.
     */
    public ContactsInfo(Parcel in) {
        contactId = in.readString();
        contactName = in.readString();
        phoneList = in.createTypedArrayList(ContactsPhoneInfo.CREATOR);
        note = in.readString();
        iconIndex = in.readString();
    }
}
