/*
 * Holds one comment or complaint-suggestion record, together with its paging and date-range query
 * values, all as plain strings with no checks or conversion.
 */
package com.jalvirex.csii.entitys;

/**
 * Every field starts as null and stays null until its setter is called; no constructor fills them.
 */
public class CommentActivityEntity {
	private String comment_id;//00012553,评论id,String,可选,
	private String user_id;//XXXXXXX,用户ID,String,必须,
	private String content;//跟帖内容,评论内容,String,可选,
	/**
	 * The date is kept as raw text, so sorting or comparing needs parsing by the caller.
	 */
	private String create_date;//2012-7-16 13:13:,评论时间,String,可选,
	/**
	 * The page values are strings, so paging math needs Integer.parseInt and a null check for
	 * pages the server did not send.
	 */
	private String cur_page;//1,当前页数,String,可选,
	private String suggestion_id;//000001,投诉建议ID,String,可选,
	private String suggestion;//这是一条建议,投诉建议内容,String,可选,
	private String suggestion_date;//投诉建议提交时间,String,可选,
	private String reply;//建议回复,String,可选,
	private String name;//张三,用户名称,String,可选,
	private String total_page;//7,总页数,String,可选,
	/**
	 * The range bounds are stored as given; nothing checks that the start comes before the end.
	 */
	private String start_date;//2012-01-01,开始日期,String,必须,
	private String end_date;//2012-07-20,结束日期,String,必须,
	private String row_num;//15,每页条数,String,必须,
	/**
	 * The support and oppose counts are text too, so adding or comparing them needs parsing first.
	 */
	private String support_num;//12,顶数,String,可选,
	private String oppose_num;//12,踩数,String,可选,
	
	/**
	 * The accessors only read and write their field. A setter accepts null or any text, and a
	 * getter returns exactly what was last set.
	 */
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getComment_id() {
		return comment_id;
	}
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	
	public String getSupport_num() {
		return support_num;
	}
	public void setSupport_num(String support_num) {
		this.support_num = support_num;
	}
	
	public String getOppose_num() {
		return oppose_num;
	}
	public void setOppose_num(String oppose_num) {
		this.oppose_num = oppose_num;
	}
	public String getCreate_date() {
		return create_date;
	}
	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
	public String getCur_page() {
		return cur_page;
	}
	public void setCur_page(String cur_page) {
		this.cur_page = cur_page;
	}
	public String getTotal_page() {
		return total_page;
	}
	public void setTotal_page(String total_page) {
		this.total_page = total_page;
	}
	public String getStart_date() {
		return start_date;
	}
	public void setStart_date(String start_date) {
		this.start_date = start_date;
	}
	public String getEnd_date() {
		return end_date;
	}
	public void setEnd_date(String end_date) {
		this.end_date = end_date;
	}
	public String getRow_num() {
		return row_num;
	}
	public void setRow_num(String row_num) {
		this.row_num = row_num;
	}
	public String getSuggestion_id() {
		return suggestion_id;
	}
	public void setSuggestion_id(String suggestion_id) {
		this.suggestion_id = suggestion_id;
	}
	public String getSuggestion() {
		return suggestion;
	}
	public void setSuggestion(String suggestion) {
		this.suggestion = suggestion;
	}
	public String getSuggestion_date() {
		return suggestion_date;
	}
	public void setSuggestion_date(String suggestion_date) {
		this.suggestion_date = suggestion_date;
	}
	public String getReply() {
		return reply;
	}
	public void setReply(String reply) {
		this.reply = reply;
	}
	
}
