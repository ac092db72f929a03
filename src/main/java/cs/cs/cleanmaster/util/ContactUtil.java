/*
 * Reads contacts from the Android contacts provider into ContactInfo objects keyed by raw contact
 * id, marks incomplete ones, groups likely duplicates and writes changes back. The Observable
 * loadAllContacts queries the Contacts table and passes the cursor to the cursor-based
 * loadAllContacts, which fills a map and an incomplete list, reading each raw contact's phone
 * rows. findDuplicateContacts then groups the map, and both results travel in one ContactWarp.
 * getContactInfo re-reads one contact by raw id, mergeContact adds numbers and deletes raw
 * contacts in one batch, and deleteContact removes one raw contact. The caller owns every map and
 * list passed in.
 */
package cs.cs.cleanmaster.util;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import cs.cs.cleanmaster.entity.ContactInfo;
import cs.cs.cleanmaster.entity.ContactWarp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ContactUtil {

    /**
     * Deletes the raw contact rows whose _ID equals rawId and returns the resolver's deleted-row
     * count, or -1 when the delete throws.
     */
    public static int deleteContact(Context context, String rawId) {
        int delNum = -1;
        ContentResolver resolver = context.getContentResolver();
        String where = ContactsContract.RawContacts._ID + "=?";
        try {
            delNum = resolver.delete(
                ContactsContract.RawContacts.CONTENT_URI, where,
                new String[] { rawId });
        } catch (Exception ex) {
            ex.getStackTrace();
        }
        return delNum;
    }

    /**
     * Adds the numbers in newPhones to sourceContact's raw contact and deletes each raw contact id
     * in willDelContactIds, all in one applyBatch call, and returns whether every step reported an
     * effect. With null or empty newPhones nothing is written, the deletes included, and the
     * result is false. newPhones is changed in place: numbers the source already holds are removed
     * from it.
     */
    public static boolean mergeContact(Context context, ContactInfo sourceContact,
        List<String> willDelContactIds, List<ContactInfo.PhoneNumber> newPhones) {
        boolean success = false;
        if (newPhones != null && !newPhones.isEmpty()) {

            ContentResolver resolver = context.getContentResolver();
            try {
                ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
                // Matching is by exact string, so the same number written with other spacing or
                // punctuation is not treated as present.
                Set<String> originalNumberSet = new HashSet<String>();
                for(ContactInfo.PhoneNumber number:sourceContact.numbers) {
                    originalNumberSet.add(number.phone);
                }
                // Walks backwards so remove(i) only shifts entries already visited: with [a, b, c]
                // and b on the source, i=2 keeps c, i=1 removes b, i=0 keeps a, giving [a, c].
                for (int i = newPhones.size() - 1; i >= 0; i--) {
                    if(originalNumberSet.contains(newPhones.get(i).phone)) {
                        // 电话号码已存在，移除，避免出现一个联系人列表中多个相同号码情况
                        newPhones.remove(i);
                    }
                }

                // One insert per remaining number; if all were already present, the batch holds
                // only the deletes.
                for (int i = 0; i < newPhones.size(); i++) {
                    // The number is written as PhoneUtil.format returns it, while the presence
                    // check above ran on the strings as given.
                    ContentProviderOperation.Builder builder = ContentProviderOperation
                        .newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValue(
                            ContactsContract.Data.RAW_CONTACT_ID,
                            sourceContact.rawId)
                        .withValue(
                            ContactsContract.Data.MIMETYPE,
                            ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, PhoneUtil.format(newPhones.get(i).phone) )
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, newPhones.get(i).numberType);
                        // A label is written only for TYPE_CUSTOM; other types get their label
                        // from the type itself.
                        if (newPhones.get(i).numberType == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                            builder.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, newPhones.get(i).phoneLabel);
                        }
                    ops.add(builder
                        .build());
                }

                // Each delete selects one raw contact by _ID; the inserts come first in the list,
                // so applyBatch runs them before any delete.
                for (String id : willDelContactIds) {
                    ops.add(ContentProviderOperation
                        .newDelete(ContactsContract.RawContacts.CONTENT_URI)
                        .withSelection( ContactsContract.RawContacts._ID + "=?", new String[]{id})
                        .build());
                }

                int failDeleteCount = 0;
                ContentProviderResult[] delResults = resolver.applyBatch(ContactsContract.AUTHORITY, ops);

                if(delResults != null && delResults.length != 0) {
                    for(int i = 0; i < delResults.length; i++) {
                        // && binds tighter than ||, so a result counts as failed when it is null,
                        // or when it has no uri and a null or zero count; an insert reports its
                        // uri, a delete its count.
                        if(delResults[i] == null || delResults[i].uri == null && (delResults[i].count == null || delResults[i].count == 0)) {
                            failDeleteCount ++;
                        }
                    }
                }
                // Success only when every insert reports its uri and every delete a non-zero count.
                // Any exception keeps it false.
                success = failDeleteCount == 0;

            } catch (Exception e) {
                Log.w("UpdateContact", e.getMessage());
                // Writes each stack frame as its own warning line under the same tag.
                StackTraceElement[] stackTraceElements = e.getStackTrace();
                for(StackTraceElement ste : stackTraceElements) {
                    Log.w("UpdateContact", "\t" + ste.toString());
                }
            }
        }
        return success;
    }

    /**
     * Walks a Contacts-table cursor with the five columns requested by the Observable
     * loadAllContacts and returns how many rows it read. The cursor is left open for the caller to
     * close. A null argument returns 0 with nothing filled. Any exception, such as a missing
     * column or an unparsable HAS_PHONE_NUMBER, is printed and ends the walk, keeping what was
     * read so far.
     */
    public static int loadAllContacts(Context context, Cursor cursor, Map<String, ContactInfo> outAllContactsMap, List<ContactInfo> outIncompleteContactList) {
        int contactCount = 0;

        if (cursor != null && outAllContactsMap != null && outIncompleteContactList != null) {
            ContentResolver resolver = context.getContentResolver();
            Cursor pCur;
            try {
                // A closed cursor ends the walk before moveToNext is called on it.
                while (!cursor.isClosed() && cursor.moveToNext()) {

                    String radId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID));
                    String contactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    // Phone.DISPLAY_NAME names the same display_name column the projection asks
                    // for through Contacts.DISPLAY_NAME.
                    String name = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                    String photo_thumbnail_uri = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));

                    boolean has_phone_number = Integer
                            .parseInt(cursor.getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0;
                    contactCount++;

                    // Only the first row for a raw id builds the ContactInfo and decides whether
                    // it is incomplete; later rows with that id reuse it and add their numbers to
                    // it.
                    ContactInfo contactInfo = outAllContactsMap
                            .get(radId);
                    if (contactInfo == null) {
                        contactInfo = new ContactInfo();
                        contactInfo.rawId = radId;
                        contactInfo.contactId = contactId;
                        contactInfo.name = name;
                        contactInfo.photo_thumbnail_uri = photo_thumbnail_uri;
                        if (TextUtils.isEmpty(name) || !has_phone_number) { // 没有姓名或没有电话号码
                            // A null name is stored as an empty string, so readers of
                            // contactInfo.name get a non-null value.
                            if(TextUtils.isEmpty(name)) {
                                contactInfo.name = "";
                            }
                            outIncompleteContactList.add(contactInfo);
                        }

                        outAllContactsMap.put(radId,
                                contactInfo);
                    }

                    if (has_phone_number) {
                        // Reads only the phone data rows of this raw contact, selected by
                        // RAW_CONTACT_ID.
                        pCur = resolver.query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                null,
                                ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
                                        + " = ?", new String[]{radId}, null);

                        while (pCur.moveToNext()) {
                            int number_column_index = pCur
                                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                            int phone_type_column_index = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                            int phone_label_column_index = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
                            String phone = pCur.getString(number_column_index);
                            int phone_type = pCur.getInt(phone_type_column_index);
                            String phoneLabel;
                            // TYPE_CUSTOM rows keep their stored LABEL text; other types take the
                            // platform's localized label for the type, with an empty custom label
                            // passed in.
                            if(phone_type == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                                phoneLabel = pCur.getString(phone_label_column_index);
                            } else {
                                phoneLabel = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                                        phone_type, "");
                            }
                            // Empty numbers are not stored but still reach the incomplete check
                            // below.
                            if (!TextUtils.isEmpty(phone)) {
                                ContactInfo.PhoneNumber phoneNumber = new ContactInfo.PhoneNumber();
                                phoneNumber.id = radId;
                                phoneNumber.phone = phone;
                                phoneNumber.phoneLabel = phoneLabel;
                                phoneNumber.numberType = phone_type;
                                contactInfo.numbers
                                        .add(phoneNumber);
                            }
                            // Reads as (number present and different from the display name) or
                            // contact already listed; only otherwise is the contact marked. So an
                            // empty number, or one equal to the display name, adds the contact
                            // once: name 12345 with number 12345 clears the name and lists the
                            // contact.
                            if (!TextUtils.isEmpty(phone) && !phone.equals(name) || outIncompleteContactList.contains(contactInfo)) {
                                continue;
                            }

                            if (phone != null && phone.equals(name)) {
                                contactInfo.name = "";
                            }
                            outIncompleteContactList.add(contactInfo);

                        }

                        pCur.close();
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return contactCount;
    }

    /**
     * Builds the same map and incomplete list from a Phone-table cursor, where each row is one
     * number of a raw contact, reading RAW_CONTACT_ID, CONTACT_ID, DISPLAY_NAME,
     * PHOTO_THUMBNAIL_URI, DATA and TYPE. It stores no labels, queries nothing further and leaves
     * the cursor open; a null cursor returns at once.
     */
    public static void loadAllContacts2(Cursor cursor, Map<String, ContactInfo> outAllContactsMap, List<ContactInfo> outIncompleteContactList) {
        if(cursor == null) {
            return;
        }

        while (cursor.moveToNext()) {
            String radId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
            String name = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            String photo_thumbnail_uri = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));

            // A null number becomes "", so phone.equals below cannot throw.
            String phone = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DATA));
            if (phone == null) {
                phone = "";
            }
            int type = cursor.getInt(cursor
                    .getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

            // The first row for a raw id decides incompleteness from that row's number alone;
            // later rows only add numbers.
            ContactInfo contactInfo = outAllContactsMap.get(radId);

            if (contactInfo == null) {
                contactInfo = new ContactInfo();
                contactInfo.rawId = radId;
                contactInfo.contactId = contactId;
                contactInfo.name = name;
                contactInfo.photo_thumbnail_uri = photo_thumbnail_uri;
                // A contact whose number equals its display name is listed and its name cleared,
                // e.g. name 12345 with number 12345.
                if (TextUtils.isEmpty(name) || TextUtils.isEmpty(phone) || phone.equals(name)) { // 没有姓名或没有电话号码
                    if(phone.equals(name)) {
                        contactInfo.name = "";
                    }
                    outIncompleteContactList.add(contactInfo);
                }

                outAllContactsMap.put(radId,
                        contactInfo);
            }

            if (!TextUtils.isEmpty(phone)) {
                ContactInfo.PhoneNumber phoneNumber = new ContactInfo.PhoneNumber();
                phoneNumber.id = contactInfo.rawId;
                phoneNumber.phone = phone;
                phoneNumber.numberType = type;
                contactInfo.numbers
                        .add(phoneNumber);
            }
        }

    }

    /**
     * Groups contacts that look alike and returns the groups as lists, in the order their keys
     * first entered the result map. Pass one sorts the contacts in their natural order and
     * compares each with the next by name, with trailing digits dropped and case ignored, keyed by
     * the lowercased base name. Pass two sorts all phone numbers and compares each with the next,
     * collecting the owners of equal numbers under that number. A contact can fall in several
     * groups; a null map gives an empty list.
     */
    public static List<List<ContactInfo>> findDuplicateContacts(Map<String, ContactInfo> contactInfoMap) {

        Map<String, List<ContactInfo>> duplicateContactsMap = new LinkedHashMap<String, List<ContactInfo>>();
        List<List<ContactInfo>> duplicateContactsList = new ArrayList<List<ContactInfo>>();
        if(contactInfoMap != null) {
            List<ContactInfo> allSortContactList = new ArrayList<ContactInfo>();
            List<ContactInfo.PhoneNumber> allSortPhoneList = new ArrayList<ContactInfo.PhoneNumber>();
            Map<String, List<ContactInfo>> duplicatePhoneMap = new HashMap<String, List<ContactInfo>>();

            Set<Map.Entry<String, ContactInfo>> set = contactInfoMap.entrySet();
            for (Iterator<Map.Entry<String, ContactInfo>> it = set.iterator(); it
                    .hasNext();) {
                Map.Entry<String, ContactInfo> entry = it.next();

                if (entry == null) {
                    continue;
                }

                ContactInfo contactInfo = entry.getValue();
                if (contactInfo != null) {
                    allSortContactList.add(contactInfo);
                    if(!contactInfo.numbers.isEmpty()) {
                        allSortPhoneList.addAll(contactInfo.numbers);
                    }
                }
            }

            Collections.sort(allSortContactList);
            ContactInfo baseContact, willCompractContact;
            // k tracks the next index and rises to i+1 while that exists, so each contact is
            // compared with its sorted successor. With three contacts, i=0 uses k=1 and i=1 uses
            // k=2; at i=2, k stays 2, equal to i and last, so the loop stops. A single contact
            // stops at i=0.
            int k = 0;
            for(int i = 0;i  < allSortContactList.size(); i++) {
                baseContact = allSortContactList.get(i);
                if(k+1 <= allSortContactList.size() - 1)
                    k++;
                if(k == i && k == allSortContactList.size() - 1) {
                    break;
                }

                willCompractContact = allSortContactList.get(k);

                // Only the base name is lowercased, for the key; equalsIgnoreCase makes the case
                // of the other name irrelevant.
                String baseContactName = replaceLastNumericalChar(baseContact.name).toLowerCase();
                String willCompractContactName = replaceLastNumericalChar(willCompractContact.name);

                // A run of matches builds one list: the first pair adds both contacts, later pairs
                // add only the second. For example "Ann", "Ann1", "ann2" give one group of three
                // keyed "ann".
                if (baseContactName
                        .equalsIgnoreCase(willCompractContactName)) {
                    List<ContactInfo> duplicateContactsSet = duplicateContactsMap
                            .get(baseContactName);
                    if (duplicateContactsSet == null) {
                        duplicateContactsSet = new ArrayList<ContactInfo>();
                    }
                    if (duplicateContactsSet.isEmpty())
                        duplicateContactsSet.add(baseContact);
                    duplicateContactsSet.add(willCompractContact);
                    duplicateContactsMap.put(
                            baseContactName,
                            duplicateContactsSet);
                }
            }

            // The adjacent-pair compare below finds equal numbers only where this natural order
            // places them next to each other.
            Collections.sort(allSortPhoneList); // 对象自然排序
            ContactInfo.PhoneNumber basePhone, willCompractPhone;
            k = 0;
            // Compares each number with the next one, so k is i+1 on every pass.
            for (int i = 0; i < allSortPhoneList.size() - 1; i++) {

                basePhone = allSortPhoneList.get(i);
                String basePhoneNumber = basePhone.phone;
                if(k+1 <= allSortPhoneList.size() - 1)
                    k++;
                if(k == i && k == allSortPhoneList.size() - 1) {
                    break;
                }

                willCompractPhone = allSortPhoneList.get(k);

                // Prefixing an empty string turns a null number into the text null instead of
                // throwing; both loaders store only non-empty numbers.
                if (("" + basePhoneNumber)
                        .equalsIgnoreCase(willCompractPhone.phone)) {

                    List<ContactInfo> duplicateContactsSet = duplicatePhoneMap
                            .get("" + basePhoneNumber);
                    if (duplicateContactsSet == null) {
                        duplicateContactsSet = new ArrayList<ContactInfo>();
                    }

                    // The first match for a number adds the base number's owner; each match, the
                    // first included, adds the next number's owner, found by its raw id in
                    // contactInfoMap. Three equal numbers on contacts A, B and C give [A, B, C].
                    if (duplicateContactsSet.isEmpty()) {

                        ContactInfo secondContactBase = contactInfoMap
                                .get(basePhone.id);
                        duplicateContactsSet.add(secondContactBase);

                    }

                    ContactInfo secondContact = contactInfoMap
                            .get(willCompractPhone.id);
                    duplicateContactsSet.add(secondContact);
                    duplicatePhoneMap.put("" + basePhoneNumber, duplicateContactsSet);
                    // Phone groups share duplicateContactsMap with the name groups, keyed by the
                    // raw number string.
                    duplicateContactsMap.put(
                            basePhone.phone,
                            duplicateContactsSet);
                }
            }

            // Copies the groups out in LinkedHashMap insertion order, where each key's place is
            // fixed by its first put.
            Set<Map.Entry<String, List<ContactInfo>>> set3 = duplicateContactsMap
                    .entrySet();
            for (Iterator<Map.Entry<String, List<ContactInfo>>> it3 = set3
                    .iterator(); it3.hasNext();) {
                Map.Entry<String, List<ContactInfo>> entry = it3.next();
                duplicateContactsList.add(entry.getValue());
            }

        }

        return duplicateContactsList;
    }

    /**
     * Cuts the run of digits at the end of a name: Bob12 gives Bob. A name with no trailing
     * digits, or one made only of digits such as 123, comes back unchanged because removeIndex
     * stays 0; null or empty gives an empty string.
     */
    private static String replaceLastNumericalChar(String contactName) {
        String value;
        if(TextUtils.isEmpty(contactName)) {
            value = "";
        } else {
            char[] cs = contactName.toCharArray();
            int removeIndex = 0;

            for (int i = cs.length - 1; i >= 0; i--) {
                if (Character.isDigit(cs[i])) {
                    removeIndex = i;
                } else {
                    break;
                }
            }

            if (removeIndex != 0) {
                value = contactName.substring(0, removeIndex);
            } else {
                value = contactName;
            }
        }

        return value;
    }

    /**
     * Emits one ContactWarp holding the incomplete contacts and the duplicate groups. defer runs
     * the query at subscribe time, once per subscriber, on the io scheduler, where the load and the
     * duplicate search run too; the result arrives on the main thread. A null cursor is delivered
     * as onError.
     */
    public static Observable loadAllContacts(final Context context) {
        Observable<Cursor> dataObservable = Observable.defer(new Func0<Observable<Cursor>>() {
            @Override
            public Observable<Cursor> call() {

                ContentResolver resolver = context.getContentResolver();
                // Projection for the Contacts table; its columns are the ones the cursor-based
                // loadAllContacts reads by name.
                String selection[] = new String[] {
                        ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER};

                Cursor cursor = null;
                // A query exception is printed and leaves cursor null.
                try {
                    cursor = resolver.query(
                            ContactsContract.Contacts.CONTENT_URI, selection,
                            null, null, null);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if(cursor == null) {
                    return Observable.error(new RuntimeException("can not get contact ,cursor not open"));
                } else {
                    return Observable.just(cursor);
                }
            }
        });

        Observable<ContactWarp> observable = dataObservable
                .subscribeOn(Schedulers.io())
                .map(new Func1<Cursor, ContactWarp>() {
                    @Override
                    public ContactWarp call(Cursor cursor) {

                        ContactWarp contactWarp = new ContactWarp();
                        // Keyed by raw id, which is how findDuplicateContacts looks up each
                        // number's owner.
                        Map<String, ContactInfo> allContact = new LinkedHashMap<String, ContactInfo>();
                        ContactUtil.loadAllContacts(context,
                                cursor,
                                allContact,
                                contactWarp.outIncompleteContactList);
                        contactWarp.outAllContactsList.addAll(ContactUtil
                                .findDuplicateContacts(allContact));

                        // The loader leaves the cursor open, so it is closed here after both steps
                        // have used it.
                        if(cursor != null) {
                            cursor.close();
                        }

                        return contactWarp;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread());

        return observable;

    }

    /**
     * Reads one contact whose NAME_RAW_CONTACT_ID equals rawId, with its non-empty phone numbers
     * and their labels, and returns null when the query yields no row or a null cursor. Unlike the
     * bulk loader it decides nothing about incompleteness, and query exceptions are not caught
     * here but reach the caller.
     */
    public static ContactInfo getContactInfo(Context context, String rawId) {
        ContactInfo contactInfo = null;
        String selection[] = new String[] {
                ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
                ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                ContactsContract.Contacts.HAS_PHONE_NUMBER};
        String selectionString = ContactsContract.Contacts.NAME_RAW_CONTACT_ID + "=?";
        String[] selectionArgs = new String[]{rawId};

        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = resolver.query(ContactsContract.Contacts.CONTENT_URI, selection, selectionString, selectionArgs, null);
        // Only the first matching row is used.
        if(cursor != null && cursor.moveToFirst()) {
            String radId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.NAME_RAW_CONTACT_ID));
            String contactId = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts._ID));
            String name = cursor
                    .getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

            String photo_thumbnail_uri = cursor.getString(cursor
                    .getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));

            // HAS_PHONE_NUMBER arrives as text; a null or non-numeric value makes parseInt throw
            // to the caller.
            boolean has_phone_number = Integer
                    .parseInt(cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0;

            contactInfo = new ContactInfo();
            contactInfo.rawId = radId;
            contactInfo.contactId = contactId;
            contactInfo.name = name;
            contactInfo.photo_thumbnail_uri = photo_thumbnail_uri;
            if (TextUtils.isEmpty(name)) { // 没有姓名
                contactInfo.name = "";
            }

            if (has_phone_number) {
                Cursor pCur = resolver.query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        null,
                        ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID
                                + " = ?", new String[]{radId}, null);
                while (pCur.moveToNext()) {
                    int number_column_index = pCur
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int phone_type_column_index = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
                    int phone_label_column_index = pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL);
                    String phone = pCur.getString(number_column_index);
                    int phone_type = pCur.getInt(phone_type_column_index);
                    String phoneLabel;
                    // Labels follow the same rule as in loadAllContacts: stored text for
                    // TYPE_CUSTOM, the platform's label for other types.
                    if(phone_type == ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM) {
                        phoneLabel = pCur.getString(phone_label_column_index);
                    } else {
                        phoneLabel = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(context.getResources(),
                                phone_type, "");
                    }
                    if (!TextUtils.isEmpty(phone)) {
                        ContactInfo.PhoneNumber phoneNumber = new ContactInfo.PhoneNumber();
                        phoneNumber.id = radId;
                        phoneNumber.phone = phone;
                        phoneNumber.phoneLabel = phoneLabel;
                        phoneNumber.numberType = phone_type;
                        contactInfo.numbers
                                .add(phoneNumber);
                    }
                }

                pCur.close();
            }
        }
        // Closed on both paths, including the one where no row matched.
        if (cursor != null) {
            cursor.close();
        }
        return contactInfo;
    }
}
