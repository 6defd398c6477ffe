/*
 * Static Android helpers. They convert between dp and pixels with the display density, split and
 * join delimited strings, and format numbers and percents with DecimalFormat. They also compare
 * "yyyy-MM-dd HH:mm:ss" timestamps and inspect running tasks through ActivityManager for the
 * package com.jalvirex.csii or the class com.melvitix.activitys.MainActivity. The methods are
 * independent and keep no state between calls.
 */
package com.jalvirex.csii.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.jalvirex.adf.tools.Utilities;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Tools {

	/**
	 * Multiplies by the display density and adds 0.5 before truncating, which rounds non-negative
	 * results half up. For example, 7 dp at density 1.5 is 10.5, plus 0.5 is 11.0, which casts to
	 * 11.
	 */
	public static int dipTopx(Context ctx, int dip) {
		float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (dip * scale + 0.5f);
	}

	/**
	 * Inverse of dipTopx with the same half-up rounding: 25 px at density 1.5 is 16.67, plus 0.5
	 * is 17.17, which casts to 17.
	 */
	public static int pxTodip(Context ctx, int px) {
		float scale = ctx.getResources().getDisplayMetrics().density;
		return (int) (px / scale + 0.5f);

	}

	/**
	 * 判断字符串里是否包含“|”
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isContain(String str) {
		// Tests one character at a time through one-character substrings and stops at the first
		// '|'. An empty string returns false, and null throws NullPointerException.
		boolean flag = false;
		for (int i = 1; i <= str.length(); i++) {
			if (str.substring(i - 1, i).equals("|")) {
				flag = true;
				break;
			}
		}

		return flag;
	}

	/**
	 * Splits str with splitStr read as a regular expression, so a separator such as "." must be
	 * escaped, then rejoins the pieces with '|'. With "a,b,c" and "," the result is "a|b|c". A
	 * single piece keeps a trailing bar, so "a" becomes "a|". String.split drops trailing empty
	 * pieces before the join.
	 */
	public static String splitTool(String str, String splitStr) {
		String s = new String(str);
		String[] arr = s.split(splitStr);
		StringBuffer sb = new StringBuffer();
		String str_list = null;
		for (int i = 0; i < arr.length; i++) {
			if (i == 0) {
				sb.append(arr[i]).append("|");
			} else {
				if (i == arr.length - 1) {
					sb.append(arr[i]);
				} else {
					sb.append(arr[i]).append("|");
				}
			}
		}

		str_list = sb.toString();
		Log.e("--------", str_list);
		return str_list;
	}
	/**
	 * 按分隔符拆分，取第二段作为证券代码
	 * @param str
	 * @param splitStr
	 * @return
	 */
	public static String splitStockTool(String str, String splitStr) {
		String s = new String(str);
		String[] arr = s.split(splitStr);
		// Takes the piece after the first separator match; with "SH,600000" and "," it returns
		// "600000". Input with fewer than two pieces throws ArrayIndexOutOfBoundsException.
		String stock_code = arr[1]; 
		return stock_code;
	}

	/**
	 * 手机号码验证（仅校验长度为11位）
	 * 
	 * @param mobiles
	 * @return
	 */
	public static boolean isMobileNO(String mobiles) {
		boolean flag = false;
		// The length test runs only when Utilities.isEmptyAsString reports false. Any 11-character
		// text is accepted, whether or not it is all digits.
		if (Utilities.isEmptyAsString(mobiles)) {
			flag = false;
		} else {
			if (mobiles.length() == 11) {
				flag = true;
			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * 得到手机屏幕分辨率
	 */
	public static String ping(WindowManager manager) {
		DisplayMetrics dm = new DisplayMetrics();
		manager.getDefaultDisplay().getMetrics(dm);
		return "手机屏幕分辨率为:" + dm.widthPixels + " * " + dm.heightPixels;
	}

	/**
	 * 保留小数点后两位小数
	 * @param str
	 * @return
	 */
	public static String formatNumber(String str) {
		// DecimalFormat's default HALF_EVEN mode rounds to at most two decimals, and trailing
		// zeros vanish: "3.14159" gives "3.14" and "2.0" gives "2". Non-numeric input throws
		// NumberFormatException.
		DecimalFormat df = new DecimalFormat("#.##");// 保留小数点后面2位
		double d = Double.parseDouble(str);
		return df.format(d);
	}

	/**
	 * 百分数格式，最多保留两位小数
	 * @param str
	 * @return
	 */
	public static String formatPrecent(String str) {
		// The % suffix makes DecimalFormat multiply by 100 first, so "0.5" gives "50%" and
		// "0.1234" gives "12.34%".
		DecimalFormat df = new DecimalFormat("#.##%");// 最多保留两位小数的百分数
		double d = Double.parseDouble(str);
		return df.format(d);
	}

	/**
	 * 应用是否运行在最前台
	 * @param context
	 */
	public static String isAction(Context context){
		//判断程序是否在栈顶
		ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Returns the string "true" or "false", not a boolean.
		List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100); 
		String MY_PKG_NAME = "com.jalvirex.csii";
		String CLASS_NAME = "com.melvitix.activitys.MainActivity";
		// The list holds at most 100 tasks. The first task whose top and base packages both differ
		// from MY_PKG_NAME ends the loop with "false". A matching task whose main activity cannot
		// be resolved lets the loop move on to the next task.
		for (ActivityManager.RunningTaskInfo info : tasks) {
			if(info.topActivity.getPackageName().equals(MY_PKG_NAME)||info.baseActivity.getPackageName().equals(MY_PKG_NAME)){
				Log.d("debug", "1运行"+info.topActivity.getPackageName()+
						" info.baseActivity.getPackageName()="+info.baseActivity.getPackageName()+
						"-------------classname==="+info.baseActivity.getClassName());
				
				Intent intent = new Intent();
				intent.setClassName(MY_PKG_NAME, CLASS_NAME);
				
				// resolveActivity returns null when no installed activity matches the explicit
				// class name. So "true" needs both a matching task and a resolvable main activity.
				if (context.getPackageManager().resolveActivity(intent, 0) != null) {
					Log.d("debug", "-----------是否存在mainactivity-------YYYYYYYYY");
					return "true";
				}
				
			}else{
				Log.d("debug", "2没有运行"+info.topActivity.getPackageName()+
						" info.baseActivity.getPackageName()="+info.baseActivity.getPackageName());
				return "false";
			}
		}
		// From Android 5 only the app's own tasks are listed, so none means the app is not running
		return "false";
	}
	
	/**
	 * 按换行拆分标题文本
	 * @param text
	 * @return
	 */
	public static String[] splitTitle(String text) {
		String[] value = null;
		// Text holding "<br" is split on <br>, <br/> or <br /> tags. Other text is split only on
		// CRLF pairs, so a lone newline stays in place. With neither separator, the array holds
		// the whole text as one element.
		if (text.indexOf("<br") != -1) {
			value = text.split("<br\\s*/?>");
		} else {
			value = text.split("\r\n");
		}

		return value;
	}

	public static boolean isInLauncher(Context context) {
	    // 判断是否处于最上层Activity
	    ActivityManager manager = (ActivityManager) context.getSystemService(context.ACTIVITY_SERVICE);
	    Log.d("debug", "=======有多少activity=="+manager.getRunningTasks(1).size());
	    // Asks only for the newest task and returns on the first pass. The answer is whether that
	    // task's top activity class is com.melvitix.activitys.MainActivity, and an empty list
	    // gives false.
	    for(int i =0;i<manager.getRunningTasks(1).size();i++){
	        return manager.getRunningTasks(1).get(i).topActivity.getClassName().equals(
	                "com.melvitix.activitys.MainActivity");

	    }
	    return false;
	}
	
	/**
	 * 比较两个日期的先后：前者晚返回1，前者早返回-1，相等或出错返回0
	 * @param date1
	 * @param date2
	 * @return
	 */
    public static int compareDate(String date1, String date2) {
        // DateFormat.parse may stop before the end of the text, so characters after the seconds
        // are ignored. A parse failure returns 0, the same value as equal times.
        DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 
        try {
             Date dt1 = df.parse(date1);
             Date dt2 = df.parse(date2);
             if (dt1.getTime() > dt2.getTime()) {
                  return 1;
             } else if (dt1.getTime() < dt2.getTime()) {
                  return -1;
             } else {
                  return 0;
             }  
        } catch (Exception exception) {
        	 exception.printStackTrace();
        }
        return 0;
   }
	
}
