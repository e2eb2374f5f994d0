/*
 * Exposes one long constant to any class implementing this interface.
 */
package com.elvania.audiovideomixer.Utils;

public interface PlacementId {

    public static final long YOUR_PLACEMENT_ID_HERE = 1547455173785L;

}
