package sdk.callback;

public abstract class IWifiMsgCallback$$CC {
    /**
     * Maps 902, 903 and 914 to 46, 47 and 48; any other code yields 49, fail_ota_upgradefail.
     */
    public static int btCode2WifiCode$$STATIC$$(int btCode) {
        switch(btCode) {
        case 902:
            return 46;
        case 903:
            return 47;
        case 914:
            return 48;
        }
        return 49;
    }
}
