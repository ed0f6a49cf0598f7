package com.brinodex.instafusionfree.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinodex.instafusionfree.R;

import java.util.List;

/**
 * Adapter for the list of other apps: one row per OtherAppItems entry, showing its icon, name and
 * price, or "Installed" if purchased.
 */
public class OtherAppListAdapter extends BaseAdapter {
	
	Context context;
	List<OtherAppItems> savedItems;
    public OtherAppListAdapter(Context context ,List<OtherAppItems> savedItems) {
        this.context = context;
        this.savedItems=savedItems;
    }
    
    @Override
    public int getCount() {
        return savedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return savedItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v=convertView;
        // Inflates a row only when there is no recycled view to reuse. Every field below is set
        // again on each call so a recycled row never keeps old data.
        if(v==null){

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.row_other_app_items, parent, false);

        
        }
        ImageView iconButton=(ImageView) v.findViewById(R.id.store_item_icon);
        TextView savedName=(TextView) v.findViewById(R.id.store_item_name);
        TextView savedPrice=(TextView)v.findViewById(R.id.store_item_price);

        OtherAppItems sia=(OtherAppItems)getItem(position);

        iconButton.setBackgroundResource(sia.getIconId());


        savedName.setText(sia.getName());
        // Passes the price as a String, so setText never reads a numeric price as a resource id.
        savedPrice.setText(sia.getPrice()+"");
        
        // Runs after the price is set, so a recycled row that showed "Installed" goes back to its
        // price when the item is not purchased.
        if(sia.isPurchased()){
        	savedPrice.setText("Installed");
        	
        }

        return v;
    }
}
