/*
 * Base of the cleaner tests, built on TestBase. Before each test it empties the cleaner's static
 * lists and counters in GameCenterApplication and the Media path list, so no scan result carries
 * over. openCentre binds CleanService before building CleanCenterActivity, and small helpers read
 * tips, text and the latest dialog or click adapter rows. Two content providers answer the
 * cleaner's queries: Contacts keeps tables and views in an in-memory SQLite database, and Media
 * returns one image row per path a test puts in PATHS.
 */
package cs.cs.cleanmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.TestBase;
import com.cs.csgamecenter.application.GameCenterApplication;
import com.nineoldandroids.animation.ValueAnimator;

import cs.cs.cleanmaster.service.CleanService;
import cs.cs.cleanmaster.ui.CleanCenterActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The host's part for the cleaner's tests: the contacts and media-store providers, the bound service, shared lists reset. */
public abstract class CleanerHost extends TestBase {

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Before
	public void resetShared() {
		GameCenterApplication.duplicateContactList.clear();
		GameCenterApplication.incompleteContactList.clear();
		GameCenterApplication.duplicatePhotoList.clear();
		GameCenterApplication.contactCount = 0;
		GameCenterApplication.photoCount = 0;
		GameCenterApplication.isScaningPhoto = false;
		Media.PATHS.clear();
		// the sandbox outlives a test but its looper's messages do not: drop ring animations left running
		ValueAnimator.clearAllAnimations();
	}

	/** The clean centre as the main screen opens it, with CleanService bound as the system would. */
	static ActivityController<CleanCenterActivity> openCentre() {
		// Registered before the activity is built, so a bind made during setup gets the binder of
		// a service Robolectric has created.
		shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), CleanService.class),
				Robolectric.setupService(CleanService.class).onBind(null));
		return Robolectric.buildActivity(CleanCenterActivity.class).setup();
	}

	static String tip(Activity a, int actionLayout) {
		// Each action row has its own tip view with the same id, so the lookup goes through the
		// row first.
		TextView t = a.findViewById(actionLayout).findViewById(R.id.action_layout_tvActionTips);
		return t.getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		// A dialog shown through a posted message exists only after the looper idles.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	static void clickItem(AdapterView<?> list, int position) {
		// Builds the row's view from the adapter and passes the position as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** Stand-in for the system contacts provider: raw contacts, their data rows, the contacts and phones views. */
	public static class Contacts extends ContentProvider {
		SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// create(null) gives an in-memory database that lasts as long as this provider object.
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE raw_contacts(_id INTEGER PRIMARY KEY, display_name TEXT)");
			db.execSQL("CREATE TABLE data(_id INTEGER PRIMARY KEY, raw_contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER, data3 TEXT)");
			db.execSQL("CREATE VIEW phones AS SELECT * FROM data WHERE mimetype='" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
			// _id doubles as name_raw_contact_id, photo_thumb_uri is always null, and
			// has_phone_number is 1 when any phones row points at the raw contact, else 0.
			db.execSQL("CREATE VIEW contacts AS SELECT _id, _id AS name_raw_contact_id, display_name, NULL AS photo_thumb_uri,"
					+ " EXISTS(SELECT 1 FROM phones p WHERE p.raw_contact_id = r._id) AS has_phone_number FROM raw_contacts r");
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// The table or view is the URI's last path segment; a URI ending in phones reads the
			// phones view, for example. Grouping is not supported.
			return db.query(uri.getLastPathSegment(), projection, selection, args, null, null, order);
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			long id = db.insert(uri.getLastPathSegment(), null, values);
			changed();
			return ContentUris.withAppendedId(uri, id);
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			int n = db.delete(uri.getLastPathSegment(), selection, args);
			// Data rows whose raw contact is gone are deleted too, so removing raw contact 3 also
			// drops its phone rows.
			db.delete("data", "raw_contact_id NOT IN (SELECT _id FROM raw_contacts)", null);
			changed();
			return n;
		}

		private void changed() {
			// Always notifies the contacts URI, whichever table changed, so observers of contacts
			// also see inserts into data.
			getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}

	/** Stand-in for the media store: image rows whose _data are the test's files. */
	public static class Media extends ContentProvider {
		/**
		 * Static, so tests fill it before a scan and resetShared empties it.
		 */
		static final List<String> PATHS = new ArrayList<>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(projection);
			// The projection must name _data; otherwise indexOf gives -1 and the row assignment
			// throws, and a null projection throws even earlier.
			int data = Arrays.asList(projection).indexOf("_data");
			for (String path : PATHS) {
				Object[] row = new Object[projection.length];
				// Only _data is filled; every other requested column stays null.
				row[data] = path;
				c.addRow(row);
			}
			return c;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}
	}
}
