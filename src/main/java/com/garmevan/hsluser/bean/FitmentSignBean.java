/*
 * Holds the user's intention orders as a list. Each FitmentSign carries an id, an order number,
 * type, house and status names, and the dispatch flag. addTime is a string here, unlike
 * CaseDetailBean's millisecond long, so it cannot be compared as a number without parsing.
 */
package com.garmevan.hsluser.bean;

import java.util.List;

/** The user's intention orders (fitment orders), newest first. */
public class FitmentSignBean extends EnvelopeBean<List<FitmentSignBean.FitmentSign>> {
    public static class FitmentSign {
        private int id;
        private String orderNo;
        private String typeName;
        private String houseName;
        private String statusName;
        private String addTime;
        /**
         * This value defaults to 0 when the reply lacks it, which the getter's rule reads as no
         * designer yet.
         */
        private int dispatchStatus;

        public int getId() {
            return id;
        }

        public String getOrderNo() {
            return orderNo;
        }

        public String getTypeName() {
            return typeName;
        }

        public String getHouseName() {
            return houseName;
        }

        public String getStatusName() {
            return statusName;
        }

        public String getAddTime() {
            return addTime;
        }

        /** 1 once a designer has been dispatched to the order. */
        public int getDispatchStatus() {
            return dispatchStatus;
        }
    }
}
