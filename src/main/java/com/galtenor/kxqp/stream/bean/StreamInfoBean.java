/*
 * Serializable data holder for one stream item, covering plain news, video and ad entries through
 * the same fields. Callers fill it through setters and read it back through getters; no method
 * derives one field from another. The constructor creates empty show_url, click_url and images
 * lists, so those getters return non-null lists until a setter passes null. The fields grouped
 * under the dashed separator (group_id, show_url, click_url, ad_id) are ad data, and log_extra
 * sits beside them in toString.
 */
package com.galtenor.kxqp.stream.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 今日头条信息流（普通视频、广告视频）实体基类
 */
public class StreamInfoBean implements Serializable{

    private String title;
    private String label;
    private int commentNum;
    private String desc;
    private String imgUrl;
    /**
     * Read through isAd() and written through setAd(), so the accessor names drop the "is" prefix.
     */
    private boolean isAd;
    /**
     * Read and written only through isVideo() and setVideo(); no other method looks at it.
     */
    private boolean mIsVideo;

    private String detailUrl;
    private String adLogoUrl;
    private String platLogoUrl;

    /**
     * Marks a placeholder entry; toString prints it, but nothing else in this class reads it.
     */
    private boolean isTemp;//是否是缓存的上一次请求，没有其他实际信息
    private boolean lastItem; //是否是最后一条;
    /**
     * Set only through setShowTime() and read through getShowTime(); it starts at 0 until set.
     */
    private long mShowTime;//广告曝光时间

    //播放量
    private int playCounts;

    /**
     * Stored and returned unchanged by getPlayTime() and setPlayTime(); no unit or range is
     * enforced here.
     */
    private int playTime;
    //发布时间 yyyy-MM-dd HH:mm:ss
    private String publishTime;
    //源 腾讯视频
    private String source;
    //大图时三个图片
    private List<String> images;
    //发布时间 曝光的时候才发布时间
    private long postTime;

    //PV,广告需要
    private long pv;

    //是否有大图
    private boolean isBigPic;
    //广告 group id
    private long group_id;
    //显示地址
    private List<String> show_url;
    //点击地址
    private List<String> click_url;
    //广告ID
    private long ad_id;

    /**
     * Prints every field except mIsVideo, with the ad fields first; list fields print through
     * their own toString, so an empty list shows as [].
     */
    @Override
    public String toString(){
        return "StreamInfoBean{"
                + "group_id=" + group_id
                + ", show_url=" + show_url
                + ", click_url=" + click_url
                + ", ad_id=" + ad_id
                + ", log_extra='" + log_extra + '\''
                + ", mShowTime=" + mShowTime
                + ", publishTime='" + publishTime + '\''
                + ", source='" + source + '\''
                + ", images=" + images
                + ", postTime=" + postTime
                + ", pv=" + pv
                + ", isBigPic=" + isBigPic
                + ", title='" + title + '\''
                + ", label='" + label + '\''
                + ", commentNum=" + commentNum
                + ", desc='" + desc + '\''
                + ", imgUrl='" + imgUrl + '\''
                + ", isAd=" + isAd
                + ", detailUrl='" + detailUrl + '\''
                + ", adLogoUrl='" + adLogoUrl + '\''
                + ", platLogoUrl='" + platLogoUrl + '\''
                + ", isTemp=" + isTemp
                + ", playTime=" + playTime
                + ", playCounts=" + playCounts
                + ", lastItem=" + lastItem
                + '}';
    }
    //log_extra
    private String log_extra;

    //----------------------------有分割线分割者不一定是第三方子类都有这些功能
    public long getGroup_id(){
        return group_id;
    }

    public void setGroup_id(long group_id){
        this.group_id = group_id;
    }

    public List<String> getShow_url(){
        return show_url;
    }

    /**
     * Stores the caller's list reference itself, so later changes the caller makes to that list
     * show up here, and passing null replaces the empty list made by the constructor.
     */
    public void setShow_url(List<String> show_url){
        this.show_url = show_url;
    }

    public List<String> getClick_url(){
        return click_url;
    }

    public void setClick_url(List<String> click_url){
        this.click_url = click_url;
    }

    public long getAd_id(){
        return ad_id;
    }

    public void setAd_id(long ad_id){
        this.ad_id = ad_id;
    }

    //---------------------------无分割线，适用所有第三方模式
    public StreamInfoBean() {
        // These three lists are created up front so callers can add to them straight away without
        // a null check.
        show_url = new ArrayList<>();
        click_url = new ArrayList<>();
        images = new ArrayList<>();
    }

    public String getLog_extra(){
        return log_extra;
    }

    public void setLog_extra(String log_extra){
        this.log_extra = log_extra;
    }

    public boolean isTemp(){
        return isTemp;
    }

    /**
     * The parameter is named temp while the field is isTemp; the getter keeps the field's name.
     */
    public void setTemp(boolean temp){
        isTemp = temp;
    }

    public boolean isLastItem(){
        return lastItem;
    }

    public void setLastItem(boolean lastItem){
        this.lastItem = lastItem;
    }

    public int getPlayCounts() {
        return playCounts;
    }

    public void setPlayCounts(int playCounts){
        this.playCounts = playCounts;
    }

    public int getPlayTime() {
        return playTime;
    }

    public void setPlayTime(int playTime) {
        this.playTime = playTime;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source){
        this.source = source;
    }

    public List<String> getImages(){
        return images;
    }

    /**
     * Like the other list setters, this keeps the given reference and accepts null.
     */
    public void setImages(List<String> images){
        this.images = images;
    }

    public long getPostTime(){
        return postTime;
    }

    public void setPostTime(long postTime){
        this.postTime = postTime;
    }

    public long getPv(){
        return pv;
    }

    public void setPv(long pv){
        this.pv = pv;
    }

    public boolean isBigPic() {
        return isBigPic;
    }

    /**
     * Writes isBigPic; together with isBigPic() it follows the same pattern as setAd().
     */
    public void setBigPic(boolean bigPic){
        isBigPic = bigPic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title){
        this.title = title;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum){
        this.commentNum = commentNum;
    }

    public String getDesc(){
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImgUrl(){
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isAd() {
        return isAd;
    }

    public void setAd(boolean ad){
        isAd = ad;
    }

    public String getDetailUrl(){
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getAdLogoUrl() {
        return adLogoUrl;
    }

    public void setAdLogoUrl(String adLogoUrl) {
        this.adLogoUrl = adLogoUrl;
    }

    public String getPlatLogoUrl() {
        return platLogoUrl;
    }

    public void setPlatLogoUrl(String platLogoUrl) {
        this.platLogoUrl = platLogoUrl;
    }

    public boolean isVideo() {
        return mIsVideo;
    }

    public void setVideo(boolean isVideo){
        mIsVideo = isVideo;
    }

    /**
     * The time is stored as given; no clock is read here, so the caller chooses the time base.
     */
    public void setShowTime(long time) {
        mShowTime = time;
    }

    public long getShowTime() {
        return mShowTime;
    }
}
