/*
 * Lists event kinds with numeric codes and sorts a raw code into the app range or the advert
 * range.
 */
package org.quatetix.tv.store.enums;

public enum AppEventType {
    OPEN(10),
    INSTALL(11),
    UPGRADE(12),
    UNINSTALL(13),
    DOWNLOAD(19),
    SHOW(20),
    SLIDE(21),
    CLICK(22);

    private final int code;

    AppEventType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * App codes are 10 to 19 and advert codes are 20 to 29: DOWNLOAD (19) counts as app and SHOW
     * (20) as advert; a null Integer is neither.
     */
    public static boolean isApp(Integer code) {
        return code != null && isApp(code.intValue());
    }

    public static boolean isAdvert(Integer code) {
        return code != null && isAdvert(code.intValue());
    }

    public static boolean isAdvert(int code) {
        return code >= 20 && code < 30;
    }

    public static boolean isApp(int code) {
        return code >= 10 && code < 20;
    }
}
