/*
 * Loads the per-recipient delivery results of one SMS and sorts them into groups by state code for
 * the receiver view. getTerminalSmsDetail runs GetTerminalSmsDetailTask, which calls SmsApi and
 * parses the JSON reply with Gson; on success initList refills the lists and the view is told to
 * update. The view reads a group through getList and drives selection through checkAll and
 * getSelectedList, which act only on successL and failureL. The lists are cleared and refilled in
 * place, so a reference returned by getList stays the same object across reloads.
 */
package cn.com.belterix.sms.receiver;

import android.widget.Toast;

import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.sms.BaseSmsPresenter;
import cn.com.belterix.sms.api.SmsApi;
import cn.com.belterix.sms.bean.Contacts;
import cn.com.belterix.sms.bean.SmsReceiverList;

import com.google.gson.Gson;
import com.utils.Exceptions;

import java.util.ArrayList;
import java.util.List;

public class SmsReceiverPresenter<V extends SmsReceiverMvpView> extends BaseSmsPresenter<V> implements SmsReceiverMvpPresenter<V> {

    private GetTerminalSmsDetailTask smsDetailTask;

    /**
     * successL and failureL are the two groups that checkAll and getSelectedList act on.
     */
    private List<Contacts> successL = new ArrayList<>();
    private List<Contacts> failureL = new ArrayList<>();

    /**
     * sendFL, noTelL and sendingL are sub-groups whose contacts are also copied into failureL, so
     * the same Contacts objects appear in two lists.
     */
    private List<Contacts> sendFL = new ArrayList<>();
    private List<Contacts> noTelL = new ArrayList<>();
    private List<Contacts> sendingL = new ArrayList<>();

    @Override
    public void getTerminalSmsDetail(String messageId, String receiverType,
                                     String levelId, String gradeId, String classId) {
        // Any earlier task is asked to cancel before a new one replaces it in smsDetailTask.
        if (smsDetailTask != null) {
            smsDetailTask.cancelTask();
        }
        getMvpView().showLoading();
        smsDetailTask = new GetTerminalSmsDetailTask(getSmsApi(), messageId, receiverType,
                levelId, gradeId, classId);
        smsDetailTask.setTaskListener(new BaseTask.TaskListener<SmsReceiverList>() {
            @Override
            public void onSuccess(SmsReceiverList receiverList) {
                // The reply can arrive after the view has detached, so both callbacks return early
                // instead of calling getMvpView.
                if (!isViewAttached()) return;
                getMvpView().hideLoading();
                if (receiverList.isSuccess()) {
                    initList(receiverList);
                    getMvpView().update();
                } else {
                    FoxToast.showWarning(receiverList.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                if (!isViewAttached()) return;
                getMvpView().hideLoading();
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });
        smsDetailTask.execute();
    }

    @Override
    public List<Contacts> getList(int stateCode) {
        // Example: 6000 returns failureL, the combined sendFL, noTelL and sendingL contacts.
        // Unknown codes get a fresh empty list, so changing it touches no presenter state.
        switch (stateCode) {
            case -1:
                return noTelL;
            case 0:
                return sendingL;
            case 5000:
                return sendFL;
            case 6000:
                return failureL;
            case 4000:
                return successL;
            default:
                return new ArrayList<>(0);
        }
    }

    @Override
    public void checkAll(boolean doCheck) {
        // Because failureL holds the same objects as its three sub-lists, checking it also marks
        // those contacts when they are read through getList(5000), getList(-1) or getList(0).
        for (Contacts c : successL) {
            c.setChecked(doCheck);
        }
        for (Contacts c : failureL) {
            c.setChecked(doCheck);
        }
        if (doCheck) {
            // The count is successL plus failureL, matching what getSelectedList returns when
            // everything is checked.
            getMvpView().updateCheckText(successL.size() + failureL.size());
        } else {
            getMvpView().updateCheckText(0);
        }
    }

    @Override
    public ArrayList<Contacts> getSelectedList() {
        ArrayList<Contacts> selectedList = new ArrayList<>();
        for (Contacts c : successL) {
            if (c.isChecked()) {
                selectedList.add(c);
            }
        }
        for (Contacts c : failureL) {
            if (c.isChecked()) {
                selectedList.add(c);
            }
        }
        return selectedList;
    }

    private void initList(SmsReceiverList receiverList) {
        // Clearing first keeps repeated loads from stacking duplicates.
        resetList();
        List<Contacts> list = receiverList.list;
        for (Contacts contact : list) {
            // Contacts with any other code, including 6000, go into no list. Example: codes [4000,
            // -1, 5000] give successL=[a], noTelL=[b], sendFL=[c], and after the addAll calls
            // failureL=[c, b].
            switch (contact.getStateCode()) {
                case -1:
                    noTelL.add(contact);
                    break;
                case 0:
                    sendingL.add(contact);
                    break;
                case 5000:
                    sendFL.add(contact);
                    break;
                case 4000:
                    successL.add(contact);
                    break;
            }
        }
        failureL.addAll(sendFL);
        failureL.addAll(noTelL);
        failureL.addAll(sendingL);
    }

    private void resetList() {
        sendingL.clear();
        failureL.clear();
        noTelL.clear();
        sendFL.clear();
        successL.clear();
    }

    private static class GetTerminalSmsDetailTask extends BaseTask<Void, SmsReceiverList> {

        private SmsApi smsApi;
        private String smsId;
        private String role;
        private String levelId;
        private String gradeId;
        private String classId;

        private GetTerminalSmsDetailTask(SmsApi smsApi, String smsId, String role, String levelId, String gradeId, String classId) {
            this.smsApi = smsApi;
            this.smsId = smsId;
            this.role = role;
            this.levelId = levelId;
            this.gradeId = gradeId;
            this.classId = classId;
        }

        @Override
        protected SmsReceiverList doInBackground(Void... params) {
            try {
                String json = smsApi.getTerminalSmsDetail(smsId, role, levelId, gradeId, classId);
                return new Gson().fromJson(json, SmsReceiverList.class);
            } catch (Exception e) {
                // Errors are wrapped in HttpConnectException and passed to publishProgress, and
                // the method returns null.
                publishProgress(new HttpConnectException(Exceptions.getMessage(e)));
            }
            return null;
        }
    }
}
