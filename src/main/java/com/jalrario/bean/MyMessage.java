/*
 * Carries a what code, two int arguments and an object payload; no constructor sets arg1 or arg2,
 * so they start at 0.
 */
package com.jalrario.bean;

public class MyMessage {
	public int what;
	public int arg1;
	public int arg2;
	public Object obj;

	public MyMessage(int what) {
		super();
		this.what = what;
	}

	public MyMessage(int what, Object obj) {
		super();
		this.what = what;
		this.obj = obj;
	}
	public MyMessage(Object obj) {
		super();
		this.obj = obj;
	}
}
