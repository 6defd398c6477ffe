/*
 * Shows a subscription purchase screen for the product whose ID arrives in the "product_id" intent
 * extra, using the shared member cache and hard-coded product IDs 5, 6 and 7. onCreate looks up
 * views, then fills the title, the hint, the trial section and the struck-through old prices, and
 * requests the current price. Button and checkbox events go to SubscribeProductController.
 * performPay builds an order string from the cached "ORDER" entity and signs it with the RSA
 * private key from PartnerConfig. It then runs Alipay's PayTask on a background thread, which
 * posts each outcome to mHandler as a toast message. Public getters expose the views and the
 * controller outside the activity.
 */
package com.melvitix.activitys;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.melvitix.alipay.BaseHelper;
import com.melvitix.alipay.PartnerConfig;
import com.melvitix.alipay.ResultChecker;
import com.melvitix.alipay.Rsa;
import com.melvitix.callbacks.ModifyOrderStateRequest;
import com.melvitix.callbacks.ProductPriceRequest;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.adf.core.Parameter;
import com.jalvirex.adf.core.cache.DataCache;
import com.jalvirex.adf.core.cache.MemberCache;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.activity.SubscribeProductController;
import com.jalvirex.csii.entitys.InformationProductEntity;
import com.jalvirex.csii.entitys.MySubscriptionEntity;
import com.jalvirex.csii.entitys.OrderEntity;
import com.jalvirex.limitup.android.pay.alipay.PayResult;
import com.jalvirex.limitup.android.pay.alipay.SignUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

/**
 * 描述:订阅产品
 * 
 */
public class SubscribeProductActivity extends BasicActivity {

	/**
	 * Message codes that mHandler switches on; every payment outcome in performPay is posted as
	 * SDK_PAY_FLAG with the toast text in obj.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Shared cache from the DataCache singleton; this class reads the "MY_SUBSCRIPTION_LIST",
	 * "PRODUCT_CONFIG" and "ORDER" items from it.
	 */
	MemberCache mCache = DataCache.getInstance().getCache();

	// 跳入Activity时指定的产品ID
	private int mProductId;

	// 返回
	private ImageButton mBack;
	// 标题
	private TextView mTitle;
	// 按月订阅复选框
	private CheckBox mSubByMonth;
	// 按年订阅复选框
	private CheckBox mSubByYear;
	// 减号
	private ImageButton mMonthDecrease;
	// 加号
	private ImageButton mMonthIncrease;
	// 按月金额
	private TextView mMonthPrice;
	// 减号
	private ImageButton mYearDecrease;
	// 加号
	private ImageButton mYearIncrease;
	// 数量
	private TextView mPackCount;
	// 总金额
	private TextView mPriceCount;
	// 确认并支付按钮
	private Button mConfirmAndPay;
	// 页面操作控制器
	private SubscribeProductController mController = new SubscribeProductController();
	// 按年金额
	private TextView mYearPrice;
	// 按月订阅数量编辑框
	private EditText mSubCountByMonth;
	// 按年订阅数量编辑框
	private EditText mSubCountByYear;
	// 免费试用复选框
	private CheckBox mTrialVersion;
	// 免费试用层
	private View mTrialVersionLayout;
	// 描述
	private TextView mHint;
	// 试用时间
	private TextView mTrialTime;

	// 进度
	private ProgressDialog mProgress = null;

	// 按年折扣的原先的价格控件
	private TextView mOldYearPrice;
	// 按月折扣的原先的价格控件
	private TextView mOldMonthPrice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.subscribe_product_activity);
		// A missing extra yields -1, which shows a dialog that cannot be cancelled and whose only
		// button finishes the activity; the return skips every view lookup and listener
		// registration below.
		mProductId  = getIntent().getIntExtra("product_id",-1);
		if(-1 == mProductId){
			AlertDialog.Builder builder = new AlertDialog.Builder(SubscribeProductActivity.this);
			builder.setTitle("提示");
			builder.setCancelable(false);
			builder.setMessage("该产品不存在，将返回我的订阅界面");
			builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					SubscribeProductActivity.this.finish();

				}
			});

			builder.create().show();
			return;
		}

		// Must run before the init methods, because they write into the view fields it assigns.
		finViews();

		// 初始化窗口信息
		initProductName();

		// Starts the price request asynchronously; the result is handled by ProductPriceRequest,
		// not here.
		getProductPrice();

		initializeTrailVersion();

		initializeOldPrice();

		// Image buttons and the pay button register under one code and the three checkboxes under
		// another, all with mController as the handler.
		registerListener(7974913, mMonthDecrease, mController);
		registerListener(7974913, mMonthIncrease, mController);
		registerListener(7974913, mYearDecrease, mController);
		registerListener(7974913, mYearIncrease, mController);
		registerListener(7974913, mConfirmAndPay, mController);
		registerListener(7974914, mSubByMonth, mController);
		registerListener(7974914, mSubByYear, mController);
		registerListener(7974914, mTrialVersion, mController);
		registerListener(7974913, mBack, mController);

		// The trial layout is still visible only when initializeTrailVersion did not hide it,
		// meaning no cached subscription for this product and a product other than 6 or 7. In that
		// case trial starts checked and the month plus and minus buttons are disabled and greyed.
		if (mTrialVersionLayout.getVisibility() != View.GONE) {
			mTrialVersion.setChecked(true);
			mTrialVersion.setButtonDrawable(R.drawable.checkbox_red);
			mMonthDecrease.setEnabled(false);
			mMonthIncrease.setEnabled(false);
			mMonthIncrease.setBackgroundResource(R.drawable.btn_increase_gray);
			mMonthDecrease.setBackgroundResource(R.drawable.btn_decrease_gray);
		}
	}

	/**
	 * 初始化原价
	 */
	private void initializeOldPrice() {
		// Original prices are fixed per product; any ID other than 5, 6 or 7 keeps the layout's
		// default text but still gets the strike-through below.
		switch (mProductId){
			case 5:
				//初始化年的原价
				mOldYearPrice.setText("816.0");
				//初始化月的原价
				mOldMonthPrice.setText("68.0");
				break;
			case 6:
				//初始化年的原价
				mOldYearPrice.setText("2256.0");
				//初始化月的原价
				mOldMonthPrice.setText("188.0");
				break;
			case 7:
				//初始化年的原价
				mOldYearPrice.setText("69600");
				//初始化月的原价
				mOldMonthPrice.setText("5800");
				break;

		}
		// 原价加删除线
		mOldMonthPrice.getPaint().setFlags(mOldMonthPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		mOldYearPrice.getPaint().setFlags(mOldYearPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
	}

	/**
	 * 初始化试用信息
	 */
	private void initializeTrailVersion() {
		@SuppressWarnings("unchecked")
		List<MySubscriptionEntity> subscriptionEntities = (List<MySubscriptionEntity>) mCache.getCacheItem("MY_SUBSCRIPTION_LIST");

		// Any existing subscription to this product hides the trial section and returns before the
		// product config is read.
		for (MySubscriptionEntity entity : subscriptionEntities) {
			// 如果已经订阅了此产品，则隐藏免费试用层
			if (entity.getProductId() == mProductId) {
				mTrialVersionLayout.setVisibility(View.GONE);
				return;
			}
		}
		// Products 6 and 7 never offer a trial; others look up their trial length in the cached
		// product config.
		if (6 != mProductId
				&& 7 != mProductId) {

			@SuppressWarnings("unchecked")
			List<InformationProductEntity> productEntities = (List<InformationProductEntity>) mCache
					.getCacheItem("PRODUCT_CONFIG");

			for (InformationProductEntity entity : productEntities) {
				if (entity.getProductId() == mProductId) {
					String strUnit = "";
					// Maps the unit character to a Chinese unit word, so a limit of 7 with unit
					// '1' displays "7天"; an unknown character leaves the unit empty and shows only
					// the number.
					switch (entity.getTrialTimeLimitUnit()) {
						case '0':
							strUnit = "分钟";
							break;
						case '1':
							strUnit = "天";
							break;
						case '2':
							strUnit = "月";
							break;
						case '3':
							strUnit = "年";
							break;
						case '4':
							strUnit = "小时";
							break;
					}
					mTrialTime.setText(entity.getTrialTimeLimit() + strUnit);

					// Stops at the first config entry matching the product ID.
					break;
				}
			}
		} else {
			mTrialVersionLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取金额
	 */
	private void getProductPrice() {

		Parameter parameter = new Parameter();

		parameter.addParameter("product_id", String.valueOf(mProductId));

		startTask(new ProductPriceRequest(parameter));
	}

	/**
	 * 发送修改订单状态请求
	 */
	private void sendModifyOrderStateRequest() {
		// Called from the payment thread after a confirmed payment; the char '1' becomes the
		// string "1" as the new order state.
		OrderEntity order = (OrderEntity) mCache.getCacheItem("ORDER");
		Parameter parameter = new Parameter();
		parameter.addParameter("user_id", String.valueOf(order.getUserId()));
		parameter.addParameter("state", String.valueOf('1'));
		parameter.addParameter("order_id", String.valueOf(order.getOrderId()));
		startTask(new ModifyOrderStateRequest(parameter));
	}

	/**
	 * 在标题栏中设置产品名称
	 */
	@SuppressWarnings("unchecked")
	private void initProductName() {
		List<InformationProductEntity> productEntityList = (List<InformationProductEntity>) DataCache
				.getInstance().getCache().getCacheItem("PRODUCT_CONFIG");

		// Only products 5, 6 and 7 set a title and hint; the title set here is reused as the
		// subject and body of the Alipay order in getOrderInfo.
		for (InformationProductEntity entity : productEntityList) {
			if (entity.getProductId() == mProductId) {
				if (5 == mProductId) {
					mTitle.setText(entity.getProductName());
					mHint.setText(getResources().getString(R.string.early_know_product_introduce));
					break;
				}
				if (6 == mProductId) {
					mTitle.setText(entity.getProductName());
					mHint.setText(getResources().getString(R.string.strategy_product_introduce));
					break;
				}
				if (7 == mProductId) {
					mTitle.setText(entity.getProductName());
					mHint.setText(getResources().getString(R.string.time_product_introduce));
					break;
				}
			}
		}
	}

	/**
	 * 查找窗口控件并设置控件的属性
	 */
	private void finViews() {
		mTrialVersionLayout = findViewById(R.id.layout_trail_version);
		mHint = (TextView) findViewById(R.id.tv_subscribe_product_hint);

		mBack = (ImageButton) findViewById(R.id.ib_back);
		mTitle = (TextView) findViewById(R.id.tv_title);

		mSubByMonth = (CheckBox) findViewById(R.id.cb_by_month);

		mSubByYear = (CheckBox) findViewById(R.id.cb_by_year);
		// Yearly subscription is the default selection, marked with the red checkbox drawable.
		mSubByYear.setChecked(true);
		mSubByYear.setButtonDrawable(R.drawable.checkbox_red);

		// isTimeOrSpecial is true for every ID except 7, so the monthly row is hidden for all
		// products but 7.
		if (isTimeOrSpecial())
			findViewById(R.id.rl_month).setVisibility(View.GONE);

		mMonthDecrease = (ImageButton) findViewById(R.id.ib_decrease_by_month);
		mMonthIncrease = (ImageButton) findViewById(R.id.ib_increase_by_month);
		mMonthPrice = (TextView) findViewById(R.id.tv_price_by_month_value);

		mYearDecrease = (ImageButton) findViewById(R.id.ib_decrease_by_year);
		mYearIncrease = (ImageButton) findViewById(R.id.ib_increase_by_year);
		mPackCount = (TextView) findViewById(R.id.tv_sub_pack_count_value);

		mPriceCount = (TextView) findViewById(R.id.tv_bill_count);

		mConfirmAndPay = (Button) findViewById(R.id.btn_confirm_and_pay);

		mYearPrice = (TextView) findViewById(R.id.tv_price_by_year_value);

		mSubCountByMonth = (EditText) findViewById(R.id.et_count_by_month);

		mSubCountByYear = (EditText) findViewById(R.id.et_count_by_year);

		mTrialVersion = (CheckBox) findViewById(R.id.cb_trial_version);

		mTrialTime = (TextView) findViewById(R.id.tv_trial_time);

		mOldMonthPrice = (TextView) findViewById(R.id.tv_old_price_by_month_value);

		mOldYearPrice = (TextView) findViewById(R.id.tv_old_price_by_year_value);
	}

	/**
	 * 是否隐藏按月订阅
	 * @return true:产品ID不是7
	 *         false:产品ID是7
	 */
	public boolean isTimeOrSpecial() {
		// True for any product ID other than 7, including the -1 default.
		return 7 != mProductId;
	}

	/**
	 * 对订单信息签名
	 * 
	 * @param content
	 *            待签名字符串
	 * @return 签名结果
	 */
	public String sign(String content) {
		// Signs with SignUtils and the partner's RSA private key; performPay uses this
		// single-argument overload.
		return SignUtils.sign(content, PartnerConfig.getInstance().getRsaPrivate());
	}

	public void performPay() {

		// Dismisses any progress dialog before the Alipay UI takes over.
		closeProgress();

		String orderInfo = getOrderInfo();

		String sign = sign(orderInfo);
		try {
			// 仅需对sign 做URL编码
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// On failure the unencoded signature is still appended to payInfo.
			e.printStackTrace();
		}

		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				// PayTask.pay blocks until the user finishes, so it runs on this new thread and
				// reports back only through mHandler.
				PayTask alipay = new PayTask(SubscribeProductActivity.this);
				String result = alipay.pay(payInfo);
				Log.e("resultPay",result);
				PayResult payResult = new PayResult(result);
				/**
				 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
				 */
				String resultInfo = payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				int retVal = ResultChecker.checkSign(resultInfo);
				if (retVal == 1) {
					Message msg = new Message();
					msg.what = SDK_PAY_FLAG;
					msg.obj = "订阅失败";
					mHandler.sendMessage(msg);
				} else {
					// Success needs both status "9000" and a passing signature check; the
					// order-state request is started from this thread before the toast message is
					// posted.
					if (TextUtils.equals(resultStatus, "9000") && retVal == ResultChecker.CHECK_SIGN_SUCCEED) {
						sendModifyOrderStateRequest();
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = "订阅成功";
						mHandler.sendMessage(msg);

					} else if (TextUtils.equals(resultStatus, "8000")) {
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = "支付结果确认中";
						mHandler.sendMessage(msg);
					} else {
						Message msg = new Message();
						msg.what = SDK_PAY_FLAG;
						msg.obj = "订阅失败";
						mHandler.sendMessage(msg);
					}
				}
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Created during activity construction on the main thread, so handleMessage runs on the main
	 * looper and may touch views and show toasts.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Any exception while handling a message is printed rather than allowed to crash the
			// UI thread.
			try {
				closeProgress();

				String ret = (String) msg.obj;
				Log.i(getClass().getSimpleName(), "支付结果：" + ret);
				switch (msg.what) {
				case SDK_PAY_FLAG: {
					Toast.makeText(SubscribeProductActivity.this, String.valueOf(msg.obj),
							Toast.LENGTH_SHORT).show();
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(SubscribeProductActivity.this, "检查结果为：" + msg.obj,
							Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
				}

				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	public void showProgress(String text) {
		closeProgress();
		// Closing first keeps at most one dialog referenced by mProgress.
		mProgress = BaseHelper.showProgress(this, null, text, false, true);
	}


	/**
	 * 签名字符串
	 * 
	 * @param signType
	 *            签名方式
	 * @param content
	 *            待签名字符串
	 * @return 签名结果
	 */
	String sign(String signType, String content) {
		// Signs with Rsa.sign using the same private key as the single-argument sign.
		return Rsa.sign(content, PartnerConfig.getInstance().getRsaPrivate());
	}

	/**
	 * 获取签名方式
	 * 
	 * @return
	 */
	String getSignType() {
		// Appended as the last pair of payInfo, after the URL-encoded signature.
		return "sign_type=\"RSA\"";
	}

	/**
	 * 获取字符集编码
	 * 
	 * @return
	 */
	String getCharset() {
		return "charset=\"utf-8\"";
	}

	/**
	 * 创建订单信息
	 * 
	 * @return
	 */
	public String getOrderInfo() {
		
		// Builds key="value" pairs joined by &; total_fee is the order count times the unit price,
		// so a count of 2 at a price of 68 gives 136 in Java's default number format.
		OrderEntity orderEntity = (OrderEntity) mCache.getCacheItem("ORDER");
		// 合作者身份ID
		String orderInfo = "partner=" + "\""
				+ PartnerConfig.getInstance().getPartner() + "\"";

		// 卖家支付宝账号
		orderInfo += "&";
		orderInfo += "seller=" + "\"" + PartnerConfig.getInstance().getSeller()
				+ "\"";

		// 商户网站唯一订单号
		orderInfo += "&";

		orderInfo += "out_trade_no=" + "\"" + orderEntity.getOrderId() + "\"";

		// 商品名称
		orderInfo += "&";
		orderInfo += "subject=" + "\"" + mTitle.getText().toString() + "\"";

		// 商品详情
		orderInfo += "&";
		orderInfo += "body=" + "\"" + mTitle.getText().toString()+"（VIP版）" + "\"";

		// 商品金额
		orderInfo += "&";
		orderInfo += "total_fee=" + "\""
				+ orderEntity.getOrderNum() * orderEntity.getPrice()
				+ "\"";

		// 服务器异步通知页面路径
		orderInfo += "&";
		orderInfo += "notify_url=" + "\"" + "http://notify.example/index.jsp"
				+ "\"";

		return orderInfo;
	}


	/**
	 * The null check and reset make repeated calls harmless, and any dismiss exception is printed
	 * and ignored.
	 */
	public void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page and session tracking; onPause ends the same page name so durations pair up.
		MobclickAgent.onPageStart("SubscribeProductActivity");
		MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SubscribeProductActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * Accessors expose the product ID, views and controller to code outside the activity.
	 */
	public int getmProductId() {
		return mProductId;
	}

	public CheckBox getmSubByMonth() {
		return mSubByMonth;
	}

	public CheckBox getmSubByYear() {
		return mSubByYear;
	}

	public EditText getmSubCountByMonth() {
		return mSubCountByMonth;
	}

	public EditText getmSubCountByYear() {
		return mSubCountByYear;
	}

	public TextView getmMonthPrice() {
		return mMonthPrice;
	}

	public TextView getmYearPrice() {
		return mYearPrice;
	}

	public CheckBox getmTrialVersion() {
		return mTrialVersion;
	}

	public ImageButton getmMonthDecrease() {
		return mMonthDecrease;
	}

	public ImageButton getmMonthIncrease() {
		return mMonthIncrease;
	}

	public ImageButton getmYearDecrease() {
		return mYearDecrease;
	}

	public ImageButton getmYearIncrease() {
		return mYearIncrease;
	}

	public TextView getmPackCount() {
		return mPackCount;
	}

	public TextView getmPriceCount() {
		return mPriceCount;
	}

	public Button getmConfirmAndPay() {
		return mConfirmAndPay;
	}

	public SubscribeProductController getmController() {
		return mController;
	}
}
