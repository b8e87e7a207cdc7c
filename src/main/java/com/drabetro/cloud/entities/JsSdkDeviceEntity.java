/*
 * Describes the app and device to the web page as seven plain fields: a name, the operating
 * system, a type, a version, a sign, the JS SDK version and the site id. No logic lives here; each
 * field is stored by its setter and read back exactly as it was set.
 */
package com.drabetro.cloud.entities;

/** The device as the web page's JS SDK sees it (answer to deviceGetInfo). */
public class JsSdkDeviceEntity {
    private String name;
    private String os;
    private String type;
    private String version;
    /**
     * Held as given; this class neither computes nor checks it.
     */
    private String sign;
    private String jssdkVersion;
    private String siteId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOs() {
        return os;
    }

    public void setOs(String os) {
        this.os = os;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getJssdkVersion() {
        return jssdkVersion;
    }

    public void setJssdkVersion(String jssdkVersion) {
        this.jssdkVersion = jssdkVersion;
    }

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
