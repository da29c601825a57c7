/*
 * Serializable record for one entry that SmartCommunityXML fills from parsed XML: image, name,
 * action, order, filter mode, type, flag, ids and child entries. Several setters accept strings
 * and fall back to defaults or to -1 when parsing fails. Children are kept in a vector that is
 * created on the first add. getContentValues maps the fields to columns for the provider at
 * CONTENT_URI. Equality looks only at the action.
 */
package com.example.macadress;

import android.content.ContentValues;
import android.net.Uri;

import java.io.Serializable;
import java.util.Vector;
import java.util.jar.JarException;

public class FuctionFilter implements Serializable {
	public static final String AUTOHORITY = "com.jz.faverites";
	/**
	 * The URI is the authority followed by the "/faverite" path.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://" + AUTOHORITY
			+ "/faverite");
	private String image="";
	private String idname="";
	private String action="";
	private int idfiltermode=1;
	public static final int TYPE_SQUARE=1;
	public static final int TYPE_VIEWFLIPPER=2;
	public static final int TYPE_RECTRECTANGLE_V=3;
	public static final int TYPE_RECTRECTANGLE_H=4;
	public static final int FILTER_ACTIVTY=1;
	public static final int FILTER_PROGRAM=2;
	
	private int type=TYPE_SQUARE;
	private String dataString="";
	private String parentId="";
	private String childId="";
	private Vector<FuctionFilter> vector;
	private int order=0;
	private String name;
	private int flage=0;
	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getChildId() {
		return childId;
	}

	public void setChildId(String childId) {
		this.childId = childId;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIdname() {
		return idname;
	}

	/**
	 * The stored idname is trimmed, but the untrimmed text is parsed. A value of "3" gives order 2
	 * (one-based to zero-based). A value of " 3" fails to parse, sets order to -1 and throws.
	 */
	public void setOrder(String idname) throws JarException {
		this.idname = idname.trim();
		try {
			Integer integer = new Integer(idname);
			order = integer.intValue() - 1;
		} catch (Exception e) {
			order = -1;
			throw new JarException("order error:" + idname);

		}
	}

	public void setOrder(int idname) {

		order = idname;
	}

	/**
	 * This writes order, not idname, and any negative value becomes -1.
	 */
	public void setIdname(int idname) {
		if (idname < 0) {
			idname = -1;
		}
		order = idname;
	}

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getDataString() {
		return dataString;
	}

	public void setDataString(String dataString) {
		this.dataString = dataString;
	}

	public int getIdfiltermode() {
		return idfiltermode;
	}

	public void setIdfiltermode(int idfiltermode) {
		this.idfiltermode = idfiltermode;
	}

	/**
	 * A null or non-numeric string falls back to mode 1.
	 */
	public void setIdfiltermode(String idfiltermode) {
		int t = 1;
		try {
			t = Integer.valueOf(idfiltermode).intValue();
		} catch (Exception e) {

		}
		setIdfiltermode(t);
	}

	@Override
	public boolean equals(Object o) {
		// Only action is compared; a null argument or a non-FuctionFilter argument throws instead
		// of returning false.
		return ((FuctionFilter) o).getAction().equals(getAction());
	}

	public int getOrder() {

		return order;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// Appending "" turns a null field into the text "null" in the stored values.
		values.put("orders", new Integer(getOrder()));
		values.put("filtermode", new Integer(getIdfiltermode()));
		values.put("image", getImage() + "");
		values.put("data", getDataString() + "");
		values.put("action", getAction() + "");
		values.put("name", getName() + "");
		return values;

	}

	public int getType() {
		return type;
	}

	/**
	 * A non-numeric type falls back to 1, which is TYPE_SQUARE.
	 */
	public void setType(String type) {
		try {
			this.type = Integer.valueOf(type).intValue();
		} catch (Exception e) {
			this.type = 1;
		}
	}

	public Vector<FuctionFilter> getVector() {
		return vector;
	}

	/**
	 * Creates the vector only once; getVector returns null until the first child is added.
	 */
	public void setVector() {
		if (vector == null) {
			vector = new Vector<FuctionFilter>();
		}

	}

	public void addFuctionFilter(FuctionFilter filter) {
		setVector();
		vector.add(filter);
	}

	public int getFlage() {
		return flage;
	}

	public void setFlage(int flage) {
		this.flage = flage;
	}

	/**
	 * A string that does not parse leaves the previous flag unchanged and prints the trace.
	 */
	public void setFlage(String flages) {
		try {
			Integer tem = new Integer(flages);
			flage = tem;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
