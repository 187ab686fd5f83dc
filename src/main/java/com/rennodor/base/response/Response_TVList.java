/*
 * Gson maps the top-level "list" key to list and each element to a ListData; a response without
 * that key leaves list null, not empty. ListData must be Serializable because WebPostActivity
 * reads it back with getSerializableExtra. Its logNo, image and url are what a like stores.
 */
package com.rennodor.base.response;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A page of the video and post lists: {"list": [...]}.
 */
public class Response_TVList {

    private ArrayList<ListData> list;

    public ArrayList<ListData> getList() {
        return list;
    }

    public static class ListData implements Serializable {
        private String logNo, title, content, image, date, url;

        public String getLogNo() {
            return logNo;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImage() {
            return image;
        }

        public String getDate() {
            return date;
        }

        public String getUrl() {
            return url;
        }
    }
}
