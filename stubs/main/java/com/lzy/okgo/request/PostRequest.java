// Stand-in replacement for OkGo's PostRequest class, written for this project over OkHttp 4 (okhttp3).
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/** POST request; with no body set it sends an empty body. */
public class PostRequest<T> extends Request<T, PostRequest<T>> {
    public static final MediaType MEDIA_TYPE_JSON = MediaType.get("application/json;charset=utf-8");

    private RequestBody requestBody;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest<T> upRequestBody(RequestBody body) {
        this.requestBody = body;
        return this;
    }

    public PostRequest<T> upJson(String json) {
        this.requestBody = RequestBody.create(json == null ? "" : json, MEDIA_TYPE_JSON);
        return this;
    }

    @Override
    protected String method() {
        return "POST";
    }

    @Override
    protected RequestBody body() {
        return requestBody != null ? requestBody : RequestBody.create(new byte[0], (MediaType) null);
    }
}
