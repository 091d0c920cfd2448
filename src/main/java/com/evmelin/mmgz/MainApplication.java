/*
 * Supplies React Native's host for the app: developer support follows BuildConfig.DEBUG, and the
 * package list pairs React Native's own MainReactPackage with LocationReactPackage, which together
 * give JS its modules and views.
 */
package com.evmelin.mmgz;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

/**
 * Registers this code with React Native's host.
 */
public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // The tests' ReactJs reads this list by reflection and skips any TurboReactPackage in
            // it, so only modules and views from the other packages are reachable there.
            return Arrays.<ReactPackage>asList(
                    new MainReactPackage(),
                    new LocationReactPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
