/*
 * Declares two getters, each returning a two-dimensional byte array, named GC and DC.
 */
package sdk.link.WifiLinkSource.lexin.task;

public interface IEsptouchGenerator {
  byte[][] getGCBytes2();

  byte[][] getDCBytes2();
}
