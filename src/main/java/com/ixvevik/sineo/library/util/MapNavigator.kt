/*
 * Lets the user pick an installed map app and starts route navigation between two points in it.
 * showMapChooser scans the installed packages for the Baidu Map and Amap package names, lists
 * their labels in a single-choice dialog, and passes the tapped entry to the launcher for that
 * package. If neither app is installed, it shows a toast instead. Baidu Map receives the bd09ll
 * coordinates unchanged, while Amap gets both points converted to gcj02 first through the Baidu
 * location SDK. createOption separately builds a location-client configuration whose bd09ll
 * coordinate type matches what both launchers assume as input.
 */
package com.ixvevik.sineo.library.util

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.baidu.location.BDLocation
import com.baidu.location.LocationClient
import com.baidu.location.LocationClientOption
import com.ixvevik.sineo.library.bean.AppInfo
import com.ixvevik.sineo.library.bean.LocationBean
import java.net.URISyntaxException

/**
 * 导航控制类
 */
class MapNavigator {

    companion object MapChooser {

        /**
         * Single shared listener that only closes the dialog it is attached to; it is used for the
         * cancel button.
         */
        object DismissClickListener : DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                dialog!!.dismiss()
            }
        }

        /**
         * Requests bd09ll coordinates with GPS enabled; the scan span of 10 * 1000 asks for a fix
         * every 10000 ms.
         */
        fun createOption(): LocationClientOption {
            var mOption = LocationClientOption()
            mOption.coorType = "bd09ll"
            mOption.isOpenGps = true
            mOption.setScanSpan(10 * 1000)
            mOption.timeOut = 15
            mOption.addrType = "all"
            mOption.prodName = "通过GPS定位我当前的位置"
            return mOption
        }

        // 显示地图选择界面
        fun showMapChooser(mContext: Context, fromLocation: LocationBean, toLocation: LocationBean, toName: String = "") {
            val list = findMapApps(mContext)
            // An empty list means neither map app is installed, so the toast branch runs.
            if (list != null && list.size > 0) {
                // Labels keep the order of the installed-package scan, so dialog row i always
                // corresponds to list[i].
                val adapterItems = arrayOfNulls<CharSequence>(list.size)
                for (count in adapterItems.indices) {
                    adapterItems[count] = list[count].appName
                }

                val builder = AlertDialog.Builder(mContext)
                builder.setTitle("地图选择")
                // Item 0 starts checked, but a tap launches the chosen app and dismisses the
                // dialog at once, with no confirm step.
                builder.setSingleChoiceItems(adapterItems, 0, object : DialogInterface.OnClickListener {
                    override fun onClick(di: DialogInterface, i: Int) {
                        if (list[i].packageName == "com.baidu.BaiduMap") {
                            startBaiduMap(mContext, fromLocation, toName, toLocation)
                        } else if (list[i].packageName == "com.autonavi.minimap") {
                            startAmap(mContext, fromLocation, toName, toLocation)
                        }
                        di.dismiss()
                    }
                })
                // The positive button is labelled as cancel and only dismisses.
                builder.setPositiveButton("取消", DismissClickListener)
                val ad = builder.create()
                ad.show()
            } else {
                ToastUtil2.showToast(mContext, "请安装百度地图或高德地图")
            }
        }

        // 查找终端已安装的百度地图和高德地图
        private fun findMapApps(context: Context): ArrayList<AppInfo> {
            // Only these two packages are recognised, and the click handler in showMapChooser
            // dispatches on the same strings, so supporting another map app needs changes in both
            // places.
            val apps = arrayOf(
                    "com.baidu.BaiduMap",
                    "com.autonavi.minimap"
            )

            val mapList = ArrayList<AppInfo>()
            val pMgr = context.packageManager
            val packList = pMgr.getInstalledPackages(0)
            for (i in packList.indices) {
                val pak = packList[i]
                if (pak.packageName == apps[0] || pak.packageName == apps[1]) {
                    // If reading one package's label or icon throws, that app is silently left out
                    // of the list.
                    try {
                        val shareApp = AppInfo()
                        shareApp.appName = pak.applicationInfo.loadLabel(context.packageManager).toString()
                        shareApp.packageName = pak.packageName
                        shareApp.versionName = pak.versionName
                        shareApp.versionCode = pak.versionCode
                        shareApp.appIcon = pak.applicationInfo.loadIcon(context.packageManager)
                        mapList.add(shareApp)
                    } catch (e: Exception) {

                    }
                }
            }
            return mapList
        }

        // 启动百度地图导航(Native)
        private fun startBaiduMap(context: Context, fromLocation: LocationBean, toName: String, toLocation: LocationBean) {
            try {
                // Intent.getIntent parses an intent: URI; the #Intent;...;end suffix sets the
                // bdapp scheme and the Baidu Map package, and the coordinates are passed in bd09ll
                // as given.
                context.startActivity(Intent.getIntent("baidumap://map/direction?origin=name:我的位置|latlng:" + fromLocation.lat + "," + fromLocation.lng
                        + "&destination=name:" + toName + "|latlng:" + toLocation.lat + "," + toLocation.lng + "&mode=walking"
                        + "&src=ExampleCompany|ExampleApp#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end"))
            } catch (e: URISyntaxException) {
                e.printStackTrace()
            }

        }

        // 启动高德地图导航，坐标先由bd09ll转换为gcj02
        private fun startAmap(context: Context, fromLocation: LocationBean, toName: String, toLocation: LocationBean) {

            // Amap expects gcj02, so each point is wrapped in a BDLocation and converted with the
            // bd09ll2gcj type.
            val fl = BDLocation()
            fl.latitude = fromLocation.lat
            fl.longitude = fromLocation.lng
            val from = LocationClient.getBDLocationInCoorType(fl, "bd09ll2gcj")

            val tl = BDLocation()
            tl.latitude = toLocation.lat
            tl.longitude = toLocation.lng
            val to = LocationClient.getBDLocationInCoorType(tl, "bd09ll2gcj")

            // Fields prefixed with s describe the start point and those prefixed with d describe
            // the destination; the start is always labelled as the user's position.
            val uri = "amapuri://route?sourceApplication=ExampleApp" +
                    "&slat=" + from.latitude + "&slon=" + from.longitude + "&sname=我的位置" +
                    "&dlat=" + to.latitude + "&dlon=" + to.longitude + "&dname=" + toName + "&dev=0&t=4"
            try {
                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.addCategory(Intent.CATEGORY_DEFAULT)
                // Limits resolution to Amap; any failure, including no matching activity, is
                // printed and otherwise ignored.
                intent.setPackage("com.autonavi.minimap")
                intent.data = Uri.parse(uri)
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
