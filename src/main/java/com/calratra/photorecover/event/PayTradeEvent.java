package com.calratra.photorecover.event;

/**
 * The result of a membership purchase, posted on EventBus.
 */
public class PayTradeEvent {

    private final boolean successFlag;

    public PayTradeEvent(boolean successFlag) {
        this.successFlag = successFlag;
    }

    public boolean isSuccessFlag() {
        return successFlag;
    }
}
