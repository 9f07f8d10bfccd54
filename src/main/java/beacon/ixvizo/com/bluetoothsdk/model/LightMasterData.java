/*
 * Plain holder that groups a Matrix, a Param and six float values (sx, sy, Ex, CCT, su, sv), with
 * no checks or derived values.
 */
package beacon.ixvizo.com.bluetoothsdk.model;

public class LightMasterData {
    Matrix matrix;

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public Param getParam() {
        return param;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public float getSx() {
        return sx;
    }

    public void setSx(float sx) {
        this.sx = sx;
    }

    public float getSy() {
        return sy;
    }

    public void setSy(float sy) {
        this.sy = sy;
    }

    public float getEx() {
        return Ex;
    }

    public void setEx(float ex) {
        Ex = ex;
    }

    public float getCCT() {
        return CCT;
    }

    public void setCCT(float CCT) {
        this.CCT = CCT;
    }

    public float getSu() {
        return su;
    }

    public void setSu(float su) {
        this.su = su;
    }

    public float getSv() {
        return sv;
    }

    public void setSv(float sv) {
        this.sv = sv;
    }

    /**
     * Fields are package-private, so other classes in this package can read or write them directly
     * without going through the setters.
     */
    Param param;
    float sx;
    float sy;
    float Ex;
    float CCT;
    float su;
    float sv;
}
