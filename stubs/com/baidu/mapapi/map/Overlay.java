package com.baidu.mapapi.map;

/**
 * Stand-in for the Baidu map SDK's overlay (com.baidu.mapapi.map.Overlay): one item shown on a
 * BaiduMap until the map is cleared.
 */
public abstract class Overlay {
}
