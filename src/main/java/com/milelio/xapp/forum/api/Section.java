/*
 * Returned in the list from getSections; SectionViewHolder shows its name in a popup row.
 */
package com.milelio.xapp.forum.api;

/**
 * A forum section (板块).
 */
public class Section {
    private long section_id;
    private String name;

    public long getSection_id() {
        return section_id;
    }

    public String getName() {
        return name;
    }
}
