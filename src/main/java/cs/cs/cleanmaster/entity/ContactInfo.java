/*
 * Describes one contact with its ids, name, thumbnail uri, tips text and list of phone numbers. It
 * can move between components through Java serialization or an Android Parcel, and it sorts by
 * name. Parcel fields are written and read in one fixed order, with the numbers list rebuilt
 * through PhoneNumber.CREATOR.
 */
package cs.cs.cleanmaster.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactInfo implements Serializable, Comparable<ContactInfo>, Parcelable {

    /**
     * A single static Collator is shared by every instance, so names sort by Chinese-locale
     * collation rather than by raw character codes.
     */
    static Collator myCollator = Collator.getInstance(Locale.CHINA);

    public String photo_thumbnail_uri;//头像url
    public String rawId;
    public String contactId;
    public String name;
    public List<PhoneNumber> numbers = new ArrayList<>();
    public String tips;

    protected ContactInfo(Parcel in) {
        photo_thumbnail_uri = in.readString();
        rawId = in.readString();
        contactId = in.readString();
        name = in.readString();
        // Reading the numbers depends on writeTypedList in writeToParcel and on
        // PhoneNumber.CREATOR to rebuild each entry.
        numbers = in.createTypedArrayList(PhoneNumber.CREATOR);
        tips = in.readString();
    }

    public ContactInfo() {
    }

    @Override
    public String toString() {
        return "ContactInfo{" +
                "id='" + rawId + '\'' +
                ", name='" + name + '\'' +
                ", numbers=" + numbers +
                ", photo_thumbnail_uri='" + photo_thumbnail_uri + '\'' +
                ", tips='" + tips + '\'' +
                '}';
    }

    @Override
    public int compareTo(ContactInfo another) {
        return myCollator.compare(this.name, another.name);
    }


    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photo_thumbnail_uri);
        dest.writeString(rawId);
        dest.writeString(contactId);
        dest.writeString(name);
        dest.writeTypedList(numbers);
        dest.writeString(tips);
    }

    /**
     * Parcelable requires this static CREATOR to rebuild instances and arrays from a Parcel.
     */
    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel in) {
            return new ContactInfo(in);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    /**
     * One phone entry of a contact; it parcels independently so that the outer list can hold typed
     * entries.
     */
    public static class PhoneNumber implements Serializable, Parcelable, Comparable<PhoneNumber> {
        public String id;
        public int numberType;
        public String phone;
        public String phoneLabel;

        public PhoneNumber() {
        }

        @Override
        public String toString() {
            return "PhoneNumber{" +
                    "id='" + id + '\'' +
                    ", numberType='" + numberType + '\'' +
                    ", phone='" + phone + '\'' +
                    '}';
        }

        @Override
        public int compareTo(PhoneNumber another) {
            // Compares the phone strings by character code, so "138" sorts before "139".
            return this.phone.compareTo(another.phone);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order id, phone, numberType, phoneLabel must match the Parcel constructor below.
            dest.writeString(id);
            dest.writeString(phone);
            dest.writeInt(numberType);
            dest.writeString(phoneLabel);
        }

        public static final Creator<PhoneNumber> CREATOR = new Creator<PhoneNumber>() {
            @Override
            public PhoneNumber createFromParcel(Parcel source) {
                return new PhoneNumber(source);
            }

            @Override
            public PhoneNumber[] newArray(int size) {
                return new PhoneNumber[size];
            }
        };

        protected PhoneNumber(Parcel in) {
            id = in.readString();
            phone = in.readString();
            numberType = in.readInt();
            phoneLabel = in.readString();
        }
    }
}
