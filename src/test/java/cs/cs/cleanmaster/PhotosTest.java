/*
 * Tests the detection of similar photos, using images that photo() draws and saves under the app's
 * files directory. The first test gives three paths to the registered media provider, drives the
 * clean centre to the photo screen, and deletes one photo of the similar pair. The second test
 * calls ImagePHash.comparePHash on hand-written hash strings and calculatePHash on real files. It
 * checks the grouping rule, the skipping of undecodable files, and the progress callback.
 */
package cs.cs.cleanmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.application.GameCenterApplication;

import cs.cs.cleanmaster.entity.FileInfo;
import cs.cs.cleanmaster.ui.CleanCenterActivity;
import cs.cs.cleanmaster.ui.ClearPhotoActivity;
import cs.cs.cleanmaster.util.ImagePHash;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PhotosTest extends CleanerHost {

	/** A 96x96 photo: a dark disc on a light ground, or (other) dark bars on the right. */
	static String photo(String name, boolean other, Bitmap.CompressFormat format) throws Exception {
		// A photo drawn the same way and saved once as PNG and once as JPEG at quality 70 gives
		// files with different bytes and the same picture. That pair is the one the screen should
		// group. The bar image serves as the unrelated photo.
		Bitmap b = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		Paint p = new Paint();
		c.drawColor(Color.rgb(230, 220, 200));
		p.setColor(Color.rgb(40, 60, 90));
		if (other) {
			c.drawRect(50, 0, 96, 96, p);
			c.drawRect(0, 70, 96, 80, p);
		} else {
			c.drawCircle(34, 40, 24, p);
		}
		// All photos go into one subdirectory of the app files dir, created if it is missing. The
		// returned path is the one the test gives to the media provider and later checks on disk.
		File dir = new File(app().getFilesDir(), "DCIM-test");
		dir.mkdirs();
		File f = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(format, 70, out);
		}
		return f.getPath();
	}

	@Test
	public void similarPhotosAreGroupedAndTheChosenOneDeleted() throws Exception {
		// The provider is registered, and its paths are set, before the centre opens and starts
		// its scan.
		Robolectric.setupContentProvider(Media.class, "media");
		String a = photo("a.png", false, Bitmap.CompressFormat.PNG);
		String a2 = photo("a2.jpg", false, Bitmap.CompressFormat.JPEG);
		String b = photo("b.png", true, Bitmap.CompressFormat.PNG);
		Media.PATHS.addAll(Arrays.asList(a, a2, b));
		CleanCenterActivity centre = openCentre().get();
		// Only a and a2 should match, so the tip reports one group.
		waitFor(() -> tip(centre, R.id.actionView_cleanPhoto).equals("发现1组重复/相似的相片"));
		centre.findViewById(R.id.actionView_cleanPhoto).performClick();
		ClearPhotoActivity screen = open(ClearPhotoActivity.class, started());
		assertEquals("一共3张照片", text(screen, R.id.tvPhotoTotal));
		assertEquals("1组相似照片", text(screen, R.id.tvResemblance));
		screen.sendBroadcast(new Intent("cs.cs.cleanmaster.ACTION_PHOTO_COMPARE_RUNING")); // progress without its message
		// Runs the pending main-looper work so the receiver handles the broadcast. The group count
		// must still read 1 afterwards.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("1组相似照片", text(screen, R.id.tvResemblance));

		ListView groups = screen.findViewById(R.id.lvResemblance);
		GridView grid = groups.getAdapter().getView(0, null, groups).findViewById(R.id.gvPhoto);
		// The JPEG copy is second in its group, and clicking it marks it for deletion.
		assertEquals(a2, ((FileInfo) grid.getAdapter().getItem(1)).path);
		clickItem(grid, 1);
		// The delete button's label shows how many photos are selected, here 1.
		assertEquals("好了，删掉(1)", text(screen, R.id.btnDelPhoto));
		click(screen, R.id.btnDelPhoto);
		toast("删除成功");
		// Only the selected file is removed from disk. The total then drops to 2, the group list
		// empties, and the delete button is hidden.
		assertFalse(new File(a2).exists());
		assertTrue(new File(a).exists() && new File(b).exists());
		assertEquals("一共2张照片", text(screen, R.id.tvPhotoTotal));
		assertEquals("0组相似照片", text(screen, R.id.tvResemblance));
		assertEquals(0, groups.getAdapter().getCount());
		assertEquals(View.GONE, screen.findViewById(R.id.btnDelPhoto).getVisibility());
	}

	/**
	 * Only path and hash are set, which is all comparePHash reads in this test.
	 */
	static FileInfo hashed(String path, String hash) {
		FileInfo f = new FileInfo();
		f.path = path;
		f.hashCode = hash;
		return f;
	}

	@Test
	public void hashesGroupWithinDistanceOfTheGroupsFirstPhoto() throws Exception {
		// Distance here is the number of positions where two hash strings differ: a–b is 2, a–c is
		// 4, b–c is 2 and d–e is 1.
		List<FileInfo> files = Arrays.asList(hashed("a", "00000000"), hashed("b", "00000011"), hashed("c", "00001111"),
				hashed("d", "11111111"), hashed("e", "11111110"));
		List<List<String>> groups = new ArrayList<>();
		// Limit 2 is inclusive, since a and b, exactly 2 apart, are grouped.
		for (List<FileInfo> group : ImagePHash.comparePHash(files, 2)) {
			List<String> paths = new ArrayList<>();
			for (FileInfo f : group) {
				paths.add(f.path);
			}
			groups.add(paths);
		}
		// c is within 2 of b but not of a, the group's first photo: it stays alone and is left out
		assertEquals(Arrays.asList(Arrays.asList("a", "b"), Arrays.asList("d", "e")), groups);

		// A zero-length file named .jpg cannot be decoded, so calculatePHash leaves it out of its
		// result.
		File text = new File(app().getFilesDir(), "note.jpg");
		new FileOutputStream(text).close();
		List<Integer> progress = new ArrayList<>();
		List<FileInfo> decoded = ImagePHash.calculatePHash(progress::add,
				Arrays.asList(photo("x.png", false, Bitmap.CompressFormat.PNG), text.getPath()));
		assertEquals(1, decoded.size());
		assertEquals(64, decoded.get(0).hashCode.length());
		// Progress is reported once per input, counting up to 2, and the file that failed to
		// decode is counted too. The hash has 64 characters.
		assertEquals(Arrays.asList(1, 2), progress);
	}
}
