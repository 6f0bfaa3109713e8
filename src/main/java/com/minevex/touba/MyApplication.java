/*
 * Sets up process-wide services once when the app process starts: crash reporting, push,
 * analytics, the WXAPI handle, a three-thread TaskExecutor, colour constants and the image loader.
 * It then clears a stored login when a saved role flag is set. The object is kept in a static
 * field so other classes reach it through getInstance(). Adapters use it that way to build image
 * display options.
 */
package com.minevex.touba;

import android.app.Application;
import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.minevex.touba.http.executor.TaskExecutor;
import com.minevex.touba.http.executor.TaskExecutorConfiguration;
import com.minevex.touba.utils.AnalyticsUtils;
import com.minevex.touba.utils.CookieUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class MyApplication extends Application{
	
	private static MyApplication instance = null;
	
	private IWXAPI iWXAPI;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// getInstance() returns null until this assignment runs, so it comes before all setup that
		// follows.
		instance = this;
		
		CrashReport.initCrashReport(this,"YOUR_BUGLY_APP_ID", false);
		
		//初始化极光
		JPushInterface.setDebugMode(false);
	    JPushInterface.init(this);   
	    
	    AnalyticsUtils.setDebugMode();
	    AnalyticsUtils.openActivityDurationTrack(false);
	    
	    //向微信注册
	    regToWx();
	    
	    // Configures the shared TaskExecutor singleton with a pool of three worker threads.
	    TaskExecutorConfiguration configuration = new TaskExecutorConfiguration.Builder(this)
		.threadPoolSize(3)
		.build();
		TaskExecutor.getInstance().init(configuration);
		
		// Copies resource colours into static Constants fields, which are refilled on every
		// process start.
		initColors();
		
		initImageLoader(this);
		
		clearTouGuRole();
		
	}

	/**
	 * 检测是否为投顾，如果是则清除登录信息
	 */
	private void clearTouGuRole() {
		// When the role flag is true, the cookie, the role and the login state are all cleared
		// together, so no partial login remains. When it is false, nothing changes.
		final boolean isTouGu = CookieUtils.getRole(this);
		if(isTouGu){
		   CookieUtils.deleteCookie(this);
		   CookieUtils.deleteRole(this);
		   CookieUtils.saveCurrentLoginState(this, false);
		}
		
	}

	/**
	 * ImageLoader must be initialised once before any displayImage call. Thread priority is
	 * NORM_PRIORITY - 2 = 3, below normal UI work.
	 */
	private void initImageLoader(Context context){
		
		ImageLoaderConfiguration.Builder  config = new ImageLoaderConfiguration.Builder(context);
		
		config.threadPriority(Thread.NORM_PRIORITY - 2);
		config.threadPoolSize(3);
		// Keeps only one decoded size of each image URI in the memory cache.
		config.denyCacheImageMultipleSizesInMemory();
		// Disk cache file names are MD5 hashes of the image URI, and the cache is capped at 50 *
		// 1024 * 1024 = 52,428,800 bytes.
		config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
		config.diskCacheSize(50 * 1024 * 1024); // 50 MiB
		// LIFO makes the most recently requested images load first, such as rows just scrolled
		// into view.
		config.tasksProcessingOrder(QueueProcessingType.LIFO);
		
		ImageLoader.getInstance().init(config.build());
		
	}
	//用于显示照片
	public DisplayImageOptions initDisplayImageOptions(int imageRes, BitmapDisplayer displayer){
		
		// A null displayer becomes a 300 ms fade-in. The same imageRes is shown while loading, for
		// an empty URI and on failure.
		BitmapDisplayer bitmapDisplayer = displayer == null ? new FadeInBitmapDisplayer(300) : displayer;
		
		return new DisplayImageOptions.Builder()
		.showImageOnLoading(imageRes) // 设置图片在下载期间显示的图片
		.showImageForEmptyUri(imageRes) // 设置图片Uri为空或是错误的时候显示的图片
		.showImageOnFail(imageRes) // 设置图片加载/解码过程中错误时候显示的图片
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(bitmapDisplayer) // 设置图片的显示方式
		.build(); // 构建完成
		
	}
	
	private void initColors(){
		
		Constants.RED = getResources().getColor(R.color.red);
		Constants.GREEN = getResources().getColor(R.color.green);
		Constants.ORANGE = getResources().getColor(R.color.orange);
		Constants.LIGHT_BLUE = getResources().getColor(R.color.light_blue);
		Constants.DEEP_BLUE = getResources().getColor(R.color.deep_blue);
		
		Constants.GRAY = getResources().getColor(R.color.gray);
		Constants.LAYOUT_BG = getResources().getColor(R.color.layout_bg_white);
		Constants.BLACK = getResources().getColor(R.color.text_color);
	}
	
	private void regToWx(){
		
		// Creates the API object with signature checking enabled and registers the app id on it.
		iWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
		
		iWXAPI.registerApp("YOUR_WEIXIN_APP_ID");
		
	}
	
	
	public static MyApplication getInstance(){
		
		return instance;
	}
	
	/**
	 * 广告图片的显示配置（没有占位图）
	 */
	public DisplayImageOptions initAdvertisementOptions(BitmapDisplayer displayer){
		
		// No placeholder images are set, and unlike initDisplayImageOptions a null displayer is
		// passed on unchanged.
		return new DisplayImageOptions.Builder()
		.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
		.cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
		.considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
		.displayer(displayer) // 设置图片的显示方式
		.build(); // 构建完成
		
	}
}
