/*
 * Replacement for the registrant library the app links against (not in the repository): a
 * Handler with the message code and user object it wants to be notified with.
 */
package com.google.registrants;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class Registrant {
	// Held weakly, so a Handler that is never unregistered does not keep its owner alive.
	final WeakReference<Handler> handler;
	final int what;
	final Object obj;

	public Registrant(Handler h, int what, Object obj) {
		this.handler = new WeakReference<Handler>(h);
		this.what = what;
		this.obj = obj;
	}

	/**
	 * Sends the handler a Message (what, obj = AsyncResult with this registrant's user object).
	 * @return false if the handler is gone
	 */
	boolean notifyResult(AsyncResult ar) {
		Handler h = handler.get();
		if (h == null) {
			return false;
		}
		Message msg = Message.obtain(h, what, new AsyncResult(obj, ar.result, ar.exception));
		h.sendMessage(msg);
		return true;
	}

	Handler getHandler() {
		return handler.get();
	}
}
