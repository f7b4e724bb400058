package com.fennelin.analysis.model;

/**
 * Plain holder for one row of the activities table. Until set, id is -1, time, currentActivity and
 * referActivity are null, and useTime is the empty string.
 */
public final class ReportRecord{

    /**
     * Public and not touched by any accessor here; both stay 0 until assigned.
     */
    public long upTraffic;
	public long downTraffic;
	
	private long id = -1;
	private String time = null;
	private String currentActivity = null;
	private String referActivity = null;
	private String useTime = "";

	public final String getUseTime() {
		return useTime;
	}
	
	public final void setId(long id) {
	    this.id = id;
	}
	
	public final void setUseTime(String useTime) {
	    this.useTime = useTime;
	}
	
	public final long getId() {
        return id;
    }

    public final void setTime(String time) {
        this.time = time;
    }

    public final String getTime() {
        return time;
    }

    public final void setCurrentActivity(String currentActivity) {
        this.currentActivity = currentActivity;
    }

    public final String getCurrentActivity() {
        return currentActivity;
    }

    public final void setReferActivity(String referActivity) {
        this.referActivity = referActivity;
    }

    public final String getReferActivity() {
        return referActivity;
    }
}
