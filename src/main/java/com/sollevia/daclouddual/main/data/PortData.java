/*
 * Holds six string fields; new_token is a plain string here, not a TokenInfo.
 */
package com.sollevia.daclouddual.main.data;

public class PortData {
    public String regid;
    public String ip;
    public String port;
    public String dir;
    public String wanIp;
    public String new_token;
}
