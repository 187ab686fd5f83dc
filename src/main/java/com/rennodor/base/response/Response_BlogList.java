/*
 * Gson fills the private fields by reflection, so their names must match the JSON keys. A missing
 * key leaves result or list null.
 */
package com.rennodor.base.response;

import java.util.ArrayList;

/**
 * A page of blog search results: {"result": {"list": [...]}}.
 */
public class Response_BlogList {

    private Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        private ArrayList<Response_PostViewList> list;

        public ArrayList<Response_PostViewList> getList() {
            return list;
        }
    }
}
