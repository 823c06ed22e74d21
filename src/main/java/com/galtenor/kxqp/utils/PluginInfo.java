package com.galtenor.kxqp.utils;

/**
 * One plugin (dynamic jar) as the server lists it: name, version, download URL and MD5.
 */
public class PluginInfo {
    public String name;
    public int version;
    public String url;
    public String md5;
}
