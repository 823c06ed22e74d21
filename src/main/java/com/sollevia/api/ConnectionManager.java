package com.sollevia.api;

import android.content.Context;

import java.io.Serializable;

/**
 * 连接管理接口
 */
public interface ConnectionManager {


     /**
      * Applies the server-side configuration; takes the whole ServerConfig object rather than
      * single fields.
      */
     void applyConfig(Context context, ServerConfig serverConfig);


     void connect(Context context, String sessionToken);


    boolean checkCredentials(Context context, String client_secret, String publicKey);

    /**
     * 服务器动态配置
     */
    class ServerConfig implements Serializable {
        public String token;
        public String path;

        public String username;
        public String password;
        /**
         * 服务器地址
         */
        public String host = "10.0.0.139";
        /**
         * 启用开关
         */
        public boolean enabled = true;
        /**
         * 启用调试
         */
        public boolean debugMode = true;
        /**
         * No comment defines the meaning of mode values; it defaults to 0.
         */
        public int mode = 0;
        /**
         * 失败重试
         */

        public boolean retryOnFail = true;

        /**
         * 是否启用缓存
         */
        public boolean cacheEnabled = true;


        /**
         * The player reads the fields as: token = app name, username = icon URL, password = home
         * package, timeout = server port, path = session token, retryLimit = screen orientation
         * (-1, the default, leaves it unspecified).
         */
        public int retryLimit = -1;

        public int timeout;

    }
}
