/*
 * Stand-in for the device's activity manager, which Robolectric answers with a proxy that knows no
 * configuration: a shadow of ActivityManagerNative, registered for every run in
 * robolectric.properties. getConfiguration() gives a copy of the running configuration, and
 * updateConfiguration(config) applies the config to the device, the app's resources and the
 * default locale.
 */
package com.alvatro.morelangs2.stubs;

import android.app.ActivityManagerNative;
import android.app.Application;
import android.app.IActivityManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Locale;

@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ShadowActivityManagerNative {

    @Implementation
    protected static IActivityManager getDefault() {
        return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class<?>[]{IActivityManager.class}, new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) {
                        Application app = RuntimeEnvironment.getApplication();
                        if (method.getName().equals("getConfiguration")) {
                            return new Configuration(app.getResources().getConfiguration());
                        }
                        if (method.getName().equals("updateConfiguration")) {
                            Configuration config = (Configuration) args[0];
                            // No permission is checked here, while on a device updateConfiguration
                            // throws a SecurityException without CHANGE_CONFIGURATION.
                            Resources.getSystem().updateConfiguration(config, null);
                            app.getResources().updateConfiguration(config, app.getResources().getDisplayMetrics());
                            Locale.setDefault(config.locale);
                            return true;
                        }
                        // Anything else the device would answer is left empty, as before.
                        Class<?> type = method.getReturnType();
                        return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                    }
                });
    }
}
