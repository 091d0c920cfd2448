/*
 * Each test builds one instance: its constructor empties LocationClient.running, wraps the
 * Robolectric application's context so every emitted JS event is recorded, and fills name-keyed
 * maps of modules and view managers. call, createView, setProps and command look these up by JS
 * name; events and fix are what tests read and drive. The cast at construction needs Robolectric's
 * application to be a ReactApplication.
 */
package com.evmelin.mmgz;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.JSInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.ModuleHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ReactStylesDiffMap;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Plays React Native's JS side, which cannot run on the JVM: it takes the modules and view managers
 * from MainApplication's packages as React Native's host does, calls @ReactMethods by their JS names
 * through React Native's own JavaMethodWrapper, makes views, sets props and sends commands by name,
 * and records each event that JS would get. Fixes come from the stand-in location device.
 */
public class ReactJs {
    /**
     * eventNames and eventMaps are parallel: index i of each describes the same event, in emission
     * order.
     */
    public final List<String> eventNames = new ArrayList<>();
    public final List<ReadableMap> eventMaps = new ArrayList<>();
    public final ReactApplicationContext context;
    private final Map<String, NativeModule> modules = new HashMap<>();
    private final Map<String, ViewManager> managers = new HashMap<>();
    /**
     * View tags start at 1 and rise by one per createView, so each view of an instance gets its
     * own tag.
     */
    private int nextTag = 1;

    @SuppressWarnings("unchecked")
    public ReactJs() throws Exception {
        LocationClient.running.clear();
        ReactApplication app = (ReactApplication) RuntimeEnvironment.getApplication();
        context = new ReactApplicationContext((android.content.Context) app) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> type) {
                // Every method called on the proxy is taken as emit(name, data): args[0] is
                // recorded as the name and args[1] as its map, so non-map data fails the cast.
                return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
                    eventNames.add((String) args[0]);
                    eventMaps.add((ReadableMap) args[1]);
                    return null;
                }));
            }
        };
        // getPackages is protected on ReactNativeHost, so it is called by reflection on the
        // application's host.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (ReactPackage reactPackage : (List<ReactPackage>) getPackages.invoke(app.getReactNativeHost())) {
            // React Native's own package makes its modules on demand, by name; none is used here.
            if (reactPackage instanceof TurboReactPackage) {
                continue;
            }
            // A later module or manager with the same name replaces the earlier one in the maps.
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                modules.put(module.getName(), module);
            }
            for (ViewManager manager : reactPackage.createViewManagers(context)) {
                managers.put(manager.getName(), manager);
            }
        }
    }

    public NativeModule module(String name) {
        return modules.get(name);
    }

    public ViewManager manager(String name) {
        return managers.get(name);
    }

    /** Calls a @ReactMethod by its JS name, with its arguments as JS gives them. */
    public void call(String module, String method, Object... args) throws Exception {
        NativeModule target = modules.get(module);
        Class<?> wrapperClass = Class.forName("com.facebook.react.bridge.JavaModuleWrapper");
        // The module wrapper is built reflectively with a null JSInstance; JavaMethodWrapper needs
        // it as the owner of each method.
        Object wrapper = construct(wrapperClass, new Class<?>[]{JSInstance.class, ModuleHolder.class}, null, new ModuleHolder(target));
        for (Method candidate : target.getClass().getDeclaredMethods()) {
            // The first declared method with this name and @ReactMethod is used, so overloads are
            // not told apart and inherited methods are not searched.
            if (candidate.getName().equals(method) && candidate.isAnnotationPresent(ReactMethod.class)) {
                NativeModule.NativeMethod nativeMethod = (NativeModule.NativeMethod) construct(
                        Class.forName("com.facebook.react.bridge.JavaMethodWrapper"),
                        new Class<?>[]{wrapperClass, Method.class, boolean.class}, wrapper, candidate, false);
                nativeMethod.invoke(null, JavaOnlyArray.of(args));
                return;
            }
        }
        // A name with no matching @ReactMethod throws, so a misspelled call fails the test.
        throw new NoSuchMethodException(module + "." + method);
    }

    private static Object construct(Class<?> type, Class<?>[] parameters, Object... args) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor(parameters);
        constructor.setAccessible(true);
        return constructor.newInstance(args);
    }

    @SuppressWarnings("unchecked")
    public <V extends View> V createView(String manager) {
        // The same context serves both roles of the ThemedReactContext; initial props, state and
        // the responder handler are passed as null.
        return (V) managers.get(manager).createView(nextTag++, new ThemedReactContext(context, context), null, null, null);
    }

    /** Sets props by their JS names: key, value, key, value… */
    @SuppressWarnings("unchecked")
    public void setProps(String manager, View view, Object... keysAndValues) {
        // Each key is applied through the manager's @ReactProp setter of that name, as a real prop
        // update would.
        ViewManagerPropertyUpdater.updateProps(managers.get(manager), view, new ReactStylesDiffMap(JavaOnlyMap.of(keysAndValues)));
    }

    @SuppressWarnings("unchecked")
    public void command(String manager, View view, String command) {
        ViewManager target = managers.get(manager);
        // The command name becomes its number through getCommandsMap and is sent with no
        // arguments; an unknown name gives null, and unboxing it throws NullPointerException.
        target.receiveCommand(view, (int) target.getCommandsMap().get(command), new JavaOnlyArray());
    }

    /** The events JS got under that name, in order. */
    public List<ReadableMap> events(String name) {
        List<ReadableMap> found = new ArrayList<>();
        for (int i = 0; i < eventNames.size(); i++) {
            if (eventNames.get(i).equals(name)) {
                found.add(eventMaps.get(i));
            }
        }
        return found;
    }

    /** A fix of that type from the stand-in device, then the broadcasts it caused are delivered. */
    public static void fix(int type, double latitude, double longitude) {
        BDLocation location = new BDLocation();
        location.setLocType(type);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setRadius(10);
        LocationClient.deviceFix(location);
        // Idling the main looper runs what the fix posted there, such as broadcasts, before the
        // test reads events.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a point in the latitude/longitude map form JS sends.
     */
    public static JavaOnlyMap point(double latitude, double longitude) {
        return JavaOnlyMap.of("latitude", latitude, "longitude", longitude);
    }
}
