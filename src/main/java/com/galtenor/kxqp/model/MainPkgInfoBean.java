package com.galtenor.kxqp.model;

/**
 * The server's answer about the main package for an ABI: its name, version code and download URL.
 */
public class MainPkgInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String pkgName;
        private String verCode;
        private String download;

        public String getPkgName() { return pkgName; }
        public String getVerCode() { return verCode; }
        public String getDownload() { return download; }
    }
}
