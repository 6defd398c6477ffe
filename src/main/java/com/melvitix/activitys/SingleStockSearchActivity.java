/*
 * Single-stock search screen: it inflates the layout without a title bar and binds the result
 * ListView to an adapter over mData. It then gives the search field and the activity itself to a
 * SingleStockSearchActivityController before registering the button, the list, the back button and
 * the search field with it, so events can already reach both. The search logic is not in this
 * class. Getters expose the data list, the adapter, the loading view and the no-data hint, and the
 * loading view starts hidden.
 */
package com.melvitix.activitys;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.melvitix.adapters.SingleStockSearchListAdapter;
import com.jalvirex.adf.activitys.BasicActivity;
import com.jalvirex.csii.R;
import com.jalvirex.csii.controllers.activity.SingleStockSearchActivityController;
import com.jalvirex.csii.entitys.StockInfoEntity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 单只股票搜索界面
 * 
 */
public class SingleStockSearchActivity extends BasicActivity {

	private Button mSearchButton;// 搜索按钮
	private EditText mSearchText;// 搜索输入框
	private ImageButton mBack;// 返回按钮
	private ListView mSearchResultList;// 搜索列表
	private View mLoadingView;// 加载视图
	private TextView mNoDataHint;// "无数据"的提示文字
	/**
	 * The list is initialized at declaration, so the adapter created in onCreate wraps a non-null
	 * list.
	 */
	private List<StockInfoEntity> mData = new ArrayList<StockInfoEntity>();// 股票列表数据
	private SingleStockSearchListAdapter mAdapter ;// 股票列表数据适配器
	private SingleStockSearchActivityController mController;// 股票界面的控制器

	/**
	 * 在该方法中，实例化相应的控制器，并且注册监听器
	 * 
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before setContentView, because Android rejects window features requested
		// after content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.single_stock_search_activity);
		// Runs after setContentView because findViewById searches the inflated layout; called
		// earlier, every lookup would return null.
		findViews();// 初始化控件
		// The adapter receives the list object held in mData at this moment.
		mAdapter = new SingleStockSearchListAdapter(SingleStockSearchActivity.this,
				mData);// 初始化适配器
		mSearchResultList.setAdapter(mAdapter);// 给ListView设置适配器

		// 实例化该界面相对应的控制器
		mController = new SingleStockSearchActivityController();

		// 设置控制器的股票输入框为该界面的输入框
		mController.setSearchText(mSearchText);

		// 设置控制器的Activity为该Activity
		mController.setmActivity(SingleStockSearchActivity.this);

		// 给各View注册事件及监听器
		// 给搜索按钮注册CLICK事件
		registerListener(1, mSearchButton,
				mController);
		
		//给搜索列表注册Item点击事件
		registerListener(2,
				mSearchResultList, mController);
		//给返回按钮注册CLICK事件
		registerListener(1, mBack,
				mController);
		
		//给搜索输入框注册键盘监听事件
		registerListener(3, mSearchText,
				mController);
		
		//设置加载视图为GONE
		mLoadingView.setVisibility(View.GONE);

	}
	
	/**
	 * 初始化View
	 */
	private void findViews(){
		mSearchButton = (Button) findViewById(R.id.btn_search);
		// Kept as a plain View, since only its visibility is changed.
		mLoadingView = findViewById(R.id.layout_loading);
		mNoDataHint = (TextView) findViewById(R.id.tv_search_result_hint);
		mSearchResultList = (ListView) findViewById(R.id.lv_single_stock_search_result);
		mSearchText = (EditText) findViewById(R.id.et_search_input);
		mBack = (ImageButton) findViewById(R.id.ib_back);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("SingleStockSearchActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SingleStockSearchActivity");
		MobclickAgent.onPause(this);
	}

	/**
	 * 该方法是返回自选股的搜索界面的数据
	 * 
	 * @return
	 */
	public List<StockInfoEntity> getmData() {
		// Returns the list itself, not a copy. The adapter built in onCreate holds this same list
		// until setmData replaces the field.
		return mData;
	}

	/**
	 * 该方法是设置自选股搜索界面的数据
	 * 
	 * @param mData
	 */
	public void setmData(List<StockInfoEntity> mData) {
		// Replaces only this field; the adapter keeps the list it was given in onCreate.
		this.mData = mData;
	}

	/**
	 * 该方法是返回自选股界面相对应的数据适配器
	 * 
	 * @return
	 */
	public SingleStockSearchListAdapter getmAdapter() {
		return mAdapter;
	}

	/**
	 * 该方法返回自选股界面相对应的加载视图
	 * 
	 * @return
	 */
	public View getmLoadingView() {
		return mLoadingView;
	}

	/**
	 * 该方法是返回搜索界面相对应的“无数据”的提示文本
	 * 
	 * @return
	 */
	public TextView getmNoDataHint() {
		return mNoDataHint;
	}

}
