/*
 * Supplies rows for an expandable list whose group 0 children are on/off switches and whose group
 * 1 children are dimmers with a toggle and a level slider. Labels come from the group name list
 * and the name-to-children map passed in. Each child's icon and level live in NewRemoteActivity's
 * static lists, indexed by child position, so that state survives rows being rebuilt. Taps and
 * slider moves update that shared state first, then call NewRemoteActivity to send the new switch
 * state or dimmer level.
 */
package com.qualavio.TouchArtBlue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qualavio.apptouchartbluev18.R;

import java.util.List;
import java.util.Map;

public class ExpandableListAdapter extends BaseExpandableListAdapter {

	private Activity context;
	/**
	 * Keyed by group name, so every entry of groupNames needs a key here, or getChild and
	 * getChildrenCount fail on the null list.
	 */
	private Map<String, List<String>> childNames;
	private List<String> groupNames;

	public ExpandableListAdapter(Activity context, List<String> groupNames,
			Map<String, List<String>> childNames) {
		this.context = context;
		this.childNames = childNames;
		this.groupNames = groupNames;
	}

	/**
	 * Finds the child list by group name, then picks the child by index, so a position past either
	 * list throws.
	 */
	public Object getChild(int groupPosition, int childPosition) {
		return childNames.get(groupNames.get(groupPosition)).get(
				childPosition);
	}

	/**
	 * Ids are the positions themselves, and hasStableIds relies on this while the lists stay
	 * unchanged.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Holds the slider of the most recently built dimmer row only, since each dimmer row
	 * overwrites it.
	 */
	public SeekBar sbDimmerLevel;

	/**
	 * Inflates a fresh row on each call rather than reusing convertView, so every row reads its
	 * state anew from NewRemoteActivity. Groups other than 0 and 1 get convertView back as passed.
	 */
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
	
		final String childName = (String) getChild(groupPosition, childPosition);
		LayoutInflater inflater = context.getLayoutInflater();
		
		int img;

		switch(groupPosition) {
		
		case 0: 	
			
			convertView = inflater.inflate(R.layout.activity_new_remote_list_on_off_item, null);
			TextView item = (TextView) convertView.findViewById(R.id.lblSwitchName);
			
			final ImageView switchOnOff = (ImageView) convertView.findViewById(R.id.ivOnOff);
			
			img = NewRemoteActivity.childSwitchImages.get(childPosition);
			
			switchOnOff.setImageResource(img);
			// The tag keeps the drawable id being shown, so the click handler knows which state
			// the icon is in.
			switchOnOff.setTag(img);
			
			switchOnOff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Stripping non-digits from the tag's text and parsing it recovers the integer
					// drawable id stored by setTag. An id that is neither off nor on changes
					// nothing.
					int image = Integer.parseInt(switchOnOff.getTag().toString().replaceAll("[\\D]", ""));
					switch(image) {

					case R.drawable.off:

						// The shared list is updated before the icon so that a rebuilt row shows
						// the new state. Off to on sends 1, and on to off sends 0.
						NewRemoteActivity.childSwitchImages.set(childPosition, R.drawable.on);
						switchOnOff.setImageResource(R.drawable.on);
						switchOnOff.setTag(R.drawable.on);
						NewRemoteActivity.setSwitchState(childPosition,1);
						break;

					case R.drawable.on: 

						NewRemoteActivity.childSwitchImages.set(childPosition, R.drawable.off);
						switchOnOff.setImageResource(R.drawable.off);
						switchOnOff.setTag(R.drawable.off);
						NewRemoteActivity.setSwitchState(childPosition,0);
						break;
					}
				}
			});

			item.setTextColor(Color.WHITE);
			item.setText(childName);
			
			break;

		case 1: 	
			convertView = inflater.inflate(R.layout.activity_new_remote_list_fan_dim_item, null);
			
			TextView item2 = (TextView) convertView.findViewById(R.id.lblSwitchName);
			item2.setTextColor(Color.WHITE);
			item2.setText(childName);
			
			final ImageView dimmerOnOff = (ImageView) convertView.findViewById(R.id.ivDimOnOff);			
			
			img = NewRemoteActivity.childDimmerImages.get(childPosition);
			
			dimmerOnOff.setImageResource(img);
			dimmerOnOff.setTag(img);
			
			dimmerOnOff.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					int image = Integer.parseInt(dimmerOnOff.getTag().toString().replaceAll("[\\D]", ""));
					switch(image) {

					case R.drawable.off:
						NewRemoteActivity.childDimmerImages.set(childPosition, R.drawable.on);				  
						dimmerOnOff.setImageResource(R.drawable.on);
						dimmerOnOff.setTag(R.drawable.on);
						break;
					case R.drawable.on:
						NewRemoteActivity.childDimmerImages.set(childPosition, R.drawable.off);
						dimmerOnOff.setImageResource(R.drawable.off);
						dimmerOnOff.setTag(R.drawable.off);
						break;
					}
					// This runs after either toggle: on sends the slider's level (at least 1, as the
					// slider sends), off sends 0.
					NewRemoteActivity.setDimmerSpeed(childPosition, NewRemoteActivity.childDimmerImages.get(childPosition) == R.drawable.on ? Math.max(NewRemoteActivity.childDimmervalue.get(childPosition), 1) : 0);
				}
			});

			sbDimmerLevel = (SeekBar) convertView.findViewById(R.id.sbDimmer);
			// The level is set before the listener is attached, so building the row sends no
			// dimmer command.
			sbDimmerLevel.setProgress(NewRemoteActivity.childDimmervalue.get(childPosition));
			sbDimmerLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
					NewRemoteActivity.childDimmervalue.set(childPosition, progressValue);
					// A level of 0 is stored and sent as 1, so the slider alone never reaches 0.
					// For example, dragging to 0 stores 1 and sends 1.
					if (NewRemoteActivity.childDimmervalue.get(childPosition) == 0) {
						NewRemoteActivity.childDimmervalue.set(childPosition, 1);
					}
					NewRemoteActivity.setDimmerSpeed(childPosition,NewRemoteActivity.childDimmervalue.get(childPosition));

				}
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) 	{}
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {}
			});

			break;

		default: 
			break;
		}
		
		return convertView;
	}

	public int getChildrenCount(int groupPosition) {
		return childNames.get(groupNames.get(groupPosition)).size();
	}

	public Object getGroup(int groupPosition) {
		return groupNames.get(groupPosition);
	}

	public int getGroupCount() {
		return groupNames.size();
	}

	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		String groupName = (String) getGroup(groupPosition);
		// Group headers do reuse a recycled view and restyle it each time.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.activity_new_remote_list_group, null);	
		}
		TextView item = (TextView) convertView.findViewById(R.id.lblListHeader);
		item.setTypeface(null, Typeface.BOLD);
		item.setTextColor(Color.WHITE);
		item.setText(groupName);
		
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
