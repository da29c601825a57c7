/*
 * Holds a list of ImageList items behind a getter and setter; the list starts null.
 */
package com.example.macadress;

import java.util.ArrayList;

public class DDD {
	public ArrayList<ImageList> getList() {
		return imageList;
	}

	 public void setList(ArrayList<ImageList> tem) {
		 this.imageList= tem;
	 }
	private ArrayList<ImageList>  imageList;
	
}
