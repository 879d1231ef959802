package com.welrenix.android.draftmock;

/**
 * One row of DataSetAdapter: a data set's name and its price text, such as "$2.99   " or
 * "Purchased   ".
 */
public class DataSetItem {

	private final String name;
	private final String price;

	public DataSetItem(String name, String price) {
		this.name = name;
		this.price = price;
	}

	public String getName() {
		return name;
	}

	public String getPrice() {
		return price;
	}

}
