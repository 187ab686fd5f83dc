/*
 * Holds the five columns DataBase.getAll reads, in its projection order: pidx, pcat, ptitle,
 * pimage, pview. The other stored columns are not loaded. For entries saved by WebPostActivity,
 * pview holds the post URL.
 */
package com.rennodor.base.response;

/**
 * One liked entry as read from the likes store.
 */
public class Response_DataBase {

    private String pidx, pcat, ptitle, pimage, pview;

    public Response_DataBase(String pidx, String pcat, String ptitle, String pimage, String pview) {
        this.pidx = pidx;
        this.pcat = pcat;
        this.ptitle = ptitle;
        this.pimage = pimage;
        this.pview = pview;
    }

    public String getPidx() {
        return pidx;
    }

    public String getPcat() {
        return pcat;
    }

    public String getPtitle() {
        return ptitle;
    }

    public String getPimage() {
        return pimage;
    }

    public String getPview() {
        return pview;
    }
}
