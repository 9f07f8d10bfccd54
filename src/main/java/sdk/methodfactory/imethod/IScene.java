/*
 * Declares scene commands keyed by an int scene id: add or update with a name, delete, and bring
 * up.
 */
package sdk.methodfactory.imethod;

public interface IScene {
    void SEND_ADDUPDATEDEVICESCENE(int sceneid, String scenename);

    void SEND_DELETEDEVICESCENE(int sceneid);

    void SEND_DEVICEBRINGUPSCENE(int sceneid);//唤起情景

}
