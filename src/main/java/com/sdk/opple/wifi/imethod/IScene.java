/*
 * Declares scene commands that add or update a scene from a content string, delete it by ID, or
 * activate it by ID.
 */
package com.sdk.opple.wifi.imethod;

public interface IScene {
    /**
     * 编辑场景的发送指令。
     */

    void SEND_ADDUPDATEDEVICESCENE(int subType, String msgContent);

    /**
     * 删除场景
     */
    void SEND_DELETEDEVICESCENE(int sceneID);

    /**
     * 激活场景
     */
    void SEND_DEVICEBRINGUPSCENE(int sceneID);

}
