/*
 * A plain holder for an optional type string; an event posted without calling setType carries a
 * null type.
 */
package com.rennodor.base.response;

/**
 * Event posted on EventBus when likes change. An untyped event asks LikesFragment to reload.
 */
public class Response_Bus {

    private String type;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
