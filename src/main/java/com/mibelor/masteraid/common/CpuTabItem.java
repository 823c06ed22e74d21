package com.mibelor.masteraid.common;

/**
 * One tab of the news-channel (cpu) page, as the ad switch config's "cl" tag gives it.
 */
public class CpuTabItem {
    private int pos;
    private int con;
    private int ch;
    private int time;
    private int flag;
    private String title;
    private String link;

    public int getPos() { return pos; }
    public void setPos(int pos) { this.pos = pos; }
    public int getCon() { return con; }
    public void setCon(int con) { this.con = con; }
    public int getCh() { return ch; }
    public void setCh(int ch) { this.ch = ch; }
    public int getTime() { return time; }
    public void setTime(int time) { this.time = time; }
    public int getFlag() { return flag; }
    public void setFlag(int flag) { this.flag = flag; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getLink() { return link; }
    public void setLink(String link) { this.link = link; }
}
