/*
 * Data holder for one riddle category; subs nests child categories of the same type, so the
 * categories call can return a tree.
 */
package com.taltevan.miyucai.network;

import java.util.List;

public class RiddleCategory {
    public long            category_id;
    public String          cate_name;
    public long            parent_id;
    public int             cate_order;
    public String           cate_ext;
    public int             riddle_cate;
    public int             zone;
    public int             SonNum;
    public List<RiddleCategory> subs;
}
