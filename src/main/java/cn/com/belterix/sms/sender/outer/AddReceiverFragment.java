/*
 * Shows a form for entering a receiver's name and phone number by hand. The add button checks the
 * input in order: the name must not be empty, the phone must not be empty, and the phone must pass
 * the mobile-number check. The first failure shows a warning toast and the form stays open. When
 * all checks pass, the name and number go straight to the target fragment's onActivityResult under
 * REQUEST_ADD_REC as extras "name" and "tel". The form is then popped off the back stack. Back and
 * key presses pop the form without sending any result.
 */
package cn.com.belterix.sms.sender.outer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.widget.FoxToast;

import com.iflytek.eclass.utilities.StringUtils;
import com.torrevio.view.BaseFragment;

public class AddReceiverFragment extends BaseFragment {

    @Bind(R.id.header_title)
    TextView titleTv;
    @Bind(R.id.header_operate)
    TextView operateTv;
    @Bind(R.id.name_input)
    EditText nameEdit;
    @Bind(R.id.tel_input)
    EditText telEdit;

    private AppContext appContext = AppContext.getInstance();

    /**
     * Leaving this way sends nothing to the target fragment.
     */
    @OnClick(R.id.header_back)
    void backPressed(){
        getActivity().getSupportFragmentManager().popBackStack();
    }
    /**
     * Only the first failed check is reported, so an empty name hides any problem with the number.
     */
    @OnClick(R.id.header_operate) void addContact(){
        if(TextUtils.isEmpty(nameEdit.getText())){
            FoxToast.showWarning(appContext.getString(R.string.warn_name_empty_input), Toast.LENGTH_SHORT);
        }else if(TextUtils.isEmpty(telEdit.getText())){
            FoxToast.showWarning(appContext.getString(R.string.warn_tel_empty_input), Toast.LENGTH_SHORT);
        }else if(!StringUtils.isMobileNumber(telEdit.getText().toString())){
            FoxToast.showWarning(appContext.getString(R.string.warn_tel_invalid_input), Toast.LENGTH_SHORT);
        }else{
            // The keyboard is hidden while telEdit is still attached, because its window token is
            // needed for that.
            hideSoftInput();
            Intent intent = new Intent();
            intent.putExtra("name", nameEdit.getText().toString());
            intent.putExtra("tel", telEdit.getText().toString());
            // This requires a target fragment set through setTargetFragment beforehand.
            // OuterListFragment sets one and reads "name" and "tel" under this request code.
            getTargetFragment().onActivityResult(OuterListFragment.REQUEST_ADD_REC, Activity.RESULT_OK, intent);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    private void hideSoftInput(){
        // getSystemService can return null, so the manager is checked before use.
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm!=null){
            imm.hideSoftInputFromWindow(telEdit.getWindowToken(), 0);
        }
    }

    /**
     * keyCode is ignored: any key passed here is treated as back and reported as handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        backPressed();
        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public static AddReceiverFragment newInstance() {
        return new AddReceiverFragment();
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.outer_rec_frag, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header text is set after the views are bound. The operate button, which may be
        // hidden in the shared header layout, is shown here as "add".
        titleTv.setText(R.string.add_out_receiver);
        operateTv.setVisibility(View.VISIBLE);
        operateTv.setText(R.string.add);
    }
}
