/*
 * Holds three integer resource identifiers, assigned once in a static initializer and read as
 * constants by other code.
 */
package com.zendelix.datacollector;

public final class ResourceIds {

    public static final class StringIds {

        public static final int firstStringRes;
        public static final int secondStringRes;
        public static final int thirdStringRes;

        static {
            firstStringRes = 2131886825;
            secondStringRes = 2131886892;
            thirdStringRes = 2131886893;
        }
    }
}
