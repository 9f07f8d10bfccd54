/*
 * Exposes a single read-only low-power flag.
 */
package sdk.methodfactory.imethod;

public interface ILowPower {
    boolean getLowPower();
}
