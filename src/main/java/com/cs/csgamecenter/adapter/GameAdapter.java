/*
 * Shows games as rows with a name, a category label and an icon loaded asynchronously. Row views
 * are reused through a holder kept in each view's tag.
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

public class GameAdapter extends ArrayAdapter<GameInfo> {

	public GameAdapter(Context context, List<GameInfo> objects) {
		// Resource id 0 is passed because getView inflates its own layout.
		super(context,0,objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_boss, parent,false);
			holder.icon = (ImageView) convertView.findViewById(R.id.img_boss_icon);
			holder.category = (TextView) convertView.findViewById(R.id.txt_boss_category);
			holder.name = (TextView) convertView.findViewById(R.id.txt_boss_name);
			convertView.setTag(holder);
		}
		// A recycled view already holds its holder, so findViewById runs only on first inflation.
		holder = (ViewHolder) convertView.getTag();
		GameInfo gameInfo = getItem(position);
		// A null item leaves a recycled row showing the previous game.
		if(gameInfo != null){
			holder.name.setText(gameInfo.getName());
			// Category "yy" shows the web-game label, and any other value shows the mobile-game
			// label. getCategory must be non-null, because equals is called on it.
			holder.category.setText(gameInfo.getCategory().equals("yy")?"页游":"手游");
			ImageLoader.getInstance().displayImage(gameInfo.getIconPath(), holder.icon, 
					ImageLoaderUtil.roundImageLoaderOptions(0, R.drawable.default_loading_image));
		}
		return convertView;
	}

	private final class ViewHolder{
		public ImageView icon;
		public TextView name;
		public TextView category;
	}
}
