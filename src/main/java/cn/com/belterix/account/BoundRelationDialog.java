/*
 * A dialog that lets the user pick whether they are the child's father or mother and sends that
 * choice to the server. The constructor preselects an option from a label string. The positive
 * button dismisses the dialog and then starts the request. On success the reply's childName and
 * the chosen label are joined into the user's display name, which is stored on the host and in
 * settings. relation is shared by the check listener, the request and the success handler.
 */
package cn.com.belterix.account;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.belterix.account.api.RoleApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;

import com.google.gson.Gson;

public class BoundRelationDialog extends AlertDialog {

    private Button btnPositive, btnNegative;

    public BoundRelationDialog(Context context) {
        // Defaults to the father label, so relation starts at 1.
        this(context, "爸爸");
    }

    public BoundRelationDialog(Context context, final String relatoin){
        super(context);
		setCanceledOnTouchOutside(false);
        View view = View.inflate(context, R.layout.dialog_bound_relative, null);

        fatherCheck = (TextView)view.findViewById(R.id.check_father);
        motherCheck = (TextView)view.findViewById(R.id.check_mother);
        // Any label other than the father one selects mother, relation 2.
        if("爸爸".equals(relatoin)) {
            relation = 1;
            fatherCheck.setSelected(true);
        } else {
            relation = 2;
            motherCheck.setSelected(true);
        }
        fatherCheck.setOnClickListener(checkListener);
        motherCheck.setOnClickListener(checkListener);

        btnNegative = (Button)view.findViewById(R.id.dialog_button_negative);
        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        btnPositive = (Button)view.findViewById(R.id.dialog_button_positive);
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the request starts. The task was built with
                // getContext(), so its listener can still show toasts afterwards.
                dismiss();
                boundRelation();
            }
        });
        setView(view);
        setTitle(R.string.bound_relative_with_child);
    }

    /**
     * 1 means father and 2 means mother, the value sent by boundRelation().
     */
    int relation = 1;
    String childName;
    TextView fatherCheck, motherCheck;
    private View.OnClickListener checkListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int vid = v.getId();
            if(vid == R.id.check_mother) {
                if(!motherCheck.isSelected()){
                    relation = 2;
                    fatherCheck.setSelected(false);
                    motherCheck.setSelected(true);
                }
            } else {
                if(!fatherCheck.isSelected()) {
                    relation = 1;
                    fatherCheck.setSelected(true);
                    motherCheck.setSelected(false);
                }
            }
        }
    };

    /**
     * Builds the display name by joining childName and the label, then sets it on the host and
     * saves it under "key_name". It relies on childName having been set from the reply just
     * before.
     */
    protected void boundRelation(String relatoin){
        AppContext context = AppContext.getInstance();
        String userName = childName + relatoin;
        context.getHost().setName(userName);
        context.getSettingManager().putConfig("key_name", userName);
    }

    /**
     * Gson target for the bind reply, which adds the child's name to the usual message result.
     */
    class RelationBean extends MsgResult {
        String childName;
    }
    private void boundRelation(){
        BaseTask<Void, RelationBean> task = new BaseTask<Void, RelationBean>(getContext()) {
            @Override
            protected RelationBean doInBackground(Void... params) {
                RoleApiImpl apiImpl = new RoleApiImpl();
                String json;
                RelationBean msgResult = null;
                try {
                    json = apiImpl.boundRelation(mContext, relation);
                    // A null reply leaves msgResult null. Exceptions are swallowed, so null is
                    // returned as well.
                    if(json!=null) {
                        msgResult = new Gson().fromJson(json, RelationBean.class);
                    }
                } catch (Exception e) {
                }
                return msgResult;
            }
        };
        task.setTaskListener(new BaseTask.TaskListener<RelationBean>() {
            @Override
            public void onSuccess(RelationBean msgResult) {
                if(msgResult.isSuccess()) {
                    // Maps relation back to its label so it can be appended to the child's name.
                    String relat = relation == 1? "爸爸":"妈妈";
                    childName = msgResult.childName;
                    boundRelation(relat);
                    FoxToast.showToast(getContext(), R.string.bound_relation, Toast.LENGTH_SHORT);
                } else {
                    FoxToast.showWarning(getContext(), msgResult.getMsg(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
            }
        });
        task.execute();
    }
}
