package com.ixsavan.android.mvp.model.entity;

public class PageOptions {

    private String name;
    private Integer length;
    private Integer start;
    private Boolean my;


    /**
     * Builds a JSON string by hand, and only these shapes are produced when start and length are
     * both set. With name and my both null, e.g. start=0, length=20, the result is
     * {"start":0,"length":20}. With name set and my null, "name" is appended, its quotes and
     * backslashes escaped. With name null and my set, "my" comes first. Every other combination,
     * including name and my both set or start or length null, returns Object's default toString.
     */
    @Override
    public String toString() {
        if (start != null && length != null && name == null && my == null) {
            return "{\"start\":" + start + ",\"length\":" + length + "}";
        }
        if (start != null && length != null && name != null && my == null) {
            return "{\"start\":" + start + ",\"length\":" + length + ",\"name\":\""
                    + name.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}";
        }
        if (start != null && length != null && name == null) {
            return "{\"my\":" + my + ",\"start\":" + start + ",\"length\":" + length + "}";
        } else {
            return super.toString();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getLength() {
        return length;
    }

    public Integer getStart() {
        return start;
    }

    public void setLength(Integer length) {
        this.length = length;
    }

    public void setStart(Integer start) {
        this.start = start;
    }

    public Boolean getMy() {
        return my;
    }

    public void setMy(Boolean my) {
        this.my = my;
    }

    /**
     * Fixed JSON, always {"withLearnersCount":true}, independent of any instance.
     */
    public static String getMyLearningOptions() {
        return "{" +
                "\"withLearnersCount\":" + true +
                "}";
    }
}
