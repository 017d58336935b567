package com.iflytek;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class GeneralViewHolder
{

	private View convertView;
	private SparseArray<View> sparseArray;

	public GeneralViewHolder(Context context, int layout, ViewGroup parent)
	{
		convertView = LayoutInflater.from(context)
				.inflate(layout, parent, false);
		convertView.setTag(this);
		sparseArray = new SparseArray<View>();
	}

	public static GeneralViewHolder getViewHolder(Context context,
			int layout, View convertView, ViewGroup parent)
	{
		return convertView == null ? new GeneralViewHolder(context, layout, parent)
				: (GeneralViewHolder) convertView.getTag();
	}

	public <T extends View> T getViewById(int viewId)
	{
		View view = sparseArray.get(viewId);
		if (view == null)
		{
			view = convertView.findViewById(viewId);
			sparseArray.put(viewId, view);
		}
		return (T) view;
	}

	public View getConvertView()
	{
		return convertView;
	}
}
