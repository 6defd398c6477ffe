/*
 * Replacement for the registrant library the app links against (not in the repository): a
 * thread-safe list of Registrants; notifyRegistrants sends each registered Handler its message.
 */
package com.google.registrants;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public class RegistrantList {
	private final ArrayList<Registrant> registrants = new ArrayList<Registrant>();

	public synchronized void add(Registrant r) {
		registrants.add(r);
	}

	/**
	 * Removes every registrant of h.
	 */
	public synchronized void remove(Handler h) {
		for (Iterator<Registrant> it = registrants.iterator(); it.hasNext();) {
			Handler rh = it.next().getHandler();
			if (rh == null || rh == h) {
				it.remove();
			}
		}
	}

	/**
	 * Sends each registered Handler a Message; may be called from any thread.
	 */
	public synchronized void notifyRegistrants(AsyncResult ar) {
		for (Iterator<Registrant> it = registrants.iterator(); it.hasNext();) {
			if (!it.next().notifyResult(ar)) {
				it.remove();
			}
		}
	}
}
