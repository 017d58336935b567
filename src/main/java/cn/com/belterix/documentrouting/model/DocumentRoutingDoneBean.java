/*
 * Wraps a PendingListDoneBean that pairs a total count with one page of DocumentRoutingBean items.
 */
package cn.com.belterix.documentrouting.model;

import java.util.List;

/**
 * Marked deprecated, so code that references this class gets a compiler warning.
 */
@Deprecated
public class DocumentRoutingDoneBean {


    private PendingListDoneBean pendingListDone;

    public PendingListDoneBean getPendingListDone() {
        return pendingListDone;
    }

    public void setPendingListDone(PendingListDoneBean pendingListDone) {
        this.pendingListDone = pendingListDone;
    }

    public static class PendingListDoneBean {
        /**
         * The count is stored on its own and is not derived from data, so it can differ from
         * data.size(). It is 0 when unset.
         */
        private int totalCount;
        private List<DocumentRoutingBean> data;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }

        public List<DocumentRoutingBean> getData() {
            return data;
        }

        public void setData(List<DocumentRoutingBean> data) {
            this.data = data;
        }
    }

}
