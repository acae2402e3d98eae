/*
 * Resolves a picked image's Uri to a file path according to its kind. File Uris give their path
 * directly. Media and downloads document Uris are first mapped to a content Uri, and other content
 * Uris are queried as they are. Each lookup reads the DATA column through queryDataColumn.
 */
package com.jaldezo.yungou.util;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * Turns the Uri of a picked picture into a file path.
 */
public class MediaPathUtils {

	/**
	 * The file path behind a file:// Uri, a media content Uri or a media/downloads document Uri;
	 * null when it cannot be resolved.
	 */
	public static String getImagePath(Context context, Uri uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			return uri.getPath();
		}
		if (DocumentsContract.isDocumentUri(context, uri)) {
			String docId = DocumentsContract.getDocumentId(uri);
			if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
				// "image:123"
				String id = docId.substring(docId.indexOf(':') + 1);
				// The part after the colon is used as the image row's _ID; if there is no colon,
				// indexOf gives -1 and the whole id is used.
				return queryDataColumn(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						MediaStore.Images.Media._ID + "=?", new String[] { id });
			} else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
				// Downloads document ids must be numeric; any other id gives null.
				try {
					Uri contentUri = ContentUris.withAppendedId(
							Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
					return queryDataColumn(context, contentUri, null, null);
				} catch (NumberFormatException e) {
					return null;
				}
			}
			return null;
		}
		if ("content".equalsIgnoreCase(uri.getScheme())) {
			return queryDataColumn(context, uri, null, null);
		}
		return null;
	}

	private static String queryDataColumn(Context context, Uri uri, String selection,
			String[] selectionArgs) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.Images.Media.DATA }, selection, selectionArgs, null);
			// Only the first row is read; a null cursor or an empty result gives null.
			if (cursor != null && cursor.moveToFirst()) {
				int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
				return column < 0 ? null : cursor.getString(column);
			}
		} catch (RuntimeException e) {
			// Provider errors are logged and end in null, after the finally block has closed the
			// cursor.
			Logger.e("MediaPathUtils: " + e.getMessage());
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return null;
	}
}
