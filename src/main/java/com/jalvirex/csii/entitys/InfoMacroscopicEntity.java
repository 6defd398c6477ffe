package com.jalvirex.csii.entitys;

/**
 * A macroscopic-economy article row. It has the same fields as InfoTradeEntity and inherits them
 * all, Serializable included.
 */
public class InfoMacroscopicEntity extends InfoTradeEntity{
	
}
