/*
 * Small helpers. readStream drains an InputStream in 4 KB chunks into memory, closes the stream
 * even when a read fails, and decodes the bytes as UTF-8. The other two methods return the package
 * name and parse JSON array text.
 */
package com.eldero.android.common;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * JS-SDK 的流与数据工具
 */
public class IoUtils {

	/** 读出整个流（UTF-8 文本） */
	public static String readStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		try {
			// read returns -1 at end of stream; only the n bytes actually read are copied, so a
			// short final chunk adds no stale bytes.
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} finally {
			in.close();
		}
		return out.toString("UTF-8");
	}

	/** 应用标识（包名） */
	public static String getAppId(Context context) {
		return context.getPackageName();
	}

	/** JSON 数组文本转为 JSONArray */
	public static JSONArray toJsonArray(String text) throws JSONException {
		return new JSONArray(text);
	}
}
