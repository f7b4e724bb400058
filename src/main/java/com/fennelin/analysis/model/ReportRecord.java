package com.fennelin.analysis.model;

/**
 * Plain holder for one report entry. Until set, sessionId is -1, userId, deviceId and token are
 * null, and label is the empty string.
 */
public final class ReportRecord{

    /**
     * Public and not touched by any accessor here; both stay 0 until assigned.
     */
    public long startTime;
	public long endTime;
	
	private long sessionId = -1;
	private String userId = null;
	private String deviceId = null;
	private String token = null;
	private String label = "";

	public final String getLabel() {
		return label;
	}
	
	public final void setSessionId(long sessionId) {
	    this.sessionId = sessionId;
	}
	
	public final void setLabel(String label) {
	    this.label = label;
	}
	
	public final long getSessionId() {
        return sessionId;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final String getUserId() {
        return userId;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final String getDeviceId() {
        return deviceId;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final String getToken() {
        return token;
    }
}
