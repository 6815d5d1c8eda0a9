/*
 * Holds one filter group for a list screen, with plain getters and setters.
 */
package com.rallefen.hmpatient.ecg.bean;

import java.util.List;

/** The date filter group: its title, its choices and which one is selected (-1 none). */
public class SearchBean {
    private String title;
    private List<SearchItem> list;
    /**
     * Independent of selectIndex: setting one does not update the other.
     */
    private boolean itemSelect;
    /**
     * An index into list; -1 is the unselected default.
     */
    private int selectIndex = -1;

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public List<SearchItem> getList() { return list; }

    public void setList(List<SearchItem> list) { this.list = list; }

    public boolean isItemSelect() { return itemSelect; }

    public void setItemSelect(boolean itemSelect) { this.itemSelect = itemSelect; }

    public int getSelectIndex() { return selectIndex; }

    public void setSelectIndex(int selectIndex) { this.selectIndex = selectIndex; }
}
