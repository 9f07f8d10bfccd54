/*
 * Pairs a province name with a longitude and a latitude stored as floats; the equality test lets a
 * list lookup find the entry with a given name and coordinate pair.
 */
package com.ui.mode;

import android.annotation.SuppressLint;

import java.util.Objects;

/**
 * 省份经纬度实体类
 */

public class ProvinceEntity {

    /**
     * 实体类属性
     */
    private String province; // 省
    private float longitude; // 东经
    private float latitude;  // 北纬

    public ProvinceEntity(String province, float longitude, float latitude) {
        this.province = province;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public float getLongitude() {
        return longitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public float getLatitude() {
        return latitude;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    /**
     * 重写实体类方法
     */
    @SuppressLint("NewApi")
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The classes must match exactly, so a subclass instance never equals a plain
        // ProvinceEntity.
        if (o == null || getClass() != o.getClass()) return false;

        ProvinceEntity other = (ProvinceEntity) o;

        // The float fields are boxed to Float, whose equals compares bit patterns: two NaN values
        // match, while 0.0f and -0.0f do not, so the coordinates must be identical, not just
        // close.
        return Objects.equals(province, other.province)
                && Objects.equals(longitude, other.longitude)
                && Objects.equals(latitude, other.latitude);
    }

    @Override
    public String toString() {
        return "ProvinceEntity{" +
                "province='" + province + '\'' +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                '}';
    }
}
