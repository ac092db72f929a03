/*
 * Binds ActiveInfo items into a sticky-header list, where each row shows the item's title,
 * description and an icon loaded asynchronously, and each header shows the item's step text. The
 * list library asks getHeaderId for each position, and getHeaderView draws the header. Consecutive
 * items with equal step text get the same id, so they sit under one shared header.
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
import com.cs.csgamecenter.entity.ActiveInfo;
import com.cs.csgamecenter.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ActiveAdapter extends ArrayAdapter<ActiveInfo> implements StickyListHeadersAdapter{

	public ActiveAdapter(Context context, List<ActiveInfo> objects) {
		// Resource id 0 is passed because getView inflates its own layout instead of using
		// ArrayAdapter's default row.
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_package, parent, false);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_privilege_icon);
			holder.name = (TextView) convertView.findViewById(R.id.txt_privilege_name);
			holder.catogory = (TextView) convertView.findViewById(R.id.txt_privilege_category);
			convertView.setTag(holder);
		}
		// Reading the tag back covers both fresh and recycled views, since a recycled view still
		// carries the holder stored when it was first inflated.
		holder = (ViewHolder) convertView.getTag();
		ActiveInfo active = getItem(position);
		// A null item leaves a recycled row showing the previous item's text and icon.
		if(active != null){
			holder.name.setText(active.getTitle());
			holder.catogory.setText(active.getDescription());
			ImageLoader.getInstance().displayImage(active.getPicurl(),
					holder.icon, ImageLoaderUtil.roundImageLoaderOptions(0, R.drawable.default_loading_image));
		}
		return convertView;
	}
	
	private final class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView catogory;
	}

	@Override
	public View getHeaderView(int position, View convertView, ViewGroup parent) {
		HeadViewHolder holder;
		if(convertView == null){
			holder = new HeadViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_package_head, parent, false);
			holder.header = (TextView) convertView.findViewById(R.id.txt_header);
			convertView.setTag(holder);
		}
		// Header views are recycled the same way as rows, with their own holder type.
		holder = (HeadViewHolder) convertView.getTag();
		ActiveInfo active = getItem(position);
		if(active != null){
			holder.header.setText(active.getStep());
		}
		return convertView;
	}

	@Override
	public long getHeaderId(int position) {
		ActiveInfo active = getItem(position);
		// The id is the hash of the step string, so equal steps always yield equal ids. The item
		// and its step must be non-null here, because this method has no null check.
		return active.getStep().hashCode();
	}
	
	private final class HeadViewHolder{
		public TextView header;
	}
}
