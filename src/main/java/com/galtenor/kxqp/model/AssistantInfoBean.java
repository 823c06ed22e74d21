package com.galtenor.kxqp.model;

/**
 * The server's answer about the assistant (the companion for the other ABI): version, MD5 and URL.
 */
public class AssistantInfoBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String ver_code;
        private String md5;
        private String down_url;

        public String getVer_code() { return ver_code; }
        public String getMd5() { return md5; }
        public String getDown_url() { return down_url; }
    }
}
