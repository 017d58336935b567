/*
 * Shows the general settings screen and sends each row to its own screen or action. onCreate sets
 * the layout and header, adjusts row visibility by the host's role and shows the current language.
 * It then attaches click listeners to the bound widgets. The shortcut row checks for an existing
 * home-screen shortcut at click time: if there is none it opens a confirmation dialog whose
 * positive button creates one, otherwise it shows a toast. The message, privacy and language rows
 * each start a separate activity.
 */
package cn.com.belterix.clover.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.AppStart;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.dialog.FoxConfirmDialog;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.clover.widget.HeaderView;
import cn.com.belterix.util.ShortcutUtils;

import com.torrevio.view.BaseActivity;

import java.util.Locale;

public class GeneralSettingsView extends BaseActivity {

    @Bind(R.id.view_settings_new_msg_remind)
    Button btnNewMsgRemind;
    @Bind(R.id.view_settings_add_shot)
    Button btnaddShot;
    @Bind(R.id.view_settings_privacy)
    Button btnPrivacy;
    @Bind(R.id.view_settings_language)
    LinearLayout butLanguage;
    @Bind(R.id.view_settings_language_tv)
    TextView tvLanguage;
    private HeaderView headerView;
    private AppContext appContext;
    private FoxConfirmDialog dialogShot;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_settings_general);
        // initSettingItems and setLangageName both read from appContext, so it has to be assigned
        // before they run.
        appContext = (AppContext) getApplication();
        headerView = new HeaderView(this);
        headerView.onCreate(savedInstanceState);
        headerView.setTitle(R.string.view_settings_general_settings);
        initSettingItems();
        setLangageName();

        headerView.getRivBack().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The header's back control only closes this screen.
                GeneralSettingsView.this.finish();
            }
        });

        btnNewMsgRemind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GeneralSettingsView.this, SettingsMessageView.class);
                GeneralSettingsView.this.startActivity(intent);
            }
        });
        btnPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GeneralSettingsView.this, SettingsPrivacyView.class);
                GeneralSettingsView.this.startActivity(intent);
            }
        });
        btnaddShot.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The check is repeated on every click, so a shortcut added or removed since the
                // screen opened is taken into account.
                if (!hasShortcut()) {
                    CreateShotDialog();
                } else {
                    FoxToast.showToast(GeneralSettingsView.this, R.string.view_settings_exist_shot, Toast.LENGTH_SHORT);
                }
            }
        });

        butLanguage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(GeneralSettingsView.this, SettingLanguage.class);
                GeneralSettingsView.this.startActivity(intent);
            }
        });
    }

    //创建快捷方式提示框
    private void CreateShotDialog() {
        // A new dialog is built on each call and stored in dialogShot, which both button handlers
        // use to hide it.
        dialogShot = new FoxConfirmDialog(GeneralSettingsView.this, R.string.notification, R.string.create_shot);
        dialogShot.setOnPositiveButtonClickListener(new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // CreateShot runs the existence check once more before creating the shortcut.
                CreateShot();
                dialogShot.hide();
            }
        }).setOnNegativeButtonClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialogShot.hide();
            }
        }).setPositiveButtonText(R.string.sys_delete_now).setNegativeButtonText(R.string.sys_delete_cancel);
        dialogShot.show();
    }

    /**
     * Parent, student and teacher all show the message-reminder row and hide the privacy row. A
     * host matching none of the three keeps the visibility set in the layout.
     */
    private void initSettingItems() {
        if (appContext.getHost().isParent()) {
            btnNewMsgRemind.setVisibility(View.VISIBLE);
            btnPrivacy.setVisibility(View.GONE);
        } else if (appContext.getHost().isStudent()) {
            btnNewMsgRemind.setVisibility(View.VISIBLE);
            btnPrivacy.setVisibility(View.GONE);
        } else if (appContext.getHost().isTeacher()) {
            btnNewMsgRemind.setVisibility(View.VISIBLE);
            btnPrivacy.setVisibility(View.GONE);
        }
    }

    /*
     * 判断当前APP是否已有快捷方式
     */
    private boolean hasShortcut() {
        ShortcutUtils instance = new ShortcutUtils();
        return instance.hasShortcut(GeneralSettingsView.this);
    }

    /*
     * 桌面中创建快捷方式
     */
    private void CreateShot() {
        ShortcutUtils instance = new ShortcutUtils();
        boolean bHasShortcut = instance.hasShortcut(GeneralSettingsView.this);
        if (!bHasShortcut) {
            // The shortcut uses the launcher icon and opens AppStart.
            instance.CreateShot(GeneralSettingsView.this, R.drawable.ic_launcher, AppStart.class);

        }
    }

    private void setLangageName() {
        // The locale constants give the codes "en" and "zh". Calling equals on the constant means
        // a null language just falls through. Any other value leaves tvLanguage with its layout
        // text.
        if (Locale.ENGLISH.getLanguage().equals(appContext.language)) {
            tvLanguage.setText(getString(R.string.view_settings_language_en));
        } else if (Locale.CHINESE.getLanguage().equals(appContext.language)) {
            tvLanguage.setText(getString(R.string.view_settings_language_ch));
        }
    }
}
