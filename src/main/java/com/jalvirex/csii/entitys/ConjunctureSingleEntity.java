/*
 * Same quote fields and serializability as ConjunctureDapanEntity, inherited without additions.
 */
package com.jalvirex.csii.entitys;

public class ConjunctureSingleEntity extends ConjunctureDapanEntity{
	
}
