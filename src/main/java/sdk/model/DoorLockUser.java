/*
 * Holds one door lock user's id, type, unlock mode, index and optional name, and maps the numeric
 * type and unlock mode to fixed display labels. getName falls back to the unlock-mode label
 * whenever the name is null or empty, which is the same test isNameSet uses.
 */
package sdk.model;

public class DoorLockUser {

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getUnlockMode() {
        return unlockMode;
    }

    public void setUnlockMode(int unlockMode) {
        this.unlockMode = unlockMode;
    }

    public int getIndexID() {
        return indexID;
    }

    public void setIndexID(int indexID) {
        this.indexID = indexID;
    }

    /**
     * For example, with name empty and unlockMode 2, this returns the label from case 2 of
     * getUnlockedModeString.
     */
    public String getName() {
        if (name != null && !name.isEmpty()) {
            return name;
        } else {
            return getDefaultDesp();
        }
    }

    public String getDefaultDesp() {
        // The "%s" format adds nothing, so this returns the same text as getUnlockedModeString.
        return String.format("%s", getUnlockedModeString());
    }

    public boolean isNameSet() {
        return name != null && !name.isEmpty();
    }

    public void setName(String name) {
        this.name = name;
    }

    int userId;
    String name;
    int userType;
    int unlockMode;
    int indexID;

    public String getUserTypeString() {
        String result;
        // Only 1, 2 and 3 have their own labels; 0 and every other value fall to the default
        // label.
        switch (userType) {
            case 1:
                result = "管理员";
                break;
            case 2:
                result = "普通用户";
                break;
            case 3:
                result = "胁迫报警";
                break;
            default:
                result = "未知";
                break;
        }
        return result;
    }

    public String getUnlockedModeString() {
        String result;
        // Modes 1 to 4 have their own labels; any other value, including the 0 of a never-set
        // field, gets the default label.
        switch (unlockMode) {
            case 1:
                result = "指纹用户";
                break;
            case 2:
                result = "密码用户";
                break;
            case 3:
                result = "感应卡用户";
                break;
            case 4:
                result = "临时密码";
                break;
            default:
                result = "未知";
                break;


        }
        return result;
    }
}
