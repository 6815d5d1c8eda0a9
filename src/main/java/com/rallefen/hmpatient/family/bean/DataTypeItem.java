package com.rallefen.hmpatient.family.bean;

/**
 * A small material type under a big one in the data type list.
 */
public class DataTypeItem {
    private String id;
    private String name;
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
