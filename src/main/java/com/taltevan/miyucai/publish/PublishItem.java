/*
 * Mutable value for one publish form entry: title, content and type have setters that return this
 * for chaining, while tag and opt are public fields that start as empty strings rather than null.
 */
package com.taltevan.miyucai.publish;

public class PublishItem {

    private String title;
    private String content;
    public String tag    = "";
    public String opt    = "";
    private int    type;


    public int getType() {
        return type;
    }

    public PublishItem setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public PublishItem setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public PublishItem setContent(String content) {
        this.content = content;
        return this;
    }
}
