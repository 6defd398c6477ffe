/*
 * Loads startup data for the info screens and then tells the UI to go on. handler first fetches
 * the user's subscriptions and the product configuration into the member cache under
 * "MY_SUBSCRIPTION_LIST" and "PRODUCT_CONFIG". It then posts one guide request for each of product
 * ids 5, 6 and 7 and caches a map from id string to title list under "prolist". After that,
 * whether or not the requests succeeded, it sends a message with flag as its what value. The
 * callback refreshes the info fragment's guide list if it is attached, and when flag is 0 also
 * starts the boot service and opens the user guide or the main activity. The two helper methods
 * share mParam, mBuff and mResponse and clear mParam before each use, so they run one after the
 * other.
 */
package com.jalvirex.csii.callbacks.info_callbacks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.melvitix.activitys.MainActivity;
import com.melvitix.activitys.UserGuideActivity;
import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.InformationProductEntity;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.jalvirex.csii.fragments.InfoFragment;
import com.jalvirex.csii.tools.CompetenceHelper;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/***
 * 请求用户的订阅信息、资讯产品配置及导读信息
 * 
 */
public class InfoSplashActivityCustRequest implements CallBack.SchedulerCallBack{
	
	/**
	 * Resolved once from the DataCache singleton; every cache write in this class goes through it
	 * or the same singleton.
	 */
	MemberCache mCache = DataCache.getInstance().getCache();
	/**
	 * Shared by both helper methods; each clears it before adding its own entries.
	 */
	private Parameter mParam = new Parameter();
	/**
	 * Read when the object is built; getInformationProductInfo reads it again before posting.
	 */
	private String mBaseUrl = ConfigStore.getConfigValue("system","URL_HTTP");
	private String mResponse;
    private byte[] mBuff = null;
    /**
     * Nothing in this class clears this list or the next one, so a second handler call on the same
     * instance appends to them.
     */
    private ArrayList<MySubscriptionEntity> mMySbuscriptions = new ArrayList<MySubscriptionEntity>();
    private ArrayList<InformationProductEntity> mMyProductEntities = new ArrayList<InformationProductEntity>();
	/**
	 * Sent as the message's what value and checked against 0 in the callback to decide whether to
	 * leave the splash flow.
	 */
	private int flag = -1;

    public InfoSplashActivityCustRequest(int flag) {
    	this.flag = flag;
	}
	
	@Override
	public void handler(final MessageAction messageAction) {
		String urlpath = ConfigStore.getConfigValue("system","URL_HTTP");
		// 需要获取导读的产品编号
		short[] productIds = new short[]{5, 6, 7} ;
		// Holds each product's raw reply; a null entry means that product gets no key in the map.
		byte buff[][] = new byte[3][] ;
		ArrayList<String> titleList = null ;
		HashMap<String, ArrayList<String>> proMap = new HashMap<String, ArrayList<String>>();
		try {
            // Both helpers catch their own exceptions, so a failure in either still lets the guide
            // requests run.
            getMySubscriptionInfo();
            getInformationProductInfo();
			HttpRequest http = new HttpRequest() ;
			for(int i = 0 ; i < buff.length ; ++i) {
				// Each product sends the current user's end date for that product id, taken from
				// CompetenceHelper.
				String endDate = CompetenceHelper.getCurrentUserEndDateByProductId(productIds[i]) ;
				Parameter params = new Parameter() ;
				// Product 7 uses a different funcid and also sends paging fields cur_num 1 and
				// page_num 5; ids 5 and 6 send only funcid, product_id and end_date.
				if (productIds[i] == 7) {
					params.addParameter("funcid", "205000") ;
					params.addParameter("product_id", String.valueOf(productIds[i])) ;
					params.addParameter("cur_num", "1") ;
					params.addParameter("page_num", "5") ;
					params.addParameter("end_date", endDate) ;
				} else {
					params.addParameter("funcid", "205035") ;
					params.addParameter("product_id", String.valueOf(productIds[i])) ;
					params.addParameter("end_date", endDate) ;
				}

				UniqueLoginHelper.addUniqueLoginParam(params);
				
				// One HttpRequest object serves all three posts, and each is made only after the
				// previous one returns.
				buff[i] = http.post(urlpath, params) ;
				
				if(buff[i] != null) {
					titleList = new ArrayList<String>() ;
					String data = new String(buff[i], ConfigStore.getConfigValue("system", "CHARSET")) ;
					Logger.info(this.getClass(), "获取导读返回结果：" + data);
					// A reply shorter than 50 characters is not parsed and maps to an empty title
					// list.
					if (data.length() < 50) {
						proMap.put(String.valueOf(productIds[i]), titleList);
					} else {
						DefaultResults results = new DefaultResults(data) ;
						int errorCode = results.errorCode() ;
						// On a nonzero error code the product gets no entry, unlike the
						// short-reply case above, which stores an empty list.
						if(errorCode == 0) {
							// The first item is publish_date, read at the cursor's starting row;
							// for example, product 7 with three rows yields [publish_date, title1,
							// title2, title3].
							titleList.add(results.getString("publish_date")) ;
							if(results != null && results.size() > 0) {
								do {
									// Product 7 lists titles; products 5 and 6 list the
									// introduction field.
									if (productIds[i] == 7) {
										titleList.add(results.getString("title")) ;
									} else {
										titleList.add(results.getString("introduction")) ;
									}
								} while(results.next()) ;
								proMap.put(String.valueOf(productIds[i]), titleList);
							}
						}
					}
				}
			}
		}catch(UnsupportedEncodingException e) {
			Logger.info(this.getClass(), "将JSON字符编码转换成gbk格式时出现异常", e);
		}catch(Exception e) {
			Logger.info(this.getClass(), "异常", e);
		}
		// Stored even when every request failed; an exception mid-loop leaves the products after
		// it out of the map.
		DataCache.getInstance().getCache().addCacheItem("prolist", proMap) ;

        // Sent after all requests, so the callback below always sees the final "prolist".
        messageAction.transferAction(flag,
                null,
                new CallBack.MessageCallBack() {
                    @Override
                    public void handler(Context activityFragment, int what,
                                        Bundle inbundle) {
                        // instanceof also accepts subclasses of MainActivity; any other context
                        // skips the fragment refresh.
                        if (activityFragment instanceof MainActivity) {
                            MainActivity mainActivity = (MainActivity) activityFragment;
                            InfoFragment fragment = (InfoFragment) mainActivity.getSupportFragmentManager().findFragmentByTag("infoFragment");
                            if (fragment != null) {
                                fragment.updateDaoduListview();
                            }
                        }

                        // Only flag 0 leaves the current screen; other flags just refresh the
                        // guide list.
                        if (flag == 0) {
                            // 启动服务
                            Intent serviceIntent = new Intent() ;
                            // setPackage limits the action to this app's own package, which
                            // Android requires for startService from API 21 on.
                            serviceIntent.setAction("com.jalvirex.csii.service_broadcast.BOOT_SERVICE").setPackage(activityFragment.getPackageName()) ;
                            activityFragment.startService(serviceIntent) ;

                            Intent intent = null ;
                            SharedPreferences preferences = activityFragment.getSharedPreferences("UPDATE_HISTORY", Context.MODE_PRIVATE) ;
                            // A missing key reads as 0, so a fresh install counts as the first
                            // run.
                            int isFirstTime = preferences.getInt("is_first", 0) ;
                            if(isFirstTime == 0 ){
                                intent = new Intent(activityFragment, UserGuideActivity.class) ;
                                SharedPreferences.Editor editor = preferences.edit() ;
                                // Marks the guide as shown; commit writes synchronously before the
                                // activity is left.
                                editor.putInt("is_first", 1) ;
                                editor.commit() ;
                            }else{
                                // CLEAR_TOP ends a main screen from before (a login's), so only the new one answers
                                intent = new Intent(activityFragment, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) ;
                            }
                            // The finish cast that follows means the context must be an Activity
                            // whenever flag is 0.
                            activityFragment.startActivity(intent) ;
                            ((Activity)activityFragment).finish() ;
                        }
                    }
                });
	}


    /**
     * Fetches the logged-in user's subscriptions into mMySbuscriptions and always caches that
     * list, even if it is empty.
     */
    private void getMySubscriptionInfo() {
        Map<String, String> infoMap = (Map<String, String>) mCache.getCacheItem("loginList");
        String userId = "";
        // With no cached login info no request is made, and an empty list is cached at once.
        if (infoMap == null || infoMap.size() < 1) {
            mCache.addCacheItem("MY_SUBSCRIPTION_LIST", mMySbuscriptions);
            return;
        }

        userId = infoMap.get("user_id");
        MySubscriptionEntity mySubscriptionEntity = null;
        mParam.clearParameter();
        mParam.addParameter("user_id", userId);
        mParam.addParameter("funcid", "205037");
        // The unique-login entry is added after the cleared mParam gets user_id and funcid.
        UniqueLoginHelper.addUniqueLoginParam(mParam);
        try {
            HttpRequest http = new HttpRequest();
            mBuff = http.post(mBaseUrl, mParam);
            if (mBuff != null) {
                mResponse = new String(mBuff, ConfigStore.getConfigValue("system", "CHARSET"));
                DefaultResults results = new DefaultResults(mResponse);
                int errorCode = results.errorCode();
                String errorInfo = results.errorMessage();
                Logger.info(InfoSplashActivityCustRequest.class, "我的订阅：" + mResponse);
                if (errorCode == 0) {
                    if (results != null && results.size() > 0) {
                        do {
                            mySubscriptionEntity = new MySubscriptionEntity();
                            mySubscriptionEntity.setProductId(results.getInteger("product_id"));
                            // charAt(0) on an empty type throws; the catch below swallows it and
                            // keeps the rows added so far.
                            mySubscriptionEntity.setType(results.getString("type").charAt(0));
                            mySubscriptionEntity.setUserId(results.getInteger("user_id"));
                            mySubscriptionEntity.setEndDate(results.getString("end_date"));
                            mySubscriptionEntity.setStartDate(results.getString("begin_date"));
                            mySubscriptionEntity.setSubscribeDate(results.getString("subscribe_date"));

                            mMySbuscriptions.add(mySubscriptionEntity);
                        } while (results.next());
                    }
                }
            }
        } catch (UnsupportedEncodingException e) {
        } catch (Exception e) {
        }
        // Runs after both the success and the failure paths, so the key is always written,
        // possibly with partial data.
        mCache.addCacheItem("MY_SUBSCRIPTION_LIST", mMySbuscriptions);
    }

    /**
     * 获取资讯产品配置信息
     */
    private void getInformationProductInfo() {
        // Builds one InformationProductEntity per result row and caches the list under
        // "PRODUCT_CONFIG".
        HttpRequest http = new HttpRequest();
        mBaseUrl = ConfigStore.getConfigValue("system", "URL_HTTP");
        InformationProductEntity informationProductEntity = null;
        // Clearing drops the user_id and funcid left over from getMySubscriptionInfo before this
        // funcid is added.
        mParam.clearParameter();
        mParam.addParameter("funcid", "205002");
        UniqueLoginHelper.addUniqueLoginParam(mParam);

        try {
            mBuff = http.post(mBaseUrl, mParam);
            if (mBuff != null) {
                mResponse = new String(mBuff,
                        ConfigStore.getConfigValue("system", "CHARSET"));
                DefaultResults results = new DefaultResults(mResponse);

                int errorCode = results.errorCode();
                String errorInfo = results.errorMessage();
                Logger.info(InfoSplashActivityCustRequest.class, "资讯产品配置信息：" + mResponse);
                if (errorCode == 0) {
                    if (results != null && results.size() > 0) {
                        do {
                            informationProductEntity = new InformationProductEntity();
                            informationProductEntity.setProductId(results.getInteger("product_id"));
                            informationProductEntity.setCreateDate(results.getString("create_date"));

                            //指定资讯要闻延后多少
                            informationProductEntity.setFreePostpone(results.getInteger("free_postpone"));
                            // Each unit char is set only when its string is non-empty, since
                            // charAt(0) on an empty string would throw and end the whole loop
                            // through the catch.
                            if (results.getString("free_postpone_unit").length() > 0) {
                                informationProductEntity.setFreePostponeUnit(results.getString("free_postpone_unit").charAt(0));
                            }

                            //免费版用户是否全文阅读
                            if (results.getString("full_read").length() > 0) {
                                informationProductEntity.setFullRead(results.getString("full_read").charAt(0));
                            }
                            //赠送会员资讯要闻延后多久
                            informationProductEntity.setGiftPostpone(results.getInteger("give_postpone"));
                            if (results.getString("give_postpone_unit").length() > 0) {
                                informationProductEntity.setGiftPostponeUnit(results.getString("give_postpone_unit").charAt(0));
                            }

                            informationProductEntity.setProductName(results.getString("product_name"));

                            //指定试用时限
                            informationProductEntity.setTrialTimeLimit(results.getInteger("probation_term"));
                            if (results.getString("probation_term_unit").length() > 0) {
                                informationProductEntity.setTrialTimeLimitUnit(results.getString("probation_term_unit").charAt(0));
                            }

                            //指定会员资讯要闻延后多少
                            informationProductEntity.setVipPostpone(results.getInteger("vip_postpone"));
                            if (results.getString("vip_postpone_unit").length() > 0) {
                                informationProductEntity.setVipPostponeUnit(results.getString("vip_postpone_unit").charAt(0));
                            }

                            // The test and probation postpones follow the same
                            // value-then-optional-unit pattern as the fields above.
                            informationProductEntity.setTestPostpone(results.getInteger("test_postpone"));
                            if (results.getString("test_postpone_unit").length() > 0) {
                                informationProductEntity.setTestPostponeUnit(results.getString("test_postpone_unit").charAt(0));
                            }

                            informationProductEntity.setTrialPostpone(results.getInteger("probation_postpone"));
                            if (results.getString("probation_postpone_unit").length() > 0) {
                                informationProductEntity.setTrialPostponeUnit(results.getString("probation_postpone_unit").charAt(0));
                            }

                            mMyProductEntities.add(informationProductEntity);
                        } while (results.next());
                    }
                }
            } else {
                Logger.info(InfoSplashActivityCustRequest.class, "获取数据失败");
            }
        } catch (UnsupportedEncodingException e) {
            Logger.info(InfoSplashActivityCustRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
        } catch (Exception e) {
            Logger.info(InfoSplashActivityCustRequest.class, "获取资讯要闻信息时出现异常", e);
        }

        // Cached whether or not the request worked; after an exception the list holds only the
        // rows read before it.
        mCache.addCacheItem("PRODUCT_CONFIG", mMyProductEntities);
    }

}
