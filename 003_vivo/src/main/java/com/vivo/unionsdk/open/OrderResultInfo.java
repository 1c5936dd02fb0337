/*
 * Immutable pair of order numbers, built only through its Builder. PayManager builds one per
 * cashier answer to hand to the game's pay callback.
 */
package com.vivo.unionsdk.open;

/**
 * An order as the channel knows it: the game's order number and the channel's transaction number.
 */
public class OrderResultInfo {
    private final String cpOrderNumber;
    private final String transNo;

    /**
     * Private, so the Builder is the only way to create one. Fields that were never set stay null.
     */
    private OrderResultInfo(Builder builder) {
        this.cpOrderNumber = builder.cpOrderNumber;
        this.transNo = builder.transNo;
    }

    public String getCpOrderNumber() {
        return cpOrderNumber;
    }

    public String getTransNo() {
        return transNo;
    }

    @Override
    public String toString() {
        return "OrderResultInfo{cpOrderNumber=" + cpOrderNumber + ", transNo=" + transNo + "}";
    }

    public static class Builder {
        private String cpOrderNumber;
        private String transNo;

        public Builder cpOrderNumber(String cpOrderNumber) {
            this.cpOrderNumber = cpOrderNumber;
            return this;
        }

        public Builder transNo(String transNo) {
            this.transNo = transNo;
            return this;
        }

        /**
         * Each build takes the builder's current values, so one builder can produce several
         * results.
         */
        public OrderResultInfo build() {
            return new OrderResultInfo(this);
        }
    }
}
