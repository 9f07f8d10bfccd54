/*
 * Holds the data of one row in a device choice list: Item pairs the shown text and checked state
 * with device fields, all read and written through plain accessors.
 */
package com.ui.dialog;

/**
 * 设备选择列表的数据项。
 */
public class BaseListDialog {

    /**
     * Static, so an Item can be made without a BaseListDialog.
     */
    public static class Item {
        private String text;
        private boolean checked;
        private String mac;
        private int classSku;
        private boolean isconnect;
        private int position;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public String getMac() {
            return mac;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public int getClassSku() {
            return classSku;
        }

        public void setClassSku(int classSku) {
            this.classSku = classSku;
        }

        /**
         * The getter keeps the field's is prefix, so bean tools see a property named isconnect.
         */
        public boolean isIsconnect() {
            return isconnect;
        }

        public void setIsconnect(boolean isconnect) {
            this.isconnect = isconnect;
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
