/*
 * Sets storage, memory and cache to known sizes, then checks the clean centre's tips and its two
 * rings. It then runs the cache clean through its confirm dialog and the memory clean that kills
 * other apps' background processes.
 */
package cs.cs.cleanmaster;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import com.cs.csgamecenter.R;

import cs.cs.cleanmaster.ui.CleanCenterActivity;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

public class CleanCenterTest extends CleanerHost {

	@Test
	public void centreShowsRingsCleansCacheAndFreesMemory() throws Exception {
		// 1000 blocks with 250 free and available is 75 percent used, the storage ring's value
		// below.
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 1000, 250, 250);
		ShadowEnvironment.setIsExternalStorageEmulated(true);
		ActivityManager am = app().getSystemService(ActivityManager.class);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		// 3e9 of 4e9 bytes in use is 75 percent, the memory ring's value below.
		memory.totalMem = 4000000000L;
		memory.availMem = 1000000000L;
		shadowOf(am).setMemoryInfo(memory);
		File junk = new File(app().getCacheDir(), "junk.bin");
		try (RandomAccessFile f = new RandomAccessFile(junk, "rw")) {
			// 2 × 1024 × 1024 bytes, shown in the tip as 2.0MB.
			f.setLength(2 * 1024 * 1024);
		}

		ActivityController<CleanCenterActivity> screen = openCentre();
		CleanCenterActivity centre = screen.get();
		waitFor(() -> tip(centre, R.id.actionView_cleanCache).equals("当前可清理的缓存大小为2.0MB")
				&& tip(centre, R.id.actionView_cleanContact).equals("未发现重复或资料不完整的联系人")
				&& tip(centre, R.id.actionView_cleanPhoto).equals("没有发现重复/相似的相片"));
		screen.pause().resume(); // a return to the screen rescans: the tip counts the cache once
		assertEquals("正在扫描缓存...", tip(centre, R.id.actionView_cleanCache));
		waitFor(() -> tip(centre, R.id.actionView_cleanCache).equals("当前可清理的缓存大小为2.0MB"));
		TextView cacheTip = centre.findViewById(R.id.actionView_cleanCache).findViewById(R.id.action_layout_tvActionTips);
		// Idling lets layout run; more than one line means the tip wrapped, and a layout no taller
		// than the view means no line is cut off.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("the wrapped tip shows whole", cacheTip.getLineCount() > 1 && cacheTip.getLayout().getHeight() <= cacheTip.getHeight());
		// Two seconds of looper time let the ring animations end before their progress fields are
		// read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(75, (int) ReflectionHelpers.getField(centre.findViewById(R.id.arcProgressStorage), "progress"));
		assertEquals(75, (int) ReflectionHelpers.getField(centre.findViewById(R.id.arcProgressMemory), "progress"));

		centre.findViewById(R.id.actionView_cleanCache).findViewById(R.id.action_layout_btn).performClick();
		// The cache row's button opens a confirm dialog; its OK button runs the clean.
		dialog().findViewById(R.id.btnOk).performClick();
		toast("共清理2.0MB缓存");
		assertFalse(junk.exists());
		assertEquals(View.GONE, centre.findViewById(R.id.actionView_cleanCache).findViewById(R.id.action_layout_tvActionTips).getVisibility());

		ActivityManager.RunningAppProcessInfo other = new ActivityManager.RunningAppProcessInfo("com.other.app:push", 4242, null);
		shadowOf(am).setProcesses(Arrays.asList(new ActivityManager.RunningAppProcessInfo(app().getPackageName(), Process.myPid(), null), other));
		centre.findViewById(R.id.arcProgressMemory).performClick();
		toast("共清理0B内存");
		// Besides this app's own process, only the other app's process is listed; the package
		// killed is its process name without the :push suffix.
		assertEquals("com.other.app", shadowOf(am).getBackgroundPackage());
	}
}
