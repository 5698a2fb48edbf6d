/*
 * Device stand-in for the Nokia UI API's com.nokia.mid.ui.FullCanvas, which Maven Central does not
 * serve. Only what the game uses is here: a Canvas that covers the whole screen. The game reads
 * raw key codes, so none of the KEY_ constants are needed.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Canvas;

public abstract class FullCanvas extends Canvas {

    protected FullCanvas() {
        setFullScreenMode(true);
    }
}
