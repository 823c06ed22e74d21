/*
 * Carries a delete request: account token and rid, space id, device uuid, and the full paths to
 * delete. The constructor takes uuid before spaceId.
 */
package com.sollevia.daclouddual.main.data.request;

import java.util.List;

public class FileDeleteRequest {
    public String token;
    public int rid;
    public int spaceId;
    public String uuid;

    public List<String> file_path_arr;

    public FileDeleteRequest(String token, int rid, String uuid, int spaceId,List<String> vPathList) {
        this.token = token;
        this.rid = rid;
        this.spaceId = spaceId;
        this.uuid = uuid;
        this.file_path_arr = vPathList;
    }
}
