/*
 * Lists information products with the user's subscription state for each. A row shows the product
 * name plus a type label and end date from the cached "MY_SUBSCRIPTION_LIST", or fixed texts when
 * no active subscription matches. Rows alternate background and are reused through ViewHolder
 * tags. The subscription list is read in the constructor and can be replaced with
 * setmMySubscriptionList, and getView reads the field on every call. The subscribe button starts a
 * partner config request when no partner is set, then opens SubscribeProductActivity for the row's
 * product.
 */
package com.melvitix.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melvitix.activitys.SubscribeProductActivity;
import com.melvitix.alipay.PartnerConfig;
import com.melvitix.callbacks.PartnerConfigRequest;
import com.jalvirex.csii.R;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.entitys.InformationProductEntity;
import com.jalvirex.csii.entitys.MySubscriptionEntity;

import java.util.Date;
import java.util.List;

public class MySubscriptionListAdapter extends BaseAdapter {
	Context mContext;
	private List<InformationProductEntity> mProductList;
	private List<MySubscriptionEntity> mMySubscriptionList;
	/**
	 * Static, so all instances share them, and each constructor call replaces them with drawables
	 * from its own context.
	 */
	private static Drawable mOddLineBg;
	private static Drawable mTransparent;

	public MySubscriptionListAdapter(Context context,
			List<InformationProductEntity> productEntities) {
		super();
		mContext = context;
		this.mProductList = productEntities;
		mOddLineBg = context.getResources().getDrawable(R.color.gray3);
		mTransparent = context.getResources().getDrawable(com.jalvirex.csii.R.color.transparent);
		mMySubscriptionList = (List<MySubscriptionEntity>) DataCache.getInstance().getCache().getCacheItem("MY_SUBSCRIPTION_LIST");
	}

	public int getCount() {
		// There is no null check here, so the product list must be non-null.
		return mProductList.size();
	}

	/**
	 * Replaces the list that getView matches against; rows already drawn change only when they are
	 * bound again.
	 */
	public void setmMySubscriptionList(
			List<MySubscriptionEntity> mMySubscriptionList) {
		this.mMySubscriptionList = mMySubscriptionList;
	}

	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final InformationProductEntity entity = mProductList.get(position);
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					com.jalvirex.csii.R.layout.lv_item_my_subscription, null);
			holder.endDate = (TextView) convertView.findViewById(com.jalvirex.csii.R.id.tv_end_date);
			holder.productName = (TextView) convertView
					.findViewById(com.jalvirex.csii.R.id.tv_product_name);
			holder.productType = (TextView) convertView
					.findViewById(com.jalvirex.csii.R.id.tv_product_type);
			holder.subscribe = (Button) convertView.findViewById(com.jalvirex.csii.R.id.btn_subscribe);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Positions 1, 3 and 5 (the 2nd, 4th and 6th rows) get the gray background and the rest
		// get transparent. Both branches set a value, so a recycled row never keeps the other
		// stripe.
		if ((position+1)%2 == 0) {
			convertView.setBackgroundDrawable(mOddLineBg);
		}else{
			convertView.setBackgroundDrawable(mTransparent);
		}
		if(entity != null){
			// A null product name leaves the name view unchanged.
			if(null!=entity.getProductName()){
				if(entity.getProductName().contains("股时通")){
					holder.productName.setText("中证前瞻");
				}else{
					holder.productName.setText(entity.getProductName());
				}
			}
			String strTime = Utilities.parseDateTimeToString(new Date(), true);
			if (mMySubscriptionList != null && mMySubscriptionList.size() > 0) {
				String strProductType = "";
				String strEndDate = "";
				boolean isSubscribe = false;// 是否订阅
				
				for (MySubscriptionEntity subscriptionEntity : mMySubscriptionList) {
					//结束时间后加上00:00:00
					String strEndDateReal = subscriptionEntity.getEndDate()+" 00:00:00";
					
					// The first active entry for this product decides, and the break after the
					// switch stops the loop.
					if (Utilities.laterDate(strEndDateReal, strTime)
							&& subscriptionEntity.getProductId() == entity
									.getProductId()) {
						isSubscribe = true;
						char type = subscriptionEntity.getType();
						// A type other than '0', '1', '3' or '4' still marks the product
						// subscribed but leaves both strings empty, so the row shows a blank type
						// and end date.
						switch (type) {
						case '0':// 试用版
							strProductType = "试用版";
							strEndDate = subscriptionEntity.getEndDate();
							break;
						case '1':// vip版
							strProductType = "VIP版";
							strEndDate = subscriptionEntity.getEndDate();
							break;
						case '3':// 测试版
							strProductType = "测试版";
							strEndDate = subscriptionEntity.getEndDate();
							break;
						case '4':// 赠送版
							strProductType = "赠送版";
							strEndDate = subscriptionEntity.getEndDate();
							break;

						}
						break;
					}
				}
				if (isSubscribe) {
					holder.productType.setText(strProductType);
					holder.endDate.setText(strEndDate);
				} else {
					// 未订阅
					holder.productType.setText("免费版");
					holder.endDate.setText("——");
				}
			}else{
				// 未订阅
				holder.productType.setText("免费版");
				holder.endDate.setText("——");
			}
		}
		holder.subscribe.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The partner request is started but not waited for, so the subscribe screen opens
				// right away. mContext must be a BasicActivity whenever the partner is empty, or
				// the cast throws ClassCastException.
				if(Utilities.isEmptyAsString(PartnerConfig.getInstance().getPartner())){
					((BasicActivity)mContext).startTask(new PartnerConfigRequest());
				}
				
				Intent intent = new Intent();
				// entity is captured by this listener, so each row's button opens the product
				// bound in the same getView call.
				intent.putExtra("product_id", entity.getProductId());
				intent.setClass(mContext, SubscribeProductActivity.class);
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView productName;
		TextView productType;
		TextView endDate;
		Button subscribe;

	}
}
