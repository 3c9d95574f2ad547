package com.garmevan.hsluser.eventBean;

/** Posted on the event bus when the user searches a new keyword on a result page. */
public class SearchBean {
    private String searchText;

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
