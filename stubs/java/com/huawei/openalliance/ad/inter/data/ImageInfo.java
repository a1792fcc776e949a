/* Stand-in for HMS ads (ImageInfo): one image of an ad. */
package com.huawei.openalliance.ad.inter.data;

public class ImageInfo {
    private final String url;
    private final int fileSize;

    public ImageInfo(String url, int fileSize) {
        this.url = url;
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    /** Size in bytes, 0 when unknown. */
    public int getFileSize() {
        return fileSize;
    }
}
