/*
 * Mutable x, y, z triple returned by TransformService.EPSG, with public fields and no checks.
 */
package ch.tormelia.transform;

/**
 * A point of the coordinate transformation: x, y and z in the units of its coordinate system.
 */
public class TransformPoint {

    public double x;
    public double y;
    public double z;

    public TransformPoint(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
