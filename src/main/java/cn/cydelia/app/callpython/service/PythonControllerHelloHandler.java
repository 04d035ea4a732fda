/*
 * Serves the hello route by casting the stored host to PythonController, calling hello and
 * returning the resulting string inside an ObjectView. Before that call it reads the request's
 * context attribute, path, method, converter attribute, multipart form and path variables. Any
 * error thrown by the controller propagates unchanged to the framework.
 */
package cn.cydelia.app.callpython.service;

import android.content.Context;

import com.yanzhenjie.andserver.framework.MessageConverter;
import com.yanzhenjie.andserver.framework.handler.MappingHandler;
import com.yanzhenjie.andserver.framework.mapping.Addition;
import com.yanzhenjie.andserver.framework.mapping.Mapping;
import com.yanzhenjie.andserver.framework.view.ObjectView;
import com.yanzhenjie.andserver.framework.view.View;
import com.yanzhenjie.andserver.http.HttpMethod;
import com.yanzhenjie.andserver.http.HttpRequest;
import com.yanzhenjie.andserver.http.HttpResponse;
import com.yanzhenjie.andserver.http.RequestBody;
import com.yanzhenjie.andserver.http.multipart.MultipartRequest;

import java.io.IOException;
import java.util.Map;

public final class PythonControllerHelloHandler extends MappingHandler {

    /**
     * Stored as Object and cast on each request; the adapter only ever passes a PythonController
     * here.
     */
    private Object mHost;

    public PythonControllerHelloHandler(Object host, Mapping mapping, Addition addition, boolean isFinal) {
        super(host, mapping, addition, null);
        this.mHost = host;
    }

    @Override
    public View onHandle(HttpRequest request, HttpResponse response) throws IOException {
        Context context = (Context)request.getAttribute("android.context");
        String remotePath = request.getPath();
        HttpMethod method = request.getMethod();
        Object o = request.getAttribute("http.message.converter");
        MessageConverter converter = o != null && o instanceof MessageConverter
            ? (MessageConverter) o
            : null;
        MultipartRequest multipartRequest = request instanceof MultipartRequest
            ? (MultipartRequest) request
            : null;
        // The body is fetched only when the HTTP method permits one; otherwise it stays null.
        RequestBody body = method.allowBody()
            ? request.getBody()
            : null;
        RequestBody requestBody = body;
        String text = null;
        Map<String, String> pathVariable = getPathVariable(remotePath);

        try {
            text = ((PythonController) mHost).hello();
        } catch (Throwable e) {
            throw e;
        }

        // A null result from hello is passed through as the view's value.
        return new ObjectView(true, text);
    }
}
