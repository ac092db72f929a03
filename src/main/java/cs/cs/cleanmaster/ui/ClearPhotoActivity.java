/*
 * Lists groups of similar photos from GameCenterApplication.duplicatePhotoList, lets the user tick
 * photos through PhotoOutsideAdapter, and deletes the chosen files. While the screen is resumed it
 * listens for photo-compare progress and finish broadcasts. Progress messages go into
 * tvResemblance, and a finish reloads the counts and the list. Deleting removes the files from
 * storage and strips them from the shared groups. It also asks the media scanner to rescan the
 * camera folder, lowers the shared photo count and drops groups left with fewer than two photos.
 * setTips and setData both read the shared statics, so they show whatever the comparison has
 * produced so far.
 */
package cs.cs.cleanmaster.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.application.GameCenterApplication;

import cs.cs.cleanmaster.adapter.PhotoOutsideAdapter;
import cs.cs.cleanmaster.entity.FileInfo;
import cs.cs.cleanmaster.util.Constant;
import cs.cs.cleanmaster.util.FileUtil;
import cs.cs.cleanmaster.widget.ExtrusiveDigitTextView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ClearPhotoActivity extends BaseActivity {

    public static final String PHOTO_ARRAY_LIST = "photo_list";

    private ImageButton ivbReturn;
    private ExtrusiveDigitTextView tvPhotoTotal;
    private ExtrusiveDigitTextView tvResemblance;
    private TextView tvResemblanceTips;
    private Button btnDelPhoto;

    private ListView lvResemblance;

    private PhotoOutsideAdapter outsideAdapter;

    /**
     * Working copy handed to the adapter. Only the outer list is copied, so the inner group lists
     * are the same objects held in the shared list.
     */
    private List<List<FileInfo>> photoList = new ArrayList<>();
    private IntentFilter mIntentFilter;

    @Override
    protected void getExtraParams() {
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.c_clean_photo);
    }

    @Override
    protected void findViewById() {
        ivbReturn = (ImageButton) findViewById(R.id.ivbReturn);
        tvPhotoTotal = (ExtrusiveDigitTextView) findViewById(R.id.tvPhotoTotal);
        tvResemblance = (ExtrusiveDigitTextView) findViewById(R.id.tvResemblance);
        tvResemblanceTips = (TextView) findViewById(R.id.tvResemblanceTips);
        lvResemblance = (ListView) findViewById(R.id.lvResemblance);

        btnDelPhoto = (Button) findViewById(R.id.btnDelPhoto);

        // The adapter is created here and setListener attaches a listener to it, so setListener
        // depends on this method having run first.
        outsideAdapter = new PhotoOutsideAdapter(this);
        lvResemblance.setAdapter(outsideAdapter);

    }

    @Override
    protected void processLogic() {
    }



    @Override
    protected void setListener() {
        ivbReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        outsideAdapter.setOnSelectChangeListener(new PhotoOutsideAdapter.ISelectChange() {
            @Override
            public void onChange(int count) {
                // count is the number of photos currently selected in the adapter, and zero hides
                // the button. For count 3 the label ends in "(3)"; "%1d" only sets a minimum width
                // of one, so larger counts print in full.
                if (count != 0) {
                    btnDelPhoto.setVisibility(View.VISIBLE);
                    btnDelPhoto.setText(String.format("好了，删掉(%1d)", count));
                } else {
                    btnDelPhoto.setVisibility(View.GONE);
                }
            }
        });

        btnDelPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter reports its selection as a map of lists, which is flattened into one
                // list. Null or empty entries are skipped.
                Map<String, List<FileInfo>> selectedFileMap = outsideAdapter.getSelectedFile();
                List<FileInfo> delFile = new ArrayList<>();
                for (List<FileInfo> info : selectedFileMap.values()) {
                    if (info != null && !info.isEmpty()) {
                        delFile.addAll(info);
                    }
                }
                //删除文件
                FileUtil.delFiles(delFile);

                //将删除的文件从源数据中删除
                List<List<FileInfo>> sourceDataList = GameCenterApplication.duplicatePhotoList;
                // After the files are deleted, each shared group drops every deleted entry,
                // matched through removeAll and so through the element's equals.
                for (List<FileInfo> fileInfos : sourceDataList) {
                    fileInfos.removeAll(delFile);
                }

                //通知系统更新相册
                sendScan();

                // The shared count is lowered by the number of entries passed to
                // FileUtil.delFiles.
                GameCenterApplication.photoCount -= delFile.size();

                //需要删除有重复的记录信息
                for (int i = sourceDataList.size() - 1; i >= 0; i--) {
                    // The loop runs from the last index down so that removing by index never
                    // shifts an element that is still to be visited. For groups of sizes 3, 1 and
                    // 0, index 2 and then index 1 are removed and index 0 is kept, because a
                    // single photo has nothing left to resemble.
                    List<FileInfo> files = sourceDataList.get(i);
                    if (files.size() < 2) {
                        sourceDataList.remove(i);
                    }
                }

                // Counts and list are refreshed from the pruned shared list. The adapter is given
                // the shared list itself here, while setData gives it the photoList copy.
                setTips();
                outsideAdapter.setData(GameCenterApplication.duplicatePhotoList);

                Toast.makeText(getApplication(), "删除成功", Toast.LENGTH_SHORT).show();
                // Hidden directly because the adapter's selection callback is not what triggers
                // this step.
                btnDelPhoto.setVisibility(View.GONE);

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Order matters: counts and list are loaded first, then the receiver is registered for any
        // further progress.
        setTips();
        setData();
        registerReceiver();

    }

    @Override
    protected void onPause() {
        // Pairs with registerReceiver() in onResume; an unbalanced unregister would throw
        // IllegalArgumentException.
        unregisterReceiver(ComparePhotoReceiver);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 注册广播接收者以获取重复图片的进度
     */
    private void registerReceiver(){
        // A new filter is built on every resume, covering both the running and the finished
        // compare actions.
        mIntentFilter = new IntentFilter();
        mIntentFilter.addAction(Constant.ACTION_PHOTO_COMPARE_RUNING);
        mIntentFilter.addAction(Constant.ACTION_PHOTO_COMPARE_FINISH);

        registerReceiver(ComparePhotoReceiver, mIntentFilter);//注册广播
    }

    BroadcastReceiver ComparePhotoReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts are ignored while the activity is finishing or before tvResemblance has
            // been bound.
            if (isFinishing() || tvResemblance == null) return;
            if (Constant.ACTION_PHOTO_COMPARE_RUNING.equals(intent.getAction())) {
                // The message extra is shown as sent, as text and not as a format; a missing one is
                // skipped.
                String message = intent.getStringExtra(Constant.ACTION_PHOTO_COMPARE_MESSAGE);
                if (message != null) {
                    tvResemblance.setText(message, getResources().getColor(R.color.base_color));
                }
            } else if (Constant.ACTION_PHOTO_COMPARE_FINISH.equals(Constant.ACTION_PHOTO_COMPARE_FINISH)) {
                // Reloads the counts and the adapter data from the shared list.
                setTips();
                setData();
            }
        }
    };

    private void setData() {
        // Cleared and refilled rather than replaced, so the adapter keeps receiving the same list
        // instance.
        photoList.clear();
        photoList.addAll(GameCenterApplication.duplicatePhotoList);

        outsideAdapter.setData(photoList);
    }

    private void setTips() {
        if (tvPhotoTotal != null){
            // Example: a photoCount of 120 gives the text 一共120张照片, drawn with the base_color
            // resource as its colour.
            tvPhotoTotal.setText(String.format("一共%1d张照片", GameCenterApplication.photoCount),
                    getResources().getColor(R.color.base_color));
        }

        if (tvResemblance != null) {
            // Counts groups, not photos. Three groups of two photos each show 3.
            tvResemblance.setText(String.format("%1d组相似照片", GameCenterApplication.duplicatePhotoList.size()),
                    getResources().getColor(R.color.base_color));
        }

        if (tvResemblanceTips != null) {
            tvResemblanceTips.setText(String.format("相似照片(%1d)", GameCenterApplication.duplicatePhotoList.size()));
        }

    }

    /**
     * 发广播去通知多媒体更新图片
     */
    private void sendScan(){
        // The rescan target is the DCIM folder under the external storage root. The path string is
        // the same whether or not that folder exists.
        File sdcardDir = Environment.getExternalStorageDirectory();
        if (sdcardDir != null) {

            String targetPath = sdcardDir.getPath() + File.separator + Environment.DIRECTORY_DCIM;
            //指定路径
            File pictureFile = new File(sdcardDir.getPath() + File.separator + Environment.DIRECTORY_DCIM);
            if (pictureFile.exists()) { //尝试获取照片路径
                targetPath = pictureFile.getPath();
            }
            // Below KitKat (API 19) the directory goes to FileUtil.scanDirAsync. From KitKat on,
            // it goes to a scanner built by FileUtil.buildMediaScanner, together with the PNG and
            // JPEG MIME types looked up from MimeTypeMap.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                FileUtil.scanDirAsync(getApplication(), targetPath);
            } else {
                MimeTypeMap map = MimeTypeMap.getSingleton();
                String sPng = map.getMimeTypeFromExtension("png");
                String sJpg = map.getMimeTypeFromExtension("jpg");

                FileUtil.buildMediaScanner(getApplicationContext(), null).scanFiles(new String[]{targetPath},
                        new String[]{sPng, sJpg});
            }
        }
    }

}
