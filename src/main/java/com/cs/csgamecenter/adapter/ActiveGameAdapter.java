/*
 * Adapter that shows each ActiveGame's title in a row.
 */
package com.cs.csgamecenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.cs.csgamecenter.R;
import com.cs.csgamecenter.entity.ActiveGame;

import java.util.List;

/**
 * 活动游戏列表适配器，每行显示标题
 */
public class ActiveGameAdapter extends ArrayAdapter<ActiveGame> {

	public ActiveGameAdapter(Context context, List<ActiveGame> objects) {
		// Resource 0 is passed because getView inflates its own row layout and never uses
		// ArrayAdapter's default one.
		super(context, 0, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is; for a null item its earlier title stays in place.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.adapter_active_game, parent, false);
		}
		TextView title = (TextView) convertView.findViewById(R.id.txt_active_game_title);
		ActiveGame activeGame = getItem(position);
		if (activeGame != null) {
			title.setText(activeGame.getTitle());
		}
		return convertView;
	}
}
