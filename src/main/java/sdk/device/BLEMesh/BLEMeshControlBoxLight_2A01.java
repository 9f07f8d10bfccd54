/*
 * Control-box light variant with no overrides, so it behaves exactly as BLEMeshControlBoxLight.
 */
package sdk.device.BLEMesh;

public class BLEMeshControlBoxLight_2A01 extends BLEMeshControlBoxLight {
}
