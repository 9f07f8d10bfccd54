/*
 * Declares one command that sends an integer delay time without a callback.
 */
package sdk.methodfactory.imethod;

public interface IShuiLianLight {
    void SEND_DELAYTIME(int time);
}
