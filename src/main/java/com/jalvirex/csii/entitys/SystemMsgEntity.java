/*
 * Holds only the string keys for reading a system message's id, title, creation date and content.
 */
package com.jalvirex.csii.entitys;

public class SystemMsgEntity {
    public static final String MSG_ID = "msg_id";
    public static final String TITLE = "title";
    public static final String CREATE_DATE = "create_date";
    public static final String CONTENT = "content";
}
