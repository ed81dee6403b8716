package com.taltevan.miyucai;

import com.raldenex.utils.TimeUtils;

/**
 * App-wide helpers: timeAgo turns a riddle's created time into "x分钟前"-style text.
 */
public class GlobalData {
    public static final TimeAgo timeAgo = new TimeAgo();

    public static class TimeAgo {
        public String timeAgo(long created) {
            return TimeUtils.toTimeAgo(created);
        }
    }
}
