/*
 * Holds one project's operation code, which callers can only read through getOpCode.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

/**
 * 无网关项目，按操作码排序。
 */
public class Project {
    private String opCode;

    public String getOpCode() {
        return opCode;
    }
}
