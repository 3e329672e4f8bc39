/*
 * Computes MD5 digests of files, strings and byte arrays as hex text, and builds request signing
 * parameters. fileMd5 yields uppercase hex while stringMd5 and md5Bytes yield lowercase, so
 * comparisons across them must ignore case. buildSignParams assembles a canonical string with
 * buildSignString, hashes it with stringMd5 and returns the signed fields as a map.
 */
package com.ixvevik.sineo.library.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.UUID;

/**
 * MD5 工具类
 * 
 */
public class Md5Utils {

	/**
	 * 大写十六进制字符
	 *
	 */
	private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5','6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	private static String bytesToHexUpper(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte b0 : b) {
			// Each byte gives two digits, high nibble first: 0xFF (-1) gives "FF" and 0x0A gives
			// "0A", so a 16-byte digest becomes 32 characters.
			sb.append(HEX_DIGITS[(b0 & 0xF0) >>> 4]);
			sb.append(HEX_DIGITS[b0 & 0x0F]);
		}
		return sb.toString();
	}

	/**
	 * 获取文件MD5值 大写
	 *
	 * @param filename
	 * @return
	 */
	public static String fileMd5(String filename) {
		MessageDigest md;
		InputStream fis;
		byte[] buffer = new byte[1024];
		int numRead = 0;
		try {
			fis = new FileInputStream(filename);
			md = MessageDigest.getInstance("MD5");
			// Reads 1024-byte chunks until read returns -1 at end of file; any failure, such as a
			// missing file, returns null from the catch.
			while ((numRead = fis.read(buffer)) > 0) {
				md.update(buffer, 0, numRead);
			}
			fis.close();
			return bytesToHexUpper(md.digest());
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 字符串生成MD5
	 * 
	 */
	public static String stringMd5(String string) {
		MessageDigest md = null;
		try {
			md = MessageDigest.getInstance("MD5");
			md.reset();
			byte[] source = string.getBytes("UTF-8");
			md.update(source);
		} catch (Exception e) {
			Log.e("MyLog",e.getMessage());
		}
        byte[] md5Bytes = md.digest();
        return bytesToHex(md5Bytes);
	}

	/**
	 * 十六进制 字符串
	 * 
	 */
	public static String bytesToHex(byte[] bytes) {
		String md5Str = "";
		String md5str = "";
		int digital = 0;
		for(int i = 0; i < bytes.length; i++){
			// Bytes are signed, so adding 256 maps -16 to 240, giving "f0"; values below 16 get a
			// leading zero, so 5 becomes "05".
			digital = bytes[i];
			if(digital < 0){
				digital += 256;
			}
			if(digital < 16){
				md5str += "0";
			}

			md5str += Integer.toHexString(digital);
		}
		md5Str = md5str.toLowerCase();
		return md5Str;
	}

	private static String buildSignString(String sid, String timestamp,
			String token, String params, String nonce) {
		// Fields go in fixed order appid, nonce, params, timestamp, token, then a constant
		// trailing segment that is hashed but never sent; with empty params and token the result
		// is appid=A&nonce=N&timestamp=T& followed by that constant.
		if (params == null) {
			params = "";
		}
		StringBuffer sbuffer =new StringBuffer();
        sbuffer.append("appid=").append(sid);
        sbuffer.append("&nonce=").append(nonce);

        if (!TextUtils.isEmpty(params)) {
            sbuffer.append("&params=").append(params);
        }


        sbuffer.append("&timestamp=").append(timestamp);

        if (!TextUtils.isEmpty(token)) {
            sbuffer.append("&token=").append(token);
        }
        sbuffer.append("&").append("YOUR_SIGN_SECRET");

        return sbuffer.toString();
	}

    /**
     * @param params
     * @param token
     * @return
     */
    public static HashMap<String, String> buildSignParams(String params, String token) {
        HashMap<String, String> getParams;
        getParams = new HashMap<>();
        String timestamp = DateUtil.getCurrentTime(System.currentTimeMillis());
        // UUID text is 36 characters including four hyphens, so the nonce is 32 hex characters.
        String nonce = UUID.randomUUID().toString().replaceAll("\\-", "");
        String sid = "YOUR_APP_ID";
        String signstr = buildSignString(sid, timestamp, token, params, nonce);
        getParams.put("appid", sid);
        getParams.put("nonce", nonce);
        getParams.put("sign", Md5Utils.stringMd5(signstr));
        // token and params enter the map under the same emptiness tests buildSignString uses, so
        // the map holds exactly the fields that were signed; change both methods together.
        if (!TextUtils.isEmpty(token)) {
            getParams.put("token", token);
        }
        getParams.put("timestamp", timestamp);
        if (params != null && params.length() > 0) {
            getParams.put("params", params);
        }
        return getParams;
    }

	public static final String md5Bytes(byte[] bytes) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9','a', 'b', 'c', 'd', 'e', 'f' };
		try {
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(bytes);
			byte[] md = mdTemp.digest();
			int j = md.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) { // 移位 输出字符串
				byte byte0 = md[i];
				// >>> binds tighter than &, so the sign-extended byte is shifted then masked: 0xAB
				// (-85) becomes 0x0FFFFFFA, masked to 0xA, giving 'a'.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
			return null;
		}
	}
}
