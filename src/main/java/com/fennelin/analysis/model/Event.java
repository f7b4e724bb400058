package com.fennelin.analysis.model;

/**
 * 事件，记录事件的名字、值、发生的时间戳，优先级等
 */
public final class Event {
    private long timestamp = 0;
    private String name = "";
    private String value = "";
    private int priority = -1;

    public Event() {
    }

    /**
     * Stores the arguments as given, so null name or value stay null.
     */
    public Event(long timestamp, String name, String value, int priority) {
        this.timestamp = timestamp;
        this.name = name;
        this.value = value;
        this.priority = priority;
    }

    public final String getName() {
        return name;
    }

    public final void setPriority(int priority) {
        this.priority = priority;
    }

    public final void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final String getValue() {
        return value;
    }

    public final void setValue(String value) {
        this.value = value;
    }

    public final long getTimestamp() {
        return timestamp;
    }

    public final int getPriority() {
        return priority;
    }
}
