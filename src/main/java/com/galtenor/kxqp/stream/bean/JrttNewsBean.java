package com.galtenor.kxqp.stream.bean;

/**
 * 今日头条新闻列表实体类
 */
public class JrttNewsBean{
        public String name;//": "好莱坞",            频道名称
        public String ad;//": "dongfang",            文章广告位
        public String pos;//": "01",                 文章广告位置
        /**
         * Holds a news style number; the NEWS_* constants in StreamAd use 1, 2 and 3 for picture
         * layouts.
         */
        public int picture;//": 4,                    新闻样式
        public int channelId;//": 998271617           频道id
}
