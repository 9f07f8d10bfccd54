/*
 * Declares one command that sends an action code with a delay time.
 */
package sdk.methodfactory.imethod;

public interface IDelayOpenClose {
    void SEND_DELAYACTION(int actioncode, int delaytime);//发送延迟动作和对应的延迟时间
}
