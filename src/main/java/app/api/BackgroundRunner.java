/*
 * Runs each task on a new thread; one shared static lock lets only one task run at a time.
 */
package app.api;

public class BackgroundRunner {
	private static Object lock = new Object();

	public static void runOnBackground(final Runnable r) {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				synchronized (lock) {
					r.run();
				}
			}

		});
		t.start();
	}

}
