package com.mibelor.masteraid.core;

import java.util.List;

/**
 * The server's ticket answer: the tickets, its clock (serverTime), and the ticket activity's page
 * (activityUrl) open until dueTime.
 */
public class TicketResponse {
    private List<TicketBean> tickets;
    private long serverTime;
    private long dueTime;
    private String activityUrl;

    public List<TicketBean> getTickets() { return tickets; }
    public void setTickets(List<TicketBean> tickets) { this.tickets = tickets; }
    public long getServerTime() { return serverTime; }
    public void setServerTime(long serverTime) { this.serverTime = serverTime; }
    public long getDueTime() { return dueTime; }
    public void setDueTime(long dueTime) { this.dueTime = dueTime; }
    public String getActivityUrl() { return activityUrl; }
    public void setActivityUrl(String activityUrl) { this.activityUrl = activityUrl; }
}
