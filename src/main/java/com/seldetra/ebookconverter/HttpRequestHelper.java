package com.seldetra.ebookconverter;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.util.EntityUtils;

import java.util.List;

public final class HttpRequestHelper {

	/**
	 * Posts the pairs as a form with the given client and returns the reply body, or "" when the
	 * request fails.
	 */
	public static String post(List<NameValuePair> params, String url, HttpClient client) {
		try {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			return EntityUtils.toString(client.execute(post).getEntity(), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
