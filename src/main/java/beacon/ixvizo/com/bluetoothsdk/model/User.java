/*
 * Account holder for an id, a token, an email, an installer id, a new-account flag and an integer
 * level.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

public class User {

    /**
     * Level values for installer 0, manager 1 and user 2.
     */
    public static final int TYPE_INSTALLER = 0;
    public static final int TYPE_MANAGER=1;
    public static final int TYPE_USER=2;
    private String IxvizoId;
    private String IxvizoToken;
    private boolean isNew;
    /**
     * Stored as any int; nothing limits it to the three TYPE constants.
     */
    private int Level;
    private String email;

    public String getInstallerId() {
        return InstallerId;
    }

    public void setInstallerId(String installerId) {
        InstallerId = installerId;
    }

    /**
     * Declared between the accessors but is an ordinary private field, null until set.
     */
    private String InstallerId;

    public String getIxvizoId() {
        return IxvizoId;
    }

    public void setIxvizoId(String ixvizoId) {
        IxvizoId = ixvizoId;
    }

    public String getIxvizoToken() {
        return IxvizoToken;
    }

    public void setIxvizoToken(String ixvizoToken) {
        IxvizoToken = ixvizoToken;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public int getLevel() {
        return Level;
    }

    public void setLevel(int level) {
        Level = level;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
