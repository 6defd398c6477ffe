/*
 * Lists products from a list of string maps, one row per map. getView reuses rows through
 * ViewHolder tags. For the product ids it knows, it sets an icon from ProductIconHelper and a
 * fixed product name.
 */
package com.melvitix.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.csii.R;
import com.jalvirex.csii.tools.ProductIconHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class MoreSubscriptionAdapter extends BaseAdapter {
    public LayoutInflater mInflater = null;
    /**
     * Each map must hold a non-null "product_id" string, because getView calls equals on it.
     */
    public ArrayList<HashMap<String, String>> alist = null;
    Context context;

    public MoreSubscriptionAdapter(Context context, ArrayList<HashMap<String, String>> productlist) {
        this.mInflater = LayoutInflater.from(context);
        this.alist = productlist;
        this.context = context;
    }

    public int getCount() {
        return alist == null ? 0 : alist.size();
    }

    /**
     * Returns the position rather than the map.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertview, ViewGroup parent) {
        // The map is read by position with no bounds or null checks; getCount keeps the position
        // inside the list.
        final HashMap<String, String> item = this.alist.get(position);
        ViewHolder holder = null;
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = mInflater.inflate(R.layout.more_subscription, null);

            holder.img = (ImageView) convertview.findViewById(R.id.dy_imgitem);
            holder.product_name = (TextView) convertview.findViewById(R.id.dy_product_name);
            holder.product_type = (TextView) convertview.findViewById(R.id.dy_product_type);
            
            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }
        // Ids "5", "6" and "7" set icon and product name; other ids get no icon and keep the name.
        // product_type is never written here.
        holder.img.setImageDrawable(null);
        if (item.get("product_id").equals(String.valueOf(5))) {
            holder.img.setImageResource(ProductIconHelper.getProductDrawableId(5));
            holder.product_name.setText("中证快报");
        } else if (item.get("product_id").equals(String.valueOf(6))) {
            holder.img.setImageResource(ProductIconHelper.getProductDrawableId(6));
            holder.product_name.setText("中证投资参考");
        } else if (item.get("product_id").equals(String.valueOf(7))) {
            holder.img.setImageResource(ProductIconHelper.getProductDrawableId(7));
            holder.product_name.setText("中证前瞻");
        }
        
        return convertview;
    }

    /**
     * One holder per inflated row, kept as its tag, so recycled rows skip the findViewById
     * lookups.
     */
    class ViewHolder {
        public ImageView img;
        public TextView product_name;
        public TextView product_type;
    }
}
