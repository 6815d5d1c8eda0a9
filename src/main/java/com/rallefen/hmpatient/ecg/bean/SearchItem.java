package com.rallefen.hmpatient.ecg.bean;

import java.io.Serializable;

/**
 * One choice of the report date filter. id 1 today, 2 this week, 3 this month, 4 a chosen date:
 * then name holds the start date and nextTime the end date, and index the slot it came from.
 */
public class SearchItem implements Serializable {
    private String id;
    private String name;
    private String nextTime;
    private int index;

    public String getId() { return id; }

    public void setId(String id) { this.id = id; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    public String getNextTime() { return nextTime; }

    public void setNextTime(String nextTime) { this.nextTime = nextTime; }

    public int getIndex() { return index; }

    public void setIndex(int index) { this.index = index; }

    /** Same choice: same id and name (a copy that came back through an intent matches). */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof SearchItem)) return false;
        SearchItem other = (SearchItem) o;
        return eq(id, other.id) && eq(name, other.name);
    }

    @Override
    public int hashCode() { return (id == null ? 0 : id.hashCode()) * 31 + (name == null ? 0 : name.hashCode()); }

    private static boolean eq(String a, String b) { return a == null ? b == null : a.equals(b); }
}
