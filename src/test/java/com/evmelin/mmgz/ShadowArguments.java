/*
 * Robolectric shadow that makes Arguments.createMap return a JavaOnlyMap, so event maps built by
 * the modules can be made and read back on the JVM.
 */
package com.evmelin.mmgz;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.WritableMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * React Native's native maps need its C++ bridge, which the JVM lacks: maps made for JS are Java maps here.
 */
@Implements(Arguments.class)
public class ShadowArguments {

    @Implementation
    protected static WritableMap createMap() {
        return new JavaOnlyMap();
    }
}
