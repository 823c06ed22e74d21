package com.galtenor.kxqp.stream.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 今日头条信息流接口（data/stream/v3）的返回，TouTiaoStreamAdNew 用；字段名同 JSON 的键
 */
public class JrttStreamNewBean {
    private int ret;
    private String msg;
    private boolean has_more;
    private String req_id;
    private List<DataBean> data = new ArrayList<>();

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setHas_more(boolean has_more) {
        this.has_more = has_more;
    }

    public void setReq_id(String req_id) {
        this.req_id = req_id;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /** JSON 键 "abstract" */
        private String abstractX;
        private long ad_id;
        private int article_type;
        private String article_url;
        private int ban_comment;
        private int behot_time;
        private int bury_count;
        private int cell_type;
        private int comment_count;
        private List<CoverImageListBean> cover_image_list = new ArrayList<>();
        /** 1：大图 */
        private int cover_mode;
        private int digg_count;
        private long group_id;
        private int group_source;
        private boolean has_gallery;
        private boolean has_video;
        private String label;
        private long item_id;
        private String keywords;
        private int publish_time;
        private String share_url;
        private String log_extra;
        private List<String> show_url = new ArrayList<>();
        private List<String> click_url = new ArrayList<>();
        private String source;
        private String tag;
        private int tip;
        private String title;
        private String url;
        private UserInfoBean user_info;
        private int video_watch_count;

        public void setAbstract(String abstractX) {
            this.abstractX = abstractX;
        }

        public long getAd_id() {
            return ad_id;
        }

        public void setAd_id(long ad_id) {
            this.ad_id = ad_id;
        }

        public void setArticle_type(int article_type) {
            this.article_type = article_type;
        }

        public String getArticle_url() {
            return article_url;
        }

        public void setArticle_url(String article_url) {
            this.article_url = article_url;
        }

        public void setBan_comment(int ban_comment) {
            this.ban_comment = ban_comment;
        }

        public void setBehot_time(int behot_time) {
            this.behot_time = behot_time;
        }

        public void setBury_count(int bury_count) {
            this.bury_count = bury_count;
        }

        public void setCell_type(int cell_type) {
            this.cell_type = cell_type;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public List<CoverImageListBean> getCover_image_list() {
            return cover_image_list;
        }

        public int getCover_mode() {
            return cover_mode;
        }

        public void setCover_mode(int cover_mode) {
            this.cover_mode = cover_mode;
        }

        public void setDigg_count(int digg_count) {
            this.digg_count = digg_count;
        }

        public long getGroup_id() {
            return group_id;
        }

        public void setGroup_id(long group_id) {
            this.group_id = group_id;
        }

        public void setGroup_source(int group_source) {
            this.group_source = group_source;
        }

        public void setHas_gallery(boolean has_gallery) {
            this.has_gallery = has_gallery;
        }

        public void setHas_video(boolean has_video) {
            this.has_video = has_video;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setItem_id(long item_id) {
            this.item_id = item_id;
        }

        public void setKeywords(String keywords) {
            this.keywords = keywords;
        }

        public void setPublish_time(int publish_time) {
            this.publish_time = publish_time;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getLog_extra() {
            return log_extra;
        }

        public void setLog_extra(String log_extra) {
            this.log_extra = log_extra;
        }

        public List<String> getShow_url() {
            return show_url;
        }

        public List<String> getClick_url() {
            return click_url;
        }

        public String getSource() {
            return source;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setTip(int tip) {
            this.tip = tip;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setUser_info(UserInfoBean user_info) {
            this.user_info = user_info;
        }

        public void setVideo_watch_count(int video_watch_count) {
            this.video_watch_count = video_watch_count;
        }

        public static class CoverImageListBean {
            private int height;
            private int width;
            private String uri;
            private String url;
            private List<UrlListBeanX> url_list = new ArrayList<>();

            public void setHeight(int height) {
                this.height = height;
            }

            public void setWidth(int width) {
                this.width = width;
            }

            public void setUri(String uri) {
                this.uri = uri;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public List<UrlListBeanX> getUrl_list() {
                return url_list;
            }

            public static class UrlListBeanX {
                private String url;

                public String getUrl() {
                    return url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }
        }

        public static class UserInfoBean {
            private String description;
            private int follower_count;
            private String home_page;

            public void setDescription(String description) {
                this.description = description;
            }

            public void setFollower_count(int follower_count) {
                this.follower_count = follower_count;
            }

            public void setHome_page(String home_page) {
                this.home_page = home_page;
            }
        }
    }
}
