/*
 * Binds industry entities to rows that show the industry name, its percent change with a % sign,
 * and the name and code of its leading stock. The percent is computed on each bind from the
 * current and yesterday price strings, and only the percent text is coloured by direction. Rows
 * are recycled through a ViewHolder kept in the view tag.
 */
package com.melvitix.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;

public class ConjunctureOptionalTradeAdapter extends BaseAdapter {
    public LayoutInflater mInflater = null;
    public List<ConjunctureTradeEntity> alist = null;
    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();
    private Context context;
    private double currentprice;
    private double yesterdayprice;
    private double updown;
    private double zhangfu;
    /**
     * Read once from the member cache when the adapter is built.
     */
    private Map<String, String> loginList = (Map<String, String>) memberCache
            .getCacheItem("loginList");

    public ConjunctureOptionalTradeAdapter(Context context,
                                           List<ConjunctureTradeEntity> alist) {
        mInflater = LayoutInflater.from(context);
        this.alist = alist;
        this.context = context;
    }

    @Override
    public int getCount() {
        return alist == null ? 0 : alist.size();
    }

    @Override
    public Object getItem(int position) {
        // Callers get the position as an Integer, not the entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The list is indexed directly, so position must be below alist.size().
        final ConjunctureTradeEntity entity = alist.get(position);
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(
                    R.layout.trade_optional_item, null);
            holder.tv_industry_name = (TextView) convertView
                    .findViewById(R.id.tv_industry_name);
            holder.tv_zhangDieFu = (TextView) convertView
                    .findViewById(R.id.tv_zhangDieFu);
            holder.tv_lingZhangGuName = (TextView) convertView.findViewById(R.id.tv_lingZhangGuName);
            holder.tv_lingZhangGuCode = (TextView) convertView.findViewById(R.id.tv_lingZhangGuCode);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        currentprice = Double.parseDouble(entity.getCurrentprice());
        yesterdayprice = Double.parseDouble(entity.getYesterdayprice());
        updown = currentprice - yesterdayprice;
        // Example: current 1020 and yesterday 1000 give updown 20 and zhangfu 2.0, shown as
        // "2.00%" in red. Non-numeric or null price strings make parseDouble throw out of getView.
        zhangfu = ((updown / yesterdayprice) * 100);
        DecimalFormat df = new DecimalFormat("0.00");
        String strDF = df.format(updown);
        String strZF = df.format(zhangfu);
        holder.tv_industry_name.setText(entity.getIndustry_name());
        holder.tv_zhangDieFu.setText(strZF + "%");
        holder.tv_lingZhangGuName.setText(entity.getLingZhangGuName());//领涨股票名字

        String strLingZhangGuCode = entity.getLingZhangGuCode();//领涨股票代码
        // A null code clears the field, which matters for recycled rows that still show the
        // previous industry's code.
        if(strLingZhangGuCode != null){

            // The leading stock code is taken as the second ":"-separated part. A value with no
            // second part shows an empty code.
            String []str = strLingZhangGuCode.split(":");
            holder.tv_lingZhangGuCode.setText(str.length > 1 ? str[1] : "");//str[1]:代表股票代码
        } else {
            holder.tv_lingZhangGuCode.setText("");
        }
        // Red marks a rise and the dark_green resource a fall. The name and leading-stock fields
        // keep the layout's colours.
        if (zhangfu > 0) {
            holder.tv_zhangDieFu.setTextColor(Color.RED);
        } else if (zhangfu < 0) {
            int nColor = context.getResources().getColor(R.color.dark_green);
            holder.tv_zhangDieFu.setTextColor(nColor);
        } else {
            // zhangfu is 0 or NaN here. Only an exact 0 paints black; NaN, as from two zero
            // prices, fails the test and no colour is set.
            if ((zhangfu == 0)) {
                holder.tv_zhangDieFu.setTextColor(Color.BLACK);
            }
        }
        return convertView;
    }


    /**
     * Caches the text views of one inflated row so rebinding skips repeated findViewById calls.
     */
    class ViewHolder {
        public TextView
                tv_industry_name,//行业名称
                tv_zhangDieFu,//涨跌幅度
                tv_lingZhangGuName,//领涨股票名称
                tv_lingZhangGuCode;//领涨股票代码

        public ImageView img_trade_jia;
    }
}
