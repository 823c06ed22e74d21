package com.galtenor.kxqp.stream.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日头条信息流接口（data/stream/v3）的返回，TouTiaoStreamNet 用；字段名同 JSON 的键
 */
public class JrttStreamBean {
    private boolean has_more;
    private String message;
    private String msg;
    private int ret;
    private String req_id;
    private List<DataBean> data = new ArrayList<>();

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private long group_id;
        /** JSON 键 "abstract" */
        private String abstractX;
        private String title;
        private String article_url;
        private long behot_time;
        private long publish_time;
        private String source;
        private long comment_count;
        private String category;
        private int picture;
        private long ad_id;
        private String log_extra;
        /** 图片样式：image_list 1，middle_image 2，large_image_list 4，相加 */
        private int type;
        private List<ImageListBean> image_list = new ArrayList<>();
        private MiddleImageBean middle_image;
        private List<LargeImageListBean> large_image_list = new ArrayList<>();

        public void setGroup_id(long group_id) {
            this.group_id = group_id;
        }

        public void setAbstractX(String abstractX) {
            this.abstractX = abstractX;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setArticle_url(String article_url) {
            this.article_url = article_url;
        }

        public void setBehot_time(long behot_time) {
            this.behot_time = behot_time;
        }

        public void setPublish_time(long publish_time) {
            this.publish_time = publish_time;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setComment_count(long comment_count) {
            this.comment_count = comment_count;
        }

        public void setCategory(String category) {
            this.category = category;
        }

        public void setPicture(int picture) {
            this.picture = picture;
        }

        public long getAd_id() {
            return ad_id;
        }

        public void setAd_id(long ad_id) {
            this.ad_id = ad_id;
        }

        public String getLog_extra() {
            return log_extra;
        }

        public void setLog_extra(String log_extra) {
            this.log_extra = log_extra;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setImage_list(List<ImageListBean> image_list) {
            this.image_list = image_list;
        }

        public void setMiddle_image(MiddleImageBean middle_image) {
            this.middle_image = middle_image;
        }

        public void setLarge_image_list(List<LargeImageListBean> large_image_list) {
            this.large_image_list = large_image_list;
        }

        /** 一张图：宽高、uri、url 与各尺寸的 url_list */
        public static class ImageBean {
            private long height;
            private long width;
            private String uri;
            private String url;

            public void setHeight(long height) {
                this.height = height;
            }

            public void setWidth(long width) {
                this.width = width;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }

        public static class ImageListBean extends ImageBean {
            private List<UrlListBean> url_list = new ArrayList<>();

            public void setUrl_list(List<UrlListBean> url_list) {
                this.url_list = url_list;
            }

            public static class UrlListBean extends UrlBean {
            }
        }

        public static class MiddleImageBean extends ImageBean {
            private List<UrlListBean> url_list = new ArrayList<>();

            public void setUrl_list(List<UrlListBean> url_list) {
                this.url_list = url_list;
            }

            public static class UrlListBean extends UrlBean {
            }
        }

        public static class LargeImageListBean extends ImageBean {
            private List<UrlListBean> url_list = new ArrayList<>();

            public void setUrl_list(List<UrlListBean> url_list) {
                this.url_list = url_list;
            }

            public static class UrlListBean extends UrlBean {
            }
        }

        public static class UrlBean {
            private String url;

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
