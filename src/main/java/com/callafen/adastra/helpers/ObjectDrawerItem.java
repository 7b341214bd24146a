/*
 * Holds one item's name in a public field that can be changed.
 */
package com.callafen.adastra.helpers;

public class ObjectDrawerItem {
	 
    public String name;
 
    public ObjectDrawerItem(String name){
        this.name = name;
    }
}
