/*
 * Car status snapshot of five ints: cmdid, door, engine, sheFang and ACC. Each has a plain getter
 * and setter, and each reads 0 when never set.
 */
package com.jalrario.bean;

public class AoDuoCarStatus {

	private int cmdid;

	private int door;


	private int engine;

	private int sheFang ;

	private int ACC;

	public int getCmdid() {
		return cmdid;
	}

	public void setCmdid(int cmdid) {
		this.cmdid = cmdid;
	}

	public int getDoor() {
		return door;
	}

	public void setDoor(int door) {
		this.door = door;
	}

	public int getEngine() {
		return engine;
	}

	public void setEngine(int engine) {
		this.engine = engine;
	}

	public int getSheFang() {
		return sheFang;
	}

	public void setSheFang(int sheFang) {
		this.sheFang = sheFang;
	}

	public int getACC() {
		return ACC;
	}

	public void setACC(int ACC) {
		this.ACC = ACC;
	}
}
