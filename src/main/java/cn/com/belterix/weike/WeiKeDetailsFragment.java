/*
 * Shows the details of one WeiKeDTO (resource name, author name, click count and description),
 * each filled into an HTML-formatted string resource. newInstance supplies the DTO and an int
 * flag. onActivityCreated binds the views and renders once the inflated layout exists, and
 * refresData later swaps in a new DTO and renders it into the same views. When all four values are
 * null, only tvInfo is shown and the detail block is hidden. Otherwise each empty value falls back
 * to placeholder text, or to "0" for clicks.
 */
package cn.com.belterix.weike;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.belterix.clover.R;
import cn.com.belterix.util.StringUtils;
import cn.com.belterix.weike.bean.WeiKeDTO;

import com.torrevio.view.BaseFragment;

public class WeiKeDetailsFragment extends BaseFragment {
	
	private String weiKeName;
	private String weiKeAuthor;
	private String weiKeDes;
	private String weikClicks;
	private int weiKeFlag;
	private WeiKeDTO weiKeDTO;
	
	TextView tvWeikeName;	//	微课名称
	TextView tvAuthor;		//	作者
	TextView tvViews;		//	微课访问量
	TextView tvDescribe;	//	微课描述
	LinearLayout llDetail;
	TextView tvInfo;
	
	public static WeiKeDetailsFragment newInstance(WeiKeDTO weiKeDTO, int flag) {
		WeiKeDetailsFragment detailsFragment = new WeiKeDetailsFragment();
		// Retaining the instance keeps the fields assigned below across configuration changes,
		// because they are set directly on the object rather than passed through an arguments
		// Bundle.
		detailsFragment.setRetainInstance(true);
		detailsFragment.weiKeDTO = weiKeDTO;
		detailsFragment.weiKeFlag = flag;
		return detailsFragment;
	}
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Views are looked up here because getView() returns the layout only after onCreateView
        // has run, and refresData needs these references already bound before it is called.
        tvWeikeName = (TextView) getView().findViewById(R.id.tv_weike_name);
        tvAuthor = (TextView) getView().findViewById(R.id.tv_author);
        tvViews = (TextView) getView().findViewById(R.id.tv_views);
        tvDescribe = (TextView) getView().findViewById(R.id.tv_describe);
        llDetail = (LinearLayout) getView().findViewById(R.id.ll_detail);
        tvInfo = (TextView) getView().findViewById(R.id.tvInfo);
        // With no DTO the views keep the values from the layout file.
        if (weiKeDTO == null) {
			return;
		}
        
        weiKeName = weiKeDTO.getResourceName();
        weiKeAuthor = weiKeDTO.getName();
        weiKeDes = weiKeDTO.getDescription();
        weikClicks =  weiKeDTO.getClicks();
        
        // Only the all-null case hides the detail block. A DTO whose fields are all "" still shows
        // llDetail, with every row on its fallback value.
        if (weiKeAuthor == null && weiKeName == null && weiKeDes == null && weikClicks == null) {
        	tvInfo.setVisibility(View.VISIBLE);
        	llDetail.setVisibility(View.GONE);
		}else{
			// Placeholder text from R.string.no_data, used here for an empty name, author or
			// description.
			String widekName = getResources().getString(R.string.no_data);
			tvInfo.setVisibility(View.GONE);
			llDetail.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(weiKeName)) {
				// Each row passes its value as the format argument of a string resource, then
				// Html.fromHtml turns the result into styled text.
				tvWeikeName.setText(Html.fromHtml(getResources().getString(
						R.string.weike_name, weiKeName)));
			} else {
				tvWeikeName.setText(Html.fromHtml(getResources().getString(
						R.string.weike_name, widekName)));
			}
			
			if (!StringUtils.isEmpty(weiKeAuthor)) {
				tvAuthor.setText(Html.fromHtml(getResources().getString(
						R.string.weike_author_name, weiKeAuthor)));
				
			} else {
				tvAuthor.setText(Html.fromHtml(getResources().getString(
						R.string.weike_author_name, widekName)));
			}

			// Clicks fall back to "0" rather than the placeholder, so an empty count reads as zero
			// views.
			if (!StringUtils.isEmpty(weikClicks)) {
				tvViews.setText(Html.fromHtml(getResources().getString(
						R.string.weike_views, weikClicks)));
			} else {
				tvViews.setText(Html.fromHtml(getResources().getString(
						R.string.weike_views, "0")));
			}
			
			if (!StringUtils.isEmpty(weiKeDes)) {
				tvDescribe.setText(Html.fromHtml(getResources().getString(
						R.string.weike_describe, weiKeDes)));
			} else {
				tvDescribe.setText(Html.fromHtml(getResources().getString(
						R.string.weike_describe, widekName)));
			}
		}
    }

	@Override
	public View onCreateView(BaseLayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.weike_details_layout, null);
	}
	
	/**
	 * Repeats the rendering of onActivityCreated for a newly supplied DTO. It must run after the
	 * views are bound. A null argument clears weiKeDTO but leaves the text already shown
	 * unchanged.
	 */
	public void refresData(WeiKeDTO weiKeDetailsDTO) {
		this.weiKeDTO = weiKeDetailsDTO;
		if (weiKeDTO == null) {
			return ;
		}
		weiKeName = weiKeDTO.getResourceName();
        weiKeAuthor = weiKeDTO.getName();
        weiKeDes = weiKeDTO.getDescription();
        weikClicks =  weiKeDTO.getClicks();
        if (weiKeAuthor == null && weiKeName == null && weiKeDes == null && weikClicks == null) {
        	tvInfo.setVisibility(View.VISIBLE);
        	llDetail.setVisibility(View.GONE);
		}else{
			tvInfo.setVisibility(View.GONE);
			llDetail.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(weiKeName)) {
				tvWeikeName.setText(Html.fromHtml(getResources().getString(
								R.string.weike_name, weiKeName)));
				
			} else {
				// In this method the fallback is the literal "暂无" rather than the R.string.no_data
				// resource.
				tvWeikeName.setText(Html.fromHtml(getResources().getString(
								R.string.weike_name, "暂无")));
			}
			
			if (!StringUtils.isEmpty(weiKeAuthor)) {
				tvAuthor.setText(Html.fromHtml(getResources().getString(
								R.string.weike_author_name, weiKeAuthor)));
				
			} else {
				tvAuthor.setText(Html.fromHtml(getResources().getString(
								R.string.weike_author_name, "暂无")));
			}

			if (!StringUtils.isEmpty(weikClicks)) {
				tvViews.setText(Html.fromHtml(getResources().getString(
								R.string.weike_views, weikClicks)));
			} else {
				tvViews.setText(Html.fromHtml(getResources().getString(
								R.string.weike_views, "0")));
			}
			
			if (!StringUtils.isEmpty(weiKeDes)) {
				tvDescribe.setText(Html.fromHtml(getResources().getString(
								R.string.weike_describe, weiKeDes)));
				
			} else {
				tvDescribe.setText(Html.fromHtml(getResources().getString(
								R.string.weike_describe, "暂无")));
			}
		}
	}
	
	/**
	 * Only stores the DTO. Nothing is redrawn until onActivityCreated or refresData runs.
	 */
	public void setWeiKeDTO(WeiKeDTO weiKeDTO) {
		this.weiKeDTO = weiKeDTO;
	}
}
