/*
 * Plain stand-in for Umeng Share's platform list (the outside service is the system share sheet): the platforms the
 * app offers.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE,
    SINA,
    LINKEDIN
}
