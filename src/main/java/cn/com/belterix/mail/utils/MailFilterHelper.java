/*
 * Holds the search criteria for a mail list and fetches the matching mail through MailApiImpl,
 * either synchronously with request or in the background with requestMailList. injection stores a
 * RequestBuilder and the active EmailFilter, and filterRequest reports whether a filter other than
 * ALL is set. request uses the stored builder with a mailbox and page given by the caller.
 * requestMailList runs its own builder in a ReqMailListTask, cancelling a previous task that is
 * still running.
 */
package cn.com.belterix.mail.utils;

import android.os.AsyncTask;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.exception.HttpException;
import cn.com.belterix.mail.api.MailApi;
import cn.com.belterix.mail.api.MailApiImpl;
import cn.com.belterix.mail.bean.MailInfo;
import cn.com.belterix.mail.view.MailMainActivity;

import java.io.Serializable;
import java.util.List;

/**
 * 邮件过滤助手
 * */
public class MailFilterHelper implements Serializable{
	
	private RequestBuilder builder;
	private MailMainActivity.EmailFilter filter;
	/**
	 * Holds only the latest task started by requestMailList; each call replaces it.
	 */
	private ReqMailListTask requestMailListTask;

	public RequestBuilder getBuilder() {
		return builder;
	}
	
	public void injection(RequestBuilder builder, MailMainActivity.EmailFilter filter){
		this.builder = builder;
		this.filter  = filter;
	}

    public boolean filterRequest(){
        // Both null and ALL count as no filter.
        return filter != null && filter != MailMainActivity.EmailFilter.ALL;
	}

    /**
     * The mailbox and page arguments take the place of the builder's own mailbox and page fields,
     * which this path ignores; every other criterion comes from the builder. Returns null when
     * injection has supplied no builder, and passes any HttpException on to the caller.
     */
    public List<MailInfo> request(String mailbox,int page) throws HttpException{
        if(builder != null){
            return new MailApiImpl().getMailList(builder.isUnread(),
                                                builder.attachment,
                                                builder.isUrgent(),
                                                builder.attachName,
                                                mailbox,
                                                builder.fsearch,
                                                builder.sender,
                                                builder.receiver,
                                                page);
        }
        return null;
    }

    public void requestMailList(RequestBuilder builder,
                                BaseTask.TaskListener<List<MailInfo>> listener){
        // Only a task in the RUNNING state is cancelled; one that is PENDING or FINISHED is simply
        // dropped when the field is overwritten.
        if(requestMailListTask != null && requestMailListTask.getStatus() == AsyncTask.Status.RUNNING){
            requestMailListTask.cancelTask();
        }
        // Uses the builder passed in, not the one stored by injection.
        requestMailListTask = new ReqMailListTask(builder);
        requestMailListTask.setTaskListener(listener);
        requestMailListTask.asyncExecute();
    }

    /**
     * Mutable holder of query criteria. Its fields are package-private, so the helper and task
     * read them directly, and it implements Serializable so that a helper holding one can itself
     * be serialized.
     */
    public static class RequestBuilder implements Serializable{
        int page;
        boolean unread ;
        boolean attachment;
        String attachName;
        String fsearch;
        String mailbox;
        String sender;
        String receiver;
        boolean urgent;

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public boolean isUnread() {
            return unread;
        }

        public void setUnread(boolean unread) {
            this.unread = unread;
        }

        public boolean isAttachment() {
            return attachment;
        }

        public void setAttachment(boolean attachment) {
            this.attachment = attachment;
        }

        public String getAttachName() {
            return attachName;
        }

        public void setAttachName(String attachName) {
            this.attachName = attachName;
        }

        public String getFsearch() {
            return fsearch;
        }

        public void setFsearch(String fsearch) {
            this.fsearch = fsearch;
        }

        public String getSender() {
            return sender;
        }

        public void setSender(String sender) {
            this.sender = sender;
        }

        public String getReceiver() {
            return receiver;
        }

        public void setReceiver(String receiver) {
            this.receiver = receiver;
        }

        public String getMailbox() {
            return mailbox;
        }

        public void setMailbox(String mailbox) {
            this.mailbox = mailbox;
        }

        public boolean isUrgent() {
            return urgent;
        }

        public void setUrgent(boolean urgent) {
            this.urgent = urgent;
        }
    }

    public static class ReqMailListTask extends BaseTask<Void,List<MailInfo>>{
        private MailApi api = new MailApiImpl();
        private RequestBuilder builder;

        public ReqMailListTask(RequestBuilder builder) {
            this.builder = builder;
        }

        /**
         * Runs the query with the builder's own mailbox and page. An HttpException is wrapped in
         * HttpConnectException and handed to publishProgress, and null is returned in that case.
         */
        @Override
        protected List<MailInfo> doInBackground(Void... params) {
            try {
                return api.getMailList(builder.isUnread(),
                        builder.attachment,
                        builder.isUrgent(),
                        builder.attachName,
                        builder.mailbox,
                        builder.fsearch,
                        builder.sender,
                        builder.receiver,
                        builder.page);
            } catch (HttpException e) {
                publishProgress(new HttpConnectException(e));
            }
            return null;
        }
    }
}
