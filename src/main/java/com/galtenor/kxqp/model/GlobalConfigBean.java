package com.galtenor.kxqp.model;

/**
 * The server's global config; the ad engine reads only reportAdTime (1 = report ad load times).
 */
public class GlobalConfigBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private int reportAdTime;

        public int getReportAdTime() {
            return reportAdTime;
        }
    }
}
