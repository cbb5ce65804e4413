/*
 * Calls the createBond and setPin methods of BluetoothDevice by reflection, looked up on the class
 * the caller passes, and reports their boolean results.
 */
package com.jalrario.util;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothPairingHelper {
    public static boolean pairDevice(Class<?> btclass, BluetoothDevice btDevice) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        boolean result = false;
        // getMethod finds public methods only, including inherited ones; reflection failures reach
        // the caller as the declared checked exceptions.
        Method createBondMethod = btclass.getMethod("createBond");
        result = (Boolean) createBondMethod.invoke(btDevice);
        return result;
    }

    public static boolean setPairingPin(Class<?> btclass, BluetoothDevice btDevice, String pin) {
        Boolean result;
        try {
            // getDeclaredMethod searches only the given class itself. Any failure here, or a null
            // return from setPin, yields false instead of throwing.
            Method setPinMethod = btclass.getDeclaredMethod("setPin", byte[].class);
            Boolean returnValue = (Boolean) setPinMethod.invoke(btDevice, new Object[]{pin.getBytes()});
            result = Boolean.TRUE.equals(returnValue);
        } catch (SecurityException e) {
            e.printStackTrace();
            //TODO 配对失败处理
            result = false;
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            //TODO 配对失败处理
            result = false;
        } catch (Exception e) {
            e.printStackTrace();
            //TODO 配对失败处理
            result = false;
        }
        return result;
    }

}
