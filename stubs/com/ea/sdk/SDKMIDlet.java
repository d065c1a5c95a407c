/*
 * Stand-in for com.ea.sdk.SDKMIDlet, the MIDlet base class of EA's mobile SDK, which is not part of this
 * project. It has only what the game calls: a(key), the running MIDlet's application property, and exit().
 */
package com.ea.sdk;

import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public abstract class SDKMIDlet extends MIDlet {
	private static SDKMIDlet instance;

	protected SDKMIDlet() {
		instance = this;
	}

	public static String a(String key) {
		return instance.getAppProperty(key);
	}

	// ends the MIDlet: destroyApp, then notifyDestroyed
	public static void exit() {
		try {
			instance.destroyApp(true);
		} catch (MIDletStateChangeException e) {
		}
		instance.notifyDestroyed();
	}
}
