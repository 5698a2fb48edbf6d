/*
 * Device stand-in for the Nokia UI API's com.nokia.mid.ui.DeviceControl, which Maven Central does
 * not serve. Only startVibra is here; it hands the duration to MIDP 2.0's Display.vibrate of the
 * running MIDlet. MIDP has no vibration strength, so freq is not used.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;

public class DeviceControl {

    private DeviceControl() {
    }

    public static void startVibra(int freq, long duration) {
        MIDlet midlet = MIDletBridge.getCurrentMIDlet();
        if (midlet != null) {
            Display.getDisplay(midlet).vibrate((int) duration);
        }
    }
}
