/*
 * Task that MainActivity posts with a delay; its run does nothing.
 */
package com.fennelin.user.analysis.test;

final class NoopRunnable implements Runnable {
	final MainActivity activity;
    NoopRunnable(MainActivity act) {
    	this.activity = act;
    }
    public final void run() {
    	
    }
}
