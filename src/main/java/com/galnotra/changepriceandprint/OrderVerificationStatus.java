package com.galnotra.changepriceandprint;

/**
 * Maps numeric verification codes to statuses with display text: PENDING is 0 and APPROVED is 1.
 */
public enum OrderVerificationStatus {
    PENDING(0, "未审核"),
    APPROVED(1, "已审核");

    private final int value;
    private final String statusText;

    OrderVerificationStatus(int value, String statusText) {
        this.value = value;
        this.statusText = statusText;
    }

    public int getValue() {
        return value;
    }

    public String getStatusText() {
        return statusText;
    }

    /**
     * Scans the constants for a matching code; any other value, such as 2, throws
     * IllegalArgumentException instead of returning null.
     */
    public static OrderVerificationStatus fromValue(int value) {
        for (OrderVerificationStatus status : OrderVerificationStatus.values()) {
            if (status.getValue() == value) {
                return status;
            }
        }
        throw new IllegalArgumentException("Unknown value: " + value);
    }
}
