/*
 * Groups device selection entries under one sku, with a flag saying whether the group can be
 * chosen. It reports how many entries are chosen and whether all of them are. Both answers read
 * each entry's ischoose flag live, so they reflect any setIschoose calls made on the shared
 * entries.
 */
package com.ixvizo.ifttt.model;

import java.util.ArrayList;
import java.util.List;

public class DeviceChooseClassifyEntity {
    private boolean canchoose ;
    private String sku;
    /**
     * The constructor replaces this empty list with its argument, so passing null makes both
     * counting methods throw.
     */
    private List<DeviceChooseEntity> deviceChooseEntities = new ArrayList<>();

    public DeviceChooseClassifyEntity(String sku,boolean canchoose, List<DeviceChooseEntity> deviceChooseEntities) {
        this.sku = sku;
        this.canchoose =canchoose;
        this.deviceChooseEntities = deviceChooseEntities;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public boolean isCanchoose() {
        return canchoose;
    }

    public void setCanchoose(boolean canchoose) {
        this.canchoose = canchoose;
    }

    public List<DeviceChooseEntity> getDeviceChooseEntities() {
        return deviceChooseEntities;
    }

    public void setDeviceChooseEntities(List<DeviceChooseEntity> deviceChooseEntities) {
        this.deviceChooseEntities = deviceChooseEntities;
    }

    /**
     * Stops at the first unchosen entry. An empty list gives true, and three entries with two
     * chosen give false.
     */
    public boolean isAllSelect() {
        boolean isallchoose = true;
        for (int i = 0; i < deviceChooseEntities.size(); i++) {
            DeviceChooseEntity deviceChooseEntity = deviceChooseEntities.get(i);
            if (!deviceChooseEntity.isIschoose()) {
                isallchoose = false;
                break;
            }
        }
        return isallchoose;
    }

    /**
     * Scans the whole list, so three entries with two chosen give 2, and an empty list gives 0.
     */
    public int getChoosedNum(){
        int num = 0;
        for (int i = 0; i < deviceChooseEntities.size(); i++) {
            DeviceChooseEntity deviceChooseEntity = deviceChooseEntities.get(i);
            if(deviceChooseEntity.isIschoose()){
                num++;
            }
        }
        return num;
    }

    @Override
    public String toString() {
        return "DeviceChooseClassifyEntity{" +
                "sku=" + sku +
                ", canchoose=" + canchoose +
                ", deviceChooseEntities=" + deviceChooseEntities +
                '}';
    }
}
