/*
 * A plain holder of door lock settings: phone numbers, a user list and integer options such as
 * mode, language, volume and the left counts. Every field has a matching getter and setter that
 * copy the value as given, with no checks or conversion. Fields are package-private, so classes in
 * the same package can also read and write them directly.
 */
package sdk.model.vo;

import java.util.List;

public class DoorLockConfigVO {
    /**
     * Until set, the int fields read 0 and the String and list fields read null, by Java field
     * defaults.
     */
    int alwaysOpenMode;
    String defaultPhoneNum;
    List<DoorLockUserVO> deviceLockUsers;
    String emergencyPhoneNum;
    int language;
    int leftCard;
    int leftFinger;
    int leftPwd;
    int remoteControl;
    int upReverseLock;
    int volume;

    public int getAlwaysOpenMode() {
        return this.alwaysOpenMode;
    }

    public void setAlwaysOpenMode(int alwaysOpenMode) {
        this.alwaysOpenMode = alwaysOpenMode;
    }

    public String getDefaultPhoneNum() {
        return this.defaultPhoneNum;
    }

    public void setDefaultPhoneNum(String defaultPhoneNum) {
        this.defaultPhoneNum = defaultPhoneNum;
    }

    public List<DoorLockUserVO> getDeviceLockUsers() {
        return this.deviceLockUsers;
    }

    /**
     * Stores the caller's list itself, so later edits to that list appear through
     * getDeviceLockUsers.
     */
    public void setDeviceLockUsers(List<DoorLockUserVO> deviceLockUsers) {
        this.deviceLockUsers = deviceLockUsers;
    }

    public String getEmergencyPhoneNum() {
        return this.emergencyPhoneNum;
    }

    public void setEmergencyPhoneNum(String emergencyPhoneNum) {
        this.emergencyPhoneNum = emergencyPhoneNum;
    }

    public int getLanguage() {
        return this.language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getLeftCard() {
        return this.leftCard;
    }

    public void setLeftCard(int leftCard) {
        this.leftCard = leftCard;
    }

    public int getLeftFinger() {
        return this.leftFinger;
    }

    public void setLeftFinger(int leftFinger) {
        this.leftFinger = leftFinger;
    }

    public int getLeftPwd() {
        return this.leftPwd;
    }

    public void setLeftPwd(int leftPwd) {
        this.leftPwd = leftPwd;
    }

    public int getRemoteControl() {
        return this.remoteControl;
    }

    public void setRemoteControl(int remoteControl) {
        this.remoteControl = remoteControl;
    }

    public int getUpReverseLock() {
        return this.upReverseLock;
    }

    public void setUpReverseLock(int upReverseLock) {
        this.upReverseLock = upReverseLock;
    }

    public int getVolume() {
        return this.volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }
}
