package com.galtenor.kxqp.model;

import java.util.List;

/**
 * The server's ABI config: the 64- and 32-bit builds of the apps it offers, and the packages that
 * support each ABI.
 */
public class AbiConfigBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PkgBean> pkg64List;
        private List<PkgBean> pkg32List;
        private List<String> support64pkg;
        private List<String> support32pkg;

        public List<PkgBean> getPkg64List() { return pkg64List; }
        public List<PkgBean> getPkg32List() { return pkg32List; }
        public List<String> getSupport64pkg() { return support64pkg; }
        public List<String> getSupport32pkg() { return support32pkg; }

        public static class PkgBean {
            private String pkg;
            private String ver;
            private String bit;
            private String md5;
            private String down_url;
            private String size;

            public String getPkg() { return pkg; }
            public String getVer() { return ver; }
            public String getBit() { return bit; }
            public String getMd5() { return md5; }
            public String getDown_url() { return down_url; }
            public String getSize() { return size; }
        }
    }
}
