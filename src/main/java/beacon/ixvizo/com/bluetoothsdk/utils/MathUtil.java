/*
 * Turns raw clear, red, green and blue sensor counts plus a calibration matrix into chromaticity x
 * and y, u and v, a correlated colour temperature and an illuminance value, and packs them into a
 * LightMasterData.
 */
package beacon.ixvizo.com.bluetoothsdk.utils;

import beacon.ixvizo.com.bluetoothsdk.model.LightMasterData;

public class MathUtil {
    public static LightMasterData lightMasterMatrixToResult(int C, int R, int G, int B, float[][] m, float K1Led, float K1Halogen, float K2) {
        float[][] tM3 = new float[3][3];
        // Copies row references, not values, so tM3 shares its rows with m. More than 3 rows
        // throws IndexOutOfBoundsException, and fewer than 3 leave zero rows.
        System.arraycopy(m, 0, tM3, 0, m.length);
        float[][] mLeft = new float[3][];
        mLeft[0] = new float[]{1.2363926f, -0.2239775f, -0.0130321f};
        mLeft[1] = new float[]{0.3335855f, 0.6304906f, 0.0403048f};
        mLeft[2] = new float[]{0.0694020f, -0.1189499f, 0.9017670f};
        // The fixed matrix multiplies on the left, so each output row mixes the rows of m.
        float[][] tM3New = matrixMulti(mLeft, tM3);
        // Infrared share estimated from the clear channel
        float IR1 = (R + G + B - C) / 2;
        // IR1 was computed with integer division before conversion to float, so R+G+B-C = 7 gives
        // 3, not 3.5. A negative estimate is clamped to 0.
        if (IR1 < 0) {
            IR1 = 0;
        }
        float R1 = R - IR1;
        float G1 = G - IR1;
        float B1 = B - IR1;
        float X = tM3New[0][0] * R1 + tM3New[0][1] * G1 + tM3New[0][2] * B1;
        float Y = tM3New[1][0] * R1 + tM3New[1][1] * G1 + tM3New[1][2] * B1;
        float Z = tM3New[2][0] * R1 + tM3New[2][1] * G1 + tM3New[2][2] * B1;

        // If X+Y+Z is 0 these become NaN, and the NaN carries into every derived value.
        float sx = X / (X + Y + Z);
        float sy = Y / (X + Y + Z);
        // Correlated colour temperature from the chromaticity coordinates
        float ratio = (sx - 0.3320f) / (0.1858f - sy);
        // The temperature is a cubic in ratio; su and sv below rescale x and y by the shared
        // denominator -2x+12y+3.
        float CCT = 449 * (ratio * ratio * ratio) + 3525 * (ratio * ratio) + 6823.3f * ratio + 5520.0f;
        float su = 4 * sx / (-2 * sx + 12 * sy + 3);
        float sv = 6 * sy / (-2 * sx + 12 * sy + 3);
        // Illuminance scales Y by the two calibration factors.
        float Ex = K1Led * K2 * Y;

        LightMasterData lightMasterData = new LightMasterData();
        lightMasterData.setCCT(CCT);
        lightMasterData.setEx(Ex);
        lightMasterData.setSx(sx);
        lightMasterData.setSy(sy);
        lightMasterData.setSu(su);
        lightMasterData.setSv(sv);
        return lightMasterData;
    }

    /**
     * Plain 3x3 product: out[i][j] is row i of inM1 dotted with column j of inM2, so both inputs
     * must be at least 3x3.
     */
    private static float[][] matrixMulti(float[][] inM1, float[][] inM2) {
        float[][] outM = new float[3][3];
        int intMatchK = 3;
        for (int i = 0; i < 3; i++) {
            for (int j = 0; j < 3; j++) {
                outM[i][j] = 0f;
                for (int k = 0; k < intMatchK; k++) {
                    outM[i][j] += inM1[i][k] * inM2[k][j];
                }
            }
        }
        return outM;
    }
}
