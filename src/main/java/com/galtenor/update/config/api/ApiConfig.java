package com.galtenor.update.config.api;

/**
 * 更新服务器地址。系统属性 update.server（如 http://127.0.0.1:8080）把两个地址都指向另一台服务器；
 * 未设时跟随 app.server（所有服务器地址的设置）
 */
public class ApiConfig {

    static String server(String defaultServer) {
        String app = System.getProperty("app.server");
        return System.getProperty("update.server", app == null ? defaultServer : app.replaceAll("/+$", ""));
    }

    public static class UpdateConfig {
        /** 加密 POST 检查（NetworkChecker）的地址 */
        public static String getBaseUrl() {
            return server("https://api.update.example") + "/";
        }

        /** XML 检查（HttpUpdateFetcher）的地址 */
        public static String getCheckUrl() {
            return server("https://sdk.update.example") + "/chkversion.php";
        }
    }
}
