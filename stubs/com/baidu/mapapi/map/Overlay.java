// Stand-in for the Baidu map SDK's Overlay (not served): a thing drawn on the map.
package com.baidu.mapapi.map;

public class Overlay {
    Overlay() {
    }
}
