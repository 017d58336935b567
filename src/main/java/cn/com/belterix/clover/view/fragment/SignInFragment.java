/*
 * Shows the outcome of a sign-in: a header titled with the sign-in string, a back control that
 * pops the activity's fragment back stack, the result message, and a tips line that is hidden when
 * the result did not succeed.
 */
package cn.com.belterix.clover.view.fragment;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.entity.MsgResult;

import com.torrevio.view.BaseFragment;

public class SignInFragment extends BaseFragment{

    @Bind(R.id.signSuccess)
    TextView signText;
    @Bind(R.id.signTips)
    TextView tipsText;
    @Bind(R.id.header_title)
    TextView title;
    @Bind(R.id.header_back)
    View back;

    private MsgResult msgResult;

    /**
     * Must be called before the view is created, because initView reads msgResult without a null
     * check.
     */
    public void setMsgResult(MsgResult msgResult) {
        this.msgResult = msgResult;
    }

    @Override
    public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.view_sign_in,null);
        initView();
        return view;
    }

    private void initView(){
        title.setText(R.string.sign_in);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
        signText.setText(msgResult.getMsg());
        // The tips line stays visible only for a successful result.
        if(!msgResult.isSuccess()) {
            tipsText.setVisibility(View.GONE);
        }
    }

}
