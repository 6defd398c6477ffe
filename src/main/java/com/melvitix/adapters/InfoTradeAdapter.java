/*
 * Binds a list of InfoTradeEntity to rows showing a product icon, a category label, the title and
 * a formatted time, reusing inflated rows through ViewHolder tags.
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
import com.jalvirex.csii.entitys.InfoTradeEntity;
import com.jalvirex.csii.tools.ProductIconHelper;
import com.jalvirex.csii.tools.TimeTool;

import java.util.ArrayList;

public class InfoTradeAdapter extends BaseAdapter {
    public LayoutInflater mInflater = null;
    /**
     * Held by reference; a null list yields zero rows through getCount, so getView never indexes
     * it.
     */
    public ArrayList<InfoTradeEntity> alist = null;
    Context context;

    public InfoTradeAdapter(Context context, ArrayList<InfoTradeEntity> alist) {
        this.mInflater = LayoutInflater.from(context);
        this.alist = alist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return alist == null ? 0 : alist.size();
    }

    /**
     * Returns the boxed position, not the entity, so callers who want the entity have to read
     * alist.
     */
    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertview, ViewGroup parent) {
        // getProduct_id must not return null, since equals is called on it below.
        final InfoTradeEntity item = this.alist.get(position);
        ViewHolder holder = null;
        if (convertview == null) {
            holder = new ViewHolder();
            convertview = mInflater.inflate(R.layout.info_listview_item, null);

            holder.img = (ImageView) convertview.findViewById(R.id.img_all);
            holder.title = (TextView) convertview.findViewById(R.id.tv_all);
            holder.feilei = (TextView) convertview.findViewById(R.id.tv_feilei);
            holder.time = (TextView) convertview.findViewById(R.id.text_time);

            convertview.setTag(holder);
        } else {
            holder = (ViewHolder) convertview.getTag();
        }

        // Ids 5, 6 and 7 set both icon and category label. Any other id gets no icon and keeps the
        // label the recycled view last showed.
        holder.img.setImageDrawable(null);
        if (item.getProduct_id().equals(String.valueOf(5))) {
            holder.img.setImageResource(ProductIconHelper
                    .getProductDrawableId(5));
            holder.feilei.setText("中证快报");
        } else if (item.getProduct_id().equals(String.valueOf(6))) {
            holder.img.setImageResource(ProductIconHelper
                    .getProductDrawableId(6));
            holder.feilei.setText("中证投资参考");
        } else if (item.getProduct_id().equals(String.valueOf(7))) {
            holder.img.setImageResource(ProductIconHelper
                    .getProductDrawableId(7));
            holder.feilei.setText("中证前瞻");
        }
        holder.title.setText(item.getTitle());
        // The raw time is formatted by TimeTool.dateFormatTool each time a row is bound, so the
        // shown format depends only on that helper.
        holder.time.setText(TimeTool.dateFormatTool(item.getTime()));
        return convertview;
    }

    /**
     * One holder per inflated row, kept as the row's tag, so a recycled row reuses its looked-up
     * views.
     */
    class ViewHolder {
        public ImageView img;
        public TextView feilei;
        public TextView title;
        public TextView time;
    }

}
