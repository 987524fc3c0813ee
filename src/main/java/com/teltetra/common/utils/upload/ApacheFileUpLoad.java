/*
 * Posts multipart parts to a URL and reports the outcome to a Handler. It sends what=1 when
 * sending starts, what=2 with the server's codeDesc when the JSON reply has code "0", and what=3
 * otherwise. The upload runs on a new pool. sendFileToServer passes the reply body back through
 * the static result field, which the task reads right after that call returns.
 */
package com.teltetra.common.utils.upload;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.httpclient.HttpClient;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.commons.httpclient.methods.multipart.MultipartRequestEntity;
import org.apache.commons.httpclient.methods.multipart.Part;
import org.json.JSONObject;

/**
 * Apache的HttpClient上传文件
 * 
 */
public class ApacheFileUpLoad {

	private static String result;

	/**
	 * @Description:
	 * @param url
	 *            发布文章的URL
	 * @param partArray
	 * @param handler
	 *            发布文章handler
	 */
	public static void FileLoadImage(final String url,
			final Part[] partArray, final Handler handler) {
		handler.sendEmptyMessage(1);// 开始发送文章
		ExecutorService executorService = Executors.newFixedThreadPool(2);
		executorService.submit(new Runnable() {
			public void run() { // 发送文件到服务器
				// sendFileToServer returns 500 both for an exception and for an HTTP 500 reply, so
				// both count as failure here.
				if (sendFileToServer(url, partArray) != 500) {// 发送没有异常
					try {
						JSONObject jsonObject = new JSONObject(result);
						if (!jsonObject.getString("code").equals("0")
								|| jsonObject.getString("code") == null) {
							handler.sendEmptyMessage(3);// 发布失败
						} else {// 发布成功
							result = jsonObject.getString("codeDesc");
							Message mes = new Message();
							mes.what = 2;
							mes.obj = result;
							handler.sendMessage(mes);
						}
					} catch (Exception e) {
						e.printStackTrace();
						handler.sendEmptyMessage(3);// 发布失败
					}
				} else {
					handler.sendEmptyMessage(3);
				}
			}
		});
		// Shutdown only stops new submissions, and the task already submitted still runs to the
		// end.
		executorService.shutdown();
	}

	/**
	 * @Description: 发送文件到服务器
	 */
	public static int sendFileToServer(String url, Part[] partArray) {
		int status;
		try {
			PostMethod filePost = new PostMethod(url);
			Part[] parts = partArray;
			MultipartRequestEntity multipartRequestEntity = new MultipartRequestEntity(
					parts, filePost.getParams());
			filePost.setRequestEntity(multipartRequestEntity);
			HttpClient clients = new HttpClient();
			// The status is returned as it is, so any code but 500, such as 404, still leads the
			// caller to parse the body.
			status = clients.executeMethod(filePost);
			BufferedReader rd = new BufferedReader(new InputStreamReader(
					filePost.getResponseBodyAsStream(), "UTF-8"));
			String line = "";
			StringBuffer stringBuffer = new StringBuffer();
			while ((line = rd.readLine()) != null) {
				stringBuffer.append(line);
			}
			rd.close();
			result = stringBuffer.toString();
			Log.i("cat", stringBuffer.toString());
		} catch (Exception e) {
			Log.i("err", "发布失败");
			status = 500;
		}
		return status;
	}

}
