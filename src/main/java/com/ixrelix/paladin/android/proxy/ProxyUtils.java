/*
 * Uses reflection to reach hidden platform members: it sets static IP, gateway, DNS and proxy data
 * inside a WifiConfiguration's linkProperties, and pushes proxy settings into legacy WebView
 * classes. Platform classes and fields are looked up by string name, so a missing one surfaces as
 * a reflection exception to the caller, except in setProxy and clearProxy, which catch it and
 * return false. setProxy and clearProxy first write the process-wide Java proxy system properties,
 * then send a proxy-changed message to WebViewCore.
 */
package com.ixrelix.paladin.android.proxy;

import android.content.Context;
import android.net.wifi.WifiConfiguration;

import com.ixrelix.paladin.android.PaladinLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;

@SuppressWarnings({"unchecked", "rawtypes"})
public class ProxyUtils {

  private static final String TAG = "ProxySettings";
  // Message code passed to WebViewCore.sendStaticMessage together with the new ProxyProperties
  // object.
  static final int PROXY_CHANGED = 193;


  public static void setProxySettings(String assign, WifiConfiguration wifiConf)
      throws SecurityException, IllegalArgumentException, NoSuchFieldException,
      IllegalAccessException {
    // assign must exactly match a constant name of the field's enum type, otherwise Enum.valueOf
    // throws IllegalArgumentException.
    setEnumField(wifiConf, assign, "proxySettings");
  }

  public static void setIpAssignment(String assign, WifiConfiguration wifiConf)
      throws SecurityException, IllegalArgumentException, NoSuchFieldException, IllegalAccessException {
    setEnumField(wifiConf, assign, "ipAssignment");

  }

  public static void setIpAddress(InetAddress addr, int prefixLength, WifiConfiguration wifiConf)
      throws Exception {
    // getField throws NoSuchFieldException if the field does not exist; a field that exists but is
    // null makes the method return without changes.
    Object linkProperties = getField(wifiConf, "linkProperties");
    if (linkProperties == null)
      return;
    java.lang.Class laClass = Class.forName("android.net.LinkAddress");
    Constructor laConstructor = laClass.getConstructor(new Class[]{InetAddress.class, int.class});
    Object linkAddress = laConstructor.newInstance(addr, prefixLength);

    ArrayList mLinkAddresses = (ArrayList) getDeclaredField(linkProperties, "mLinkAddresses");
    // The private list is changed in place; clearing it first leaves exactly one address
    // afterwards.
    mLinkAddresses.clear();
    mLinkAddresses.add(linkAddress);
  }

  public static void setGateway(InetAddress gateway, WifiConfiguration wifiConf)
      throws SecurityException, IllegalArgumentException, NoSuchFieldException,
      IllegalAccessException, ClassNotFoundException, NoSuchMethodException,
      InstantiationException, InvocationTargetException {
    Object linkProperties = getField(wifiConf, "linkProperties");
    if (linkProperties == null)
      return;
    java.lang.Class routeInfoClass = Class.forName("android.net.RouteInfo");
    Constructor routeInfoConstructor = routeInfoClass.getConstructor(new Class[]{InetAddress.class});
    Object routeInfo = routeInfoConstructor.newInstance(gateway);

    ArrayList mRoutes = (ArrayList) getDeclaredField(linkProperties, "mRoutes");
    // Clearing before adding leaves a single default route through the given gateway.
    mRoutes.clear();
    mRoutes.add(routeInfo);
  }

  public static void setHttpProxy(String host, int port, String exclusionList,
      WifiConfiguration wifiConf)
      throws Exception {
    Object linkProperties = getField(wifiConf, "linkProperties");
    if (linkProperties == null)
      return;
    Class proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
    Constructor proxyPropertiesConstructor = proxyPropertiesClass
        .getConstructor(new Class[]{String.class, int.class, String.class});
    // Built from the same (host, port, exclusionList) constructor shape that setICSProxy uses.
    Object proxyProperties = proxyPropertiesConstructor.newInstance(host, port, exclusionList);

    // Passing null here means params is null and paramTypes is an empty array, so invokeMethod
    // looks up the no-argument clear method and invokes it with no arguments.
    invokeMethod(linkProperties, "clear", null);
    invokeMethod(linkProperties, "setHttpProxy",
        new Object[]{proxyProperties}, proxyPropertiesClass);
  }

  public static void setDNS(InetAddress dns, WifiConfiguration wifiConf)
      throws SecurityException, IllegalArgumentException, NoSuchFieldException,
      IllegalAccessException {
    Object linkProperties = getField(wifiConf, "linkProperties");
    if (linkProperties == null)
      return;

    // mDnses is private, so it is read through getDeclaredField, which bypasses access checks.
    ArrayList mDnses = (ArrayList) getDeclaredField(linkProperties, "mDnses");
    mDnses.clear(); // replaces all DNS servers with the given one
    mDnses.add(dns);
  }

  public static Object getField(Object obj, String name)
      throws SecurityException, NoSuchFieldException,
      IllegalArgumentException, IllegalAccessException {
    // getField only finds public fields, but it also searches superclasses.
    java.lang.reflect.Field f = obj.getClass().getField(name);
    Object out = f.get(obj);
    return out;
  }

  public static Object getDeclaredField(Object obj, String name)
      throws SecurityException, NoSuchFieldException,
      IllegalArgumentException, IllegalAccessException {
    // getDeclaredField searches only the object's exact runtime class, not its superclasses;
    // setAccessible lets private fields be read.
    java.lang.reflect.Field f = obj.getClass().getDeclaredField(name);
    f.setAccessible(true);
    Object out = f.get(obj);
    return out;
  }

  public static void setEnumField(Object obj, String value, String name)
      throws SecurityException, NoSuchFieldException, IllegalArgumentException,
      IllegalAccessException {
    java.lang.reflect.Field f = obj.getClass().getField(name);
    f.set(obj, Enum.valueOf((Class<Enum>) f.getType(), value));
  }

  /**
   * Returns the request queue of the legacy WebView network stack.
   */
  public static Object getRequestQueue(final Context ctx) throws Exception {
    // Class.forName throws ClassNotFoundException when the class is absent, so on platforms
    // without it this method throws rather than returning null.
    Class networkClass = Class.forName("android.webkit.Network");
    if (networkClass != null) {
      // Because a Class object is passed, invokeMethod looks the static getInstance method up on
      // that class itself.
      Object networkObj = invokeMethod(networkClass, "getInstance", new Object[]{ctx},
          Context.class);
      if (networkObj != null) {
        return getDeclaredField(networkObj, "mRequestQueue");
      }
    }
    return null;
  }

  /**
   * reflection method，调用方法
   */
  private static Object invokeMethod(final Object object, final String methodName,
      final Object[] params, final Class... paramTypes)
      throws Exception {
    // Accepting a Class lets callers invoke static methods, since Method.invoke ignores the
    // receiver for static methods; getMethod only finds public methods.
    Class ownerClass = object instanceof Class ? (Class) object : object.getClass();
    Method method = null;
    // A call with no trailing types gets an empty array and takes this branch; the else branch
    // runs only when null is passed explicitly as the type array.
    if (paramTypes != null) {
      method = ownerClass.getMethod(methodName, paramTypes);
      return method.invoke(object, params);
    } else {
      method = ownerClass.getMethod(methodName);
      return method.invoke(object);
    }
  }

  public static void resetProxy(final Context ctx) throws Exception {
    // Any reflection failure inside getRequestQueue propagates out of resetProxy to its caller.
    Object requestQueueObject = getRequestQueue(ctx);
    if (requestQueueObject != null) {
      // clear the proxy host of the request queue
      setDeclaredField(requestQueueObject, "mProxyHost", null);
    }
  }

  @SuppressWarnings({"SameParameterValue"})
  private static void setDeclaredField(Object obj, String name, Object value)
      throws SecurityException, NoSuchFieldException,
      IllegalArgumentException, IllegalAccessException {
    Field f = obj.getClass().getDeclaredField(name);
    f.setAccessible(true);
    f.set(obj, value);
  }

  public static boolean setProxy(Context context, String host, Integer port) {
    boolean result = false;
    // set system proxy settings.
    setSystemProperties(host, port.toString());
    try {
      // The result is true only if the WebViewCore message was sent; the system properties above
      // stay set even when this fails.
      result = setICSProxy(host, port);
    } catch (Exception e) {
      PaladinLog.e(ProxyUtils.TAG, e);
    }
    return result;
  }

  public static boolean clearProxy(Context context) {
    boolean result = false;
    // clear system proxy settings.
    setSystemProperties("", "");
    try {
      // A null host with port 0 is sent as ProxyProperties to signal that no proxy is set.
      result = setICSProxy(null, 0);
    } catch (Exception e) {
      PaladinLog.e(ProxyUtils.TAG, e);
    }
    return result;
  }


  /**
   * Set proxy settings for ICS.
   */
  @SuppressWarnings({"SameParameterValue", "WeakerAccess"})
  private static boolean setICSProxy(String host, Integer port) throws ClassNotFoundException,
      NoSuchMethodException, IllegalArgumentException, InstantiationException,
      IllegalAccessException, InvocationTargetException {
    // Class, Constructor and args
    final String webViewCoreName = "android.webkit.WebViewCore";
    final String proxyPropertiesName = "android.net.ProxyProperties";
    final Class webViewCoreClass;
    final Class proxyPropertiesClass;
    final Method sendStaticMessage;
    final Constructor proxyPropertiesConstructor;
    // Reflection unboxes the Integer port into the int constructor parameter, so a null port would
    // make newInstance throw; the exclusion list is left null.
    final Object[] constructorArgs = new Object[]{host, port, null};

    webViewCoreClass = Class.forName(webViewCoreName);
    proxyPropertiesClass = Class.forName(proxyPropertiesName);
    if (webViewCoreClass != null && proxyPropertiesClass != null) {

      // getDeclaredMethod can find the non-public sendStaticMessage, and the setAccessible call
      // below is what allows it to be invoked.
      sendStaticMessage = webViewCoreClass.getDeclaredMethod("sendStaticMessage", new Class[]{
          int.class, Object.class});

      proxyPropertiesConstructor = proxyPropertiesClass.getConstructor(new Class[]{
          String.class, int.class, String.class});

      sendStaticMessage.setAccessible(true);
      proxyPropertiesConstructor.setAccessible(true);

      // Create instances
      Object instance = proxyPropertiesConstructor.newInstance(constructorArgs);
      // The receiver is null because sendStaticMessage is called as a static method.
      sendStaticMessage.invoke(null, PROXY_CHANGED, instance);
      return true;
    }
    return false;
  }

  /**
   * Set Proxy settings to global system properties.
   */
  private static void setSystemProperties(String host, String port) {
    // These properties are JVM-wide, so they affect every later java.net connection in the process
    // that reads them.
    System.setProperty("http.proxyHost", host);
    System.setProperty("http.proxyPort", port);
    System.setProperty("https.proxyHost", host);
    System.setProperty("https.proxyPort", port);
  }

}
