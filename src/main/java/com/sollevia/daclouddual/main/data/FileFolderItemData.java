/*
 * Holds one file or folder listing entry; subFileCount reads JSON key son_file_cnt, and TYPE_DIR
 * holds the type string dir.
 */
package com.sollevia.daclouddual.main.data;

import com.google.gson.annotations.SerializedName;

public class FileFolderItemData {
    public static final String TYPE_DIR = "dir";

    public String name;
    public String type;
    public long size;
    public long modifyTime;
    @SerializedName(value = "son_file_cnt")
    public int subFileCount;
    public int inode;
    public String smallPicUrl;

}
