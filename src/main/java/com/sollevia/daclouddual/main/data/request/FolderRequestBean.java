/*
 * Carries the account token and rid, the space id and a directory path for a folder request.
 */
package com.sollevia.daclouddual.main.data.request;

public class FolderRequestBean {
    public String token;
    public int rid;
    public int spaceId;
    public String dir;
    public FolderRequestBean(String token, int rid, int spaceId, String dir) {
        this.token = token;
        this.rid = rid;
        this.dir = dir;
        this.spaceId = spaceId;
    }
}
