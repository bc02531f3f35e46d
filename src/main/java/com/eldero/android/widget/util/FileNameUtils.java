/*
 * Builds file names from the local time, a nanosecond remainder and a counter, and formats
 * millisecond lengths as minutes and seconds.
 */
package com.eldero.android.widget.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 多媒体文件命名与时长格式化
 */
public class FileNameUtils {
	private static final AtomicInteger counter = new AtomicInteger();

	/** 毫秒时长格式化为 分:秒，如 01:05 */
	public static String formatDuration(int millis) {
		int seconds = millis / 1000;
		// Integer division truncates, so 65999 ms becomes 65 s, shown as 01:05.
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	/** 当前时间戳，如 20240101120000 */
	public static String getTimeStamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
	}

	/** 不重复的文件名（不含扩展名） */
	public static String createFileName() {
		// With a remainder of 4231 and a counter of 7, the part after the underscore is 42317.
		return getTimeStamp() + "_" + System.nanoTime() % 100000 + counter.incrementAndGet();
	}
}
