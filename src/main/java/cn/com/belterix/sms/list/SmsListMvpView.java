/*
 * View contract for the SMS list, supplying the result listener for each task type.
 */
package cn.com.belterix.sms.list;

import cn.com.belterix.clover.view.fragment.ListFragment;
import cn.com.belterix.sms.SmsMvpView;

public interface SmsListMvpView extends SmsMvpView{
    ListFragment.TaskListenerAdapter getTaskListenerAdapter(int taskType);
}
