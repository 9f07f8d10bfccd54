/*
 * Empty marker interface; IDelaySettings extends it to add its delay settings.
 */
package sdk.methodfactory.imethod;

public interface ISettings {
}
