/*
 * Serializable holder for one image URL, so that a preview screen can receive it through a Bundle.
 */
package com.lm.app.li.info;

import java.io.Serializable;

/**
 * 图片预览用的图片地址
 */
public class UserImageInfo implements Serializable {

    private String imageUrl;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
