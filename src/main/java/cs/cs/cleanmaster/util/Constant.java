/*
 * Holds string action names for broadcasts about the photo duplicate check and contact changes,
 * plus one media scanner action.
 */
package cs.cs.cleanmaster.util;

public class Constant {

    /**
     * 查重完成
     */
    public static final String ACTION_PHOTO_COMPARE_FINISH = "cs.cs.cleanmaster.ACTION_PHOTO_COMPARE_FINISH";
    /**
     * 查重信息通知
     */
    public static final String ACTION_PHOTO_COMPARE_MESSAGE = "cs.cs.cleanmaster.ACTION_PHOTO_COMPARE_MESSAGE";
    /**
     * 查重开始
     */
    public static final String ACTION_PHOTO_COMPARE_RUNING = "cs.cs.cleanmaster.ACTION_PHOTO_COMPARE_RUNING";
    /**
     * 通讯录有改变
     */
    public static final String ACTION_CONTACT_CHANGE ="cs.cs.cleanmaster.ACTION_CONTACT_CHANGE";

    /**
     * Carries the platform action prefix rather than this app's package prefix.
     */
    public static final String ACTION_MEDIA_SCANNER_SCAN_DIR ="android.intent.action.MEDIA_SCANNER_SCAN_DIR";
}
