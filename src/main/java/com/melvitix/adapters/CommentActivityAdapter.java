/*
 * Binds a list of comment entities to rows showing floor number, author, time, content and the
 * support and oppose counts, and turns taps on the support and oppose areas into server requests.
 * getView reuses recycled rows through a ViewHolder kept in the view tag, fills it from the entity
 * at that position, and sets both click listeners again. The login map is read from the shared
 * member cache on each bind and checked again when a vote area is tapped; a missing map or user_id
 * shows a toast instead of sending. Requests are started through the hosting context, which must
 * be a BasicActivity.
 */
package com.melvitix.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvirex.csii.R;
import com.jalvirex.adf.activitys.v4.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.callbacks.info_callbacks.CommentActivityOpposeCustRequest;
import com.jalvirex.csii.callbacks.info_callbacks.CommentActivitySupportCustRequest;
import com.jalvirex.csii.entitys.CommentActivityEntity;
import com.jalvirex.csii.tools.TimeTool;

import java.util.ArrayList;
import java.util.Map;

public class CommentActivityAdapter extends BaseAdapter {
    public LayoutInflater mInflater = null;
    /**
     * The list is held by reference, as passed in. getCount treats null as empty, but getView
     * reads it directly.
     */
    public ArrayList<CommentActivityEntity> alist = null;

    DataCache cache = DataCache.getInstance();
    MemberCache memberCache = cache.getCache();
    Context context;
    /**
     * Refreshed from the member cache on every getView call. The click listeners read this field
     * when tapped, so they see the map from the most recent bind of any row.
     */
    private Map<String, String> loginList;

    public CommentActivityAdapter(Context context,
                                  ArrayList<CommentActivityEntity> alist) {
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
        // Callers get the position as an Integer, not the row's entity.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Unchecked cast: any other type stored under "loginList" fails with ClassCastException
        // here.
        loginList = (Map<String, String>) memberCache.getCacheItem("loginList");
        final CommentActivityEntity entity = alist.get(position);
        // A null convertView means there is no row to recycle, so inflate one, look up each child
        // once and store the holder in the tag so later binds skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.comment_activity_item, null);
            holder.floor_id = (TextView) convertView
                    .findViewById(com.jalvirex.csii.R.id.floor_id);
            holder.user_name = (TextView) convertView
                    .findViewById(com.jalvirex.csii.R.id.user_name);
            holder.comment_time = (TextView) convertView
                    .findViewById(com.jalvirex.csii.R.id.comment_time);
            holder.comment_support = (TextView) convertView
                    .findViewById(com.jalvirex.csii.R.id.comment_support);
            holder.comment_oppose = (TextView) convertView
                    .findViewById(com.jalvirex.csii.R.id.comment_oppose);
            holder.comment_content = (TextView) convertView
                    .findViewById(com.jalvirex.csii.R.id.comment_content);
            holder.lay_comment_oppose = (LinearLayout) convertView.findViewById(com.jalvirex.csii.R.id.lay_comment_oppose);
            holder.lay_comment_support = (LinearLayout)convertView.findViewById(com.jalvirex.csii.R.id.lay_comment_support);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Floor numbers are one-based: position 0 shows "#1" and position 4 shows "#5".
        holder.floor_id.setText("#" + String.valueOf(position + 1));
        holder.user_name
                .setText(String.valueOf(entity.getName())+ "   ");
        holder.comment_support.setText(entity.getSupport_num());
        holder.comment_oppose.setText(entity.getOppose_num());
        holder.comment_content.setText("     "
                + String.valueOf(entity.getContent()));
        String str = TimeTool.dateFormatTool(entity.getCreate_date());//产生数据的格式化数据
        holder.comment_time.setText(str);
        // Listeners are reassigned on every bind, so a recycled row always acts on the entity now
        // at its position, captured as the final local entity.
        holder.lay_comment_oppose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
				/*
				 *  登陆判断
				 */
                Log.e("反对",(loginList == null) +"");
                // A null login map, or one without a user_id, blocks the vote here.
                if (loginList == null || loginList.get("user_id") == null) {
                    Toast.makeText(context, "您尚未登录,不能进行反对操作！", Toast.LENGTH_SHORT).show();
                } else {
                    // The cast of context to BasicActivity throws ClassCastException if the
                    // adapter was built with any other Context.
                    String user_id = loginList.get("user_id");
                    Parameter parameterOppore = new Parameter();
                    parameterOppore.addParameter("funcid", "205015");
                    parameterOppore.addParameter("user_id", user_id);
                    // Both votes share funcid 205015. Here operate_type "1" marks an oppose, and
                    // comment_id ties the vote to this row's comment.
                    parameterOppore.addParameter("operate_type", "1");
                    parameterOppore.addParameter("comment_id", entity.getComment_id());
                    ((BasicActivity) context).startTask(new CommentActivityOpposeCustRequest(parameterOppore));
                }
            }
        });



        holder.lay_comment_support.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at tap time against the field last refreshed by getView, so a
                // user who logs in after the list is drawn can vote once a later bind refreshes
                // loginList.
                if (loginList == null || loginList.get("user_id") == null) {
                    Toast.makeText(context, "您尚未登录,不能进行支持操作！", Toast.LENGTH_SHORT).show();
                } else {
                    String user_id = loginList.get("user_id");
                    Parameter parameterSupport = new Parameter();
                    parameterSupport.addParameter("funcid", "205015");
                    parameterSupport.addParameter("user_id", user_id);
                    // operate_type "0" marks a support. Apart from that and the request class,
                    // this matches the oppose request.
                    parameterSupport.addParameter("operate_type", "0");
                    parameterSupport.addParameter("comment_id", entity.getComment_id());
                    ((BasicActivity) context).startTask(new CommentActivitySupportCustRequest(parameterSupport));
                }
            }
        });


        return convertView;
    }

    /**
     * Holds the child views of one inflated row so that rebinding a recycled row skips repeated
     * lookups.
     */
    class ViewHolder {
        public TextView comment_time,
                user_name,floor_id,comment_support,comment_oppose,comment_content;
        public ImageView img;
        public LinearLayout lay_comment_support;
        public LinearLayout lay_comment_oppose;
    }
}
