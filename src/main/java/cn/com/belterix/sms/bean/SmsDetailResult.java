/*
 * Parsed details of one sent message: one SmsGroupInfo per receiver role, holding its total and
 * per-state counts, plus a timing value.
 */
package cn.com.belterix.sms.bean;

import cn.com.belterix.clover.entity.MsgResult;

public class SmsDetailResult extends MsgResult {

    public SmsGroupInfo teahcerReceivers;

    public SmsGroupInfo parentReceivers;

    public SmsGroupInfo studentReceivers;

    public SmsGroupInfo othersReceivers;

    public long timing;

    public static class SmsGroupInfo {
        public String role;
        public int totalCount;
        public int successCount;
        public int failureCount;
        public int sendingCount;
        public int noNumberCount;

        /**
         * Sets only the counts; role stays null unless it is parsed or assigned later.
         */
        public SmsGroupInfo(int totalCount, int successCount, int failureCount, int sendingCount, int noNumberCount) {
            this.totalCount = totalCount;
            this.successCount = successCount;
            this.failureCount = failureCount;
            this.sendingCount = sendingCount;
            this.noNumberCount = noNumberCount;
        }
    }

}
