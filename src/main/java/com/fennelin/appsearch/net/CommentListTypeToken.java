/*
 * Subclassing TypeToken keeps the List<AppComent> generic argument at runtime, so getType gives
 * Gson the element type.
 */
package com.fennelin.appsearch.net;

import com.fennelin.appsearch.bean.AppDetail.AppComent;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class CommentListTypeToken extends TypeToken<List<AppComent>> {
	@SuppressWarnings("unused")
	final ApiClient2 client;

	CommentListTypeToken(ApiClient2 client) {
		this.client = client;
	}
}
