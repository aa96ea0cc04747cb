/** Stand-in for Baidu map SDK's OverlayOptions: what can be added to a BaiduMap. */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
