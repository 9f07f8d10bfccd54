/*
 * Declares access to encoded data either as raw bytes or as a char array.
 */
package sdk.link.WifiLinkSource.lexin.task;

public interface ICodeData {
    byte[] getBytes();

    char[] getU8s();
}
