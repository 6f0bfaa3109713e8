package com.minevex.touba.utils;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 友盟统计工具类
 */
public class AnalyticsUtils {
	/**
	 * Every wrapper below reads this flag at call time, so setting it to false turns all reporting
	 * into no-ops without touching callers.
	 */
	public static boolean OPEN = true;
	
	/**
	 * 设置友盟统计调试模式（统计开启时关闭调试模式）
	 */
	public static void setDebugMode(){
		// Debug mode is the inverse of OPEN: it is on only while reporting is switched off.
		MobclickAgent.setDebugMode(!OPEN);
	}
	
	/**
	 * 友盟统计 启动页面统计 ，如果统计页面，需要在onResume加入此方法
	 * @param context
	 */
	public static void onResume(Context context){
		if(OPEN){
			// Must be balanced by onPause from the same activity, or the SDK cannot close the
			// session it opened here.
			MobclickAgent.onResume(context);
		}
	}
	
	/**
	 * 友盟统计 停止页面统计，如果统计页面，需要在onPause加入此方法
	 * @param context
	 */
	public static void onPause(Context context){
		if(OPEN){
			MobclickAgent.onPause(context);
		}
	}
	
	/**
	 * 统计页面，“页面名称”为所定义的名称，用于表示区分应用内统计的各个页面位置，
	 * 此方法与MobclickAgent.onPageEnd(String PageName)必须成对调用。
	 * 请针对每个页面都调用该接口，以被SDK来统计页面时长。页面名称支持英文字符、中文字符、半角符号，
	 * 字符中请勿前后不要加空格，以免出现格式错乱。此方法不会自动对页面名称进行大小写转化，如果大小写不同的页面名称会被当做两个页面展现
	 * @param pageName	所定义的名称
	 */
	public static void onPageStart(String pageName){
		if(OPEN){
			MobclickAgent.onPageStart(pageName);
		}
	}
	
	/**
	 * 统计页面，此方法与MobclickAgent.onPageStart(String PageName)必须成对调用。
	 * 请针对每个页面都调用该接口，以被SDK来统计页面时长。此方法不会自动对页面名称进行大小写转化，如果大小写不同的页面名称会被当做两个页面展现
	 * @param pageName 所定义的名称
	 */
	public static void onPageEnd(String pageName){
		if(OPEN){
			MobclickAgent.onPageEnd(pageName);
		}
	}
	
	/**
	 * Event as id
	 * eg:点击购买优惠券
	 * @param context
	 * @param id
	 */
	public static void onEvent(Context context, String id){
		if(OPEN){
			MobclickAgent.onEvent(context, id);
		}
	}
	
	/**
	 * Event as id and attributes
	 * 请使用HashMap来设置每个事件的属性和取值
	 * eg:点击购买优惠券中的不同按钮
	 * @param context
	 * @param id
	 * @param map
	 */
	public static void onEvent(Context context, String id, HashMap<String, String> map){
		if(OPEN){
			MobclickAgent.onEvent(context, id, map);
		}
	}
	
	/**
	 * 数值型事件
	 * eg:订单价格
	 * @param context
	 * @param id
	 * @param m 事件属性
	 * @param du 这个参数就是指事件的价值，不过这个价值是一个变量而不是常量,这个变量都是int型的
	 */
	public static void onEventValue(Context context, String id, Map<String,String> m, int du){
		if(OPEN){
			// The map may carry event attributes; du is reported as the numeric value alongside
			// them.
			MobclickAgent.onEventValue(context, id, m, du);
		}
	}
	
	/**
	 * Session统计, 开始Session记录, 如果需要统计每个Activity页面的停留时间，就需要集成Session统计功能
	 * 默认false, true是普通方式的Session统计(用当前Activity名称作为页面名称和 MobclickAgent.onPageStart()/onPageEnd()是一样的)
	 * @param value
	 */
	public static void openActivityDurationTrack(boolean value){
		if(OPEN){
			MobclickAgent.openActivityDurationTrack(value);
		}
	}
}
