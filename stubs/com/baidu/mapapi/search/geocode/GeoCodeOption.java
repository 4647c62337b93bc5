package com.baidu.mapapi.search.geocode;

/**
 * Stand-in for the Baidu map SDK's geocode request (com.baidu.mapapi.search.geocode.GeoCodeOption):
 * the city to search in ("全国" for the whole country) and the address text.
 */
public class GeoCodeOption {

    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
