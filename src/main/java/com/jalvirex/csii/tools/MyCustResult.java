/*
 * Wraps a JSON server reply holding errorNo, errorInfo and results as a cursor over rows. Each row
 * in results is itself a JSON array whose cells are read by position, passed as a decimal string
 * key such as "0" or "1". getResult turns the row at currentIndex into a map from those keys to
 * cell values, and the typed getters read from that map. The cursor starts at row 0, so row 0 is
 * read before the first next call. next sets the cursor to -1 once it passes the end, and reset
 * returns it to 0.
 */
package com.jalvirex.csii.tools;

import com.jalvirex.adf.core.Results;
import com.jalvirex.adf.tools.Utilities;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCustResult implements Results {
	private JSONArray result = null;//服务器获取到的结果集合
	private int currentIndex = 0;//当前结果指向
	private int errorCode;//服务器返回的结果代码
	private String errorMessage;//服务器返回的结果错误消息

	/**
	 * 构造方法，接收一个String数据。并把这个String解析成对应的值
	 * @param resultString 格式化过的json字符串
	 */
	public MyCustResult(String resultString){
		JSONObject jsonOBJ;
		try {
			// A parse failure or missing key is only printed. Fields set before the failure keep
			// their values, and result stays null, so size() returns 0.
			jsonOBJ = new JSONObject(resultString);
			this.errorCode=jsonOBJ.getInt("errorNo");//获取结果代码
			this.errorMessage=jsonOBJ.getString("errorInfo");//获取结果错误消息
			this.result=jsonOBJ.getJSONArray("results");//获取结果集合
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 根据索引返回当前结果
	 * @param index
	 * @return jsonObject
	 */
	private JSONObject jsonObject(int index){
		// A negative index gives a new empty object; otherwise the element is read as an object,
		// and a missing list or failed read gives null.
		JSONObject ojo = null;
		//小于0的话，返回一个空的json对象
		if(index<0)ojo = new JSONObject(); else
		if(this.result!=null){
			try {
				ojo = this.result.getJSONObject(index);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return ojo;
	}

	@Override
	public String getString(String ffield_name) {
		Map<String,Object> map = this.getResult(this.currentIndex);
		String value = null;
		// The field name must be a decimal index string such as "2", and any other name gives
		// null. A key not present in the row makes map.get return null, and toString then throws
		// NullPointerException.
		if(ffield_name!=null&&Utilities.isInteger(ffield_name)){
			value = map.get(ffield_name).toString();
		}
		return value;
	}

	@Override
	public Integer getInteger(String ffield_name) {
		Map<String,Object> map = this.getResult(this.currentIndex);
		Integer integer = null;
		// Uses the same index rule as getString. The cell text is then parsed, so "12" gives 12,
		// while an empty cell, stored as "", makes parseInt throw NumberFormatException.
		if(Utilities.isInteger(ffield_name)){
			if(ffield_name!=null){
				integer = Integer.parseInt(map.get(ffield_name).toString());
			}
		}
		return integer;
	}

	@Override
	public Double getDouble(String ffield_name) {
		Map<String,Object> map = this.getResult(this.currentIndex);
		Double dl = null;
		if(Utilities.isInteger(ffield_name)){
			if(ffield_name!=null){
				dl  = Double.parseDouble(map.get(ffield_name).toString());
			}
		}
		return dl;
	}

	@Override
	public boolean getBoolean(String ffield_name) {
		Map<String,Object> map = this.getResult(this.currentIndex);
		boolean blo = false;
		if(Utilities.isInteger(ffield_name)){
			if(ffield_name!=null){
				// The cast needs the cell to hold a JSON boolean; an empty cell stored as "" makes
				// it throw ClassCastException.
				blo = (Boolean) map.get(ffield_name);
			}
		}
		return blo;
	}

	@Override
	public Object getObject(String ffield_name) {
		Map<String,Object> map = this.getResult(this.currentIndex);
		Object object = null;
		if(Utilities.isInteger(ffield_name)){
			if(ffield_name!=null){
				object = map.get(ffield_name);
			}
		}
		return 	object;
	}

	@Override
	public boolean next() {
		boolean bl = false;
		// Increments before checking, so with 3 rows a cursor at 2 moves to 3, returns false and
		// is set to -1.
		this.currentIndex ++;
		bl = this.currentIndex < this.size();
		if(!bl){
			this.currentIndex = -1;
		}
		return bl;
	}

	@Override
	public int size() {
		return this.result==null ?0:this.result.length();
	}

	@Override
	public Map<String, Object> getResult(int index) {
		//把指定索引的结果数组封装为以下标字符串为键的Map
		Map<String,Object> map = new HashMap<String,Object>();
		JSONArray jsonOBJ = null;
		try {
			// Call only with a valid row index. At -1, or past the end, the exception is printed,
			// jsonOBJ stays null, and the loop below throws NullPointerException.
			jsonOBJ = this.result.getJSONArray(index);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		for(int i=0;i<jsonOBJ.length();i++){
			String key = String.valueOf(i);
			// Cells that Utilities.isEmptyAsString treats as empty are stored as "". For example,
			// the row [7,"a"] becomes {"0":7, "1":"a"}.
			if(Utilities.isEmptyAsString(jsonOBJ.opt(i).toString())){
				map.put(key, "");
			}else {
				map.put(key, jsonOBJ.opt(i));
			}
		}
		return map;
	}


	@SuppressWarnings("rawtypes") 
	@Override
	@Deprecated
	public Iterator iterator() {
		return null;
	}
	/**
	 * 返回错误信息
	 * @return
	 */
	@Override
	public String errorMessage(){
		return this.errorMessage;
	}

	/**
	 * 返回错误代码
	 * @return
	 */
	@Override
	public int errorCode(){
		return this.errorCode;
	}

	@Override
	public void reset() {
		// Returns the cursor to the first row, including after next has set it to -1.
		this.currentIndex=0;
	}
}
