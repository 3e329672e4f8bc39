/*
 * Shows long toasts for server error messages and short ones for numeric error codes.
 */
package com.ixvevik.sineo.library.util;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.ixvevik.sineo.library.R;

/**
 * 根据服务器返回的错误信息或错误代码显示Toast
 */
public class ToastUtil2 {

	public static void showToast(Context context,String errorMsg){
		if (TextUtils.isEmpty(errorMsg)||context==null)
			return;

		// Any message containing "sign" in any case, such as "Invalid Sign", shows the generic
		// other_exception string instead of the raw text.
		if (errorMsg.toLowerCase().contains("sign")){
			Toast.makeText(context, R.string.other_exception, Toast.LENGTH_LONG).show();
		}else {
			Toast.makeText(context,errorMsg,Toast.LENGTH_LONG).show();
		}


	}

	/**
	 * 弹出错误提示
	 */
	public static void showErrorToast(Context context, int errorCode) {
		// Exceptions from building a toast or from the start call are logged and not rethrown.
		try {
			// 1003 and 1005 share one message, as do 1004 and 1006; unlisted codes such as 2000
			// show the code itself after a prefix.
			switch (errorCode) {
				case 1001:
					Toast.makeText(context, "呃呃，网络信号太差啦，累死宝宝啦", Toast.LENGTH_SHORT).show();
					break;
				case 1003:
				case 1005:
					Toast.makeText(context, "有点小问题，请稍后再试", Toast.LENGTH_SHORT).show();
					break;
				case 1004:
				case 1006:
					Toast.makeText(context, "服务器出小差啦，程序员哥哥正在努力", Toast.LENGTH_SHORT).show();
					break;
				// Code 1002 shows no toast; it only calls AppStarter.Starter.start.
				case 1002:
					AppStarter.Starter.start(context);
					break;
				default:
					Toast.makeText(context, "错误提示：" + errorCode, Toast.LENGTH_SHORT).show();
					break;
			}
		} catch (Exception e) {
			Log.e("ToastUtil", "err --- " + e.getMessage());
		}
	}


}
