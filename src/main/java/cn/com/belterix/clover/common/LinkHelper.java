/*
 * Offers phone and mail actions for a given value. For a phone number, a list dialog offers to
 * call it or add it to contacts. The second choice leads to a dialog for adding the number to a
 * new contact or an existing one. Both dialogs are built once per helper and then reused. Their
 * listeners read the number from fields that each show call overwrites, so a reused dialog acts on
 * the latest number. SIM availability is read once in the constructor, and sendEmail opens a
 * send-to intent with a preset subject and body.
 */
package cn.com.belterix.clover.common;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.com.belterix.clover.R;
import cn.com.belterix.clover.adapter.ListDialogAdapter;
import cn.com.belterix.clover.dialog.FoxListViewDialog;
import cn.com.belterix.clover.model.TagItem;
import cn.com.belterix.clover.widget.FoxToast;
import cn.com.belterix.util.SimUtils;

import java.util.ArrayList;
import java.util.List;

public class LinkHelper {

	private Context mContext;
	private FoxListViewDialog telOperDialog;
	private FoxListViewDialog telOperSubDialog;
	/**
	 * Read only in the constructor, so a SIM change afterwards is not seen by this helper.
	 */
	private boolean isSimCanUse;
	/**
	 * This holds the latest number passed to showTelDialog, and the listener reads it on every
	 * click.
	 */
	private String telOperTel;
	/**
	 * This holds the latest number passed to showTelSubDialog, and the sub dialog's listener reads
	 * it on every click.
	 */
	private String telOperSubTel;

	public LinkHelper(Context mContext){
		this.mContext = mContext;
		isSimCanUse = SimUtils.isCanUseSim(this.mContext);
	}

	/**
	 * The dialog and its listener are built on the first call only; the listener uses the latest
	 * call's tel.
	 */
	public void showTelDialog(final String tel){
		telOperTel = tel;
		if(telOperDialog == null){
			List<TagItem> telOperItems = new ArrayList<TagItem>();
			telOperItems.add(new TagItem(mContext.getString(R.string.Call)));
			telOperItems.add(new TagItem(mContext.getString(R.string.add_to_mobile)));
			ListDialogAdapter telOperAda = new ListDialogAdapter(telOperItems, false, mContext,false);
			telOperDialog = new FoxListViewDialog(mContext, R.string.view_conversation_operation, telOperAda);
			telOperDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
				        int position, long id) {
					if(position != 0){
						telOperDialog.hide();
						// The number is handed over, and showTelSubDialog stores it in its own
						// field.
						showTelSubDialog(telOperTel);
					}else{
						if(isSimCanUse){
							// The value is parsed as a whole URI, so it must already include its
							// scheme, for example tel:123. ACTION_CALL dials directly and needs
							// the CALL_PHONE permission.
							Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse(telOperTel));
							mContext.startActivity(intent);
						}else{
							FoxToast.showWarning(mContext, R.string.warn_simcard_not_available,Toast.LENGTH_SHORT);
						}
					}
				}
			});
		}
		telOperDialog.show(false);
	}
	
	public void showTelSubDialog(final String tel){
		telOperSubTel = tel;
		if(telOperSubDialog == null){
			List<TagItem> telOperItems = new ArrayList<TagItem>();
			telOperItems.add(new TagItem(mContext.getString(R.string.add_as_contact)));
			telOperItems.add(new TagItem(mContext.getString(R.string.add_to_existing_contact)));
			ListDialogAdapter telOperAda = new ListDialogAdapter(telOperItems, false, mContext,false);
			telOperSubDialog = new FoxListViewDialog(mContext, R.string.view_conversation_operation, telOperAda);

			telOperSubDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
				        long id) {
					if(position != 0){
						// The second item uses ACTION_INSERT_OR_EDIT, which lets the user pick an
						// existing contact to add the number to, stored as a work phone.
						Intent intent = new Intent(Intent.ACTION_INSERT_OR_EDIT);
						intent.setType("vnd.android.cursor.item/contact");
						intent.putExtra(ContactsContract.Intents.Insert.PHONE, telOperSubTel);
						intent.putExtra(ContactsContract.Intents.Insert.PHONE_TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK);
						// If no activity handles the intent, ActivityNotFoundException is caught
						// and the tap has no effect.
						try {
							mContext.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							
						}
					}else{
						Intent intent = new Intent(Intent.ACTION_INSERT,
						        Uri.withAppendedPath(Uri.parse("content://com.android.contacts"), "contacts"));
						intent.setType("vnd.android.cursor.dir/person");
						intent.setType("vnd.android.cursor.dir/contact");
						intent.setType("vnd.android.cursor.dir/raw_contact");
						intent.putExtra(ContactsContract.Intents.Insert.PHONE, telOperSubTel);
						try {
							mContext.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							
						}
					}
				}
			});
		}
		telOperSubDialog.show(false);
	}
	
	/**
	 * mailTo must be a full URI, for example one starting with mailto:. This startActivity is not
	 * guarded, so with no matching app, ActivityNotFoundException reaches the caller.
	 */
	public void sendEmail(String mailTo){
		Intent intent = new Intent(Intent.ACTION_SENDTO);
		intent.setData(Uri.parse(mailTo));
		intent.putExtra(Intent.EXTRA_SUBJECT, mContext.getString(R.string.view_tweet_publish_title));
		intent.putExtra(Intent.EXTRA_TEXT, mContext.getString(R.string.publish_tips_hint));
		mContext.startActivity(intent);
	}

}
