/*
 * Three payout states; renaming one changes its name() and valueOf() lookup.
 */
package com.melvenex.data.model.money;

public enum PayoutStatus {
    PENDING,
    FAILED,
    COMPLETE
}
