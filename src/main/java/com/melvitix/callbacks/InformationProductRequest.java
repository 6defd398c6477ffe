/*
 * Fetches product configuration for each subscription passed to the constructor. It posts one HTTP
 * request per subscription and turns each successful response into an InformationProductEntity.
 * Every request reuses the same Parameter object, which carries the function id, the unique-login
 * parameters and the current product id. Built products collect in mMyProductEntities, and the
 * list is stored in the shared member cache under "my_product_list" after the loop, even when some
 * requests failed. A -2 error code hands type 4 to LoginOtherPlaceAction and ends the loop early.
 */
package com.melvitix.callbacks;

import android.util.Log;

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
import com.jalvirex.csii.tools.UniqueLoginHelper;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class InformationProductRequest implements CallBack.SchedulerCallBack {
    DataCache cache = DataCache.getInstance();

    MemberCache memberCache = cache.getCache();

    private Parameter param = null;

    private String url = null;

    private byte[] buff = null;

    /**
     * Starts empty for each instance and only grows; a product is added only when a response has
     * error code 0 and at least one row.
     */
    private ArrayList<InformationProductEntity> mMyProductEntities = new ArrayList<InformationProductEntity>();

    private ArrayList<MySubscriptionEntity> mMySubscriptionEntities;

    private String data;

    /**
     * The subscription list is kept by reference and only read in handler, so it must not be null
     * when handler runs; the Parameter is created here and filled in handler.
     */
    public InformationProductRequest(ArrayList<MySubscriptionEntity> entities) {
        this.mMySubscriptionEntities = entities;
        param = new Parameter();
    }

    /**
     * Called with the MessageAction used to post results back; no message is sent on success,
     * because the products reach callers only through the member cache.
     */
    public void handler(MessageAction messageAction) {
        HttpRequest req = new HttpRequest();

        url = ConfigStore.getConfigValue("system", "URL_HTTP");

        param.addParameter("funcid", "205037");

        UniqueLoginHelper.addUniqueLoginParam(param);

        // Iterations are independent: a null body or an exception is logged and the loop moves on
        // to the next subscription.
        for (MySubscriptionEntity MySubscrip:mMySubscriptionEntities) {
            try {
                param.addParameter("product_id", MySubscrip.getProductId());
                buff = req.post(url, param);
                if (buff != null) {
                    // The charset name comes from configuration; if it is not supported, the
                    // UnsupportedEncodingException catch logs it and this product is skipped.
                    data = new String(buff, ConfigStore.getConfigValue(
                            "system", "CHARSET"));
                    DefaultResults results = new DefaultResults(data);
                    int errorCode = results.errorCode();
                    results.errorMessage();

                    Log.w(InformationProductRequest.class.getName(), "资讯产品配置信息：" + data);
                    if (errorCode == 0) {// 表示调用成功
                        // Only the current row is read, because next() is never called; any
                        // further rows in the response are ignored.
                        if (results.size() > 0) {// 返回结果有数据
                            // Each unit field keeps only the first character of its server string
                            // through charAt(0); an empty unit string throws, the generic catch
                            // logs it and this product is not added.
                            InformationProductEntity product = new InformationProductEntity();
                            product.setProductId(results.getInteger("product_id"));
                            product.setCreateDate(results.getString("create_date"));
                            product.setFreePostpone(results.getInteger("free_postpone"));
                            // free_postpne_unit -> FreePostponeUnit (from Server)
                            product.setFreePostponeUnit(results.getString("free_postpne_unit").charAt(0));
                            product.setFullRead(results.getString("full_read").charAt(0));
                            product.setGiftPostpone(results.getInteger("give_postpone"));
                            // give_postpone_unit -> GiftPostponeUnit (from Server)
                            product.setGiftPostponeUnit(results.getString("give_postpone_unit").charAt(0));
                            product.setProductName(results.getString("product_name"));
                            product.setTrialTimeLimit(results.getInteger("probation_term"));
                            // probation_term_unit -> TrialTimeLimitUnit (from Server)
                            product.setTrialTimeLimitUnit(results.getString("probation_term_unit").charAt(0));
                            product.setVipPostpone(results.getInteger("vip_postpone"));
                            // vip_postpone_unit -> VipPostponeUnit (from Server)
                            product.setVipPostponeUnit(results.getString("vip_postpone_unit").charAt(0));
                            product.setTestPostpone(results.getInteger("test_postpone"));
                            // test_post_unit -> TestPostponeUnit (from Server)
                            product.setTestPostponeUnit(results.getString("test_post_unit").charAt(0));
                            product.setTrialPostpone(results.getInteger("probation_postpone"));
                            // probation_postpone_unit -> TrialPostponeUnit (from Server)
                            product.setTrialPostponeUnit(results.getString("probation_postpone_unit").charAt(0));
                            mMyProductEntities.add(product);
                        }
                    }
                    else if (-2 == errorCode) {
                        // Error code -2 sends type 4 to LoginOtherPlaceAction, which exits. The
                        // loop then stops without requesting the remaining products.
                        messageAction.transferAction(4, null, new LoginOtherPlaceAction().update());
                        break;
                    }
                }
                else {
                    Logger.info(InformationProductRequest.class, "获取数据失败");
                }
            }
            catch (UnsupportedEncodingException e) {
                Logger.info(InformationProductRequest.class, "将JSON字符编码转换成gbk格式时出现异常", e);
            }
            catch (Exception e) {
                Logger.info(InformationProductRequest.class, "获取资讯要闻信息时出现异常", e);
            }
        }
        // Also runs after the early break, so the cache receives whatever products were collected
        // up to that point, possibly an empty list.
        memberCache.addCacheItem("my_product_list", mMyProductEntities);
    }

}
