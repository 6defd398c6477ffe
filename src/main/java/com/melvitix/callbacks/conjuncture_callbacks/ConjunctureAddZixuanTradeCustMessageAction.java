/*
 * Builds a message callback that applies the result of an add or delete of one industry entry to
 * the shared member cache and to whichever screen is showing. The request side puts "key",
 * "true1", "industry_code" and, for adds, "entity" into the bundle. The handler changes the cached
 * lists zixuanTradeList and conjunctureOptionalTradeList in place, then refreshes adapters and
 * shows a toast. The delete path depends on "delete_trade_zixuan_id" having been cached beforehand
 * as the row index.
 */
package com.melvitix.callbacks.conjuncture_callbacks;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.melvitix.activitys.InfoActivity;
import com.melvitix.activitys.MainActivity;
import com.melvitix.adapters.ConjunctureOptionalTradeAdapter;
import com.melvitix.adapters.ConjunctureTradeAdapter;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.entitys.ConjunctureTradeEntity;
import com.jalvirex.csii.fragments.ConjunctureFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ConjunctureAddZixuanTradeCustMessageAction {
	
	/**
	 * Shared singleton cache; the lists read from it below are changed in place, and the
	 * fragment's adapters are notified afterwards.
	 */
	DataCache cache=DataCache.getInstance();
    MemberCache memberCache=cache.getCache();
	
	public CallBack.MessageCallBack custInfo() {
		CallBack.MessageCallBack mc=new CallBack.MessageCallBack(){
			@Override
			public void handler(Context context, int what, Bundle bundle) {
				try {
					String key=bundle.getString("key");
					String operateFlag=bundle.getString("true1");
					String industry_code=bundle.getString("industry_code");
					ConjunctureTradeEntity entity=(ConjunctureTradeEntity)bundle.getSerializable("entity");
					
					//区分响应在ConjunctureFragment和InfoActivity
					ArrayList<Map<String, String>> zixuanTradeList = (ArrayList<Map<String, String>>)memberCache.getCacheItem("zixuanTradeList");
					ArrayList<Map<String, String>> zixuanStockList = (ArrayList<Map<String, String>>)memberCache.getCacheItem("zixuanStockList");
					ArrayList<ConjunctureTradeEntity> tradelist=(ArrayList<ConjunctureTradeEntity>)memberCache.getCacheItem("conjunctureOptionalTradeList");
					// Row index in conjunctureOptionalTradeList of the entry being deleted; it is
					// only used on the delete path.
					int index=memberCache.getIntegerCacheItem("delete_trade_zixuan_id");
					Log.e("标记跳转后context", ""+String.valueOf(context.getClass()));
					// This is an exact class comparison, so a subclass of MainActivity or
					// InfoActivity matches neither branch and the message is dropped.
					if(context.getClass().equals(MainActivity.class)){
						MainActivity main=(MainActivity)context;
						ConjunctureFragment frag=(ConjunctureFragment) main.getSupportFragmentManager().findFragmentByTag("conjunctureFragment");
						if(frag!=null){
							ConjunctureOptionalTradeAdapter adapter=frag.getConjunctureOptionalTradeAdapter();
							ConjunctureTradeAdapter tradeAdapter=frag.getConjunctureTradeAdapter();
							// Key "true" is sent on success and "two" for the server error that
							// ConjunctureAddZixuanTradeCustRequest forwards that way; any other
							// key does nothing.
							if(key.equals("true")){//操作成功 需要刷新页面列表
								if(operateFlag.equals("0")){
									String trade=entity.getIndustry_name();
									Map<String, String> zixuanTradeMap = new HashMap<String, String>();
									zixuanTradeMap.put("industry_code", bundle.getString("industry_code"));
									zixuanTradeList.add(zixuanTradeMap);
									// The entity is inserted at position 0 so the newly added
									// industry appears at the top of the list.
									tradelist.add(0, entity);
									adapter.notifyDataSetChanged();
									tradeAdapter.notifyDataSetChanged();
									Toast.makeText(main.getBaseContext(), "添加<"+trade+">行业成功！", Toast.LENGTH_SHORT).show();
									
								}else{
									// The name is read before the entity at this index is removed,
									// because it cannot be read afterwards.
									String trade=tradelist.get(index).getIndustry_name();
									for(int i=0;i<zixuanTradeList.size();i++){
										if(zixuanTradeList.get(i).get("industry_code").equals(industry_code)){
											zixuanTradeList.remove(i);
										}
									}
									tradelist.remove(index);
									adapter.notifyDataSetChanged();
									tradeAdapter.notifyDataSetChanged();
									Toast.makeText(main.getBaseContext(), "删除<"+trade+">行业成功！", Toast.LENGTH_SHORT).show();
									// When neither cached industries nor cached stocks remain, the
									// fragment's change layout is hidden.
									if(zixuanTradeList.isEmpty()&&zixuanStockList.isEmpty()){
										frag.getZixuan_change_lay().setVisibility(View.GONE);
									}
								}
							}else if(key.equals("two")){
								Toast.makeText(main.getBaseContext(), "您已添加自选不能重复添加！", Toast.LENGTH_SHORT).show();
							}
						}

					}else if(context.getClass().equals(InfoActivity.class)){
						InfoActivity infoActivity=(InfoActivity)context;
						// Only adds are handled for InfoActivity, and no adapters are notified; a
						// successful delete result is ignored here.
						if(key.equals("true")){
							if(operateFlag.equals("0")){
								String trade=entity.getIndustry_name();
								Map<String, String> zixuanTradeMap = new HashMap<String, String>();
								zixuanTradeMap.put("industry_code", bundle.getString("industry_code"));
								zixuanTradeList.add(zixuanTradeMap);
								// This list is only present once it has been cached elsewhere, so
								// it may be null when this screen is reached first.
								if(tradelist!=null){
									tradelist.add(0, entity);
								}
								Toast.makeText(infoActivity.getBaseContext(), "添加<"+trade+">行业成功！", Toast.LENGTH_SHORT).show();
							}
						}else if(key.equals("two")){
							Toast.makeText(infoActivity.getBaseContext(), "您已添加自选不能重复添加！", Toast.LENGTH_SHORT).show();
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		};
		
		return mc;
	}

}
