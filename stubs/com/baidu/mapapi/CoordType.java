// Stand-in for Baidu's map SDK (not served by any registry): the coordinate types the app names.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
