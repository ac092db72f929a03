/*
 * Holds process-wide state for the app: a static instance reached through getApp, banner and user
 * data shared between screens, a fragment map, and static scan results for the cleaning module.
 * onCreate sets the instance, configures the image loader that the adapters' displayImage calls
 * need, and starts the push SDK. copyDataBase installs a bundled HTTP-cache database from the
 * assets the first time it runs.
 */
package com.cs.csgamecenter.application;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import com.baidu.frontia.FrontiaApplication;
import com.cs.csgamecenter.entity.Banner;
import com.cs.csgamecenter.entity.UserInfo;
import com.igexin.sdk.PushManager;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import cs.cs.cleanmaster.entity.ContactInfo;
import cs.cs.cleanmaster.entity.FileInfo;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GameCenterApplication extends FrontiaApplication {

	/**
	 * Set only in onCreate, so getApp returns null until the application has been created.
	 */
	private static GameCenterApplication mInstance;
	
	/** 
	 * Banner数据
	 */
	private List<Banner> mBanner;
	
	/** 
	 * 用户数据
	 */
	private UserInfo mUserInfo;
	
	/**
	 * 当前的Fragment
	 */
	public SparseArray<Fragment> m_current_fragment_array;
	
	//下面是Clear Master模块专用的数据
	// 存放重复联系人的信息
	public static ArrayList<List<ContactInfo>> duplicateContactList = new ArrayList<List<ContactInfo>>();;
	// 存放不完整联系人的信息  
	public static ArrayList<ContactInfo> incompleteContactList = new ArrayList<ContactInfo>();;
	
	//手机里通讯录联系人总数
	public static int contactCount=0;
	//相册的照片总数
	public static int photoCount=0;
	//相册相似照片的信息
	public static List<List<FileInfo>> duplicatePhotoList = new ArrayList<List<FileInfo>>();
	//是否正在扫描相似照片
	public static boolean isScaningPhoto=false;
	@Override
	public void onCreate() {
		super.onCreate();
		mInstance = this;
		// The loader has to be configured before any ImageLoader.getInstance().displayImage call,
		// which is why this runs at application start.
		initImageLoader(getApplicationContext());
		m_current_fragment_array = new SparseArray<Fragment>();
		
		//初始化个推
		PushManager.getInstance().initialize(this.getApplicationContext());
		
	}
	
	public static GameCenterApplication getApp(){
		return mInstance;
	}

	public List<Banner> getBanner() {
		return mBanner;
	}

	public void setBanner(List<Banner> banner) {
		this.mBanner = banner;
	}

	public UserInfo getUserInfo() {
		return mUserInfo;
	}

	public void setUserInfo(UserInfo userInfo) {
		this.mUserInfo = userInfo;
	}
	
	/**
	 * 把预缓存的jhttpcache数据库copy到手机存储中
	 */
	public void copyDataBase() {
		// getCacheDir().getParent() is the app's data directory, so the copy lands in its
		// databases folder; an existing file is never overwritten.
		String databaseFilename = getCacheDir().getParent() + "/databases/jhttpcache.db";  
        File dbFile = new File(databaseFilename);  
        if (dbFile.exists()) {
			return;
		}
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {  
        	// Creates the databases folder first, because the FileOutputStream below cannot create
        	// missing parent directories.
        	dbFile.getParentFile().mkdirs();
        	bis = new BufferedInputStream(getAssets().open("jhttpcache.db"), 1024);
        	bos = new BufferedOutputStream(new FileOutputStream(dbFile));
        	byte[] buffer = new byte[1024];
        	int len;
        	while((len = bis.read(buffer)) != -1){
        		bos.write(buffer, 0, len);
        	}
        } catch (IOException e) {
        	e.printStackTrace();
        	// A partly written file is deleted so that the exists check above does not block a
        	// retry on the next call.
        	dbFile.delete(); //拷贝不完整的文件不留下，下次重新拷贝
        }finally{
        	try {
				if (bos != null) {
					bos.close();
				}
				if (bis != null) {
					bis.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
        }
		
	}
	
	private void initImageLoader(Context context) {
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
		// Decoded images are capped at 400x800 in memory, loading threads run at priority 3, disk
		// cache files are named by the MD5 of the image URI, tasks run first in first out, and the
		// memory cache may use half of the app's available memory.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).memoryCacheExtraOptions(400, 800)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.FIFO)
				.memoryCacheSizePercentage(50).build();
		ImageLoader.getInstance().init(config);
	}
}
