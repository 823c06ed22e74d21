package com.galtenor.staticslio.connect;

import android.content.Context;

import com.galtenor.staticslio.model.BaseBean;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;

/**
 * 把一串记录（bean 及其 next 链）用 POST 发出，服务器答 200 才算成功
 */
public class HttpConnectHandle extends BaseConnectHandle {

    public HttpConnectHandle(Context context) {
        super(context);
    }

    @Override
    public void doRequest(BaseBean bean) throws Throwable {
        try {
            OutputStream out = connection.getOutputStream();
            out.write(buildData(bean).toString().getBytes("UTF-8"));
            out.close();
            int code = connection.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                throw new IOException("upload failed: " + code);
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
