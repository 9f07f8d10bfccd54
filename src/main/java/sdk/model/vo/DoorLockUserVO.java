/*
 * The fields have no setters or constructor, so they can only be filled from this package or by
 * reflection. A new instance reads 0s and a null remark.
 */
package sdk.model.vo;

/**
 * 门锁用户，云端门锁配置 deviceLockUsers 的一项。
 */
public class DoorLockUserVO {
    int uid;
    int id;
    int unlockMode;
    int type;
    String remark;

    public int getUid() {
        return this.uid;
    }

    public int getId() {
        return this.id;
    }

    public int getUnlockMode() {
        return this.unlockMode;
    }

    public int getType() {
        return this.type;
    }

    public String getRemark() {
        return this.remark;
    }
}
