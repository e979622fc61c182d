/*
 * Static on/off switch for one OpenWF poller: start() creates and starts one only when none is
 * running, and cancel() stops it and drops it.
 */
package com.fenlavel.workflow.robo;

import org.apache.log4j.Logger;

public class RBThreads {

	private static Logger logger = Logger.getLogger(RBThreads.class);

	private static OpenWF openWF = null;

	private static boolean running = false;

	private RBThreads() {
		super();
	}

	public static void start() {

		if (running == false) {
			logger.info("   > iniciando thread que monitora o banco");
			openWF = new OpenWF();
			openWF.start();

			running = true;
		}
	}

	public static void cancel() {
		if (running == true) {
			// Stops the poller, every library timer and then the monitor.
			openWF.cancel();

			openWF = null;

			running = false;
		}
	}

	public static boolean isRunning() {

		return running;
	}

}
