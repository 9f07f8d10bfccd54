/*
 * Empty marker interface with no members to implement.
 */
package sdk.methodfactory.imethod;

public interface IShowOpenClose {
}
