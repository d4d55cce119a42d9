/*
 * Pairs an Android View with a title string, both fixed at construction and returned unchanged.
 */
package com.quarivio.model;

import android.view.View;

public class TitledView {
    private String title;
    private View view;
    public TitledView(String title,View view){
        this.title = title;
        this.view = view;
    }
    public String getTitle(){
        return this.title;
    }
    public View getView(){
        return this.view;
    }
}
