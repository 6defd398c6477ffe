/*
 * Fills subscription list rows from a list of InfoSubscriptionEntity, taking each product's date
 * and title lines from the cached "prolist" map and writing them back into the entity. getView
 * reuses row views through ViewHolder tags, then either binds a full row (name, icon, date, time,
 * HTML title, postpone hint, subscribe button) or falls back to clearRow. Login state comes from
 * the cached "loginList" item. Together with "MY_SUBSCRIPTION_LIST", it decides whether the
 * subscribe button shows and where a click on it leads. A title click shows a product introduction
 * dialog until the user confirms it once per product, tracked in SharedPreferences, and then opens
 * InfoSubscriptionActivity.
 */
package com.melvitix.adapters;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvitix.activitys.InfoSubscriptionActivity;
import com.melvitix.activitys.MoreUserLoginActivity;
import com.melvitix.activitys.MySubscriptionActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.R;
import com.jalvirex.csii.entitys.InfoSubscriptionEntity;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.jalvirex.csii.tools.CompetenceHelper;
import com.jalvirex.csii.tools.ProductIconHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InfoSubscriptionAdapter extends BaseAdapter {
    public LayoutInflater mInflater = null;
    public List<InfoSubscriptionEntity> alist = null;
    Context context;
    private Map<String,String> mLoginMap;
    /**
     * Static, so it is fetched once when the class loads and shared by every adapter instance; the
     * subscribe click listener and setSubscribeBtnVisbility read login and subscription data
     * through it.
     */
    private static MemberCache mCache = DataCache.getInstance().getCache();
    /**
     * The list is held by reference, and getView writes the date and title it builds back into
     * these same entities.
     */
    public InfoSubscriptionAdapter(final Context context,List<InfoSubscriptionEntity> productlist){
        this.mInflater = LayoutInflater.from(context);
        this.alist = productlist;
        this.context =context;
    }
    
    /**
     * A null list counts as empty, so no rows are requested and alist is never indexed.
     */
    public int getCount(){
        return alist == null ? 0: alist.size();
    }
    /**
     * Returns the entity itself, while getItemId is simply the position.
     */
    public Object getItem(int position){
        return alist.get(position);
    }
    public long getItemId(int position){
        return position;
    }
	/**
	 * Caches a row's child views once per inflated row and is stored as the row's tag, so recycled
	 * rows skip the findViewById lookups.
	 */
	class ViewHolder {
		public ImageView img;
		public TextView product_name;
		public TextView createDate;

		public TextView createTime;
		public TextView title;
		TextView postponeHint;
		Button subscribe;

	}
    public View getView(int position,View convertview,ViewGroup parent){
    	ViewHolder  holder = null;
    	// Read from the shared cache on every call, so a change to "prolist" shows on the next
    	// redraw. It maps a product id to a list whose first string is a date and whose other
    	// strings are title lines.
    	HashMap<String, ArrayList<String>> map = (HashMap<String, ArrayList<String>>) DataCache.getInstance().getCache().getCacheItem("prolist");

        if (convertview == null){
            holder = new ViewHolder();
            convertview = mInflater.inflate(R.layout.info_subscription_listview_item, null);

            holder.img =  (ImageView)convertview.findViewById(R.id.dy_imgitem);
            holder.product_name = (TextView)convertview.findViewById(R.id.dy_product_name);
            holder.createDate = (TextView)convertview.findViewById(R.id.dy_text_date);
            holder.createTime = (TextView)convertview.findViewById(R.id.dy_text_time);
            holder.title = (TextView) convertview.findViewById(R.id.dy_text_title_1);
            holder.postponeHint = (TextView) convertview
                    .findViewById(R.id.tv_postpone_hint);
			holder.subscribe = (Button) convertview.findViewById(R.id.btn_subscribe);

			convertview.setTag(holder);
        }else{
        	holder = (ViewHolder) convertview.getTag();
        }
        try {
            // Without a map, or without an entry for this product, the row shows only the product
            // name, with empty date, time, title, icon and hint and no title click.
            if (map != null && !map.isEmpty()) {
                final InfoSubscriptionEntity item = alist.get(position);
                // The lookup uses the entity's product id string; a missing entry or an empty list
                // sends the row to clearRow.
                ArrayList<String> titleList = map.get(item.getProduct_id());
                if (titleList != null && titleList.size() >= 1) {
                    if (titleList.size() > 0) {
                        // Index 0 is the date, stored in the list entity so that later title
                        // clicks pass it on as the "date" extra.
                        item.setCreate_date(titleList.get(0));
                    }
                    // Puts "<br/>" before each of items 1..n, then drops the first 5 characters,
                    // the leading "<br/>": ["d", "a", "b"] gives "<br/>a<br/>b", then "a<br/>b".
                    // With only a date the builder is empty, replace leaves it empty, and the
                    // title is "".
                    StringBuilder title = new StringBuilder(256);
                    for (int i = 1; i < titleList.size(); i++) {
                        title.append("<br/>" + titleList.get(i));
                    }
                    title.replace(0, 5, "");
                    item.setTitle(title.toString());
					// The tag carries the product id to setSubscribeBtnVisbility, which parses it
					// as an int, so it has to be set before that call.
					holder.subscribe.setTag(item.getProduct_id());
					View.OnClickListener listener = new View.OnClickListener() {
						public void onClick(View v) {
							// Login state is read at click time, not at bind time, so a login made
							// after the row was drawn is seen. With no login entries the login
							// screen opens; otherwise the user's subscription screen opens.
							mLoginMap = (Map<String, String>) mCache.getCacheItem("loginList");
							if(mLoginMap == null || mLoginMap.size()<1){
								Intent  mIntent = new Intent(context,MoreUserLoginActivity.class);
								context.startActivity(mIntent);
							}else{
								Intent intent = new Intent(context,MySubscriptionActivity.class);
								context.startActivity(intent);
							}
						}
					};
					holder.subscribe.setOnClickListener(listener);
					setSubscribeBtnVisbility(holder.subscribe);
                    holder.title.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A per-product int flag under "is_read_<id>" in a private preferences
                            // file; 0, also the default when the key is absent, means the
                            // introduction has not been confirmed yet.
                            final SharedPreferences preferences = context
                                    .getSharedPreferences(
                                            "is_read_product_introduce", Context.MODE_PRIVATE);
                            int nIsRead = preferences.getInt("is_read_"
                                    + item.getProduct_id(), 0);
                            if (nIsRead == 0) {
                                final Dialog dialog = new Dialog(context);
                                dialog.getWindow().setBackgroundDrawableResource(
                                        R.color.white);
                                // requestWindowFeature has to run before setContentView, or
                                // Android throws.
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题

                                dialog.setContentView(R.layout.product_introduce);
                                dialog.setCanceledOnTouchOutside(true);
                                Button iKnow = (Button) dialog
                                        .findViewById(R.id.btn_i_know);
                                TextView productIntroduce = (TextView) dialog
                                        .findViewById(R.id.tv_product_introduce);
                                // The text comes from getProductIntroduce, so ids other than 5, 6
                                // and 7 give an empty introduction.
                                productIntroduce.setText(getProductIntroduce(
                                        context, item.getProduct_id()));
                                iKnow.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The flag is stored only when this button is pressed.
                                        // Closing the dialog by touching outside leaves it at 0,
                                        // so the dialog shows again on the next title click.
                                        SharedPreferences.Editor editor = preferences
                                                .edit();
                                        editor.putInt("is_read_"
                                                + item.getProduct_id(), 1);
                                        // commit writes synchronously, so the flag is saved before
                                        // the activity starts.
                                        editor.commit();

                                        // Passes the same extras as the already-read path below:
                                        // product name, product id and the date taken from
                                        // prolist.
                                        Intent mIntent = new Intent(context,
                                                InfoSubscriptionActivity.class);
                                        mIntent.putExtra("product_name",
                                                item.getProduct_name());
                                        mIntent.putExtra("product_id",
                                                item.getProduct_id());
                                        mIntent.putExtra("date",
                                                item.getCreate_date());
                                        context.startActivity(mIntent);
                                        dialog.dismiss();
                                    }

                                });
                                dialog.show();

                            } else {
                                Intent mIntent = new Intent(context,
                                        InfoSubscriptionActivity.class);
                                mIntent.putExtra("product_name",
                                        item.getProduct_name());
                                mIntent.putExtra("product_id",
                                        item.getProduct_id());
                                mIntent.putExtra("date", item.getCreate_date());
                                context.startActivity(mIntent);
                            }
                        }
                    });
                    // Integer.valueOf throws NumberFormatException for a non-numeric id. The outer
                    // catch logs it, and the row is returned with only the fields set so far.
                    holder.postponeHint.setText(CompetenceHelper
                            .getPostponeHint(Integer.valueOf(item
                                    .getProduct_id())));
    
                    // Only ids 5, 6 and 7 set an icon; other ids clear the image in the view.
                    if (item.getProduct_id().equals(String.valueOf(5))) {
                        holder.img.setImageResource(ProductIconHelper
                                .getProductDrawableId(5));
                    } else if (item.getProduct_id().equals(String.valueOf(6))) {
                        holder.img.setImageResource(ProductIconHelper
                                .getProductDrawableId(6));
                    } else if (item.getProduct_id().equals(String.valueOf(7))) {
                        holder.img.setImageResource(ProductIconHelper
                                .getProductDrawableId(7));
                    } else {
                        holder.img.setImageDrawable(null);
                    }
                    // A product name containing the given substring is shown under a fixed
                    // replacement name; clearRow applies the same rule.
                    if(item.getProduct_name().contains("股时通")){
                        holder.product_name.setText("中证前瞻");
                    }else{
                        holder.product_name.setText(item.getProduct_name());
                    }
                    // A date of "--" skips writing the date, time and title views and leaves the
                    // title's visibility as it was.
                    if(!"--".equals(item.getCreate_date())){
                       
                        try{
                            // Expects a date and a time separated by a space: "d t" shows d and t.
                            // With no space, datetime[1] throws, the empty catch swallows it, and
                            // only the date is written.
                            String[] datetime = item.getCreate_date().split(" ");
                            holder.createDate.setText(datetime[0]);
                                            holder.createTime.setText(datetime[1]);
                        }catch (Exception e) { 
                        }
                        // A title containing "<br" is parsed with Html.fromHtml. Any other title
                        // is set as plain text, so markup-like characters show as typed.
                        if(item.getTitle().indexOf("<br") != -1){
                            holder.title.setText(Html.fromHtml(item.getTitle()));
                        }else{
                            holder.title.setText(item.getTitle());
                        }
                        
                        holder.title.setVisibility(View.VISIBLE);
                    }
                    // Returns from inside the try once a full row is bound, so clearRow below runs
                    // only for rows without usable prolist data.
                    return convertview;
                }
            }
            clearRow(holder, alist.get(position));
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
		return convertview;
    }

	/**
	 * Hides the button when the logged-in user has an active subscription of type '1', '3' or '4'
	 * for the product id stored in the button's tag. The button shows when there are no login
	 * entries or when the type is anything else.
	 */
	private void setSubscribeBtnVisbility(Button btnSubscribe) {

		mLoginMap = (Map<String, String>) mCache.getCacheItem("loginList");
		if (mLoginMap != null && mLoginMap.size() >= 1) {
			// Iterated directly, so "MY_SUBSCRIPTION_LIST" must be in the cache whenever
			// "loginList" has entries.
			ArrayList<MySubscriptionEntity> subscriptionEntities = (ArrayList<MySubscriptionEntity>) mCache
					.getCacheItem("MY_SUBSCRIPTION_LIST");
			// '2' is the fallback when no active matching entry is found, and it leads to a
			// visible button.
			char type = '2';
			// 当前系统时间
			String strTime = Utilities.parseDateTimeToString(new Date(), true);
			int nProductId = Integer.valueOf(btnSubscribe.getTag().toString());

			for (MySubscriptionEntity subscriptionEntity : subscriptionEntities) {
				// The raw end date is compared with the current time through Utilities.laterDate,
				// with no time part appended as MySubscriptionListAdapter does; the first active
				// entry for this product decides the type.
				if(Utilities.laterDate(subscriptionEntity.getEndDate(), strTime)){
					if(subscriptionEntity.getProductId() == nProductId){
						type = subscriptionEntity.getType();
						break;
					}
				}
			}
			switch (type) {
				case '1':
				case '3':
				case '4':
					// INVISIBLE keeps the button's space in the row, so the layout does not shift
					// between subscribed and other products.
					btnSubscribe.setVisibility(View.INVISIBLE);
					break;
				default:
					btnSubscribe.setVisibility(View.VISIBLE);
					break;
			}
		}else{
			btnSubscribe.setVisibility(View.VISIBLE);
		}
	}


	/**
	 * Resets a row to its name only and removes the title click listener, so a row without data
	 * opens nothing; the subscribe button keeps the state its view last had.
	 */
	private void clearRow(ViewHolder holder, InfoSubscriptionEntity item) {
		holder.product_name.setText(item.getProduct_name().contains("股时通") ? "中证前瞻" : item.getProduct_name());
		holder.createDate.setText("");
		holder.createTime.setText("");
		holder.title.setText("");
		holder.title.setOnClickListener(null);
		holder.img.setImageDrawable(null);
		holder.postponeHint.setText("");
	}

	/**
	 * Maps ids 5, 6 and 7 to their introduction string resources and any other id to "".
	 * Short.valueOf throws NumberFormatException for a non-numeric id or one outside the short
	 * range.
	 */
	private String getProductIntroduce(Context context, String productId) {
        String string = "";
        CharSequence text = null;
        switch (Short.valueOf(productId)) {
            case 5:
                text = context.getText(R.string.early_know_product_introduce);
                break;
            case 6:
                text = context.getText(R.string.strategy_product_introduce);
                break;
            case 7:
                text = context.getText(R.string.time_product_introduce);
                break;
            default:
                text = "";
                break;
        }
        string = text.toString();
        return string;
    }
}
