/*
 * A full-width bottom popup of share buttons whose type chooses which buttons are visible. All six
 * share buttons forward to the caller's listener, and cancel only dismisses. Releasing a touch
 * above the pop_layout panel dismisses too. setWindowAlpha changes the host activity window's
 * alpha, and every dismissal sets it back to 1.0.
 */
package cn.com.belterix.clover.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.com.belterix.clover.R;

/***
 * 分享弹出菜单
 */
public class ShareWindow extends PopupWindow {

    /**
     * Any other type value keeps the layout's default visibility for every button.
     */
    public static final int NOR_WEBVIEW = 1;
    public static final int MIAOMIAO_WEBVIEW = 2;
    public static final int TWEETCOMMENT = 3;

    private View mMenuView;
    private Button btn_weixin_friends, btn_weixin_timeline, btn_weixin_favorites,btn_qq,btn_qqzone,btn_browser;
    private Button btn_cancel;
    private Activity activity;

    public ShareWindow(Activity context, int type, View.OnClickListener itemsOnClick) {
        super(context);
        activity = context;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mMenuView = inflater.inflate(R.layout.bottom_share_window, null);
        btn_weixin_friends = (Button) mMenuView.findViewById(R.id.btn_weixin_friends);
        btn_weixin_timeline = (Button) mMenuView.findViewById(R.id.btn_weixin_timeline);
        btn_weixin_favorites = (Button) mMenuView.findViewById(R.id.btn_weixin_favorite);
        btn_browser = (Button) mMenuView.findViewById(R.id.btn_browser);
        btn_qq = (Button) mMenuView.findViewById(R.id.btn_qq);
        btn_qqzone = (Button) mMenuView.findViewById(R.id.btn_qqzone);
        btn_cancel= (Button) mMenuView.findViewById(R.id.btn_cancel);
        
        // NOR_WEBVIEW only forces the browser button visible, while MIAOMIAO_WEBVIEW also hides
        // the three weixin buttons.
        if (type == NOR_WEBVIEW) {
            btn_browser.setVisibility(View.VISIBLE);
        } else if (type == MIAOMIAO_WEBVIEW) {
            btn_weixin_friends.setVisibility(View.GONE);
            btn_weixin_timeline.setVisibility(View.GONE);
            btn_weixin_favorites.setVisibility(View.GONE);
            btn_browser.setVisibility(View.VISIBLE);
        } else if (type == TWEETCOMMENT){
            btn_browser.setVisibility(View.GONE);
        }
        
        // 取消按钮
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // 销毁弹出框
                dismiss();
            }
        });
        // 设置按钮监听
        btn_weixin_friends.setOnClickListener(itemsOnClick);
        // One listener serves all six buttons, so the caller tells them apart by view id.
        btn_weixin_timeline.setOnClickListener(itemsOnClick);
        btn_weixin_favorites.setOnClickListener(itemsOnClick);
        btn_qq.setOnClickListener(itemsOnClick);
        btn_qqzone.setOnClickListener(itemsOnClick);
        btn_browser.setOnClickListener(itemsOnClick);
        
        // 设置弹出窗体的View
        this.setContentView(mMenuView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.PpopupGroupSettingStyle);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
                R.color.transparent));
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        
        this.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // This restores full opacity whatever alpha was set before showing.
                setWindowAlpha(1.0f);
            }
        });
        
        // mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        mMenuView.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // The panel's top within the root view: with a top of 400, releasing at y=250
                // dismisses. Returning true consumes every touch on the root.
                int height = mMenuView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });

    }
    
    public void setWindowAlpha(float alpha){
        // This changes the whole activity window, not the popup; 1.0 is fully opaque.
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = alpha;
        activity.getWindow().setAttributes(lp);
    }

}
