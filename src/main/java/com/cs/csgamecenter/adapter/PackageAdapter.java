/*
 * Supplies GameInfo rows to a sticky-header list: each row shows an icon, a name and a
 * description, and rows are grouped under headers that show the item's step. getHeaderId and
 * getHeaderView both take their value from getStep, so neighbouring items with the same step share
 * one header. The list should be sorted by step so that each group appears only once.
 */
package com.cs.csgamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.entity.GameInfo;
import com.cs.csgamecenter.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class PackageAdapter extends ArrayAdapter<GameInfo> implements
		StickyListHeadersAdapter {

	public PackageAdapter(Context context, List<GameInfo> objects) {
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are reused through a holder kept in the view's tag, so only newly inflated rows
		// look up their child views.
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_package, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_privilege_icon);
			holder.name = (TextView) convertView.findViewById(R.id.txt_privilege_name);
			holder.catogory = (TextView) convertView.findViewById(R.id.txt_privilege_category);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		GameInfo gameInfo = getItem(position);
		if (gameInfo != null) {
			holder.name.setText(gameInfo.getName());
			holder.catogory.setText(gameInfo.getDescription());
			ImageLoader.getInstance().displayImage(gameInfo.getIconPath(),
					holder.icon,
					ImageLoaderUtil.roundImageLoaderOptions(0, R.drawable.default_loading_image));
		}
		
		return convertView;
	}
	
	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		// Headers use their own layout and holder type, so a recycled header view is never mixed
		// up with a row view.
		HeadViewHolder holder = null;
		if (convertView == null) {
			holder = new HeadViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.adapter_package_head, parent, false);
			holder.header = (TextView) convertView.findViewById(R.id.txt_header);
			convertView.setTag(holder);
		}else {
			holder = (HeadViewHolder) convertView.getTag();
		}
		
		GameInfo item = getItem(position);
		if (item != null) {
			holder.header.setText(item.getStep());
		}
		
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		GameInfo item = getItem(position);
		// The header id is the hash code of the step string, so equal step text always gives the
		// same id and the same header. getStep must not be null here, unlike in getHeaderView,
		// which only skips a null item.
		return item.getStep().hashCode();
	}

	private final class ViewHolder {
		public ImageView icon;
		public TextView name,catogory;
	}
	private final class HeadViewHolder {
		public TextView header;
	}

}
