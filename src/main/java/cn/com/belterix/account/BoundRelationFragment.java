/*
 * Lets the user choose between two relations to a child, father or mother, and passes that choice
 * to RoleApiImpl.boundRelation in the background. onCreateView preselects one toggle from the
 * relations string. The toggle listener keeps one of the two selected and mirrors it into
 * relation. The confirm button starts boundRelation. On a successful reply, the chosen label goes
 * back to the target fragment through onActivityResult and this fragment pops itself off the back
 * stack.
 */
package cn.com.belterix.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import cn.com.belterix.account.api.RoleApiImpl;
import cn.com.belterix.clover.AppContext;
import cn.com.belterix.clover.R;
import cn.com.belterix.clover.album.HttpConnectException;
import cn.com.belterix.clover.album.task.BaseTask;
import cn.com.belterix.clover.entity.MsgResult;
import cn.com.belterix.clover.widget.FoxToast;

import com.google.gson.Gson;
import com.torrevio.view.BaseFragment;

public class BoundRelationFragment extends BaseFragment {

	@Bind(R.id.header_title)
	TextView title;
	@Bind(R.id.check_father)
	TextView fatherCheck;
	@Bind(R.id.check_mother)
	TextView motherCheck;
	@Bind(R.id.ok)
	Button btnPositive;
	@Bind(R.id.childName)
	TextView childNameText;

	/**
	 * Both are read only in onCreateView, so they must be set before the view is created; a null
	 * childName leaves the name view untouched.
	 */
	String relations, childName;

	/**
	 * 1 matches the father toggle and 2 the mother toggle; this number is what boundRelation
	 * sends.
	 */
	int relation = 1;

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_bound_relation, null);
		title.setText(R.string.friends_mychild);
		view.findViewById(R.id.header_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getActivity() != null)
					getActivity().getSupportFragmentManager().popBackStack();
			}
		});
		btnPositive.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boundRelation();
			}
		});
		// Any value other than the exact literal returned for relation 1, including null, selects
		// the mother toggle.
		if ("爸爸".equals(relations)) {
			relation = 1;
			fatherCheck.setSelected(true);
		} else {
			relation = 2;
			motherCheck.setSelected(true);
		}
		fatherCheck.setOnClickListener(checkListener);
		motherCheck.setOnClickListener(checkListener);
		if (childName != null) {
			childNameText.setText(childName);
		}
		return view;
	}

	private View.OnClickListener checkListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Clicking the toggle that is already selected does nothing; otherwise the two toggles
			// swap and relation follows, so just one stays selected.
			if (v.getId() == R.id.check_mother) {
				if (!motherCheck.isSelected()) {
					relation = 2;
					fatherCheck.setSelected(false);
					motherCheck.setSelected(true);
				}
			} else {
				if (!fatherCheck.isSelected()) {
					relation = 1;
					fatherCheck.setSelected(true);
					motherCheck.setSelected(false);
				}
			}
		}
	};

	private void boundRelation() {
		BaseTask<Void, MsgResult> task = new BaseTask<Void, MsgResult>(AppContext.getInstance()) {
			@Override
			protected MsgResult doInBackground(Void... v) {
				RoleApiImpl impl = new RoleApiImpl();
				try {
					String json = impl.boundRelation(mContext, relation);
					// A null response, or any exception from the call or from parsing, gives a
					// null result.
					return json != null ? new Gson().fromJson(json, MsgResult.class) : null;
				} catch (Exception e) {
				}
				return null;
			}
		};
		task.setTaskListener(new BaseTask.TaskListener<MsgResult>() {
			@Override
			public void onSuccess(MsgResult result) {
				if (result.isSuccess()) {
					// The label sent back is the same literal onCreateView checks for 1, so a
					// caller can pass it in again as relations.
					String relationName = relation == 1 ? "爸爸" : "妈妈";
					if (getTargetFragment() != null) {
						Intent intent = new Intent();
						intent.putExtra("relation", relationName);
						getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
					}
					FoxToast.showToast(getActivity(), R.string.bound_relation, Toast.LENGTH_SHORT);
					if (getActivity() != null)
						getActivity().getSupportFragmentManager().popBackStack();
				} else {
					FoxToast.showWarning(getActivity(), result.getMsg(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailed(HttpConnectException exception) {
			}
		});
		task.execute();
	}
}
