/*
 * Thread-safe progress record with started, percentage, stopped and finished flags; each setter
 * returns this, so calls can be chained.
 */
package com.garralix;

import java.util.concurrent.atomic.AtomicBoolean;

public class ProgressMonitor {
	private final AtomicBoolean started = new AtomicBoolean(false);
	private final AtomicDouble percentage = new AtomicDouble(0.0);
	private final AtomicBoolean stopped;
	private final AtomicBoolean finished;

	public ProgressMonitor() {
		this.stopped = new AtomicBoolean(false);
		this.finished = new AtomicBoolean(false);
	}

	/**
	 * Sharing a caller's flag lets a stop requested outside, or one made here, be seen on both
	 * sides.
	 */
	public ProgressMonitor(AtomicBoolean stopped) {
		this.stopped = stopped;
		this.finished = new AtomicBoolean(false);
	}

	public boolean isStarted() { return started.get(); }
	public ProgressMonitor setStarted() { started.set(true); return this; }
	public double getPercentage() { return percentage.doubleValue(); }
	
	public ProgressMonitor setPercentage(double percentage) {
		// Zero or negative percentages leave started unchanged.
		if (percentage > 0) started.set(true);
		this.percentage.set(percentage);
		return this;
	}
	
	public boolean isStopped() { return stopped.get(); }
	/**
	 * Stopping also marks the work as finished.
	 */
	public ProgressMonitor setStopped() { stopped.set(true); finished.set(true); return this; }
	public boolean isFinished() { return finished.get(); }
	/**
	 * Finishing forces the percentage to 100 and sets started.
	 */
	public ProgressMonitor setFinished() { finished.set(true); percentage.set(100d); started.set(true); return this; }
	
}
