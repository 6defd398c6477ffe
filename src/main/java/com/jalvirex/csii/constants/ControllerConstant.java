/*
 * Event codes 1 to 4 with the same values that each activity controller redeclares for its
 * register switch, so the copies must stay equal.
 */
package com.jalvirex.csii.constants;

public final class ControllerConstant {
	/**注册控件事件**/
	public static final int ON_CLICK = 1;
	/**注册控件菜单选项事件**/
	public static final int ON_MENUCLICK = 2;
	/**注册控件触摸事件**/
	public static final int ON_TOUCH = 3;
	
	/**注册控件改变按钮选项事件**/
	public static final int RADIOGROUP_ONCHECK = 4;
}
