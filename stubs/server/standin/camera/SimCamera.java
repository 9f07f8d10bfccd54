// Stand-in for the camera cloud (test/run-time only): one camera as the cloud knows it, with the
// settings the app's calls set. Nothing here streams video; the SDK stand-in plays that part.
package standin.camera;

public class SimCamera {
    /** Pan and tilt steps the head can turn each way from the centre. */
    static final int PAN_LIMIT = 4, TILT_LIMIT = 2;

    public final String serial;
    /** The code printed on the camera; it proves ownership and switches encryption off. */
    final String code;
    /** The video encryption password: the printed code until the owner changes it. */
    volatile String password;
    /** The app key of the account the camera was added to; null while nobody owns it. */
    volatile String owner;
    public volatile boolean online = true;
    public volatile String name;
    public volatile String model = "CS-C6T";
    public volatile int defence;
    public volatile int encrypt;
    /** 0 short, 1 long, 2 silent. */
    public volatile int alarmSound;
    /** Detection sensitivity, 0 to 6. */
    public volatile int sensitivity = 3;
    /** The wake-up (sound) switch. */
    public volatile int wakeSound;
    /** The privacy (scene) switch: 1 = lens covered. */
    public volatile int lensCovered;
    public volatile int flips;
    public volatile int pan, tilt;
    /** The direction the head is turning (0 up, 1 down, 2 left, 3 right), -1 while it stands. */
    public volatile int moving = -1;
    public volatile String version = "V5.2.7 build 190730";
    public volatile String latestVersion = "V5.3.0 build 200812";
    public volatile int planEnable;
    public volatile String planStart = "00:00", planStop = "n00:00", planPeriod = "0,1,2,3,4,5,6";

    SimCamera(String serial, String code) {
        this.serial = serial;
        this.code = code;
        this.password = code;
        this.name = "C6T(" + serial + ")";
    }

    public String code() {
        return code;
    }

    public String password() {
        return password;
    }

    public String owner() {
        return owner;
    }
}
