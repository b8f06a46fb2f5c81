package com.qualavio.TouchArtBlue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.qualavio.apptouchartbluev18.R;

/**
 * This adapter lists the room icons. The strings only set the item count; each row shows just the
 * image.
 */
public class customList extends ArrayAdapter<String>
{
	private final Activity context;
	private final String[] roomNames;
	private final int[] imageId;
	public customList(Activity context, String[] roomNames, int[] roomImage) 
	{
		super(context, R.layout.listitem_prefimage,roomNames);
		this.context = context;
		this.roomNames = roomNames;
		this.imageId = roomImage;
		

	}
	@Override
	public View getView(int position, View view, ViewGroup parent)
	{
		LayoutInflater inflater = context.getLayoutInflater();
		// A new row is inflated on each call and the recycled view is unused. imageId must be at
		// least as long as roomNames.
		View rowView= inflater.inflate(R.layout.listitem_prefimage, null, true);
		
		ImageView imageView = (ImageView) rowView.findViewById(R.id.ivRoomImg);
		imageView.setImageResource(imageId[position]);
		return rowView;
	}


}
