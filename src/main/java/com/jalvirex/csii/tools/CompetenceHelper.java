/*
 * Derives a user's access window and related display text from two cached lists: the product
 * configuration and the user's subscriptions. A version type code chooses which delay count and
 * unit code to read from a product. That delay becomes a negative second offset passed to
 * Utilities.secondAdd, which gives the visible end date. getCurrentUserEndDateByProductId and
 * getUserProductIdAndDate build on getEndDate, while the other methods read the cache directly.
 * The cached lists are mostly iterated without null checks, so they should be loaded into
 * DataCache before any of these static methods run.
 */
package com.jalvirex.csii.tools;

import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.adf.log.Logger;
import com.jalvirex.adf.tools.Utilities;
import com.jalvirex.csii.entitys.InformationProductEntity;
import com.jalvirex.csii.entitys.MySubscriptionEntity;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

/**
 * 权限验证帮助类
 *
 */
public class CompetenceHelper {
	/**
	 * 根据产品编号和版本类型，计算结束时间
	 * 
	 * @param i_productId --- 产品编号
	 * @param c_type --- 版本类型
	 * 
	 * @return --- 结束时间
	 */
	public static String getEndDate(int i_productId, char c_type) {
		// Finds the first PRODUCT_CONFIG entry with this id, reads the delay count and unit code
		// for version type c_type, and converts them to seconds. If the id is absent or c_type is
		// outside '0'..'4', the unit stays ' '. No unit case then matches and an empty string is
		// returned.
		MemberCache cache = DataCache.getInstance().getCache();
		// 结束日期
		String strEndDate = "";
		// 被检查产品
		String strProductName = "";
		// 产品延时时间
		int iPostponeTime = 0;
		// 产品延时单位
		char cPostponeTimeUnit = ' ';

		@SuppressWarnings("unchecked")
		ArrayList<InformationProductEntity> informationProductEntities = (ArrayList<InformationProductEntity>) cache
				.getCacheItem(CacheTool.PRODUCT_CONFIG);
		for (InformationProductEntity informationProductEntity : informationProductEntities) {
			if (i_productId == informationProductEntity.getProductId()) {
				strProductName  = informationProductEntity.getProductName();
				switch (c_type) {
				// 体验版
				case '0':
					iPostponeTime = informationProductEntity
							.getTrialPostpone();
					cPostponeTimeUnit = informationProductEntity
							.getTrialPostponeUnit();
					break;
				// 收费版
				case '1':
					iPostponeTime = informationProductEntity
							.getVipPostpone();
					cPostponeTimeUnit = informationProductEntity
							.getVipPostponeUnit();
					break;
				// 免费版
				case '2':
					iPostponeTime = informationProductEntity
							.getFreePostpone();
					cPostponeTimeUnit = informationProductEntity
							.getFreePostponeUnit();
					break;
				// 测试版
				case '3':
					iPostponeTime = informationProductEntity
							.getTestPostpone();
					cPostponeTimeUnit = informationProductEntity
							.getTestPostponeUnit();
					break;
				// Code '4' reads the gift delay fields.
				case '4':
					iPostponeTime = informationProductEntity
							.getGiftPostpone();
					cPostponeTimeUnit = informationProductEntity
							.getGiftPostponeUnit();
					break;
				}
				// Stops at the first product with a matching id, so later duplicates are ignored.
				break;
			}
		}
		// 计算的是 有效期到，所以需要倒推 数据中配置的是 延时多少
		switch (cPostponeTimeUnit) {
		// 分钟
		case '0':
			// Unit codes are '0' minutes, '4' hours, '1' days, '2' months of 30 days and '3' years
			// of 365 days. The count is negated so secondAdd counts back from now; for example,
			// count 3 with unit '1' gives -3*60*60*24 = -259200 seconds. The arithmetic is int, so
			// a year count above 68 leaves the int range and wraps.
			strEndDate = Utilities
					.secondAdd(-iPostponeTime * 60);
			break;
		// 天
		case '1':
			strEndDate = Utilities.secondAdd(-iPostponeTime * 60
					* 60 * 24);
			break;
		// 月
		case '2':
			strEndDate = Utilities.secondAdd(-iPostponeTime * 60
					* 60 * 24 * 30);
			break;
		// 年
		case '3':
			strEndDate = Utilities.secondAdd(-iPostponeTime * 60
					* 60 * 24 * 365);
			break;
		// 小时
		case '4':
			strEndDate = Utilities
					.secondAdd(-iPostponeTime * 60 * 60);
			break;
		}
		Logger.info(CompetenceHelper.class, "getEndDate:  " + strEndDate + "   " + strProductName);
		return strEndDate;
	}

	/**
	 *  根据产品编号返回当前用户可见内容的结束日期
	 * @param productId --- 产品编号
	 * @return  --- 结束日期
	 */
	public static String getCurrentUserEndDateByProductId(
			int productId) {
		// Uses the type of the first unexpired subscription for productId, and otherwise falls
		// back to the free version '2'. The result is always produced by getEndDate, so it is
		// empty when the product is not configured.
		MemberCache cache = DataCache.getInstance().getCache();
		// 结束日期
		String strEndDate = "";
		@SuppressWarnings("unchecked")
		Map<String, String> loginList = (Map<String, String>) cache
				.getCacheItem(CacheTool.LOGIN_LIST);
		// 是否存在有效订阅
		boolean check = false;
		@SuppressWarnings("unchecked")
		ArrayList<MySubscriptionEntity> mySubscriptionEntities = (ArrayList<MySubscriptionEntity>) cache
				.getCacheItem(CacheTool.MY_SUBSCRITPTION_LIST);
		// 获取当前时间
		String strCurrentDate = Utilities.parseDateTimeToString(
				new Date(), true);
		// A missing subscription list is tolerated here and simply leads to the free-version
		// fallback below.
		if (mySubscriptionEntities != null) {
			for (MySubscriptionEntity mySubscriptionEntity : mySubscriptionEntities) {
				// 若该产品仍在使用期
				if (Utilities.laterDate(
						mySubscriptionEntity.getEndDate(), strCurrentDate)) {
					// An entry counts as active only while laterDate(endDate, now) holds.
					if (mySubscriptionEntity.getProductId() == productId) {
						check = true;
						strEndDate = getEndDate(productId,
								(char) mySubscriptionEntity.getType());
						break;
					}
				}
			}
		}
		// A missing or empty login list forces the free version even when an active subscription
		// was found. For example, a cached paid subscription with no logged-in user still yields
		// the free end date.
		if (check == false || loginList == null||loginList.size()<1) {
			strEndDate = getEndDate(productId, '2');
		}
		Logger.info(CompetenceHelper.class, "getCurrentUserEndDateByProductId:  " + strEndDate);
		return strEndDate;
	}

	/**
	 *  返回用户最大版本产品的结束日期
	 * @return --- 结束日期
	 */
	public static String getCurrentUserLatestEndDate() {
		// Chooses the highest-ranked active subscription version across all products. If none
		// ranks above free, it takes a free delay from the product list instead. It then turns
		// that delay into an end date the same way getEndDate does.
		MemberCache cache = DataCache.getInstance().getCache();
		// 结束日期
		String strEndDate = "";
		@SuppressWarnings("unchecked")
		ArrayList<MySubscriptionEntity> mySubscriptionEntities = (ArrayList<MySubscriptionEntity>) cache
				.getCacheItem(CacheTool.MY_SUBSCRITPTION_LIST);
		@SuppressWarnings("unchecked")
		ArrayList<InformationProductEntity> informationProductEntities = (ArrayList<InformationProductEntity>) cache
				.getCacheItem(CacheTool.PRODUCT_CONFIG);
		// 版本顺序     2  0  4  3  1
		StringBuilder versions = new StringBuilder();
		// Rank is the position in this string: free '2' < trial '0' < gift '4' < test '3' < paid
		// '1'. For example, active trial and paid subscriptions sit at indexes 1 and 4, so the
		// paid one is kept.
		versions.append('2').append('0').append('4').append('3').append('1');
		String ver = versions.toString();
		// 被检查产品
		String strProductName = "";
		// 产品延期时间
		int iPostponeTime = 0;
		// 产品延期时间单位
		char cPostponeTimeUnit = '0';
		// 最大产品版本
		int maxProductId = -1;
		// 最大版本类型
		char maxType = '2';
		// 获取当前时间
		String strCurrentDate = Utilities.parseDateTimeToString(new Date(), true);
		
		// 标记订阅用户正在使用的最高产品版本
		for (MySubscriptionEntity mySubscriptionEntity:mySubscriptionEntities) {
			// 若该产品仍在使用期
			if (Utilities.laterDate(mySubscriptionEntity.getEndDate(), strCurrentDate)) {
				// 若订购的版本确实大于当前版本
				if (ver.indexOf(mySubscriptionEntity.getType()) > ver.indexOf(maxType)) {
					// Only a strictly higher rank replaces the current one. A free subscription
					// therefore never sets maxProductId, and between equal ranks the earlier entry
					// stays. A type not in the string has index -1 and is never chosen.
					maxType = (char) mySubscriptionEntity.getType();
					maxProductId = mySubscriptionEntity.getProductId();
				}
			}
		}
		// 若不存在被订阅的产品，设为 免费试用最长的产品
		if (-1 == maxProductId) {
			// With no ranked subscription, takes the product whose free unit code character is
			// largest, starting from '0'. The count itself is not compared, ties keep the first
			// product, and strProductName stays empty. If no unit exceeds '0', the count stays 0
			// and the offset is zero seconds.
			for (InformationProductEntity informationProductEntity : informationProductEntities) {
				// 免费试用的最长日期
				if (informationProductEntity.getFreePostponeUnit() > cPostponeTimeUnit) {
					cPostponeTimeUnit = informationProductEntity.getFreePostponeUnit();
					iPostponeTime = informationProductEntity.getFreePostpone();
				}
			}
		}else{
			// Same lookup as getEndDate, applied to the product and version chosen above.
			for (InformationProductEntity informationProductEntity : informationProductEntities) {
				if (maxProductId == informationProductEntity.getProductId()) {
					strProductName = informationProductEntity.getProductName();
					// 获取 正在使用的 版本 最长延时
					switch (maxType) {
					// 体验版
					case '0':
						iPostponeTime = informationProductEntity.getTrialPostpone();
						cPostponeTimeUnit = informationProductEntity.getTrialPostponeUnit();
						break;
					// 收费版
					case '1':
						iPostponeTime = informationProductEntity.getVipPostpone();
						cPostponeTimeUnit = informationProductEntity.getVipPostponeUnit();
						break;
					// 免费版
					case '2':
						iPostponeTime = informationProductEntity.getFreePostpone();
						cPostponeTimeUnit = informationProductEntity.getFreePostponeUnit();
						break;
					// 测试版
					case '3':
						iPostponeTime = informationProductEntity.getTestPostpone();
						cPostponeTimeUnit = informationProductEntity.getTestPostponeUnit();
						break;
					case '4':
						iPostponeTime = informationProductEntity.getGiftPostpone();
						cPostponeTimeUnit = informationProductEntity.getGiftPostponeUnit();
						break;
					}
					break;
				}
			}
		}
		
		// 计算的是 有效期到，所以需要倒推 数据中配置的是 延时多少
		switch (cPostponeTimeUnit) {
		// 分钟
		case '0':
			// Same conversion as getEndDate; an unknown unit code leaves the result empty.
			strEndDate = Utilities.secondAdd(-iPostponeTime * 60);
			break;
		// 天
		case '1':
			strEndDate = Utilities.secondAdd(-iPostponeTime * 60 * 60 * 24);
			break;
		// 月
		case '2':
			strEndDate = Utilities.secondAdd(-iPostponeTime * 60 * 60 * 24 * 30);
			break;
		// 年
		case '3':
			strEndDate = Utilities.secondAdd(-iPostponeTime * 60 * 60 * 24 * 365);
			break;
		// 小时
		case '4':
			strEndDate = Utilities.secondAdd(-iPostponeTime * 60 * 60);
			break;
		}
		Logger.info(CompetenceHelper.class, "getCurrentUserLatestEndDate:  " + strEndDate + "     " + strProductName);
		return strEndDate;
	}
	

	/**是否允许读全文*/
	public static boolean isPermitToReadFullPage(int productId){
		// Grants full reading when any unexpired subscription matches productId, or else when that
		// product's config has fullRead '1'. Both checks return early on success, so only a false
		// result reaches the log.
		MemberCache cache = DataCache.getInstance().getCache();
		boolean flag = false;
		
		@SuppressWarnings("unchecked")
		ArrayList<MySubscriptionEntity> mySubscriptionEntities = (ArrayList<MySubscriptionEntity>) cache.getCacheItem(CacheTool.MY_SUBSCRITPTION_LIST);
		@SuppressWarnings("unchecked")
		ArrayList<InformationProductEntity> products = (ArrayList<InformationProductEntity>) cache.getCacheItem(CacheTool.PRODUCT_CONFIG);
		
		//获取当前时间
		String currentDate = Utilities.parseDateTimeToString(new Date(), true);
		// 当前产品处于有效订阅期，或产品配置为可全文阅读
		for(MySubscriptionEntity sub:mySubscriptionEntities){
			if(Utilities.laterDate(sub.getEndDate(), currentDate)){
				if(sub.getProductId() == productId ){
					flag = true;
					return flag;
				}
				
			}
		}
		for(InformationProductEntity ipe:products){
			if(ipe.getProductId() == productId && ipe.getFullRead()=='1'){
				flag = true;
				return flag;
			}
		}
		Logger.info(CompetenceHelper.class, "isPermitToReadFullPage:  " + flag);
		return flag;
	}
	
	/**
	 * 返回延时提示信息
	 */
	public static String getPostponeHint(int productId) {
		// Builds a suffix from the delay of the version in use. That version is the type of the
		// first unexpired subscription for this product, defaulting to free '2'. The result is
		// empty when the product is not configured or the delay is zero or less.
		MemberCache cache = DataCache.getInstance().getCache();
		String hint = "";
		@SuppressWarnings("unchecked")
		ArrayList<InformationProductEntity> informationProductEntities = (ArrayList<InformationProductEntity>) cache
				.getCacheItem(CacheTool.PRODUCT_CONFIG);
		
		@SuppressWarnings("unchecked")
		ArrayList<MySubscriptionEntity> mySubscriptionEntities = (ArrayList<MySubscriptionEntity>) cache
				.getCacheItem(CacheTool.MY_SUBSCRITPTION_LIST);
		
		// 订阅版本类型
		char type = '2';
		// 产品延时时间
		int iPostponeTime = 0;
		// 产品延时单位
		char cPostponeTimeUnit = ' ';
		//单位字符串
		String unit = "";
		//获取当前时间
		String currentDate = Utilities.parseDateTimeToString(new Date(), true);
		// 若该产品仍在使用期
		for(MySubscriptionEntity mySubscriptionEntity:mySubscriptionEntities){
			if (Utilities.laterDate(mySubscriptionEntity.getEndDate(), currentDate)) {
				if(mySubscriptionEntity.getProductId() == productId){
					type = mySubscriptionEntity.getType();
					break;
				}
			}
		}
		for(InformationProductEntity ipe:informationProductEntities){
			if (productId == ipe.getProductId()) {
				// 获取 正在使用的 版本 最长延时
				switch (type) {
				// 体验版
				case '0':
					iPostponeTime = ipe.getTrialPostpone();
					cPostponeTimeUnit = ipe.getTrialPostponeUnit();
					break;
				// 收费版
				case '1':
					iPostponeTime = ipe.getVipPostpone();
					cPostponeTimeUnit = ipe.getVipPostponeUnit();
					break;
				// 免费版
				case '2':
					iPostponeTime = ipe.getFreePostpone();
					cPostponeTimeUnit = ipe.getFreePostponeUnit();
					break;
				// 测试版
				case '3':
					iPostponeTime = ipe.getTestPostpone();
					cPostponeTimeUnit = ipe.getTestPostponeUnit();
					break;
				case '4':
					iPostponeTime = ipe.getGiftPostpone();
					cPostponeTimeUnit = ipe.getGiftPostponeUnit();
					break;
				}
				break;
			}
		}
		if(iPostponeTime > 0){
			// Rescans for the product only to map its unit code to a word; an unknown code leaves
			// the word empty, giving for example "(延时3)".
			for(InformationProductEntity ipe:informationProductEntities){
				if(ipe.getProductId() == productId){
					switch(cPostponeTimeUnit){
					case '0':
						unit = "分钟";
						break;
					case '1':
						unit = "天";
						break;
					case '2':
						unit= "月";
						break;
					case '3':
						unit = "年";
						break;
					case '4':
						unit = "小时";
					}
				}
			}
			// For example, a paid subscription whose product has VIP delay 3 with unit '1' yields
			// "(延时3天)".
			hint += "(延时"+iPostponeTime+unit+")";
			Logger.info(CompetenceHelper.class, "getPostponeHint:  " + hint);
		}
		return hint;
	}
	
	/**
	 * ---返回默认起始日期---
	 * @return  ---起始日期---
	 */
	public static String getDefaultStartDate(){
		// A fixed start value, used for every product in getUserProductIdAndDate.
		return "2013-01-01 00:00:00";
	}

	/**
	 * ----返回各产品编号、起始日期和结束日期的拼接字符串----
	 * @return  ---拼接后的string---
	 */
	public static String getUserProductIdAndDate() {
		// Produces "id,start,end" for products 5, 6 and 7, joined by "|". For example:
		// 5,2013-01-01 00:00:00,E5|6,2013-01-01 00:00:00,E6|7,..., where E5 is
		// getCurrentUserEndDateByProductId(5).
		StringBuilder sbProductDate = new StringBuilder();
		sbProductDate.append(5).append(",")
				.append(CompetenceHelper.getDefaultStartDate())
				.append(",")
				.append(CompetenceHelper
						.getCurrentUserEndDateByProductId(5));
		sbProductDate
				.append("|")
				.append(6)
				.append(",")
				.append(CompetenceHelper.getDefaultStartDate())
				.append(",")
				.append(CompetenceHelper
						.getCurrentUserEndDateByProductId(6));
		sbProductDate.append("|").append(7)
				.append(",")
				.append(CompetenceHelper.getDefaultStartDate())
				.append(",")
				.append(CompetenceHelper
						.getCurrentUserEndDateByProductId(7));
		Logger.info(CompetenceHelper.class, "getUserProductIdAndDate  :"
				+ sbProductDate.toString());
		return sbProductDate.toString();
	}

	

}
