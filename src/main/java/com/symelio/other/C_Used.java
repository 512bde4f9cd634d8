/*
 * Mutable record that pairs a usage count and a history count with a title.
 */
package com.symelio.other;

public class C_Used {
	public int		Used			= 0;
	public int		Used_history	= 0;
	public String	Used_title		= "";

	public C_Used() {
	}

	public C_Used(String title) {
		super();
		this.Used_title = title;
	}

}
