/*
 * Holder for a two-dimensional float array and three float coefficients, with no arithmetic of its
 * own.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

public class Matrix {
    private float[][] m;
    private float k1Normal;
    private float k1Halogen;
    private float k2;

    public float[][] getM() {
        return m;
    }

    /**
     * Stores the array reference as given; its shape is not checked, and getM returns that same
     * array, so changes made through it are shared.
     */
    public void setM(float[][] m) {
        this.m = m;
    }

    public float getK1Normal() {
        return k1Normal;
    }

    public void setK1Normal(float k1Normal) {
        this.k1Normal = k1Normal;
    }

    public float getK1Halogen() {
        return k1Halogen;
    }

    public void setK1Halogen(float k1Halogen) {
        this.k1Halogen = k1Halogen;
    }

    public float getK2() {
        return k2;
    }

    public void setK2(float k2) {
        this.k2 = k2;
    }
}
