// Stand-in for the Baidu location SDK (no registry serves it): the obfuscated notify listener.
package com.baidu.location;

public abstract class d {

    /** Called with the distance (metres) when the device comes near the watched point. */
    public abstract void a(float distance);
}
