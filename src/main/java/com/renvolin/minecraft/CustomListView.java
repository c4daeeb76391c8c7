package com.renvolin.minecraft;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * Adapter that pairs each caption in ImageText with the image URL at the same index in ImageLinks.
 * The row count comes from ImageLinks, so ImageText must be at least as long.
 */
public class CustomListView extends BaseAdapter {
	private String[] ImageText, ImageLinks;
	private Context mContext;
	
	public CustomListView(Context c, String[] ImageText, String[] ImageLinks) {
		mContext = c;
		this.ImageLinks = ImageLinks;
		this.ImageText = ImageText;
		Log.e("Image count",""+ getCount());

	}

	public int getCount() {
		return ImageLinks.length;
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Each call inflates a new row and has Glide load the URL at this position into the row's
	 * image.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View grid = inflater.inflate(R.layout.list_item_view, null);
		ImageView imageView = grid.findViewById(R.id.listimage);
		TextView text = grid.findViewById(R.id.list_content);
		text.setText(ImageText[position]);
		String url = ImageLinks[position];
		Glide.with(mContext).load(url).into(imageView);

		return grid;
	}
}
