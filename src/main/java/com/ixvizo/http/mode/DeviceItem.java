package com.ixvizo.http.mode;

/**
 * 添加设备列表的一项：名称、图标、配网方式(datapos)、复位说明页地址(reset_sku)和 SKU。
 */
public class DeviceItem {
    private int id;
    private String name;
    private String img;
    private int datapos;
    private int position;
    private String reset_sku;
    private int sku;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public int getDatapos() {
        return datapos;
    }

    public int getPosition() {
        return position;
    }

    public String getResetSku() {
        return reset_sku;
    }

    public int getSku() {
        return sku;
    }
}
