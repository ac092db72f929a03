/*
 * Builds a cleanup dashboard with two arc dials for storage and memory use, plus entries for
 * contacts, duplicate photos and app cache whose tip text reports scan results. processLogic binds
 * CleanService, starts a media scan that leads to LoadPhotoTask, runs LoadContactTask, and
 * registers a contacts observer and a receiver for the photo task's progress broadcasts. Photo and
 * contact results are kept in lists and flags on GameCenterApplication: background work fills
 * them, and the tip setters read them on the main thread. Process and cache results arrive through
 * the two CleanService listener interfaces this class implements. onResume redraws both dials and
 * rescans cache once the service is bound, and onDestroy releases the binding, the receiver and
 * the observer.
 */
package cs.cs.cleanmaster.ui;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.webkit.MimeTypeMap;
import android.widget.ImageButton;
import android.widget.Toast;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.application.GameCenterApplication;
import com.nineoldandroids.animation.ValueAnimator;

import cs.cs.cleanmaster.entity.AppProcessInfo;
import cs.cs.cleanmaster.entity.CacheListItem;
import cs.cs.cleanmaster.entity.ContactInfo;
import cs.cs.cleanmaster.entity.ContactWarp;
import cs.cs.cleanmaster.entity.FileInfo;
import cs.cs.cleanmaster.entity.StorageInfo;
import cs.cs.cleanmaster.service.CleanService;
import cs.cs.cleanmaster.util.Constant;
import cs.cs.cleanmaster.util.ContactUtil;
import cs.cs.cleanmaster.util.FileUtil;
import cs.cs.cleanmaster.util.ImagePHash;
import cs.cs.cleanmaster.util.StorageUtil;
import cs.cs.cleanmaster.util.Tools;
import cs.cs.cleanmaster.widget.ClearCacheDialog;
import cs.cs.cleanmaster.widget.actionLayout.ActionLayout;
import cs.cs.cleanmaster.widget.actionLayout.ActionLayoutWithButton;
import cs.cs.cleanmaster.widget.circleprogress.ArcProgress;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Subscriber;

/**
 * 智能清理
 */
public class CleanCenterActivity extends BaseActivity implements CleanService.OnProcessActionListener, CleanService.OnCacheActionListener {

    private static final String TAG = "CleanCenterActivity";

    private ImageButton ivbReturn;
    private ArcProgress arcProgressStorage;
    private ArcProgress arcProgressMemory;

    private ActionLayout mActionViewCleanContact;   //清联系人条目
    private ActionLayout mActionView_cleanPhoto;    //清重复图片条目
    /**
     * Holds the running and finish photo-comparison actions; it is built in processLogic just
     * before ComparePhotoReceiver is registered with it.
     */
    private IntentFilter mIntentFilter;
    /**
     * Image paths appended by LoadPhotoCallback.onLoadFinished; the photo entry's click handler
     * passes this list to ClearPhotoActivity.
     */
    private ArrayList<String> photoList = new ArrayList<String>();

    private ActionLayoutWithButton actionView_cleanCache;

    /**
     * Static, so every instance of this activity shares it. It guards the check-and-set of
     * GameCenterApplication.isScaningPhoto, so two LoadPhotoTask runs cannot both pass the check,
     * even when the activity is recreated.
     */
    private static final Object loadPhotoLock = new Object();
    /**
     * Static lock that runs LoadContactTask bodies one after another. The first load and an
     * observer-triggered load can then never clear and refill the shared contact lists at the same
     * time.
     */
    private static final Object loadContactLock = new Object();


    /**
     * The Handler is created while the activity is constructed, on the main thread, so onChange
     * runs there and may touch views. Each contacts change starts a new LoadContactTask.
     */
    ContentObserver ContactObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            if (mActionViewCleanContact != null) {
                mActionViewCleanContact.setTips("正在统计...");
            }
            // THREAD_POOL_EXECUTOR lets this run alongside LoadPhotoTask instead of waiting behind
            // it on AsyncTask's serial default executor; loadContactLock keeps overlapping contact
            // tasks in order.
            new LoadContactTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    };

    /**
     * Caches the views and sets the starting tips. sendScan and setListener dereference these
     * fields without null checks, so they depend on this having run first.
     */
    @Override
    protected void findViewById() {
        ivbReturn = (ImageButton) findViewById(R.id.ivbReturn);
        arcProgressStorage = (ArcProgress) findViewById(R.id.arcProgressStorage);
        arcProgressMemory = (ArcProgress) findViewById(R.id.arcProgressMemory);
        mActionViewCleanContact = (ActionLayout) findViewById(R.id.actionView_cleanContact);
        mActionViewCleanContact.setTips("正在统计...");

        mActionView_cleanPhoto = (ActionLayout) findViewById(R.id.actionView_cleanPhoto);
        mActionView_cleanPhoto.setTips("正在扫描相册....");
        actionView_cleanCache = (ActionLayoutWithButton) findViewById(R.id.actionView_cleanCache);
    }

    /**
     * Inflates the layout that findViewById looks views up in, so it has to come before the
     * lookups.
     */
    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.c_clear_centre);
    }

    /**
     * Startup order: bindService is asynchronous, and its first cache scan starts later in
     * onServiceConnected. sendScan and LoadContactTask then start photo and contact work. Last
     * come the observer and receiver registrations, which onDestroy undoes.
     */
    @Override
    protected void processLogic() {

        /*绑定扫描进程服务*/
        bindService(new Intent(this, CleanService.class), mServiceConnection, Context.BIND_AUTO_CREATE);


        //执行扫描
        sendScan();

        //第一次加载联系人信息
        new LoadContactTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        //注册联系人变化观察者
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, false, ContactObserver);
        //清重复图片智能认知：启动广播接收者对象，注册意图过滤器
        mIntentFilter = new IntentFilter();
        // The running action carries a message extra that the receiver shows as the photo tip. The
        // finish action has no extras.
        mIntentFilter.addAction(Constant.ACTION_PHOTO_COMPARE_RUNING);
        mIntentFilter.addAction(Constant.ACTION_PHOTO_COMPARE_FINISH);
        // Registered on the activity context, so it must be unregistered in onDestroy to avoid
        // leaking the receiver.
        registerReceiver(ComparePhotoReceiver, mIntentFilter);


    }

    /**
     * Runs on every return to the screen, for example after a clean activity closes, so both dials
     * show fresh figures. Until the service connects, mCleanService is null and the cache scan is
     * left to onServiceConnected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getStorageInfo();
        getMemoryInfo();

        if (mCleanService != null) {
            mCleanService.scanCache();
        }
    }

    @Override
    protected void onDestroy() {
        // Tears down the three registrations from processLogic before super.onDestroy. Background
        // tasks that are already running are not cancelled, so their callbacks check isFinishing.
        unbindService(mServiceConnection);
        unregisterReceiver(ComparePhotoReceiver);
        getContentResolver().unregisterContentObserver(ContactObserver);
        super.onDestroy();
    }


    @Override
    protected void setListener() {
        ivbReturn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CleanCenterActivity.this.finish();
            }
        });

        mActionViewCleanContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CleanCenterActivity.this, CleanContactActivity.class);
                startActivity(intent);
            }
        });

        mActionView_cleanPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(CleanCenterActivity.this, ClearPhotoActivity.class);
                // Wraps photoList as the single element of an outer list, so the extra is a list
                // of path lists.
                ArrayList<ArrayList<String>> photos = new ArrayList<ArrayList<String>>();
                photos.add(photoList);
                intent.putExtra(ClearPhotoActivity.PHOTO_ARRAY_LIST, photos);
                startActivity(intent);
            }
        });
        actionView_cleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cache cleaning starts only after the dialog's OK and only while the service is
                // bound. When mCleanService is null, OK does nothing. The outcome arrives later in
                // onCacheCleanCompleted.
                ClearCacheDialog dialog = new ClearCacheDialog();
                dialog.setOnOkClickListener(new ClearCacheDialog.CallbackAdapter() {
                    @Override
                    public void onOkClick() {
                        if (mCleanService != null) {
                            Toast.makeText(getApplicationContext(), "正在清理缓存", Toast.LENGTH_SHORT).show();
                            mCleanService.cleanCache();
                        }
                    }
                });
                dialog.show(getSupportFragmentManager(), "清理缓存");
            }
        });

        // Tapping the memory dial only asks for a process scan. The killing happens in
        // onScanCompleted, which ends every process the scan reports.
        arcProgressMemory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCleanService != null) {
                    //清理进程
                    mCleanService.scanRunProcess();
                }
            }
        });
    }

    /**
     * This screen reads no launch extras.
     */
    @Override
    protected void getExtraParams() {

    }

    /**
     * ------------------------------------------------------------------------------图片扫描------------------------------------------------
     */
    LoaderManager.LoaderCallbacks<Cursor> LoadPhotoCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        //查找全部图片
        private final String[] STORE_IMAGES = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.DATA};

        // Queries every external image row with the STORE_IMAGES columns, with no filter and no
        // sort order.
        @Override
        public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    STORE_IMAGES, null, null, null);
        }

        // Appends each row's DATA path to photoList without clearing it first, so a second
        // delivery adds the same paths again. A null cursor leaves the list unchanged.
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                    Log.d("IMG", path);
                    photoList.add(path);
                }
            }
        }

        // Nothing holds on to the cursor, so there is nothing to release here; photoList keeps its
        // paths.
        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }
    };


    /**
     * ---------------------------------------------智能扫描任务------------------------------------------
     */

    public class LoadPhotoTask extends AsyncTask<Void, String, Void> implements ImagePHash.ICalculatePHash {

        //查找全部图片
        private final String[] STORE_IMAGES = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.LATITUDE,
                MediaStore.Images.Media.LONGITUDE, MediaStore.Images.Media.DATA};

        /**
         * Paths of image rows whose files still exist, in cursor order. onProgress reports its
         * size as the total.
         */
        List<String> filePathList = new ArrayList<>();

        /**
         * Runs on a pool thread: claims the scan flag, lists the existing image files, hashes
         * them, compares the hashes and stores the duplicate groups in
         * GameCenterApplication.duplicatePhotoList. Progress goes out as broadcasts, not as view
         * updates.
         */
        @Override
        protected Void doInBackground(Void... voids) {

            // When another task already holds the flag, this one returns before the try block. It
            // therefore skips the finally that clears the flag and sends the finish broadcast, and
            // the running task does both. onPostExecute still refreshes the tip from the current
            // list.
            synchronized (loadPhotoLock) {
                if (GameCenterApplication.isScaningPhoto) {
                    Log.d("PIC", "已有其他任务开始了");
                    return null;
                }
                GameCenterApplication.isScaningPhoto = true;
            }


            ContentResolver contentResolver = getContentResolver();
            Cursor cursor = null;
            try {

                //清空
                GameCenterApplication.duplicatePhotoList.clear();

                // The query runs directly on this background thread rather than through a loader.
                cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, STORE_IMAGES, null, null, null);
                if (cursor != null) {

                    while (cursor.moveToNext()) {
                        //获得图片的物理路径
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
                        Log.d("IMG", path);
                        File targetFile = new File(path);
                        // MediaStore rows can point at files that were deleted, so only paths that
                        // exist on disk are hashed.
                        if (targetFile.exists()) {

                            filePathList.add(path);
                            // One broadcast per file found. "%1d" sets a minimum width of one, so
                            // the third file gives "3" and the twelfth "12".
                            sendProcessingBroadcast("发现" + String.format("%1d", filePathList.size()) + "张相片");
                        }
                    }
                    // Stores the count of existing files, not the number of cursor rows.
                    GameCenterApplication.photoCount = filePathList.size();
                    sendProcessingBroadcast("正在扫描相片...");


                    long startTime = System.currentTimeMillis();
                    //筛选后的
                    List<FileInfo> warpfileInfoList = new ArrayList<>();
                    //计算phash
                    warpfileInfoList.addAll(ImagePHash.calculatePHash(this, filePathList));
                    //比较
                    GameCenterApplication.duplicatePhotoList.addAll(ImagePHash.comparePHash(warpfileInfoList, 13));

                    Log.d("PIC", "处理完成，耗时:" + (System.currentTimeMillis() - startTime));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {

                if (cursor != null) {
                    cursor.close();
                }
                // Clearing the flag here lets later scans start even after an exception. The
                // finish broadcast then makes the receiver rebuild the tip from whatever the list
                // holds.
                GameCenterApplication.isScaningPhoto = false;
                //扫描完成
                sendFinishBroadcast();
            }
            return null;
        }


        /**
         * Runs on the main thread. The isFinishing check skips view updates once the user has left
         * the screen.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (!isFinishing()) {
                setPhotoTips();
            }
        }

        /**
         * Called from the hashing thread, so it sends a broadcast instead of touching views. "%2d"
         * pads the index to two places: with 120 files at index 7, the count reads "120" and the
         * index " 7".
         */
        @Override
        public void onProgress(int index) {
            sendProcessingBroadcast(String.format("共%1d张相片,正在分析第%2d个相片", filePathList.size(), index));
        }

        /**
         * Sent through the application context, so it keeps working if the activity is gone.
         * ComparePhotoReceiver shows the message extra as the photo tip.
         */
        protected void sendProcessingBroadcast(String message) {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(Constant.ACTION_PHOTO_COMPARE_RUNING);
            broadcastIntent.putExtra(Constant.ACTION_PHOTO_COMPARE_MESSAGE, message);
            GameCenterApplication.getApp().sendBroadcast(broadcastIntent);
        }

        /**
         * Carries no extras; the receiver recomputes the tip from duplicatePhotoList.
         */
        protected void sendFinishBroadcast() {
            Intent broadcastIntent = new Intent();
            broadcastIntent.setAction(Constant.ACTION_PHOTO_COMPARE_FINISH);
            GameCenterApplication.getApp().sendBroadcast(broadcastIntent);
        }
    }


    /**
     * -------------------------------------------------------清除垃圾---------------------------------------------------
     */


    private CleanService mCleanService;
    /**
     * Gets the service from the binder, attaches this activity as both process and cache listener,
     * and starts the first cache scan straight away, since onResume found no service to call.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            mCleanService = ((CleanService.CleanServiceBinder) iBinder).getService();
            mCleanService.setOnActionListener(CleanCenterActivity.this);
            mCleanService.setOnCacheActionListener(CleanCenterActivity.this);
            //扫描缓存
            mCleanService.scanCache();
        }

        // Nulling mCleanService makes every call site's null check skip the service until it
        // connects again.
        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            mCleanService.setOnActionListener(null);
            mCleanService = null;
        }
    };

    @Override
    public void onScanStarted(Context context) {
        // Shown when a process scan begins; the memory dial's click handler starts these scans.
        Toast.makeText(getApplication(), "正在扫描", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onScanProgressUpdated(Context context, int current, int max) {
    }

    /**
     * Adds up the memory value of each reported process and kills that process. With values 3000
     * and 2000, cacheSize is 5000, formatted by convertStorage for the toast. If the service has
     * disconnected, nothing is killed.
     */
    @Override
    public void onScanCompleted(Context context, List<AppProcessInfo> apps) {
        if (mCleanService != null) {
            long cacheSize = 0;
            for (AppProcessInfo appInfo : apps) {
                cacheSize += appInfo.memory;
                mCleanService.killBackgroundProcesses(appInfo.processName);
            }
            // The processes are killed even while the activity is finishing; only the toast and
            // the dial refresh are skipped.
            if (!isFinishing()) {
                Toast.makeText(getApplication(), "共清理" + StorageUtil.convertStorage(cacheSize) + "内存", Toast.LENGTH_LONG).show();
                getMemoryInfo();
            }
        }
    }

    /**
     * Process cleanup is done directly in onScanCompleted, so these clean callbacks have nothing
     * to do.
     */
    @Override
    public void onCleanStarted(Context context) {
    }

    @Override
    public void onCleanCompleted(Context context, long cacheSize) {
    }

    //---------------------------------缓存信息-------------//

    @Override
    public void onCacheScanStarted(Context context) {
        // Tip shown while the service measures app caches, after the click on OK or on a rescan.
        actionView_cleanCache.setTips("正在扫描缓存...");
    }

    @Override
    public void onCacheScanProgressUpdated(Context context, int current, int max) {
    }

    /**
     * Sums the cache size of each reported app into cacheTotal, then lets setCacheTips choose the
     * message. Results that arrive after the activity starts finishing are dropped.
     */
    @Override
    public void onCacheScanCompleted(Context context, List<CacheListItem> apps) {
        if (!isFinishing() && actionView_cleanCache != null) {

            // Each scan counts the cache afresh; a rescan on resume must not add to the last total.
            cacheTotal = 0;
            for (CacheListItem item : apps) {
                cacheTotal += item.getCacheSize();
            }
            setCacheTips();
        }
    }

    /**
     * Cache total from the latest scan. setCacheTips and the toast in onCacheCleanCompleted both
     * read it.
     */
    long cacheTotal = 0;

    /**
     * The "cleaning" toast is already shown in the dialog's OK handler.
     */
    @Override
    public void onCacheCleanStarted(Context context) {
        // 已在OnClick出现
    }

    @Override
    public void onCacheCleanCompleted(Context context, long cacheSize) {
        // 执行完成
        if (!isFinishing()) {
            // The toast reports cacheTotal from the last scan, not the cacheSize passed in.
            // cacheTotal is then reset to 0.
            Toast.makeText(getApplication(), "共清理" + StorageUtil.convertStorage(cacheTotal) + "缓存", Toast.LENGTH_LONG).show();
            cacheTotal = 0;
            // Cache removal frees storage, so the storage dial is redrawn.
            getStorageInfo();
            // The tip stays empty until the next cache scan, on resume or reconnect.
            actionView_cleanCache.setTips("");
        }
    }


    /**
     * -----------------------联系人扫描任务-----------------------------------------------------------------------------------
     */
    LoaderManager.LoaderCallbacks<Cursor> LoadContactCallback = new LoaderManager.LoaderCallbacks<Cursor>() {
        // Timer fields shared by onCreateLoader and onLoadFinished, reused for the load timing and
        // then the duplicate-search timing.
        long begin, end;


        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            // Starts the load timer when the loader is created, so the first logged time includes
            // the query.
            begin = System.currentTimeMillis();
            String[] selection = new String[]
                    {
                            ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                            ContactsContract.Contacts.HAS_PHONE_NUMBER
                    };

            // This loader reads phone data rows with all columns, no filter and no sort order.
            return new CursorLoader(getApplicationContext(), ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, null, null, null);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            //清理后重新分析
            GameCenterApplication.getApp().duplicateContactList.clear();

            HashMap<String, ContactInfo> allContactInfoHashMap = new HashMap<>();
            // Parses the cursor on the main thread into a map of contacts, adding incomplete
            // entries to the shared list.
            ContactUtil.loadAllContacts2(cursor, allContactInfoHashMap, GameCenterApplication.getApp().incompleteContactList);
            end = System.currentTimeMillis();
            Log.w(TAG, "加载耗时" + (end - begin));

            //搜索重复的联系人
            begin = System.currentTimeMillis();
            // Duplicate groups found in the map are appended to the list cleared above.
            GameCenterApplication.getApp().duplicateContactList.addAll(ContactUtil.findDuplicateContacts(allContactInfoHashMap));
            end = System.currentTimeMillis();
            Log.w(TAG, "查重耗时" + (end - begin));

        }


        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }


    };




    /**
     * ----------------------第二版contactloader-----------------------------
     */
    LoaderManager.LoaderCallbacks<Cursor> LoadContactCallback2 = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Queries the Contacts table with the same five columns that LoadContactTask uses.
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            String[] selection = new String[]
                    {
                            ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                            ContactsContract.Contacts._ID,
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                            ContactsContract.Contacts.HAS_PHONE_NUMBER
                    };

            return new CursorLoader(getApplicationContext(), ContactsContract.Contacts.CONTENT_URI,
                    selection, null, null, null);
        }

        // Clears both shared lists on the main thread, then parses the cursor and searches for
        // duplicates on a new thread so the UI does not stall.
        @Override
        public void onLoadFinished(Loader<Cursor> loader,final Cursor cursor) {
            //清理后重新分析
            GameCenterApplication.getApp().duplicateContactList.clear();
            GameCenterApplication.getApp().incompleteContactList.clear();

            // Created in onLoadFinished, which runs on the main thread, so posts to it come back
            // to the UI thread.
            final Handler handler = new Handler();
            Thread worker = new Thread() {
                @Override
                public void run() {
                    super.run();
                HashMap<String, ContactInfo> allContactInfoHashMap = new HashMap<>();
                ContactUtil.loadAllContacts(getApplication(), cursor, allContactInfoHashMap,GameCenterApplication.getApp().incompleteContactList);
                //搜索重复的联系人
                GameCenterApplication.getApp().duplicateContactList.addAll(ContactUtil.findDuplicateContacts(allContactInfoHashMap));

                // Back on the main thread, announces the contact change and refreshes the tip once
                // both lists are filled.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.setAction(Constant.ACTION_CONTACT_CHANGE);
                        sendBroadcast(intent);
                        setContactTips();
                    }
                });

                }
            };
            // A plain thread with no reference kept, so it cannot be cancelled or joined later.
            worker.start();


        }


        @Override
        public void onLoaderReset(Loader<Cursor> loader) {

        }


    };


    /**
     * Rx异步处理方式
     */
    private Subscriber<ContactWarp> contactWarpSubscriber = new Subscriber<ContactWarp>() {
        // Logs when the subscription starts loading.
        @Override
        public void onStart() {
            super.onStart();
            Log.d(TAG, "加载中...");
        }

        @Override
        public void onCompleted() {
            Log.d(TAG, "加载完成...");
        }

        @Override
        public void onError(Throwable e) {
            Log.d(TAG, "加载失败" + e.getMessage());

        }

        // Appends both lists from each emitted ContactWarp without clearing them first, and does
        // not refresh the tip.
        @Override
        public void onNext(ContactWarp contactWarp) {
            GameCenterApplication.getApp().duplicateContactList.addAll(contactWarp.outAllContactsList);
            GameCenterApplication.getApp().incompleteContactList.addAll(contactWarp.outIncompleteContactList);
        }
    };

    /**
     * ------------------设置tips---------------------------------------------------------------------
     */


    private void setCacheTips() {
        // The threshold is 1024 * 1024 = 1,048,576. A total of 2,000,000 shows the size formatted
        // by convertStorage; 500,000 shows the no-need message instead.
        if (cacheTotal >= 1024 * 1024) {
            actionView_cleanCache.setTips("当前可清理的缓存大小为" + StorageUtil.convertStorage(cacheTotal));
        } else {
            actionView_cleanCache.setTips("暂时无需清理");
        }
    }

    /**
     * With both lists empty a single message is shown. Otherwise dupCount counts duplicate groups
     * and incCount counts contacts: 3 groups and 5 incomplete contacts format as "3" and " 5",
     * because "%2d" pads to width two.
     */
    private void setContactTips() {

        if (mActionViewCleanContact != null) {
            if (GameCenterApplication.getApp().duplicateContactList.isEmpty() && GameCenterApplication.getApp().incompleteContactList.isEmpty()) {
                mActionViewCleanContact.setTips("未发现重复或资料不完整的联系人");
            } else {
                int dupCount = GameCenterApplication.getApp().duplicateContactList.size();
                int incCount = GameCenterApplication.getApp().incompleteContactList.size();
                String simpleTips = String.format("发现%1d组重复，%2d个资料不完整的联系人", dupCount, incCount);
                mActionViewCleanContact.setTips(simpleTips);
            }
        }
    }

    /**
     * Each element of duplicatePhotoList is one group, so the count shown is the number of groups,
     * not of photos.
     */
    private void setPhotoTips() {
        if (mActionView_cleanPhoto != null) {
            if (GameCenterApplication.duplicatePhotoList.isEmpty()) {

                mActionView_cleanPhoto.setTips("没有发现重复/相似的相片");
            } else {
                String simpleTips = String.format("发现%1d组重复/相似的相片", GameCenterApplication.duplicatePhotoList.size());
                mActionView_cleanPhoto.setTips(simpleTips);
            }


        }
    }

    /**
     * 一般异步加载联系人
     */

    private class LoadContactTask extends AsyncTask<Void, Void, Void> {

        /**
         * Projection of five Contacts columns for the query in doInBackground.
         */
        String[] selection = new String[]
                {
                        ContactsContract.Contacts.NAME_RAW_CONTACT_ID,
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                        ContactsContract.Contacts.HAS_PHONE_NUMBER
                };

        /**
         * Runs on the main thread before the background work, so the tip updates even on the first
         * load from processLogic.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (mActionViewCleanContact != null) {
                mActionViewCleanContact.setTips("正在统计...");
            }
        }

        /**
         * The whole query, clear and refill runs inside loadContactLock. The lists are cleared
         * only when the cursor is non-null, so a failed query keeps the previous results.
         */
        @Override
        protected Void doInBackground(Void... voids) {
            Cursor cursor = null;
            ContentResolver cr = getContentResolver();
            try {
                synchronized (loadContactLock) {
                    cursor = cr.query(ContactsContract.Contacts.CONTENT_URI,
                            selection, null, null, null);
                    if (cursor != null) {
                        //清除暂存
                        GameCenterApplication.getApp().duplicateContactList.clear();
                        GameCenterApplication.getApp().incompleteContactList.clear();
                        HashMap<String, ContactInfo> allContactInfoHashMap = new HashMap<>();
                        // loadAllContacts fills the map and the incomplete list; its return value
                        // is kept as GameCenterApplication's contactCount.
                        GameCenterApplication.getApp().contactCount = ContactUtil.loadAllContacts(getApplication(), cursor, allContactInfoHashMap,GameCenterApplication.getApp().incompleteContactList);
                        //搜索重复的联系人
                        GameCenterApplication.getApp().duplicateContactList.addAll(ContactUtil.findDuplicateContacts(allContactInfoHashMap));
                    }

                }
            } catch (Exception ex) {
                // Errors are printed and swallowed, and onPostExecute still runs with whatever the
                // lists hold.
                ex.printStackTrace();
            } finally {
                // Closes the cursor on every path, including after an exception thrown inside the
                // lock.
                if (cursor != null)
                    cursor.close();
            }
            return null;
        }

        /**
         * Runs on the main thread. The ACTION_CONTACT_CHANGE broadcast tells any registered
         * listener that the shared contact lists have changed, then the tip is rebuilt from them.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            Intent intent = new Intent();
            intent.setAction(Constant.ACTION_CONTACT_CHANGE);
            sendBroadcast(intent);
            setContactTips();
        }
    }

    /**
     * -------------------------------清理照片---------------------------------------------------------------------------
     */

    BroadcastReceiver ComparePhotoReceiver = new BroadcastReceiver() {

        // Runs on the main thread. A running action shows its message extra as the tip. Otherwise
        // the tip is rebuilt from duplicatePhotoList by setPhotoTips.
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores broadcasts that arrive while the activity is finishing or before the photo
            // entry view is set.
            if (!isFinishing() && mActionView_cleanPhoto != null) {
                if (Constant.ACTION_PHOTO_COMPARE_RUNING.equals(intent.getAction())) {
                    mActionView_cleanPhoto.setTips(intent.getStringExtra(Constant.ACTION_PHOTO_COMPARE_MESSAGE));
                } else if (Constant.ACTION_PHOTO_COMPARE_FINISH.equals(Constant.ACTION_PHOTO_COMPARE_FINISH)) {
                    setPhotoTips();
                }
            }


        }
    };


    /**
     * -----------------------------扫描相片、内存与存储---------------------------------------------------------------
     */
    private void sendScan() {
        // Scans the DCIM folder on primary external storage. If Environment returns no directory,
        // no photo task starts.
        mActionView_cleanPhoto.setTips("正在扫描相片...");

        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard != null) {
            String path = sdcard.getPath() + File.separator + Environment.DIRECTORY_DCIM;
            File pathBak = new File(sdcard.getPath() + File.separator + Environment.DIRECTORY_DCIM);
            if (pathBak.exists()) {
                path = pathBak.getPath();
            }

            // Below KitKat, a directory scan is started and LoadPhotoTask runs at once without
            // waiting for it. From KitKat on, the task starts only in the scanner's completion
            // callback, so files found by the scan are already in MediaStore.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {

                FileUtil.scanDirAsync(getApplication(), path);
                new LoadPhotoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            } else {

                //创建一个map，通过文件扩展名来获取对应的MIME类型
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // MIME types for png and jpg are looked up by extension and passed to the scanner
                // together with the DCIM path.
                String extension_png = mime.getMimeTypeFromExtension("png");
                String extension_jpg = mime.getMimeTypeFromExtension("jpg");
                FileUtil.buildMediaScanner(getApplicationContext(), new FileUtil.MediaScanner.IMediaScannerCallback() {
                    @Override
                    public void onScanCompleted() {
                        new LoadPhotoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                }).scanFiles(new String[]{path}, new String[]{extension_png, extension_jpg});
            }
        }


    }

    /**
     * Shows used memory as a percentage: total 4,000,000 and available 1,000,000 give 75, animated
     * from 0 over 1000 ms. If either reading is zero or less, the dial is left as it was.
     */
    private void getMemoryInfo() {
        long allMem = Tools.getTotalMemory(getApplicationContext());
        long availMem = Tools.getAvailMemory(getApplicationContext());
        if (allMem > 0 && availMem > 0) {
            // Dividing as float stops long division from collapsing to 0; the cast then truncates,
            // so 74.9 becomes 74.
            int percent = (int) ((allMem - availMem) / (float) allMem * 100);
            if (percent > 0) {
                ValueAnimator va = ValueAnimator.ofInt(0, percent);
                va.setDuration(1000);
                va.setInterpolator(new LinearInterpolator());
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        int percentVal = (Integer) valueAnimator.getAnimatedValue();
                        arcProgressMemory.setProgress(percentVal);
                    }
                });
                va.start();
            } else {
                // A percentage of 0 (or less) is set directly, with no animation.
                arcProgressMemory.setProgress(percent);
            }
        }
    }


    /**
     * Adds system storage and, when present, SD card storage, then animates the used percentage.
     * With a total of 16 GB, 4 GB free and no SD card, the dial moves to 75.
     */
    private void getStorageInfo() {
        StorageInfo systemStorageInfo = StorageUtil.getSystemSpaceInfo(getApplicationContext());
        StorageInfo sdcardStorageInfo = StorageUtil.getSDCardInfo();//获取sdcard

        long totalSpace = 0;
        long freeSpace=0;

        totalSpace += systemStorageInfo.total;
        freeSpace += systemStorageInfo.free;

        // getSDCardInfo can return null; the figures then cover system storage alone.
        if (sdcardStorageInfo != null) {
            totalSpace += sdcardStorageInfo.total;
            freeSpace += sdcardStorageInfo.free;
        }
        int percent = (int) ((totalSpace - freeSpace) / (float) totalSpace * 100);

        ValueAnimator va = ValueAnimator.ofInt(0, percent);
        va.setDuration(1000);
        va.setInterpolator(new LinearInterpolator());
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                int percentVal = (Integer) valueAnimator.getAnimatedValue();
                arcProgressStorage.setProgress(percentVal);
            }
        });

        // The used/total label is set at once, while the arc animates toward its value.
        String size = Formatter.formatFileSize(getApplicationContext(), totalSpace - freeSpace) + "/" + Formatter.formatFileSize(getApplicationContext(), totalSpace);
        arcProgressStorage.setBottomText(size);
        va.start();
    }


}
