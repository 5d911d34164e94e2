package com.pelbetor.pelbetor.Module.Report.Model;

import java.io.Serializable;

/**
 * One camera photo: device name, create date, address and image URL. Serializable so it can be
 * passed to CameraPreviewActivity as an intent extra.
 */
public class PhotoItem implements Serializable {
    private String devname;
    private String createDate;
    private String address;
    private String url;

    public String getDevname() {
        return devname;
    }

    public void setDevname(String devname) {
        this.devname = devname;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
