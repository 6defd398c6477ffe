/*
 * Plain string holder for one feedback entry: its id, the suggestion text, its date and a reply,
 * plus the current and total page values of the listing it belongs to. Every field, the page
 * values included, is a String, so callers must parse them before doing any arithmetic.
 */
package com.jalvirex.csii.entitys;

public class MoreFeedBackEntity {
   private String suggestion_id;
   private String suggestion;
   private String suggestion_date;
   private String reply;
   /**
    * Paging values are stored on each entry, so a list of entries carries the same page
    * information on every element.
    */
   private String cur_page;
   private String total_page;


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
}
