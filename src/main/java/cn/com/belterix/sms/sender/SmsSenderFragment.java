/*
 * Screen for composing an SMS: the user picks receiver groups, types text, can switch on a
 * scheduled send time, and taps the header action. User actions go to a presenter created in
 * onCreate and detached in onDestroy, and the presenter answers through the SmsSenderMvpView
 * methods to refresh receiver rows, set the length limit, or open dialogs. Receiver pickers are
 * pushed as target fragments, so their results reach the presenter through onActivityResult. The
 * dismissAble flag is shared by the quota dialog and the manager popup and decides whether closing
 * them leaves the screen.
 */
package cn.com.belterix.sms.sender;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.tools.UIhelper;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.utils.UIUtils;
import cn.com.belterix.clover.widget.BottomPopuWindow;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.SlipButton;
import cn.com.belterix.sms.SmsConfigs;
import cn.com.belterix.sms.bean.ManagerListResult;
import cn.com.belterix.sms.sender.inner.InnerReceiverFragment;
import cn.com.belterix.sms.sender.outer.OuterListFragment;
import cn.com.belterix.util.DateUtils;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.widget.pickerview.TimePickerView;
import cn.com.belterix.widget.pickerview.listener.CustomListener;

import com.torrevio.view.BaseFragment;
import com.elrazo.multiselectalbum.LoadingWindow;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SmsSenderFragment extends BaseFragment implements SmsSenderMvpView{

    @Bind(R.id.rec_teacher)
    TextView recTeacherTv;
    @Bind(R.id.rec_parent)
    TextView recParentTv;
    @Bind(R.id.rec_student)
    TextView recStudentTv;
    @Bind(R.id.rec_other)
    TextView recOtherTv;
    @Bind(R.id.rec_teacher_more)
    TextView recTeacherMoreTv;
    @Bind(R.id.rec_parent_more)
    TextView recParentMoreTv;
    @Bind(R.id.rec_student_more)
    TextView recStudentMoreTv;
    @Bind(R.id.rec_other_more)
    TextView recOtherMoreTv;
    @Bind(R.id.slipBtn)
    SlipButton           slipButton;
    @Bind(R.id.timeline)
    View                 timeLine;
    @Bind(R.id.timeL)
    View                 timeLayout;
    @Bind(R.id.timeText)
    TextView             timeTv;
    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.header_operate)
    TextView operateTv;
    @Bind(R.id.edit)
    EditText editText;
    @Bind(R.id.tips)
    TextView tipsTv;

    /**
     * The inflated layout is cached across onCreateView calls, so widgets and listeners are set up
     * once per fragment instance.
     */
    private View view;
    /**
     * Initial message text from the arguments: empty when the bundle lacks it, still null when
     * there were no arguments at all.
     */
    private String content;
    private BottomPopuWindow mPopupWindow;
    /**
     * True means closing the quota dialog or the manager popup also pops this screen. Handlers
     * that move on to a next step set it false just before dismissing, and each dismiss listener
     * resets it to true afterwards.
     */
    private boolean dismissAble = true;
    /**
     * Length above which text counts as more than one message; assigned only in
     * updateAfterSignature and 0 before that.
     */
    private int maxCount;
    private static final int DIVISOR = 67;
    private SmsSenderMvpPresenter<SmsSenderMvpView> presenter;
    private String role;
    private AppContext appContext = AppContext.getInstance();
    private LoadingWindow loadingWindow;

    /**
     * Both arguments are optional; a null value is just left out of the bundle, so onCreate later
     * reads role as null and content as an empty string.
     */
    public static SmsSenderFragment newInstance(String role, String content){
        SmsSenderFragment fragment = new SmsSenderFragment();
        Bundle b = new Bundle();
        if(role!=null){
            b.putString("role", role);
        }
        if(content!=null){
            b.putString("content", content);
        }
        fragment.setArguments(b);
        return fragment;
    }

    @OnClick({R.id.otherL,R.id.parentL,R.id.studentL,R.id.teacherL})
    void selectReceivers(View v){
        // teacher, student and parent are passed to presenter.performSelect by name; the default
        // branch, reached by otherL, opens the outer list seeded with the presenter's current
        // outer list. Request code 1 on the target fragment routes its result back to
        // onActivityResult.
        switch (v.getId()) {
            case R.id.teacherL:
                presenter.performSelect("teacher");
                break;
            case R.id.studentL:
                presenter.performSelect("student");
                break;
            case R.id.parentL:
                presenter.performSelect("parent");
                break;
            default:
                OuterListFragment fragment = OuterListFragment.newInstance(presenter.getOuterList());
                fragment.setTargetFragment(this, 1);
                UIhelper.addFragmentToStack(getActivity(), fragment);
                break;
        }

    }

    @OnClick(R.id.header_back)
    void backPressed(){
        // The presenter judges from the current text whether leaving would drop something; if so
        // the user confirms first, otherwise the screen is popped at once.
        if(presenter.needShowTips(editText.getText().toString())){
            showBackTips();
        }else{
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        backPressed();
        return true;
    }

    @OnClick(R.id.header_operate)
    void sendSms(){
        // The text is read at click time and handed to the presenter as is; the soft keyboard is
        // hidden after the call returns.
        presenter.sendSms(editText.getText().toString());
        UIhelper.hideSoftInput(getActivity());

    }

    @OnClick(R.id.timeText)
    void showTimerPicker(){
        // pvTime is built by initTimerPicker inside stepUp, which runs on the first onCreateView,
        // before this view can be clicked.
        pvTime.show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter is attached here, before any view exists, so stepUp can already call
        // presenter.prepare when the layout is first inflated.
        presenter = new SmsSenderPresenter<>();
        presenter.attach(this);
        Bundle b = getArguments();
        if(b!=null){
            role = b.getString("role");
            content = b.getString("content","");
        }
    }

    @Override
    public View onCreateView(BaseFragment.BaseLayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The first call inflates and wires everything; later calls reuse the cached view and
        // first remove it from its old parent, since Android refuses to add a view that still has
        // a parent to another container.
        if (view == null) {
            view = inflater.inflate(R.layout.sms_sender_frag, container, false);
            stepUp();
        } else {
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                parent.removeView(view);
            }
        }
        return view;
    }

    private void stepUp(){
        slipButton.setCheck(false);
        // The time row and its divider are visible only while the switch is on; turning it off
        // hides both but does not clear a time already chosen.
        slipButton.setOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean checkState) {
                if(checkState){
                    timeLayout.setVisibility(View.VISIBLE);
                    timeLine.setVisibility(View.VISIBLE);
                }else{
                    timeLayout.setVisibility(View.GONE);
                    timeLine.setVisibility(View.GONE);
                }
            }
        });

        titleTv.setText(R.string.archive_send_msg);
        operateTv.setVisibility(View.VISIBLE);
        operateTv.setText(R.string.send);
        // Prefilled content is counted here because the watcher is attached after setText and
        // would not see this first change.
        if(StringUtils.isNotEmpty(content)){
            editText.setText(content);
            int length = content.length();
            tipsTv.setText(AppContext.getInstance().getString(R.string.sms_count,length,calculateSmsCount(length)));
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Recounts characters and message parts after every edit, so the tip follows both
                // typing and deletions.
                int length = s.toString().length();
                tipsTv.setText(AppContext.getInstance().getString(R.string.sms_count,length,calculateSmsCount(length)));
            }
        });

        initTimerPicker();
        presenter.prepare(role);
    }

    private int calculateSmsCount(int textLength){
        // Text up to maxCount is one message; longer text gives length / DIVISOR + 1. Example with
        // maxCount 60: length 60 gives 1, length 150 gives 150 / 67 + 1 = 3, and length 134 also
        // gives 134 / 67 + 1 = 3. While maxCount is still 0, any non-empty text takes the division
        // branch; length 0 gives 1.
        return textLength > maxCount ? textLength / DIVISOR + 1 : 1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached in onDestroy to match attach in onCreate, so the presenter stays attached while
        // only the view is torn down and reused.
        presenter.detach();
    }

    @Override
    public void showLoading() {
        // Created lazily against the fragment's root view at first use, then reused for later
        // calls.
        if(loadingWindow == null){
            loadingWindow = new LoadingWindow(getContext(), getView());
        }
        loadingWindow.show();
    }

    @Override
    public void hideLoading() {
        // Does nothing if showLoading has never created the window.
        if(loadingWindow!=null){
            loadingWindow.dismiss();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from both picker fragments, started with request code 1, are handed to the
        // presenter unchanged.
        presenter.parseResult(requestCode,resultCode,data);
    }

    //-----------------------------time-------------------------
    private TimePickerView pvTime;
    private void initTimerPicker() {//Dialog 模式
        // Built only once; the start and end calendars bound the wheels, and the initial selection
        // is the current moment.
        if(pvTime == null){
            Calendar selectedDate = Calendar.getInstance();
            Calendar startDate = Calendar.getInstance();
            startDate.set(2016,0,23);
            Calendar endDate = Calendar.getInstance();
            endDate.set(2038,11,28);
            //时间选择器 ，自定义布局
            pvTime = new TimePickerView.Builder(getActivity(), new TimePickerView.OnTimeSelectListener() {
                @Override
                public void onTimeSelect(Date date, View v) {
                    // Only a moment strictly later than now is accepted: the presenter receives it
                    // in milliseconds and the label shows it formatted. Otherwise a warning toast
                    // appears and the previous choice stays in effect.
                    boolean enable = date.getTime()-System.currentTimeMillis()>0;
                    if(enable){
                        presenter.setTime(date.getTime());
                        timeTv.setText(DateUtils.formatDate(date));
                    }else{
                        FoxToast.showWarning("不可以选择过去的时间", Toast.LENGTH_SHORT);
                    }
                }
            })
                    .setType(new boolean[]{true, true, true, true, true, false})
                    .setLabel("年","月","日","时","分","秒")
                    .isCenterLabel(false)
                    .setContentSize(18)
                    .setDate(selectedDate)
                    .setRangDate(startDate,endDate)
                    .setLayoutRes(R.layout.pickerview_custom_time_dialog, new CustomListener() {
                        @Override
                        public void customLayout(View v) {
                            // The custom layout brings its own buttons, so confirm must call
                            // returnData to deliver the wheel values to onTimeSelect before
                            // dismissing; cancel only dismisses and leaves the stored time
                            // untouched.
                            final Button tvSubmit = (Button) v.findViewById(R.id.btn_datetime_sure);
                            Button ivCancel = (Button) v.findViewById(R.id.btn_datetime_cancel);

                            tvSubmit.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pvTime.returnData();
                                    pvTime.dismiss();
                                }
                            });

                            ivCancel.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    pvTime.dismiss();
                                }
                            });
                        }
                    })
                    .setBackgroundId(0XFFFFFF)
                    .setDecorView(null)
                    .isDialog(true)
                    .setDividerColor(0xFF24AD9D)
                    .build();
        }
    }
    //-----------------------------time-------------------------

    @Override
    public void update(String role, String content, int count) {
        // Maps the role key to its pair of row widgets; a role outside these four cases changes
        // nothing.
        switch (role){
            case "teacher":
                updateSelection(recTeacherTv,content,recTeacherMoreTv,count);
                break;
            case "parent":
                updateSelection(recParentTv,content,recParentMoreTv,count);
                break;
            case "student":
                updateSelection(recStudentTv, content, recStudentMoreTv, count);
                break;
            case "other":
                updateSelection(recOtherTv,content,recOtherMoreTv,count);
                break;
        }
    }

    @Override
    public void updateAfterSignature(String signature) {
        // Leaves room for the signature plus two more characters. Example: with a limit of 70 and
        // a 10-character signature, maxCount is 70 - 10 - 2 = 58.
        maxCount = SmsConfigs.MAX_WORLD_COUNT - signature.length() - 2;
    }

    private void updateSelection(TextView tv, String content, TextView moreTv, int count){
        tv.setText(content);
        // Above 4 the overflow text replaces the add icon. At 4 or fewer the text is cleared and
        // the icon is restored.
        if(count > 4){
            // For example, a count of 7 formats rec_more with 7 and removes every compound
            // drawable from the overflow view.
            moreTv.setText(appContext.getString(R.string.rec_more, count));
            moreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }else{
            moreTv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_gray_add_friend, 0);
            moreTv.setText("");
        }
    }

    @Override
    public void launcherSelectView(String role) {
        InnerReceiverFragment fragment = InnerReceiverFragment.newInstance(role);
        fragment.setTargetFragment(this, 1);
        UIhelper.addFragmentToStack(getActivity(), fragment);
    }

    @Override
    public void showNoSmsWindow() {
        // Outside touches do not close it. The positive button clears dismissAble before
        // dismissing, so the screen stays and the manager list is requested; any other dismissal
        // leaves dismissAble true and pops the screen.
        FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(),appContext.getString(R.string.notice_msg),appContext.getString(R.string.sms_count_warning));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dismissAble = false;
                dialog.dismiss();
                presenter.getManagerList();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if(dismissAble){
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                // Reset so the next dialog or popup again starts from the default of leaving the
                // screen.
                dismissAble = true;
            }
        });

        dialog.setPositiveButtonText(R.string.contact_the_manager);
        dialog.setNegativeButtonText(R.string.back);
        dialog.setOnNegativeButtonClickListener(null);
        dialog.show();
    }

    @Override
    public void showMoreContentWindow(final String content) {
        // The body shows the length and the part count from calculateSmsCount; only the positive
        // button carries the same content on to presenter.nextSend.
        FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(),appContext.getString(R.string.notice_msg),appContext.getString(R.string.sms_send_more_content,content.length(),calculateSmsCount(content.length())));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                presenter.nextSend(content);
            }
        });
        dialog.setPositiveButtonText(R.string.dialog_ok);
        dialog.setNegativeButtonText(R.string.dialog_cancle);
        dialog.setOnNegativeButtonClickListener(null);
        dialog.show();
    }

    @Override
    public void showMoreReceiversWindow(String role, int contactSize, int webSize) {
        // A negative contact count is shown as 0. The positive button dismisses and requests the
        // manager list without touching dismissAble.
        FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(),appContext.getString(R.string.notice_msg),appContext.getString(R.string.sms_send_more_receivers, Math.max(contactSize,0),webSize));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
                presenter.getManagerList();
            }
        });
        dialog.setPositiveButtonText(R.string.connect_the_manager);
        dialog.setNegativeButtonText(R.string.back_to_alter);
        dialog.setOnNegativeButtonClickListener(null);
        dialog.show();
    }

    @Override
    public void showPopupList(final List<ManagerListResult.UserInfo> list) {
        // The popup, its items and its listeners are built only on the first call; later calls
        // just show it again, and the item listener keeps reading the list captured on that first
        // call.
        if(mPopupWindow == null){
            mPopupWindow = new BottomPopuWindow(getActivity(),getView()){
                int color;
                @Override
                protected boolean isEnabled(int position) {
                    // Row 0 is the header prompt and cannot be clicked; every other row keeps the
                    // base rule.
                    return position != 0 && super.isEnabled(position);
                }
                @Override
                protected int getTextColor(int position) {
                    // The header is black; other rows use main_text, looked up once and cached,
                    // with color 0 meaning not looked up yet.
                    if(position == 0){
                        return Color.BLACK;
                    }
                    if(color == 0){
                        color = AppContext.getInstance().getResources().getColor(R.color.main_text);
                    }
                    return color;
                }
            };
            // Sized one above the manager count for the header row, so each row position is one
            // more than its list index.
            List<String> dataList = new ArrayList<>(list.size()+1);
            dataList.add("请选择要联系的角色管理员");
            for (ManagerListResult.UserInfo userInfo : list){
                dataList.add(
                        userInfo.toString()
                );
            }
            mPopupWindow.setInitAdapter(dataList);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Alpha is restored whatever closed the popup. Picking a manager has cleared
                    // dismissAble, so the screen stays; closing without a pick pops it.
                    mPopupWindow.setWindowAlpha(1f);
                    if(dismissAble){
                        getActivity().getSupportFragmentManager().popBackStack();
                    }
                    dismissAble = true;
                }
            });
            mPopupWindow.setListViewItemListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                    // Position 1 maps to list entry 0, because row 0 is the header.
                    ManagerListResult.UserInfo user = list.get(position - 1);
                    presenter.convertUserId(user);
                    // Cleared before dismiss because PopupWindow.dismiss runs the dismiss
                    // listener, which reads this flag.
                    dismissAble = false;
                    mPopupWindow.dismiss();
                }
            });
        }
        mPopupWindow.show();
    }

    @Override
    public void createChat(ManagerListResult.UserInfo user) {
        // This screen is popped before the chat with the manager's xUserId and name is opened.
        getActivity().getSupportFragmentManager().popBackStack();
        UIUtils.toChatView(getActivity(), user.xUserId,user.name);
    }

    @Override
    public void showTimeWindow(Long time, final String content) {
        // time is multiplied by 1000 because Date takes milliseconds, so the value passed here is
        // in seconds; confirming hands the content to presenter.realSend.
        FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(),appContext.getString(R.string.notice_msg),appContext.getString(R.string.will_send_sms,DateUtils.formatDate(new Date(time*1000))));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                presenter.realSend(content);
            }
        });
        dialog.setPositiveButtonText(R.string.confirm);
        dialog.setNegativeButtonText(R.string.cancel);
        dialog.setOnNegativeButtonClickListener(null);
        dialog.show();
    }

    @Override
    public void showBlockWordsWindow(String content) {
        // The body lists the blocked words; the only button has no listener set, so this dialog
        // makes no presenter call.
        FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(),"包含以下敏感词",content);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setPositiveButtonText(R.string.back_to_alter);
        dialog.setOnPositiveButtonClickListener(null);
        dialog.show();
    }

    @Override
    public void finishSend() {
        // The toast uses the application context and is shown before the screen leaves the back
        // stack.
        FoxToast.showToast(appContext,appContext.getString(R.string.sms_send_complete),Toast.LENGTH_SHORT);
        getActivity().getSupportFragmentManager().popBackStack();
    }

    private void showBackTips(){
        // Confirming discards the draft by popping the screen; the negative button has no listener
        // set.
        final FoxConfirmDialog dialog = new FoxConfirmDialog(getActivity(),appContext.getString(R.string.notice_msg),appContext.getString(R.string.will_drop_sms));
        dialog.setCanceledOnTouchOutside(true);
        dialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        dialog.setPositiveButtonText(R.string.file_download_cancel_yes);
        dialog.setNegativeButtonText(R.string.file_download_cancel_no);
        dialog.setOnNegativeButtonClickListener(null);
        dialog.show();
    }

}
