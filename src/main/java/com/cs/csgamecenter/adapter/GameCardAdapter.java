/*
 * Shows game cards as rows with a name and an icon loaded asynchronously. Row views are reused
 * through a holder kept in each view's tag.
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
import com.cs.csgamecenter.entity.GameCardInfo;
import com.cs.csgamecenter.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 游戏卡券适配器
 */
public class GameCardAdapter extends ArrayAdapter<GameCardInfo> {

	public GameCardAdapter(Context context, List<GameCardInfo> objects) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(context,0,objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_gamecard, parent,false);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_gamecard_icon);
			holder.name = (TextView) convertView.findViewById(R.id.txt_gamecard_name);
			convertView.setTag(holder);
		}
		// A recycled view already holds its holder, so findViewById runs only on first inflation.
		holder = (ViewHolder) convertView.getTag();
		GameCardInfo gameCardInfo = getItem(position);
		// A null item leaves a recycled row showing the previous card.
		if(gameCardInfo != null){
			holder.name.setText(gameCardInfo.getName());
			// The placeholder drawable shows until the icon finishes loading.
			ImageLoader.getInstance().displayImage(gameCardInfo.getIconPath(), holder.icon, 
					ImageLoaderUtil.roundImageLoaderOptions(0, R.drawable.default_loading_image));
		}
		return convertView;
	}

	private final class ViewHolder{
		public ImageView icon;
		public TextView name;
	}
}
