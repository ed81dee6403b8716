package com.taltevan.game;

/**
 * A game of the game tab: its name, description, icon and the page it plays in.
 */
public class MYCGame {
    private long game_id;
    private String name;
    private String desc;
    private String icon;
    private String url;

    public String getName() {
        return name;
    }

    public String getDesc() {
        return desc;
    }

    public String getIcon() {
        return icon;
    }

    public String getUrl() {
        return url;
    }
}
