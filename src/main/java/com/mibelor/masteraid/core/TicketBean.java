package com.mibelor.masteraid.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One coupon or trial ticket of the user (the server's ticket list). Ticket type 4 is a free
 * trial of experienceDays VIP days; the others lower a VIP order's price: by ticketDiscount
 * (tenths, 10 = full price), by reducePrice once fullPrice is reached, or to fixedPrice.
 * Tickets sort usable first, then by the earlier end time.
 */
public class TicketBean implements Comparable<TicketBean>, Serializable {
    /** orderType of the tickets of the one-yuan flash sale. */
    public static final int ONE_YUAN_ORDER = 1;

    private boolean canUse = true;
    private String ticketId;
    private int ticketType;
    private int orderType;
    private int ticketDiscount;
    private int experienceDays;
    private int rid;
    private float fixedPrice;
    private float fullPrice;
    private float reducePrice;
    private long startTime;
    private long endTime;
    private String ticketText;
    private final ArrayList<String> orderIdList = new ArrayList<>();

    public static boolean isOneYuanOrder(int orderType) {
        return orderType == ONE_YUAN_ORDER;
    }

    @Override
    public int compareTo(TicketBean other) {
        if (canUse != other.canUse) {
            return canUse ? -1 : 1;
        }
        return Long.compare(endTime, other.endTime);
    }

    public boolean isCanUse() { return canUse; }
    public void setCanUse(boolean canUse) { this.canUse = canUse; }
    public String getTicketId() { return ticketId; }
    public void setTicketId(String ticketId) { this.ticketId = ticketId; }
    public int getTicketType() { return ticketType; }
    public void setTicketType(int ticketType) { this.ticketType = ticketType; }
    public int getOrderType() { return orderType; }
    public void setOrderType(int orderType) { this.orderType = orderType; }
    public int getTicketDiscount() { return ticketDiscount; }
    public void setTicketDiscount(int ticketDiscount) { this.ticketDiscount = ticketDiscount; }
    public int getExperienceDays() { return experienceDays; }
    public void setExperienceDays(int experienceDays) { this.experienceDays = experienceDays; }
    public int getRid() { return rid; }
    public void setRid(int rid) { this.rid = rid; }
    public float getFixedPrice() { return fixedPrice; }
    public void setFixedPrice(float fixedPrice) { this.fixedPrice = fixedPrice; }
    public float getFullPrice() { return fullPrice; }
    public void setFullPrice(float fullPrice) { this.fullPrice = fullPrice; }
    public float getReducePrice() { return reducePrice; }
    public void setReducePrice(float reducePrice) { this.reducePrice = reducePrice; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }
    public long getEndTime() { return endTime; }
    public void setEndTime(long endTime) { this.endTime = endTime; }
    public String getTicketText() { return ticketText; }
    public void setTicketText(String ticketText) { this.ticketText = ticketText; }
    public List<String> getOrderIdList() { return orderIdList; }

    @Override
    public String toString() {
        return "TicketBean{id=" + ticketId + ", type=" + ticketType + ", orderType=" + orderType
                + ", canUse=" + canUse + ", end=" + endTime + ", rid=" + rid + "}";
    }
}
