/*
 * Sends one multipart POST that carries every entry of params as a UTF-8 text part, plus zero to
 * five image files, and returns the response body as a UTF-8 string. uploadType picks the layout:
 * "1" attaches imagePath1 as img, "2" attaches three to five files under the repeated name img[],
 * and any other value sends text only.
 */
package com.jaldezo.yungou.http;

import android.util.Log;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpUploader implements Uploader {
	@Override
	public String upload(String imagePath1, String imagePath2, String imagePath3,
			String imagePath4, String imagePath5, String uploadType, String extra,
			Map<String, String> params, String url) throws Exception {
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(url);
		MultipartEntity entity = new MultipartEntity();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			String k = entry.getKey();
			String v = entry.getValue();
			entity.addPart(k, new StringBody(v, Charset.forName("UTF-8")));
		}
		// uploadType is dereferenced first, so a null value throws NullPointerException before any
		// request is sent.
		if (uploadType.equals("1")) {
			File file1 = new File(imagePath1);
			FileBody filebody1 = new FileBody(file1);
			entity.addPart("img", filebody1);
		} else if (uploadType.equals("2")) {
			File file1 = new File(imagePath1);
			FileBody filebody1 = new FileBody(file1);
			entity.addPart("img[]", filebody1);
			// In mode "2" paths 2 and 3 are always attached; only paths 4 and 5 are skipped when
			// they are null.
			File file2 = new File(imagePath2);
			FileBody filebody2 = new FileBody(file2);
			entity.addPart("img[]", filebody2);
			File file3 = new File(imagePath3);
			FileBody filebody3 = new FileBody(file3);
			entity.addPart("img[]", filebody3);
			if (imagePath4 != null) {
				File file4 = new File(imagePath4);
				FileBody filebody4 = new FileBody(file4);
				entity.addPart("img[]", filebody4);
			}
			if (imagePath5 != null) {
				File file5 = new File(imagePath5);
				FileBody filebody5 = new FileBody(file5);
				entity.addPart("img[]", filebody5);
			}
		}
		httpPost.setEntity(entity);
		HttpResponse response = httpClient.execute(httpPost);
		// A non-200 status is only logged. The body is still read and returned, so callers must
		// inspect the content to detect a failed upload.
		if (response.getStatusLine().getStatusCode() != 200) {
			Log.e("出错", "上传势必啊");
		}
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
