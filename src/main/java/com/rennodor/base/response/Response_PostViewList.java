/*
 * Gson fills these fields from each entry of a blog search page by matching field names to JSON
 * keys, and absent keys stay null. Being Serializable, an entry can be put into an Intent extra.
 * logNo serves as its key in the likes store.
 */
package com.rennodor.base.response;

import java.io.Serializable;

/**
 * One blog post of a search result page.
 */
public class Response_PostViewList implements Serializable {

    private String logNo, blogId, title, titleWithInspectMessage, content, thumbnailUrl, thumbnailCount, addDate;

    public String getLogNo() {
        return logNo;
    }

    public String getBlogId() {
        return blogId;
    }

    public String getTitle() {
        return title;
    }

    public String getTitleWithInspectMessage() {
        return titleWithInspectMessage;
    }

    public String getContent() {
        return content;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getThumbnailCount() {
        return thumbnailCount;
    }

    public String getAddDate() {
        return addDate;
    }
}
