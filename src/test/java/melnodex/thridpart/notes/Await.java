/*
 * A one-shot INotesCallback for tests: either outcome sets the done flag, and get or waitFor spin
 * the main looper in 5 ms steps until it is set, failing after 10 s. Idling the looper is what
 * delivers the store's reply. A failure leaves the value null.
 */
package melnodex.thridpart.notes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import melnodex.thridpart.volley.JiXinEntity;

/**
 * Test support: a callback that keeps the value the store hands back on the main thread, and
 * loops the main looper (bounded) until it has arrived.
 */
class Await<T> implements INotesCallback<T> {
	private T mValue;
	/**
	 * This is volatile because the polling loop reads it while the callback sets it.
	 */
	private volatile boolean mDone;

	@Override
	public void onResponseSuccess(T result) {
		mValue = result;
		mDone = true;
	}

	@Override
	public void onResponseFailure(JiXinEntity entity) {
		mDone = true;
	}

	T get() {
		waitFor(this);
		return mValue;
	}

	/**
	 * Lets callbacks of other shapes, such as the upgrade callback, mark completion.
	 */
	void done() {
		mDone = true;
	}

	/** Loops the main looper until the callback has fired, at most 10 s. */
	static void waitFor(Await<?> await) {
		long end = System.currentTimeMillis() + 10000;
		while (!await.mDone && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				// An interrupt ends the wait early; the assertion below then fails unless the
				// callback has already fired.
				break;
			}
		}
		assertTrue("no callback within 10 s", await.mDone);
	}
}
