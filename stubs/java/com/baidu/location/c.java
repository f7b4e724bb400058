// Stand-in for the Baidu location SDK (no registry serves it): the obfuscated location listener.
package com.baidu.location;

public interface c {

    /** A location fix. */
    void a(a_2 location);

    /** A fix with points of interest. */
    void b(a_2 location);
}
