package com.jalvirex.csii.constants;

/**
 * 功能号接口
 */
public final class FunctionNo {
	/** 版本升级接口 */
	public static final String CHECK_VERSION_UPDATE = "205038";
}
