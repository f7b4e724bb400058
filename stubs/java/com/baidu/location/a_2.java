// Stand-in for the Baidu location SDK (no registry serves it): the obfuscated location fix, whose b.g is the address.
package com.baidu.location;

public class a_2 {

    /** The address part of the fix. */
    public final Address b = new Address();

    public static class Address {
        /** The address (city and street) as one string. */
        public String g;
    }
}
