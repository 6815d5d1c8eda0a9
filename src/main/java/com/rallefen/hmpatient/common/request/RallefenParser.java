package com.rallefen.hmpatient.common.request;

import com.google.gson.Gson;

import java.lang.reflect.Type;

import org.xutils.common.util.LogUtil;
import org.xutils.http.app.ResponseParser;
import org.xutils.http.request.UriRequest;

/**
 * Turns the JSON text of a reply into the bean type that the request's listener expects (the
 * beans name this parser in their @HttpResponse annotation).
 */
public class RallefenParser implements ResponseParser<String> {
    private static final Gson gson = new Gson();

    @Override
    public void beforeRequest(UriRequest request) throws Throwable {
    }

    @Override
    public void afterRequest(UriRequest request) throws Throwable {
        LogUtil.i(request.getRequestUri() + " -> " + request.getResponseCode());
    }

    @Override
    public Object parse(Type resultType, Class<?> resultClass, String result) throws Throwable {
        if (resultClass == String.class) {
            return result;
        }
        return gson.fromJson(result, resultType);
    }
}
