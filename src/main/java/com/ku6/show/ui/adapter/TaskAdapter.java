/*
 * Feeds a list of Task objects into rows inflated from task_list_item, caching each row's views in
 * a TaskViewHolder stored as the row's tag so recycled rows skip the lookups. Each getView call
 * sets the reward button's text and background from the receiver flag, shows that button only when
 * the task's complete count reaches its total, and hides the arrow on the first two rows.
 */
package com.ku6.show.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ku6.show.ui.R;
import com.ku6.show.ui.bean.Task;

import java.util.ArrayList;

public class TaskAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, not copied; getCount and getView read it on every call, so it must not be
	 * null.
	 */
	private ArrayList<Task> data = null;

	public TaskAdapter(Context context, ArrayList<Task> data) {
		this.context = context;
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Task getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder = null;
		Task task = data.get(position);
		// A null convertView means there is no row to recycle, so a new row is inflated and its
		// views cached in a holder; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			holder = new TaskViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.task_list_item, null);
			holder.btReward = (Button) convertView.findViewById(R.id.bt_task_reward);
			holder.ivArrow = (ImageView) convertView.findViewById(R.id.iv_task_arrow);
			holder.ivIsComplete = (ImageView) convertView.findViewById(R.id.iv_task_is_complete);
			holder.tvDesciption = (TextView) convertView.findViewById(R.id.tv_task_descrption);
			holder.tvIsComplete = (TextView) convertView.findViewById(R.id.tv_task_is_complete);
			holder.tvReward = (TextView) convertView.findViewById(R.id.tv_task_reward);
			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}
		//用户是否已经领过奖励0,未领;1:已领
		if(Integer.valueOf(task.getReceiver())==0){
			holder.btReward.setText("领币");
			holder.btReward.setBackgroundResource(R.drawable.task_unreward);
		}else{
			holder.btReward.setText("已领币");
			holder.btReward.setBackgroundResource(R.drawable.task_reward);
		}
		//任务是否完成(当前任务是否达到目标)
		if(Integer.valueOf(task.getComplete())>=Integer.valueOf(task.getTotal())){
			holder.ivIsComplete.setImageResource(R.drawable.task_complte);
			holder.tvIsComplete.setText("已完成");
			holder.btReward.setVisibility(View.VISIBLE);
		}else{
			holder.ivIsComplete.setImageResource(R.drawable.task_uncomplte);
			holder.tvIsComplete.setText("未完成");
			holder.btReward.setVisibility(View.GONE);
		}
		//第一(0)和第二个(1)条目不显示箭头
		if (position == 0|| position == 1) {
			holder.ivArrow.setVisibility(View.GONE);
		} else {
			holder.ivArrow.setVisibility(View.VISIBLE);
		}
		holder.tvDesciption.setText(task.getTaskName());
		holder.tvReward.setText(task.getReward()+"九币");
		return convertView;
	}

	class TaskViewHolder {
		public ImageView ivIsComplete;
		public ImageView ivArrow;
		public TextView tvDesciption;
		public TextView tvReward;
		public TextView tvIsComplete;
		public Button btReward;
	}

}
