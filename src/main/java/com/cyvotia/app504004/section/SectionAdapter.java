/*
 * List adapter that shows one row per configured section, with its name and an optional icon read
 * from the app's assets. The sections are copied into a list once, at construction, so the set and
 * order of rows stay fixed for this adapter. Rows are recycled through a ViewHolder kept in each
 * view's tag.
 */
package com.cyvotia.app504004.section;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.config.Section;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.ui.ViewHolder;
import com.cyvotia.app504004.util.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SectionAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Activity context;
	private List<Section> sections;

	public SectionAdapter(Activity context){
		this.context = context;
		inflater = LayoutInflater.from(context);
		// Order follows the config map's values() iteration at this moment, and every position
		// indexes this list.
		sections = new ArrayList<Section>( SystemManager.getInstance().getConfigSystem().getAppConfig().getSections().values() );
	}

	public int getCount(){
		return sections.size();
	}

	public Object getItem(int position){
		return sections.get( position );
	}

	public long getItemId(int position){
		// The position doubles as the id, since rows have no other key.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent){
        View v = convertView;
        ViewHolder holder;
        // A row is inflated only when no view is offered for recycling. Otherwise the cached
        // holder is reused, which skips the findViewById lookups.
        if( v == null ){
        	v = inflater.inflate( R.layout.section_entry, null );
	        holder = new ViewHolder();
	        holder.imageView = (ImageView)v.findViewById(R.id.sectionIcon);
	        holder.title = (TextView)v.findViewById(R.id.sectionName);
	        v.setTag(holder);
        }else{
        	holder = (ViewHolder) v.getTag();
        }
        Section entry = sections.get( position );
        holder.title.setText(entry.getSectionName());
        if( entry.getIconPath() != null ){
        	// An icon path of "home.png" is read from tabbar_images/home.png. The image is decoded
        	// again on every bind.
        	String assetPath = "tabbar_images/" + entry.getIconPath();
	    	
        	InputStream in = null;
        	try{
        		in = context.getAssets().open( assetPath );
		    	Bitmap imageBmp = ImageUtils.load( in );
		    	holder.imageView.setImageBitmap( imageBmp );
        	}catch(IOException e){
        		// A missing or unreadable icon is reported, but the row still shows its title.
        		ErrorHandler.handleException( e );
        	}finally{
        		try{
	        		if(in != null) in.close();
	        	}catch(IOException e){
	        		ErrorHandler.handleException( e );
	        	}
        	}
        }
        v.setTag(holder);
        return v;
	}
}
