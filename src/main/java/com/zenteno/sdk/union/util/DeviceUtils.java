package com.zenteno.sdk.union.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.zenteno.sdk.union.api.PayInfo;
import com.zenteno.sdk.union.api.RoleInfo;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.bridge.UserInfo;
import com.zenteno.sdk.union.core.ApiUrls;
import com.zenteno.sdk.union.core.DexInstaller;
import com.zenteno.sdk.union.core.PayCallbacks;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.dialog.MsgPullActivity;
import com.zenteno.sdk.union.entity.NoticeEntity;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.request.NoticeTask;
import com.zenteno.sdk.union.request.NoticeTask.NoticeResult;
import com.zenteno.sdk.union.request.RoleReportTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import yy.android.support.v4.content.ContextCompat;

public class DeviceUtils {

	private static boolean pushRequested = false;
	private static boolean dexLoaded = false;

	//获取渠道
	public static String getChannel(){
		String appChannel = readApkChannel();
		if (TextUtils.isEmpty(appChannel)) {
			appChannel = readRawChannel(SdkGlobals.getAppContext());
		}

		return appChannel;
	}
	private static String readApkChannel() {
		String apkPath = SdkGlobals.getAppContext().getApplicationInfo().sourceDir;
		String appChannel = "";
		ZipFile  zf = null;
		try {
			zf = new ZipFile(apkPath);
			Enumeration<?> entries = zf.entries();
			while (entries.hasMoreElements()) {
				ZipEntry entry = ((ZipEntry) entries.nextElement());
				String entryName = entry.getName();
				if (entryName.contains("META-INF/yy_channel_")) {
					appChannel = entryName.replace("META-INF/yy_channel_", "");
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (zf != null){
				try {
					zf.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return appChannel;
	}

	//IMEI
	public static String getDeviceId(Context context){
		String deviceId = "";
		if (!MessageRecordStore.getInstance().isAgreedInProtocol()) {
			return deviceId;
		}
		if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
			return deviceId;
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
			deviceId = "";
		}
		if (("null".equalsIgnoreCase(deviceId)) || (deviceId == null)) {
			deviceId = "";
		}

		return deviceId;
	}
	/**
	 * 获取系统SDK版本号
	 * @return 系统SDK版本号
	 */
	public static int getSdkInt() {
		return Build.VERSION.SDK_INT;
	}
	public static synchronized String getDeviceFingerprint(Context context) {
		StringBuilder builder = new StringBuilder();
    	builder.append(getAndroidId(context)).append(Build.FINGERPRINT);
    	return SignUtil.sign(builder.toString());
	}
	public static int getNetworkType(Context context) {
		String str = NetworkUtils.getNetworkName(context);
	    if ("wifi".equals(str)) {
	      return 1;
	    }
	    if ("".equals(str)) {
	      return 2;
	    }
	    if ("".equals(str)) {
	      return 3;
	    }
	    if ("".equals(str)) {
	      return 5;
	    }
	    return 4;
	}
	public static PackageInfo getPackageInfo(Context context) {
		PackageInfo packageInfo = null;
		PackageManager manager = context.getPackageManager();
		try {
			packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return packageInfo;
	}
	public static String getChannelName(Context context) {
		String channel = ChannelConfig.getChannelName(context);
		if (TextUtils.isEmpty(channel)) {
			channel = "";
		}
		return channel;
	}
	public static int[] getScreenSize(Context context) {
		DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return new int[]{ displayMetrics.widthPixels, displayMetrics.heightPixels };
	}
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		PackageManager packageManager = context.getPackageManager();
		try {
			versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}
	public static String getVersionName(Context context) {
		String versionName = context.getPackageName();
		String str = "";
		try {
			PackageManager packageManager = context.getPackageManager();
		    PackageInfo packageInfo = packageManager.getPackageInfo(versionName, 0);
		    str = packageInfo.versionName;
		    String rawName = str;
		    str = rawName.replaceAll("", "");
		    versionName = str;
		    return versionName;
		} catch (PackageManager.NameNotFoundException e) {
			versionName = str;
		}
	  	return versionName;
	}
	/**
	 * 检测期望包名与实际包名是否相同
	 * @return true 相同，false 不相同
	 */
	public static boolean isSamePackage(Context context) {
		String channelName = DeviceUtils.getChannelName(context);
		PackageInfo packageInfo = DeviceUtils.getPackageInfo(context);
		String realPackageName = packageInfo != null ? packageInfo.packageName : "";
		if (channelName != null && channelName.equals(realPackageName)) {
			return true;
		} else {
			return false;
		}
	}
	public static void restartApp(final Context context) {
		ToastUtils.showShortToast("");
        PayCallbacks.postDelayed(new Runnable() {
	          public void run() {
	              finishPausedActivities();
	              
	              if ((Build.MANUFACTURER != null) && (Build.MANUFACTURER.contains(""))
	                && (Build.MODEL != null) && (Build.MODEL.contains(""))) {
	                Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	                PendingIntent pendingIntent = PendingIntent.getActivity(context.getApplicationContext(), -1, launchIntent, PendingIntent.FLAG_CANCEL_CURRENT);
	                AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
	                alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + 200L, pendingIntent);
	              } else {
	                Intent restartIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
	                restartIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	                context.startActivity(restartIntent);
	              }

	              Process.killProcess(Process.myPid());
	          }
        }, 2000L);
	}
	public static String getAndroidId(Context context) {
	    String androidId = "";
	    if (!MessageRecordStore.getInstance().isAgreedInProtocol()) {
	    	return androidId;
	    }
	    
	    try {
	    	androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    if (("null".equalsIgnoreCase(androidId)) || (androidId == null)) {
	    	androidId = "";
	    }
	    
	    return androidId;
	}
	@SuppressLint({ "NewApi" })
	public static String getImei(Context context) {
		String imei = "";
	    if (!MessageRecordStore.getInstance().isAgreedInProtocol()) {
	    	return imei;
	    }
	    
	    if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
	    	return imei;
	    }
	    try {
	    	TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	    	try {
	    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
		    		Class<?> telephonyClass = telephonyManager.getClass();
		    		Method method = telephonyClass.getMethod("getDeviceId", new Class[]{Integer.TYPE});
		    		if (method != null) {
		    			Object result = method.invoke(telephonyManager, new Object[] { Integer.valueOf(1) });
		    			if (result != null) {
		    				imei = (String)result;
		    			}
		    		}
	    		} else {
	    			Class<?> telephonyClass = telephonyManager.getClass();
	    		    Method method = telephonyClass.getMethod("getImei", new Class[]{Integer.TYPE});
	    		    if (method != null) {
	    		    	Object result = method.invoke(telephonyManager, new Object[] { Integer.valueOf(1) });
	    		    	if (result != null) {
	    		    		imei = (String)result;
	    		    	}
	    		    }
	    		}
	    	} catch (Exception ex) {
	    		ex.printStackTrace();
	    	}

	    	if (("null".equalsIgnoreCase(imei)) || (imei == null)) {
	    		imei = "";
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
	    return imei;
	}

	/**
	 * 请求推送消息
	 */
	public synchronized static void requestPushMessages() {
		// 时间控制，9秒内不发起请求
		if (pushRequested) return;
		if (!isSamePackage(SdkGlobals.getAppContext())) return;

		final long lastExitTime = AbsSDKPlugin.getLongFromSp("key_last_exit_millis", 0L);
		if (System.currentTimeMillis() - lastExitTime < 9000) return;

		DebugLog.logDebug("--requestPushMessage");
		pushRequested = true;
		// 如果所有请求都失败了，理论上，pushRequested一直是true，消息拉取就做不了了
		new Thread(new Runnable() {
			public void run() {
				final NoticeResult result = new NoticeTask().fetchNotices();
				if (result == null || !result.isSuccess()) return;

				if (result.textNotice != null) {
					PayCallbacks.postDelayed(new Runnable() {
						public void run() {
							showMessageActivity(result.textNotice);
						}
					}, 6000L);
				}

				if (result.packageNotice != null) {
					PayCallbacks.postDelayed(new Runnable() {
						public void run() {
							showMessageActivity(result.packageNotice);
						}
					}, 5000L);
				}

				if (result.forcedNotice != null) {
					PayCallbacks.postDelayed(new Runnable() {
						public void run() {
							showMessageActivity(result.forcedNotice);
						}
					}, 6000L);
				}
			}
		}).start();
	}

	public static String getAppName(Context context) {
		return (String) context.getPackageManager().getApplicationLabel(getPackageInfo(context).applicationInfo);
	}

	public static boolean isPackageInstalledExact(Context context, String appPackageName) {
		boolean result = false;

		try {
			if ((appPackageName != null) && (!"".equals(appPackageName))) {
				PackageManager packageManager = context.getPackageManager();
		        PackageInfo packageInfo = packageManager.getPackageInfo(appPackageName, PackageManager.MATCH_UNINSTALLED_PACKAGES);
		        if (packageInfo != null) {
		        	result = appPackageName.equals(packageInfo.packageName);
		        }
			}
		} catch (Exception e) {}
		return result;
	}
	public static int getResourceId(String name, String type, Context context) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
	@SuppressLint("NewApi")
	public static void startPay(final Activity activity, final PayInfo payInfo, int payType) {
		if (payType == 2) payType = 3;

		String payClassName = null;
		if (payType == 1) {
			payClassName = "";
		} else if (payType == 2) {
			payClassName = "";
		} else if (payType == 3) {
			payClassName = "";
		}

		if (!TextUtils.isEmpty(payClassName)) {
			try {
				if (!dexLoaded) {
					String fileDir = activity.getCacheDir().getAbsolutePath() + "/swap_extra";

					if (!FileUtils.exists(fileDir)) {
						FileUtils.mkdirs(fileDir);
					}

					String dexName = EncryptUtils.decode("");
					String dexPath = fileDir + "/" + dexName;
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						dexPath += ".dex";
					}
		    		FileUtils.createFile(dexPath, true);

		    		FileUtils.writeStream(dexPath, activity.getAssets().open(dexName));
		    		List<File> dexList = new ArrayList<File>();
		    		File dexFile = new File(dexPath);
		    		dexList.add(dexFile);
		    		DexInstaller.install(activity.getClassLoader(), new File(fileDir), dexList);
		    		dexLoaded = true;
	    		}

				Class<?> callbackClass = Class.forName(EncryptUtils.decode(""));
				Object proxy = Proxy.newProxyInstance(callbackClass.getClassLoader(), new Class<?>[]{callbackClass}, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
						Object object = proxy;
						try {
							if ("notifyPaySuccess".equals(method.getName())) {
								AbsSDKPlugin.notifyPaySuccess();
								object = "";
							} else if ("notifyPayFailed".equals(method.getName())) {
								AbsSDKPlugin.notifyPayFailed((String)args[0]);
								object = "";
							} else if ("notifyPayCancel".equals(method.getName())) {
								AbsSDKPlugin.notifyPayCancel();
								object = "";
							} else if ("backToNativePay".equals(method.getName())) {
								payBySdk(activity, payInfo);
								object = "";
							} else if ("httpRequest".equals(method.getName())) {
								// 返回服务端的响应内容
								object = AbsSDKPlugin.httpRequest((String)args[0], (Hashtable<String, String>)args[1]);
							} else if ("getUserName".equals(method.getName())) {
								object = SdkGlobals.getUserInfo().getUserName();
							} else if ("getUserId".equals(method.getName())) {
								object = SdkGlobals.getUserInfo().getUserId();
							} else if ("getAppId".equals(method.getName())) {
								object = SdkGlobals.getAppId();
							} else if ("getMoney".equals(method.getName())) {
								object = payInfo.getMoney().intValue();
							} else if ("getOrderId".equals(method.getName())) {
								object = payInfo.getOrderId();
							} else if ("getServerId".equals(method.getName())) {
								object = payInfo.getServerId();
							} else if ("getServerName".equals(method.getName())) {
								object = payInfo.getServerName();
							} else if ("getRoleId".equals(method.getName())) {
								object = payInfo.getRoleId();
							} else if ("getRoleName".equals(method.getName())) {
								object = payInfo.getRoleName();
							} else if ("getRoleLevel".equals(method.getName())) {
								object = payInfo.getRoleLevel();
							} else if ("".equals(method.getName())) {
								object = payInfo.getExt();
							} else if ("getFlagMsg".equals(method.getName())) {
								object = payInfo.getFlagMsg();
							} else if ("getUrl".equals(method.getName())) {
								object = ApiUrls.baseUrl;
							} else if ("debug".equals(method.getName())) {
								DebugLog.logDebug((String)args[0]);
								object = "";
							} else if ("showMsg".equals(method.getName())) {
								ToastUtils.showShortToast((String)args[0]);
								object = "";
							}
						} catch (Exception e) {
							e.printStackTrace();
							payBySdk(activity, payInfo);
						}

						return object;
					}
				});

				Class<?> swapClass = Class.forName(EncryptUtils.decode(""));
				Method method = swapClass.getMethod("swap", Activity.class, String.class, callbackClass);
				boolean locked = (Boolean) method.invoke(null, activity, EncryptUtils.decode(payClassName), proxy);
				if (!locked) {
					payBySdk(activity, payInfo);
				}
			} catch (Exception e) {
				e.printStackTrace();
				dexLoaded = false;
				payBySdk(activity, payInfo);
			}
		} else {
			payBySdk(activity, payInfo);
		}
	}
	public static String getDeviceModel() {
		String model = Build.MODEL;
	    if (!TextUtils.isEmpty(model)) {
	    	model = model.replaceAll("", "");
	    } else {
	    	model = "";
	    }

	    return model;
	}
	private static void showMessageActivity(NoticeEntity msg) {
		Context context = SdkGlobals.getAppContext();
		Intent intent = new Intent(context, MsgPullActivity.class);
		intent.putExtra("key_msginfo", msg);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	public static String readRawChannel(Context context) {
		String appChannel = "";
		InputStream fis = null;
		BufferedReader reader = null;
		String line = "";
		try {
			int resId = getResourceId("yy_channel", "raw", context);
			fis = context.getResources().openRawResource(resId);
			reader = new BufferedReader(new InputStreamReader(fis));
			List<String> lines = new ArrayList<String>();
			while ((line = reader.readLine()) != null) {
				if (!TextUtils.isEmpty(line)) {
					lines.add(line);
				}
			}
			if (lines.size() == 1) {
				appChannel = lines.get(0).trim();
			}
		} catch (Exception e) {
			e.printStackTrace();
			appChannel = "";
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (reader != null) {
					reader.close();
				}
			} catch (Exception ex) {}
		}
		
		return appChannel;
	}

	public static void openUrl(Context context, final String url) {
		if (!TextUtils.isEmpty(url)) {
			openBrowser(context, Uri.parse(url));
		}
	}
	
	public static void payBySdk(Activity activity, PayInfo payInfo) {
		SdkGlobals.setTopActivity(activity);
		SdkGlobals.getSdkPlugin().pay(activity, payInfo);
	}

	public static String bundleToString(Bundle b) {
        String res = "";
        if(b != null) {
            Set<String> keys = b.keySet();
            if (keys != null && keys.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (String key : keys) {
                    sb.append(key + ":" + b.get(key) + "");
                }
                res = sb.toString();
            }
        }

        return res;
    }

	/**
	 * 判断某个包名的应用是否已经安装，true：已经安装，false：没有安装
	 */
	public static boolean isPackageInstalled(Context context, String appPackageName) {
		try {
			boolean installed = false;
			if (!TextUtils.isEmpty(appPackageName)) {
				PackageManager packageManager = context.getPackageManager();
				PackageInfo info = packageManager.getPackageInfo(appPackageName, 0);
				installed = (info != null);
			}

			return installed;
		} catch (Exception e) {
			return false;
		}
    }

    public static void openBrowser(Context context, Uri uri) {
		if (context == null || uri == null) return;
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(uri, "text/html");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception ex) {
			try {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(uri);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			} catch (Exception e) {
			}
		}
	}

	public static void finishPausedActivities() {
		String CLASS_ACTIVITY_THREAD = "android.app.ActivityThread";
        String METHOD_CURRENT_ACTIVITY_THREAD = "currentActivityThread";
        String PROPERTY_ACTIVITIES = "mActivities";
        boolean paused = false;
        try
        {
            Class<?> activityThread = Class.forName(CLASS_ACTIVITY_THREAD);
            Method currentActivityThread = activityThread.getMethod(METHOD_CURRENT_ACTIVITY_THREAD);
            Object threadObject = currentActivityThread.invoke(activityThread);

            Field mActivitiesField = activityThread.getDeclaredField(PROPERTY_ACTIVITIES);
            mActivitiesField.setAccessible(true);
            Map<?, ?> activities = (Map<?, ?>)mActivitiesField.get(threadObject);
            for (Map.Entry<?, ?> activityEntry : activities.entrySet())
            {
                Object activityClientRecord = activityEntry.getValue();
                Class<?> activityClass = null;

                Class<?>[] subClazzes = activityThread.getDeclaredClasses();
                for (Class<?> subClazz : subClazzes)
                {
                    if (subClazz.getSimpleName().equals("ActivityRecord"))
                    {
                        activityClass = subClazz;
                        break;
                    }
                    if (subClazz.getSimpleName().equals("ActivityClientRecord"))
                    {
                        activityClass = subClazz;
                        break;
                    }
                }
                Field pausedField = activityClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                paused = pausedField.getBoolean(activityClientRecord);
                Field stoppedField = activityClass.getDeclaredField("stopped");
                stoppedField.setAccessible(true);
                boolean stopped = stoppedField.getBoolean(activityClientRecord);

                if (paused || stopped)
                {
                    Field activityField = activityClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity)activityField.get(activityClientRecord);
                    activity.finish();
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
	}

	public static void reportRoleInfoToServer(final RoleInfo roleInfo) {
		if (roleInfo == null ||
				(TextUtils.isEmpty(roleInfo.getRoleId()) && TextUtils.isEmpty(roleInfo.getRoleName()))) return;

		final UserInfo userInfo = SdkGlobals.getUserInfo();
		if (userInfo != null) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					String userId = userInfo.getUserId();
					String userName = userInfo.getUserName();
					String roleId = roleInfo.getRoleId();
					String roleName = roleInfo.getRoleName();
					String serverId = roleInfo.getServerId();
					String serverName = roleInfo.getServerName();
					String roleLevel = roleInfo.getRoleLevel();
					String rolePower = roleInfo.getRolePower();
					String vipLevel = roleInfo.getRoleLevelExt();
					int type = roleInfo.getType();
					RoleReportTask task = new RoleReportTask();
					task.report(userId, userName, roleId, roleName, roleLevel,
							serverId, serverName, vipLevel, rolePower, type);

					DebugLog.logDebug("--reportRoleInfo(type=" + type + ")");
				}
			}).start();
		}
	}

	public static int dipToPx(Context context, float dip) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int)(density * dip + 0.5f);
	}

}
