/*
 * Application subclass that sets up several SDKs each time a process starts and keeps the
 * application context in a companion field. onCreate stores the context, sets the environment from
 * the build type, then initialises push, analytics, Baidu map location, Fresco and MobSDK in that
 * order. Analytics setup branches on the environment chosen first. Location setup runs only in the
 * main process and starts a client whose listener stops it after the first fix and passes the
 * position to analytics and the location utility.
 */
package com.valsatro.school

import android.content.Context
import android.provider.Settings
import android.support.multidex.MultiDexApplication
import android.text.TextUtils
import cn.jpush.android.api.JPushInterface
import com.baidu.location.BDLocation
import com.baidu.location.BDLocationListener
import com.baidu.location.LocationClient
import com.baidu.mapapi.CoordType
import com.baidu.mapapi.SDKInitializer
import com.facebook.drawee.backends.pipeline.Fresco
import com.jeremyliao.livedatabus.LiveDataBus
import com.ixvevik.sineo.library.util.ChannelUtils
import com.ixvevik.sineo.library.util.EnvConfig
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.MapNavigator
import com.ixvevik.sineo.library.util.UiHelper
import com.ixvevik.sineo.library.util.UserLocationUtil
import com.ixvevik.sineo.library.util.UserPrefs
import com.mob.MobSDK
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

open class SchoolApp : MultiDexApplication() {
	
	companion object {
		private const val TAG = "SchoolApp"
		private const val SA_SERVER_DEBUG_URL = "https://dataapi.carrental.example/sa?project=default"
		private const val SA_SERVER_RELEASE_URL = "https://dataapi.carrental.example/sa?project=production"
		
		/**
		 * Null until onCreate runs; the setter is private, so only this class assigns it.
		 */
		var mContext: Context? = null
			private set
	}
	
	override fun onCreate() {
		LogUtil.logDebug(TAG + " ********** onCreate ********** ")
		super.onCreate()
		//アプリ全体でコンテキストを共有するため
		mContext = applicationContext
		
		// Must come before the init steps, because JPush debug mode, the analytics skip and its
		// environment branches all read EnvConfig.
		EnvConfig.setCurrentEnv(AppConfig.getBuildType())
		// One try covers all SDK setup: an exception in any step skips every later step, and
		// onCreate still finishes after logging it.
		try {
			//JPushを配置する
			initJPush()
			//SensorsDataを配置
			initSensorsData()
			//百度地図位置情報配置
			initBDLocation()
			//FRESCO配備
			Fresco.initialize(applicationContext)
			//ShareSDK配置ます
			MobSDK.init(applicationContext)
		} catch (e: Exception) {
			LogUtil.logError(TAG + " exception = " + e)
		}
		
		LogUtil.logOccurTime(TAG + " onCreate exit")
	}
	
	/**
	 * ************************************************************************ *
	 * JPush
	 * ************************************************************************ *
	 */
	private fun initJPush() {
		// Push debug logging is on in every environment except production.
		JPushInterface.setDebugMode(!EnvConfig.isProduction())
		//プッシュを初始
		JPushInterface.init(applicationContext)
		JPushInterface.setStatisticsEnable(false)
		JPushInterface.setStatisticsSessionTimeout(30)
	}
	
	/**
	 * ************************************************************************ *
	 * SensorsData
	 * ************************************************************************ *
	 */
	private fun initSensorsData() {
		//DEBUG
		if (EnvConfig.isDev()) {
			// In the dev environment analytics is never initialised, so no URL, auto tracking,
			// properties or login are set.
			return
		}
		val env = EnvConfig.getCurrentEnv()
		val urlSA: String?
		
		val context = applicationContext
		
		val android_id = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
		LogUtil.logError("andoirdID =$android_id")
		val debugMode: SensorsDataAPI.DebugMode
		// Env 1 or 2 selects the release URL with DEBUG_OFF; any other value, such as 0 or 3,
		// selects the debug URL with DEBUG_AND_TRACK.
		if (env != 2 && env != 1) {
			urlSA = SA_SERVER_DEBUG_URL
			debugMode = SensorsDataAPI.DebugMode.DEBUG_AND_TRACK
		} else {
			urlSA = SA_SERVER_RELEASE_URL
			debugMode = SensorsDataAPI.DebugMode.DEBUG_OFF
		}
		LogUtil.logError("SensorsDataAPI urlSA =$urlSA")
		// Creates the shared instance that every later sharedInstance() call in this method
		// depends on.
		SensorsDataAPI.sharedInstance(this, urlSA, debugMode)
		
		//アプリケーションの自動追跡機能を開く
		val eventTypeList = ArrayList<SensorsDataAPI.AutoTrackEventType>()
		//アプリケーション起動のディレクション追跡
		eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_START)
		//アプリ終了の追跡
		eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_END)
		//画面閲覧の追跡
		eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_VIEW_SCREEN)
		//クリックの追跡
		eventTypeList.add(SensorsDataAPI.AutoTrackEventType.APP_CLICK)
		SensorsDataAPI.sharedInstance().enableAutoTrack(eventTypeList)
		
		// Same env test as above: SDK logging is off for 1 and 2 and on otherwise.
		if (env == 2 || env == 1) {
			SensorsDataAPI.sharedInstance().enableLog(false)
			
		} else {
			SensorsDataAPI.sharedInstance().enableLog(true)
		}
		
		//ヒートマップを有効化
		SensorsDataAPI.sharedInstance().enableHeatMap()
		// Errors while building properties or logging in are logged here and never reach
		// onCreate's handler.
		try {
			//パブリックエントリの作成
			val superProperties = JSONObject()
			// Super properties are attached to every event the SDK sends after this call.
			superProperties.put("PlatformType", "Android_sch")
			superProperties.put("ProductType", "zuche")
			
			SensorsDataAPI.sharedInstance().registerSuperProperties(superProperties)
			
			val properties = JSONObject()
			properties.put("\$utm_source", ChannelUtils.getAppCode())
			properties.put("\$utm_campaign", "")
			SensorsDataAPI.sharedInstance().trackInstallation("AppInstall", properties)
			
			val userPrefs = UserPrefs(this)
			// A user still logged in from an earlier session is identified by userId as a string.
			if (userPrefs.isLogin) {
				SensorsDataAPI.sharedInstance().login("" + userPrefs.userId)
			}
		} catch (e: Exception) {
			LogUtil.logError("sensordata exception e=$e")
		}
		
	}
	
	/**
	 * ************************************************************************ *
	 * BDMap
	 * ************************************************************************ *
	 */
	//定位用クライアント
	private var mLocClient: LocationClient? = null
	
	//クライアント配備の初期化位置情報
	private fun initBDLocation() {
		// SDK init and the BD09LL coordinate type are set in every process, before the process
		// check.
		SDKInitializer.initialize(applicationContext)
		SDKInitializer.setCoordType(CoordType.BD09LL)
		
		val applicationContext = applicationContext
		//メインプロセスでのみ位置情報を配置する
		if (TextUtils.equals(UiHelper(this).getCurrentProcessName(), packageName)) {
			LogUtil.logError("initLoc-------carApp")
			//位置情報ユーティリティの初期化
			UserLocationUtil(applicationContext).init()
			//クライアント初期化
			mLocClient = LocationClient(this)
			mLocClient?.registerLocationListener(LocationReceiver())
			mLocClient?.locOption = MapNavigator.createOption()
			mLocClient?.start()
			
		}
		
	}
	
	private inner class LocationReceiver : BDLocationListener {
		
		/**
		 * 位置情報を受信した時に呼ばれます。
		 *
		 * @see BDLocation
		 */
		override fun onReceiveLocation(location: BDLocation?) {
			LogUtil.logError("*****************BDLocationListener**********************")
			// A null location is ignored and the client keeps running.
			if (location != null) {
				//定位を止める
				if (mLocClient != null) {
					// Stopping here means only the first non-null fix after start() is handled.
					mLocClient?.stop()
				}
				
				SensorsDataAPI.sharedInstance().setGPSLocation(location.latitude, location
						.longitude)
				UserLocationUtil(applicationContext).locate(location)
				
				// Signals the HOME_PAGE channel once the location has been stored.
				LiveDataBus.getInstance().getChannel("HOME_PAGE").post(true)
				
			}
		}
	}
}
