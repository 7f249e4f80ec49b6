/*
 * Shows the songs ordered in a room, one row each. A row holds a 1-based index joined to the song
 * name, the name of the fan who ordered the song, and a status label. The status arrives as a
 * numeric string mapped to labels for the values 0 to 6.
 */
package com.ku6.show.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ku6.show.ui.R;
import com.ku6.show.ui.bean.Song;

import java.util.ArrayList;

public class SongOrderdAdapter extends BaseAdapter {

	private ArrayList<Song> datas;
	private Context mContext;

	public SongOrderdAdapter(Context context, ArrayList<Song> datas) {
		this.mContext = context;
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SongOrderHolder orderHolder;
		Song song = datas.get(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.room_ordered_song_item, null);
			orderHolder = new SongOrderHolder();
			orderHolder.tvIndex = (TextView) convertView
					.findViewById(R.id.tv_ordered_song_index);
			orderHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_ordered_song_name);
			orderHolder.tvStatus = (TextView) convertView
					.findViewById(R.id.tv_ordered_song_status);
			convertView.setTag(orderHolder);
		} else {
			orderHolder = (SongOrderHolder) convertView.getTag();
		}

		// For example, position 0 with song "X" shows "1. X".
		orderHolder.tvIndex.setText((position + 1) + ". " + song.getSongName());
		orderHolder.tvName.setText(song.getFansName());

		String songStatus = song.getSong_status();
		// A non-numeric status throws NumberFormatException. A value outside 0 to 6 matches no
		// case and leaves the status text as it was.
		int songStauts = Integer.valueOf(songStatus);
		switch (songStauts) {
		case 0:
			orderHolder.tvStatus.setText("等待");
			break;
		case 1:
			orderHolder.tvStatus.setText("同意");
			break;
		case 2:
			orderHolder.tvStatus.setText("拒绝");
			break;
		case 3:
			orderHolder.tvStatus.setText("已付款");
			break;
		case 4:
			orderHolder.tvStatus.setText("已唱完");
			break;
		case 5:
			orderHolder.tvStatus.setText("已拒绝");
			break;
		case 6:
			orderHolder.tvStatus.setText("付款中");
			break;
		}

		return convertView;
	}

	/**
	 * Caches the index, name and status views of a row as its tag.
	 */
	class SongOrderHolder {
		public TextView tvIndex;
		public TextView tvName;
		public TextView tvStatus;
	}
}
