/*
 * Adapts a list of OtherAppItems into list rows: each row is inflated from row_other_app_items, or
 * reused when one is passed back, and filled with the item's icon, name and price; "Installed"
 * replaces the price once the item is purchased.
 */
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

public class OtherAppListAdapter extends BaseAdapter {
	
	Context context;
	List<OtherAppItems> items;
    public OtherAppListAdapter(Context context ,List<OtherAppItems> items) {
        this.context = context;
        this.items=items;
    }
    
    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View v=convertView;
        // Inflates only when no recycled row is passed in; the child views are still looked up on
        // every call.
        if(v==null){

        LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        v = inflater.inflate(R.layout.row_other_app_items, parent, false);

        
        }
        ImageView iconView=(ImageView) v.findViewById(R.id.store_item_icon);
        TextView nameView=(TextView) v.findViewById(R.id.store_item_name);
        TextView priceView=(TextView)v.findViewById(R.id.store_item_price);

        OtherAppItems item=(OtherAppItems)getItem(position);

        iconView.setBackgroundResource(item.getIconId());


        nameView.setText(item.getName());
        // Appending an empty string hands setText a String, so the price is shown as text whatever
        // type getPrice returns.
        priceView.setText(item.getPrice()+"");
        
        if(item.isPurchased()){
        	priceView.setText("Installed");
        	
        }

        return v;
    }
}
