package com.ixsavan.android.mvp.model.entity;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * Reply of GET api/WineUsers/search_people: one page of users and the total number of matches.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Contacts {

    private List<User> users;
    private int total;

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
