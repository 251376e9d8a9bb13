/*
 * Plain holder that pairs a bottom_bar string with a list of ActionTagsListEntity.CActionTagsList
 * entries. The getters and setters store and return the same references, with no checks.
 */
package melnodex.thridpart.notes.bean;

import melnodex.thridpart.notes.entity.ActionTagsListEntity;

import java.util.List;

public class CTypeList {
    private String bottom_bar;
    private List<ActionTagsListEntity.CActionTagsList> taglist;

    public String getBottom_bar() {
        return bottom_bar;
    }

    public void setBottom_bar(String bottom_bar) {
        this.bottom_bar = bottom_bar;
    }

    public List<ActionTagsListEntity.CActionTagsList> getTaglist() {
        return taglist;
    }

    public void setTaglist(List<ActionTagsListEntity.CActionTagsList> taglist) {
        this.taglist = taglist;
    }
}
