/*
 * Public-field data holder for one riddle, the element or result type of most RIddleService calls,
 * holding ids, texts, author, counters and flags.
 */
package com.taltevan.miyucai.network;

import com.raldenex.user.User;

public class Riddle implements IDataTopic{

    public int                 type;
    public boolean             visible;
    public String              content;
    public String              explain;
    public String              title;
    public long                riddle_id;
    public long                category_id;
    public long                user_id;
    public User                user;
    public long                created;
    public int                 like_num;
    public int                 view_num;
    public int                 comment_num;
    public boolean             is_liked;

    /**
     * Options, answer image, images and tags are kept as single strings; nothing here splits or
     * parses them.
     */
    public String              options;
    public String              answer;
    public String              answerImg;
    public String              imgs;
    public String              tags;
    public String              date_addedd;
}
