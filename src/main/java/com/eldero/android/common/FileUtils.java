/*
 * Resolves an Android Uri to a local File. getFileFromUri chooses the document-aware resolver on
 * KitKat and later, and the plain resolver on older devices. The document-aware path handles
 * document Uris from the external-storage and media document providers, and sends every other Uri
 * to uriToFile. uriToFile takes the path of a file Uri directly. For any other Uri it asks the
 * content resolver for the media data column through queryData, and returns null when no cursor or
 * row comes back.
 */
package com.eldero.android.common;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * 由 Uri 找到本地文件
 */
public class FileUtils {

	/** Uri 对应的文件，按系统版本选择解析方式 */
	public static File getFileFromUri(Context context, Uri uri) {
		// DocumentsContract only exists from KitKat (API 19), so older devices skip straight to
		// the plain resolver.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			return uriToFileAfterKitKat(context, uri);
		}
		return uriToFile(context, uri);
	}

	/** file:// 或媒体库 content:// Uri 对应的文件；找不到时为 null */
	public static File uriToFile(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return new File(uri.getPath());
		}
		// Every non-file scheme is queried as-is, with no selection, and the data column of the
		// first row becomes the path.
		String path = queryData(context, uri, null, null);
		return path == null ? null : new File(path);
	}

	/** 另可解析 KitKat 起的文档 Uri（外部存储、媒体文档） */
	public static File uriToFileAfterKitKat(Context context, Uri uri) {
		if (DocumentsContract.isDocumentUri(context, uri)) {
			// A document id has the form type:rest, so split[0] is the volume or media type and
			// split[1] is what follows the first colon.
			String[] split = DocumentsContract.getDocumentId(uri).split(":");
			if ("com.android.externalstorage.documents".equals(uri.getAuthority())) {
				// primary 为主存储，其余为可移除卷（SD 卡、U 盘）的 id，挂在 /storage/<id>
				return new File("primary".equalsIgnoreCase(split[0]) ? Environment.getExternalStorageDirectory()
						: new File("/storage", split[0]), split[1]);
			} else if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// Any media type other than image or video falls through to the audio table.
				Uri contentUri = "image".equals(split[0]) ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
						: "video".equals(split[0]) ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI
						: MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				// The part after the colon is the row id, matched against _ID in the chosen table.
				String path = queryData(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[] {split[1]});
				return path == null ? null : new File(path);
			}
		}
		return uriToFile(context, uri);
	}

	private static String queryData(Context context, Uri uri, String selection, String[] args) {
		// Only the data column is projected, so index 0 below reads it.
		Cursor cursor = context.getContentResolver().query(uri, new String[] {MediaStore.MediaColumns.DATA}, selection, args, null);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			// Closing in finally releases the cursor even when reading the row throws.
			cursor.close();
		}
	}
}
