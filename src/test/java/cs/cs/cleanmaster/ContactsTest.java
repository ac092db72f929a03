/*
 * Runs the contact-cleaning screens against a contacts provider registered inside the test. raw()
 * inserts contacts through the app's ContentResolver, the inherited helpers open each screen and
 * click through it, and rows() reads the provider back so the test can check what each action
 * changed. The first test goes through the clean centre, the summary screen, a duplicate merge,
 * and edit and delete of an incomplete contact. It then asks for an edit after the contact was
 * removed elsewhere. The second test gives ContactUtil.findDuplicateContacts a hand-built map and
 * compares the groups it returns.
 */
package cs.cs.cleanmaster;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.TextView;

import com.cs.csgamecenter.R;

import cs.cs.cleanmaster.entity.ContactInfo;
import cs.cs.cleanmaster.ui.CleanCenterActivity;
import cs.cs.cleanmaster.ui.CleanContactActivity;
import cs.cs.cleanmaster.ui.DuplicateContactActivity;
import cs.cs.cleanmaster.ui.IncompleteContactActivity;
import cs.cs.cleanmaster.ui.IncompleteContactDetailActivity;
import cs.cs.cleanmaster.util.ContactUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class ContactsTest extends CleanerHost {

	static ContentResolver cr() {
		return app().getContentResolver();
	}

	/**
	 * Inserts a raw contact that has only a display name, then adds one mobile Phone data row per
	 * number, each linked by the new row id. With no numbers, as for 李四, the contact gets no
	 * number rows, and the summary later counts it as the incomplete one.
	 */
	static String raw(String name, String... phones) {
		ContentValues v = new ContentValues();
		v.put("display_name", name);
		// The insert Uri ends in the new row id, so a result ending in "/3" gives "3". The Data
		// rows and the test's assertions refer to the contact by this string.
		String id = cr().insert(RawContacts.CONTENT_URI, v).getLastPathSegment();
		for (String phone : phones) {
			ContentValues d = new ContentValues();
			d.put(Data.RAW_CONTACT_ID, id);
			d.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			d.put(Phone.NUMBER, phone);
			d.put(Phone.TYPE, Phone.TYPE_MOBILE);
			cr().insert(Data.CONTENT_URI, d);
		}
		return id;
	}

	/**
	 * Reads one column from every matching row, as a string, in cursor order. The assertions
	 * compare ordered lists, so this order counts. try-with-resources closes the cursor even when
	 * an assertion in the caller fails later.
	 */
	static List<String> rows(android.net.Uri uri, String column, String selection, String... args) {
		List<String> out = new ArrayList<>();
		try (Cursor c = cr().query(uri, null, selection, args, null)) {
			while (c.moveToNext()) {
				out.add(c.getString(c.getColumnIndex(column)));
			}
		}
		return out;
	}

	@Test
	public void contactsSummaryMergeEditAndDelete() throws Exception {
		// The provider has to be registered before raw() runs, or the inserts have no provider to
		// reach.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		String zhang = raw("张三", "13800138000");
		raw("张三2", "13911112222");
		String li = raw("李四");
		CleanCenterActivity centre = openCentre().get();
		// The centre scans in the background, so the test waits for its tip. It expects one
		// duplicate group (张三 and 张三2 differ only by a trailing digit) and one incomplete contact
		// (李四, who has no number).
		waitFor(() -> tip(centre, R.id.actionView_cleanContact).equals("发现1组重复， 1个资料不完整的联系人"));
		centre.findViewById(R.id.actionView_cleanContact).performClick();
		CleanContactActivity summary = open(CleanContactActivity.class, started());
		assertEquals("3个联系人", text(summary, R.id.tvContactVal));
		assertEquals("检测到1组重复联系人", text(summary, R.id.tvDuplicateTips));
		assertEquals("检测到1个不完整联系人", text(summary, R.id.tvIncomplete));

		click(summary, R.id.btnCleanUpDuplicate);
		DuplicateContactActivity duplicates = open(DuplicateContactActivity.class, started());
		ListView groups = duplicates.findViewById(R.id.lvDuplicateContact);
		// Builds the first group's row straight from the adapter rather than from a laid-out list,
		// then clicks that row's merge button.
		groups.getAdapter().getView(0, null, groups).findViewById(R.id.btnMerge).performClick();
		Dialog merge = dialog();
		assertNotNull(restoredCallback(duplicates, "合并联系人"));
		TextView number = ((ListView) merge.findViewById(R.id.lvPhoneNumbers)).getChildAt(0).findViewById(R.id.tvName);
		// A luminance below 0.3 means the number text is dark enough to read on the dialog's white
		// background.
		assertTrue("dark text on the white dialog", Color.luminance(number.getCurrentTextColor()) < 0.3f);
		clickItem((ListView) merge.findViewById(R.id.lvPhoneNumbers), 1); // keep 张三 (first name), take 张三2's number
		merge.findViewById(R.id.btnMerge).performClick();
		toast("合并成功");
		// After the merge, 张三's raw contact holds both numbers, its own first, and then the one
		// taken from 张三2.
		assertEquals(Arrays.asList("13800138000", "13911112222"), rows(Phone.CONTENT_URI, Phone.NUMBER, "raw_contact_id=?", zhang));
		// The merged 张三2 row is gone, so only 张三 and 李四 remain, in insertion order.
		assertEquals(Arrays.asList(zhang, li), rows(RawContacts.CONTENT_URI, "_id", null));
		// The summary and the group list refresh asynchronously, so both are polled until the
		// group count drops to zero.
		waitFor(() -> text(summary, R.id.tvDuplicateTips).equals("检测到0组重复联系人") && groups.getAdapter().getCount() == 0);

		click(summary, R.id.btnCleanUpIncomplete);
		clickItem((ListView) open(IncompleteContactActivity.class, started()).findViewById(R.id.lvIncomplete), 0);
		IncompleteContactDetailActivity detail = open(IncompleteContactDetailActivity.class, started());
		assertEquals("李四", text(detail, R.id.tvContactName));
		click(detail, R.id.ivbMore);
		dialog().findViewById(R.id.btnEditContact).performClick();
		assertNotNull(restoredCallback(detail, "编辑联系人"));
		Intent edit = started();
		assertEquals(Intent.ACTION_EDIT, edit.getAction());
		// The edit intent's data is the Contacts content Uri with the raw contact id appended.
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + li, edit.getData().toString());
		click(detail, R.id.ivbMore);
		dialog().findViewById(R.id.btnDelContact).performClick();
		toast("联系人已删除");
		// Deleting the contact finishes the detail screen and leaves only 张三 in the provider.
		assertTrue(detail.isFinishing());
		assertEquals(Arrays.asList(zhang), rows(RawContacts.CONTENT_URI, "_id", null));

		// deleted in the system editor while its screen waits: back there, edit still opens
		ActivityController<IncompleteContactDetailActivity> gone = Robolectric.buildActivity(IncompleteContactDetailActivity.class,
				new Intent().putExtra(IncompleteContactDetailActivity.CONTACT_INFO, (Parcelable) ContactUtil.getContactInfo(app(), zhang))).setup();
		// The row is deleted only after the screen is set up with a ContactInfo read earlier.
		// pause() and resume() then stand for coming back from another app. The edit intent still
		// carries that earlier id.
		cr().delete(RawContacts.CONTENT_URI, "_id=?", new String[] { zhang });
		gone.pause().resume();
		click(gone.get(), R.id.ivbMore);
		dialog().findViewById(R.id.btnEditContact).performClick();
		assertEquals(ContactsContract.Contacts.CONTENT_URI + "/" + zhang, started().getData().toString());
	}

	/** A shown dialog's callback after the parcel round trip that its arguments take when the app is restored. */
	static Object restoredCallback(FragmentActivity a, String tag) {
		// Writes the tagged fragment's arguments to a Parcel and reads them back, the way a
		// restored app would get them.
		Parcel parcel = Parcel.obtain();
		parcel.writeBundle(a.getSupportFragmentManager().findFragmentByTag(tag).getArguments());
		// Reading starts from the current position, so the parcel is rewound first. Without that,
		// nothing written would be read.
		parcel.setDataPosition(0);
		// The test's class loader lets the Parcelable callback be unmarshalled. The parcel is
		// recycled only after the bundle has been read out.
		Bundle arguments = parcel.readBundle(ContactsTest.class.getClassLoader());
		parcel.recycle();
		return arguments.getParcelable("callback");
	}

	/**
	 * Builds a contact with a single number whose id reuses the raw id. The map is keyed by raw
	 * id, so putting an id a second time replaces the earlier contact.
	 */
	static void put(Map<String, ContactInfo> all, String rawId, String name, String phone) {
		ContactInfo c = new ContactInfo();
		c.rawId = rawId;
		c.name = name;
		ContactInfo.PhoneNumber p = new ContactInfo.PhoneNumber();
		p.id = rawId;
		p.phone = phone;
		c.numbers.add(p);
		all.put(rawId, c);
	}

	@Test
	public void duplicatesShareANameBesideCaseAndTrailingDigitsOrANumber() {
		Map<String, ContactInfo> all = new HashMap<>();
		put(all, "1", "Ann", "100");
		put(all, "2", "ann2", "200");
		put(all, "10", "ANN1", "110");
		put(all, "3", "Bob", "300");
		put(all, "4", "Bobby", "400");
		put(all, "5", "Tom", "555");
		put(all, "6", "Jerry", "555");
		put(all, "11", "Zed", "555");
		put(all, "7", "Cat", "700");
		put(all, "8", "Cat1", "800");
		put(all, "9", "Cat22", "900");
		Set<String> groups = new HashSet<>();
		for (List<ContactInfo> group : ContactUtil.findDuplicateContacts(all)) {
			// A TreeSet sorts the ids as strings, so "10" comes before "2", which gives "[1, 10,
			// 2]".
			Set<String> ids = new TreeSet<>();
			for (ContactInfo c : group) {
				ids.add(c.rawId);
			}
			// If the set is smaller than the group, some contact appears in the group twice.
			assertEquals(group.size(), ids.size());
			groups.add(ids.toString());
		}
		// A set of groups ignores the order of groups. Because the set must equal exactly these
		// three, a Bob group or any extra group fails the test.
		assertEquals(new HashSet<>(Arrays.asList("[1, 10, 2]", "[11, 5, 6]", "[7, 8, 9]")), groups);
	}
}
