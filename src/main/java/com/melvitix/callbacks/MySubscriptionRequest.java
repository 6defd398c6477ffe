/*
 * Requests the logged-in user's subscriptions over HTTP and reports them to MySubscriptionAction.
 * It reads the user id from the "loginList" map in the member cache. It also takes an optional
 * "from" value out of the request parameters, so it is not posted, and returns it in the result
 * bundle. On success each row becomes a MySubscriptionEntity; error code -2 goes to
 * LoginOtherPlaceAction, -20503701 to type 3, -20503702 to type 1, and a missing body to type 2.
 */
package com.melvitix.callbacks;

import android.os.Bundle;

import com.jalvirex.adf.core.CallBack;
import com.jalvirex.adf.core.MessageAction;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.invocation.http.HttpRequest;
import com.jalvirex.adf.invocation.results.DefaultResults;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.ConfigStore;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

/**
 * Comment:从服务器端获取用户的订单 信息 <br/>
 */

public class MySubscriptionRequest implements CallBack.SchedulerCallBack {
    DataCache cache = DataCache.getInstance();

	MemberCache memberCache = cache.getCache();

	private String url = null;

	private String data;

	private Parameter param;

	private byte[] buff = null;

	private ArrayList<MySubscriptionEntity> mMySbuscriptions;

	/**
	 * @param p 请求参数，可带 "from" 标识调用来源
	 */
	public MySubscriptionRequest(Parameter p) {
		this.param = p;
	}

	@SuppressWarnings("unchecked")
	public void handler(MessageAction messageAction) {

        url = ConfigStore.getConfigValue("system", "URL_HTTP");

		// The cache must already hold "loginList" as a map with "user_id"; if the entry is absent,
		// this line throws outside the try block, and no message is sent.
		String to_user_id = (String) ((Map<String, Object>) memberCache.getCacheItem("loginList")).get("user_id");

        String from = "";
        // A null Parameter gets a fresh one and from stays ""; otherwise "from" is read and
        // removed, so only server fields are posted.
        if (null == param) {
            param = new Parameter();
        }
        else {
            from = param.getString("from");
            param.removeParameter("from");
        }
        param.addParameter("user_id", to_user_id);
		param.addParameter("funcid", "205037");
		/*为了解否解决掉自有账户登陆在其他设备上:*/
		UniqueLoginHelper.addUniqueLoginParam(param);

		/**
		 * 请求向商务系统请求订单信息
		 * 
		 */
		try {
			HttpRequest req = new HttpRequest();
			buff = req.post(url, param);

			MySubscriptionAction supportCallBack = new MySubscriptionAction();
			if (null != buff) {
				data = new String(buff, ConfigStore.getConfigValue("system", "CHARSET"));
				Logger.info(MySubscriptionRequest.class, "我的订阅请求结果：" + data);
				DefaultResults results = new DefaultResults(data);
				int errorCode = results.errorCode();
				String errorMsg = results.errorMessage();
				if (0 == errorCode) {

					if (results.size() > 0) {
						// The list is created only when rows exist; on success with no rows the
						// bundle carries a null element, which MySubscriptionAction checks before
						// caching.
						mMySbuscriptions = new ArrayList<MySubscriptionEntity>();
						// The do-while reads the current row before calling next(), so the first
						// row is not skipped; size() > 0 ensures at least one row exists.
						do{
                            MySubscriptionEntity mySubscription = new MySubscriptionEntity();
                            mySubscription.setProductId(results.getInteger("product_id"));
                            mySubscription.setType(results.getString("type").charAt(0));
                            mySubscription.setUserId(results.getInteger("user_id"));
                            mySubscription.setEndDate(results.getString("end_date"));
                            mySubscription.setStartDate(results.getString("begin_date"));
                            mySubscription.setSubscribeDate(results.getString("subscribe_date"));
                            mMySbuscriptions.add(mySubscription);
                        }while(results.next());

					}
                    Bundle bundle = new Bundle();
                    // The list is wrapped in an ArrayList<Object> so it travels in the bundle as
                    // one Serializable; MySubscriptionAction unwraps it with get(0).
                    ArrayList<Object> data = new ArrayList<Object>();
                    data.add(mMySbuscriptions);
                    bundle.putSerializable("data", data);
                    bundle.putString("from", from);
					messageAction.transferAction(0, bundle, supportCallBack.update());
				}
				else if(-2 == errorCode){
					// 进行异地登陆处理
					messageAction.transferAction(4, null,
							new LoginOtherPlaceAction().update());
				}
				else if (-20503701 == errorCode) {
					messageAction.transferAction(3,
							null, supportCallBack.update());
				}
				// This is a separate if, but because the earlier branches already cover 0, -2 and
				// -20503701, it fires only for -20503702; any other code sends no message.
				if (-20503702 == errorCode) {
					Bundle b = new Bundle();
					b.putString("error_code", String.valueOf(errorCode));
					b.putString("msg", errorMsg);
					messageAction.transferAction(1, b,
							supportCallBack.update());
				}
			} else {
				Logger.info(MySubscriptionRequest.class, "获取数据失败");
				messageAction.transferAction(2, null,
						supportCallBack.update());
			}
		} catch (UnsupportedEncodingException e) {
			Logger.info(MySubscriptionRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
		} catch (Exception e) {
			Logger.info(MySubscriptionRequest.class, "获取资讯要闻信息时出现异常", e);
		}
	}

}
