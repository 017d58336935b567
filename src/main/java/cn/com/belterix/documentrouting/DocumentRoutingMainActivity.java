/*
 * Hosts a screen whose content area swaps between the Nw fragment and the Lw fragment. onCreate
 * creates the Nw fragment and opens a transaction, wires the header, then requests the user's
 * role. Only when that request succeeds is the transaction committed, the Nw fragment shown and
 * mContent set; an empty or failed result ends the activity. A drop-down under swBox lets the user
 * pick a page, and switchContent hides the current fragment and shows or adds the chosen one. The
 * search button tells the next screen which page is current.
 */
package cn.com.belterix.documentrouting;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.utils.PopupWindowHelper;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.document.bean.DocumentLwRoleResult;
import cn.com.belterix.document.bean.DocumentVersionResult;
import cn.com.belterix.documentrouting.api.DocumentRoutingConstants;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingRole;
import cn.com.belterix.documentrouting.task.GetDocumentRoutingVersionTask;
import cn.com.belterix.util.LogUtils;
import cn.com.belterix.util.StringUtils;

import com.torrevio.view.BaseActivity;
import com.widget.RotateImageView;

public class DocumentRoutingMainActivity extends BaseActivity {
    @Bind(R.id.header_plus)//搜索
    RotateImageView headerOperate;
    @Bind(R.id.rl_content)
    RelativeLayout rl_content;
    @Bind(R.id.back)
    ImageView back;
    @Bind(R.id.sw_box)
    LinearLayout swBox;
    @Bind(R.id.tv_switch)
    TextView tvSwitch;
    @Bind(R.id.rv_arrow)
    ImageView rvArrow;
    /**
     * Kept so the listeners and the popup inner class can pass this activity as a Context.
     */
    private Activity activity;
    /**
     * Stays null until the role request succeeds; the swBox and search handlers compare it against
     * the two fragment fields.
     */
    private Fragment mContent; //当前显示fragment
    DocumentRoutingNwFragment documentRoutingNwFragment;
    /**
     * Stays null until the user first picks the Lw entry in the popup.
     */
    DocumentRoutingLwFragment documentRoutingLwFragment;
    private swPopWindow swPopupWindow;
    private GetDocumentRoutingRole getDocumentRoutingRole;

    /**
     * Opened in init but committed only in the role success callback, which places the Nw fragment
     * in rl_content.
     */
    private FragmentTransaction transaction;
    /**
     * Taken from the role result and passed to the Lw fragment as its isXwdj argument. The switch
     * box opens only after mContent is set, so this flag is known before that fragment is built.
     */
    private boolean isXwdj;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_routing_main);
        activity = this;
        // Order matters: init must create the Nw fragment and the transaction before
        // getDocumentRole runs, because its success callback uses both.
        init();
        initHeader();
        getDocumentRole();
    }

    private void init() {
        documentRoutingNwFragment = new DocumentRoutingNwFragment();
        transaction = getSupportFragmentManager().beginTransaction();
    }

    private void initHeader() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        headerOperate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, DocumentRoutingSearchActivity.class);
                Bundle bd = new Bundle();
                // The "from" extra tells the search screen which page is current, "nw" or "lw"; if
                // mContent matches neither, the Bundle goes out without a "from" key.
                if (mContent == documentRoutingNwFragment) {
                    bd.putString("from", "nw");
                } else if (mContent == documentRoutingLwFragment) {
                    bd.putString("from", "lw");
                }
                intent.putExtras(bd);
                startActivity(intent);
            }
        });
        swBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the role request has returned there is no page to switch from.
                if (mContent == null) {
                    return;
                }
                // The popup is built on the first tap and reused afterwards, so its entry colours
                // keep the last pick.
                if (swPopupWindow == null) {
                    swPopupWindow = new swPopWindow(activity, swBox);
                }
                swPopupWindow.show();
            }
        });
        // The arrow's selected state is turned on when the popup shows and off in its dismiss
        // listener.
        rvArrow.setImageResource(R.drawable.action_expand);
    }

    /**
     * 切换页面，fragment间切换
     */
    public void switchContent(Fragment to) {
        // Hides the current fragment instead of replacing it, so both fragments and their state
        // stay alive. A fragment is added to rl_content only the first time; later switches just
        // show it. Picking the current page again does nothing. mContent must already be set,
        // which the swBox guard ensures.
        if (mContent != to) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (!to.isAdded()) { 	// 判断Fragment是否被添加过
                transaction.hide(mContent).add(R.id.rl_content, to).commit();
            } else {
                transaction.hide(mContent).show(to).commit();
            }
            mContent = to;
        }
    }

    /**
     * Drop-down for choosing the page. getView builds the content, init wraps it in a full-width
     * PopupWindow with a dismiss listener, and show anchors it under swBox.
     */
    public class swPopWindow extends PopupWindowHelper {
        private LinearLayout llSw;
        private TextView tvNw;
        private TextView tvFw;
        private TextView tvLw;

        public swPopWindow(Context context, View view) {
            super(context, view);
        }

        @Override
        public View getView() {
            View contentView = View.inflate(activity, R.layout.popup_document_routing_sw, null);
            llSw = (LinearLayout) contentView.findViewById(R.id.ll_sw);
            tvNw = (TextView) contentView.findViewById(R.id.tv_nw);
            tvFw = (TextView) contentView.findViewById(R.id.tv_fw);
            tvLw = (TextView) contentView.findViewById(R.id.tv_lw);
            // The Nw entry starts highlighted because the Nw fragment is the first page shown.
            tvNw.setTextColor(getResources().getColor(R.color.theme_color));
            llSw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            tvNw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each entry highlights itself, resets the other two to main_text, relabels
                    // tvSwitch and closes the popup.
                    tvNw.setTextColor(getResources().getColor(R.color.theme_color));
                    tvFw.setTextColor(getResources().getColor(R.color.main_text));
                    tvLw.setTextColor(getResources().getColor(R.color.main_text));
                    tvSwitch.setText("拟文管理");
                    dismiss();
                    switchContent(documentRoutingNwFragment);
                }
            });
            tvFw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvNw.setTextColor(getResources().getColor(R.color.main_text));
                    tvFw.setTextColor(getResources().getColor(R.color.theme_color));
                    tvLw.setTextColor(getResources().getColor(R.color.main_text));
                    tvSwitch.setText("发文管理");
                    dismiss();
                }
            });
            tvLw.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tvNw.setTextColor(getResources().getColor(R.color.main_text));
                    tvFw.setTextColor(getResources().getColor(R.color.main_text));
                    tvLw.setTextColor(getResources().getColor(R.color.theme_color));
                    tvSwitch.setText("来文管理");
                    dismiss();
                    // Built on the first pick with the role flag as an argument. Later picks reuse
                    // the same instance, so the flag it received is not refreshed.
                    if (documentRoutingLwFragment == null) {
                        documentRoutingLwFragment = new DocumentRoutingLwFragment();
                        Bundle bd = new Bundle();
                        bd.putBoolean("isXwdj", isXwdj);
                        documentRoutingLwFragment.setArguments(bd);
                    }
                    switchContent(documentRoutingLwFragment);
                }
            });
            return contentView;
        }

        @Override
        public void show() {
            // Shown directly under swBox with no offset, and the arrow is marked selected while
            // the list is open.
            popupWindow.showAsDropDown(swBox, 0, 0);
            rvArrow.setSelected(true);
        }

        @Override
        public void init() {
            final View contentView = getView();
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // 设置弹窗外可点击
            popupWindow.setFocusable(true);
            popupWindow.setOutsideTouchable(true);
            // 设置弹窗的背景
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    DocumentRoutingMainActivity.this.rvArrow.setSelected(false);
                }
            });
        }

    }

    /**
     * 获取角色权限
     * 请求接口.
     */
    private void getDocumentRole() {
        // An AsyncTask instance can run only once, so any running request is cancelled and a new
        // task is created for each call.
        if (getDocumentRoutingRole != null && getDocumentRoutingRole.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingRole.cancel(true);
        }

        getDocumentRoutingRole = new GetDocumentRoutingRole();
        getDocumentRoutingRole.setTaskListener(new BaseTask.TaskListener<DocumentLwRoleResult>() {
            @Override
            public void onSuccess(DocumentLwRoleResult result) {
                // A non-null result commits the pending transaction with commitAllowingStateLoss,
                // which does not throw if the callback arrives after the activity has saved its
                // state. A null result is handled like a failure.
                if(result!=null){
                    DocumentRoutingMainActivity.this.isXwdj=result.isXwdj();
                    transaction.replace(R.id.rl_content, documentRoutingNwFragment);
                    mContent=documentRoutingNwFragment;
                    transaction.commitAllowingStateLoss();
                }else{
                    FoxToast.showWarning(activity, "角色权限获取失败", Toast.LENGTH_SHORT);
                    finish();
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                FoxToast.showWarning(activity, "角色权限获取失败", Toast.LENGTH_SHORT);
                LogUtils.d("角色权限获取失败");
                finish();
            }
        });

        // Runs on the shared thread pool instead of the default serial executor, so it does not
        // wait behind other AsyncTasks.
        getDocumentRoutingRole.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 获取版本信息比较
     * 请求接口.
     */
    private GetDocumentRoutingVersionTask getDocumentVersionTask;

    /**
     * Compares the server version from the task with the 3.0.0 baseline and shows a confirm dialog
     * when a part of the server version is lower.
     */
    private void getDocumentVersion() {
        if (getDocumentVersionTask != null && getDocumentVersionTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentVersionTask.cancel(true);
        }
        getDocumentVersionTask = new GetDocumentRoutingVersionTask();
        getDocumentVersionTask.setTaskListener(new BaseTask.TaskListener<DocumentVersionResult>() {
            @Override
            public void onSuccess(DocumentVersionResult result) {
                // An empty version, or one without a dot, skips the check entirely.
                if (StringUtils.isNotEmpty(result.getVersion()) && result.getVersion().contains(".")) {
                    String[] afterV = result.getVersion().split("\\.");
                    String[] beforeV = "3.0.0".split("\\.");
                    // A part that is not a number makes parseInt throw; the empty catch then drops
                    // the whole check, so no dialog appears.
                    try {
                        // With fewer parts than the baseline, only the server's parts are
                        // compared, position by position, and the dialog shows at the first
                        // position where the baseline part is larger. For example, "2.9" gives 3 >
                        // 2 at position 0 and shows the dialog, while "3.0" passes both positions
                        // and shows nothing.
                        if (afterV.length < beforeV.length) {
                            for (int i = 0; i < afterV.length; i++) {
                                if (Integer.parseInt(beforeV[i]) > Integer.parseInt(afterV[i])) {
                                    String tipMsg = "当前后端版本V" + result.getVersion() + "低于移动端版本V2.0.0,请升级后端以免影响正常使用";
                                    FoxConfirmDialog foxConfirmDialog = new FoxConfirmDialog(activity, "提示", tipMsg);
                                    foxConfirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    foxConfirmDialog.show();
                                    break;
                                }
                            }
                        } else {
                            for (int i = 0; i < beforeV.length; i++) {
                                if (Integer.parseInt(beforeV[i]) > Integer.parseInt(afterV[i])) {
                                    String tipMsg = "当前后端版本V" + result.getVersion() + "低于移动端版本V2.0.0,请升级后端以免影响正常使用";
                                    FoxConfirmDialog foxConfirmDialog = new FoxConfirmDialog(activity, "提示", tipMsg);
                                    foxConfirmDialog.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    });
                                    foxConfirmDialog.show();
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }

            @Override
            public void onFailed(HttpConnectException e) {
                LogUtils.d("获取版本信息失败");
                FoxToast.showWarning(e.getMessage(), Toast.LENGTH_SHORT);
            }
        });

        getDocumentVersionTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Requests still running are cancelled so they stop when the screen goes away.
        if (getDocumentVersionTask != null && getDocumentVersionTask.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentVersionTask.cancel(true);
        }
        if (getDocumentRoutingRole != null && getDocumentRoutingRole.getStatus() == AsyncTask.Status.RUNNING) {
            getDocumentRoutingRole.cancel(true);
        }
        // Clears the shared static savedFuyan value so it does not outlive this screen.
        DocumentRoutingConstants.savedFuyan = "";
    }
}
