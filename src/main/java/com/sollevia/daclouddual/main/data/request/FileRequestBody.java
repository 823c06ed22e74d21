/*
 * Carries one file URL request that CloudFileUtil serializes with Gson. is_preview is set to 0 for
 * full files and 1 for thumbnails; the constructor takes uuid before spaceId.
 */
package com.sollevia.daclouddual.main.data.request;

public class FileRequestBody {
    public int is_preview = 0;
    public String token;
    public int rid;
    public int spaceId;
    public String uuid;

    public String file_path;

    public FileRequestBody(String token, int rid, String uuid, int spaceId, String file_path, int vIsPreview) {
        this.token = token;
        this.rid = rid;
        this.spaceId = spaceId;
        this.uuid = uuid;
        this.file_path = file_path;
        this.is_preview = vIsPreview;
    }
}
