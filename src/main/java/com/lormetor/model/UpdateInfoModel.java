/*
 * Holds four strings, version, size, updateMsg and url, with plain accessors; none is parsed, so
 * versions or sizes must be parsed before they can be compared as numbers.
 */
package com.lormetor.model;

import java.io.Serializable;

public class UpdateInfoModel implements Serializable {
    private String size;
    private String updateMsg;
    private String url;
    private String version;

    public void setSize(String size) { this.size = size; }
    public String getUpdateMsg() { return updateMsg; }
    public void setUpdateMsg(String updateMsg) { this.updateMsg = updateMsg; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getVersion() { return version; }
    public void setVersion(String version) { this.version = version; }
}
