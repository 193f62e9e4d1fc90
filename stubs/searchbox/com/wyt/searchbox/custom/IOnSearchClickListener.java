/*
 * Stand-in for wyt's SearchBox (not served by the registry): the keyword searched.
 */
package com.wyt.searchbox.custom;

public interface IOnSearchClickListener {
    void OnSearchClick(String keyword);
}
