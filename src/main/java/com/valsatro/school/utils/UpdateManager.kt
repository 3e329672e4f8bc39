/*
 * Drives the in-app update flow. checkVersion reads the server's version result, stores its MD5
 * and reports whether the remote version is newer. showUpdateDialog lets the user start the APK
 * download through DownloadManager, and onDownloadCompleted, given the completion Intent, checks
 * the file against the stored MD5 and hands it to the system installer. The MD5 is shared only
 * through SpHelper under "update_md5", so checkVersion has to run before a download completes.
 */
package com.valsatro.school.utils

import android.content.Context
import android.content.Intent
import android.os.Build
import android.provider.Settings
import android.view.View
import com.valsatro.school.net.DownloadManager
import com.ixvevik.sineo.library.bean.AndroidBean
import com.ixvevik.sineo.library.bean.CheckVersionResult
import com.ixvevik.sineo.library.callback.PayCallback
import com.ixvevik.sineo.library.util.DeviceInfo
import com.ixvevik.sineo.library.util.FileUriHelper
import com.ixvevik.sineo.library.util.LogUtil
import com.ixvevik.sineo.library.util.Md5Utils
import com.ixvevik.sineo.library.util.SpHelper
import com.ixvevik.sineo.library.util.ToastUtil2
import com.ixvevik.sineo.library.widget.CheckVersionDialog
import com.ixvevik.sineo.library.widget.DialogBuilder
import java.io.File

class UpdateManager(context: Context) {

    private val appContext: Context = context
    /**
     * Keeps the expected APK MD5 between checkVersion and a later, separate onDownloadCompleted
     * call.
     */
    private val md5Store: SpHelper = SpHelper(appContext)

    fun getContext() = appContext

    fun showLatestVersionDialog() {
        DialogBuilder(appContext).build()
                .setTitle("版本更新")
                .setMessage("已为最新版本", true)
                .setPositiveButton("确定", View.OnClickListener {
                    // do nothing
                })
                .show()
    }

    fun showUpdateDialog(androidBean: AndroidBean, callback: PayCallback?) {
        // Strips the dots to build the file name. For example, latestVersion "2.3.1" gives 231,
        // and the download is saved as "V231.apk".
        val version = Integer.valueOf(androidBean.latestVersion?.replace(".", ""))
        val dialog = CheckVersionDialog(appContext)
        // A null forced flag is passed to the dialog as 0.
        dialog.showDialog(androidBean.forced ?: 0)
        val features = mutableListOf<String>()

        androidBean.feature!!.forEach { element ->
            features.add(element)
        }

        dialog.setVersions(features)
        dialog.setGrantListener(object : CheckVersionDialog.GrantListener {
            // Dismisses the dialog, notifies the optional callback through onStart2, and then
            // starts the download. Cancelling only dismisses the dialog.
            override fun onGranted() {
                dialog.dismiss()
                if (callback != null) {
                    callback.onStart2()
                }
                DownloadManager.getInstance(getContext()).download(androidBean.url, "V$version.apk")
            }
        })
        dialog.setCancelListener(object : CheckVersionDialog.CancelListener {
            override fun onCancel() {
                dialog.dismiss()
            }
        })
    }

    fun checkVersion(result: CheckVersionResult?): Boolean {
        LogUtil.logDebug("check version")
        val androidInfo = result?.android
        if (androidInfo != null) {
            val md5 = androidInfo.md5
            // The MD5 is saved even when no update is found, and it overwrites any earlier value.
            saveMd5(md5 ?: "")

            val latestVersion = androidInfo.latestVersion
            val version = latestVersion ?: "0"
            val currentVersion = DeviceInfo.getAppVersion(appContext)
            var hasUpdate = false
            // A parse failure in compareVersions, such as a non-numeric segment, is caught and
            // logged, so the method returns false instead of throwing.
            try {
                if (compareVersions(version, currentVersion) > 0) {
                    hasUpdate = true
                }
            } catch (e: Exception) {
                LogUtil.logDebug("##########   checkVersion err info:" + e.message)
            }
            return hasUpdate
        }
        return false
    }

    fun onDownloadCompleted(intent: Intent) {
        val action = intent.action
        // A missing result extra defaults to 1, so only an Intent that explicitly carries 0 is
        // verified.
        val resultCode = intent.getIntExtra("extra_result", 1)
        if ("com.valsatro.school.download_completed" == action) {
            val apkFilePath = intent.getStringExtra("extra_dest_path")
            // 0 means the download finished successfully
            if (resultCode == 0) {
                val expectedMd5 = md5Store.getString("update_md5")
                val localMd5 = Md5Utils.fileMd5(apkFilePath)
                LogUtil.logDebug("Local MD5str = $localMd5")
                LogUtil.logDebug("MD5Value = $expectedMd5")
                // The hashes are compared ignoring case, so an upper-case server MD5 matches a
                // lower-case local one.
                if (localMd5 != null && localMd5.equals(expectedMd5, ignoreCase = true)) {
                    installApkWithPermission(apkFilePath)
                } else {
                    ToastUtil2.showToast(appContext, "客官下载出问题啦，请重新下载")
                }
            }
        }
    }

    private fun saveMd5(md5: String) {
        md5Store.putString("update_md5", md5)
    }

    private fun compareVersions(a: String, b: String): Int {
        // Compares the segments numerically and pads the shorter list with 0. For example, "1.10"
        // against "1.9" returns 1 at the second segment, and "2.0" against "2" returns 0.
        val pa = a.split(".").map { it.trim().toInt() }
        val pb = b.split(".").map { it.trim().toInt() }
        for (i in 0 until maxOf(pa.size, pb.size)) {
            val diff = pa.getOrElse(i) { 0 } - pb.getOrElse(i) { 0 }
            if (diff != 0) return diff
        }
        return 0
    }

    private fun installApkWithPermission(apkPath: String) {
        // From API 26 on, installing needs the user's permission. Without it, this opens the
        // unknown-sources settings screen and returns without installing.
        if (Build.VERSION.SDK_INT >= 26) {
            if (appContext.packageManager.canRequestPackageInstalls()) {
                launchInstaller(apkPath)
            } else {
                val intent = Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                appContext.startActivity(intent)
            }
        } else {
            launchInstaller(apkPath)
        }
    }

    private fun launchInstaller(apkPath: String) {
        val intent = Intent()
        // NEW_TASK allows starting from a non-Activity context, and the read grant lets the
        // installer open the URI from FileUriHelper.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.action = Intent.ACTION_VIEW
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.setDataAndType(FileUriHelper.getUri(appContext, File(apkPath)), "application/vnd.android.package-archive")
        appContext.startActivity(intent)
    }

    companion object
}
