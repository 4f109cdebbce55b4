package com.calvanex.tech.model.entity;

import android.text.TextUtils;

/**
 * A picked place: address text and coordinates as decimal strings. Equal when all three match, so
 * a place found twice is listed once.
 */
public class AdressModel {

    private String adress;
    private String lat;
    private String lng;

    public String getAdress() {
        return adress;
    }

    public void setAdress(String adress) {
        this.adress = adress;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdressModel)) {
            return false;
        }
        AdressModel other = (AdressModel) o;
        return TextUtils.equals(adress, other.adress) && TextUtils.equals(lat, other.lat)
                && TextUtils.equals(lng, other.lng);
    }

    @Override
    public int hashCode() {
        return adress == null ? 0 : adress.hashCode();
    }
}
