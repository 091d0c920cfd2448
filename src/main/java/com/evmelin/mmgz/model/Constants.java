/*
 * Gathers string keys for latitude and longitude and the integer location result codes that
 * LocationModule's listener compares with getLocType. That listener forwards 61, 161 and 66 as
 * fixes. It reports 62 on its own, and 63, 66 or 67 together, as one-time errors until the next
 * fix.
 */
package com.evmelin.mmgz.model;

public class Constants {

    public interface  LatLng{
        String Lat = "latitude";
        String Lng = "longitude";
    }

    public interface LocationResultType{
        /**
         * 定位失败，无法定位
         */
        public static final int TypeNone = 0;

        /**
         * gps定位结果
         */
        public static final int TypeGpsLocation = 61;

        /**
         * 定位失败，网络不通
         */
        public static final int TypeNetWorkException = 63;
        /**
         * 定位失败，无法获取任何结果
         */
        public static final int TypeCriteriaException = 62;
        /**
         * 定位成功，网络定位结果
         */
        public static final int TypeNetWorkLocation = 161;

        /**
         * 定位成功，离线定位结果
         */
        public static final int TypeOffLineLocation = 66;

        /**
         * 定位失败。离线定位失败
         */
        public static final int TypeOffLineLocationFail = 67;

        /**
         * 服务器定位失败，请验证ak及mcode
         */
        public static final int TypeServerCheckKeyError = 505;

        /**
         * 服务器返回定位失败
         */
        public static final int TypeServerError = 167;

        /**
         * 服务端解密失败
         */
        public static final int TypeServerDecryptError = 162;
    }
}
