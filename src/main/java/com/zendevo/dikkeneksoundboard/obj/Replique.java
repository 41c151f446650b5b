/*
 * Plain data holder whose constructor sets id and name, leaving personnage empty and nouveau
 * false.
 */
package com.zendevo.dikkeneksoundboard.obj;

public class Replique {
	public String id;
	public String name;
	public String personnage;
	public boolean nouveau;
	
	public Replique(String id, String n) {
		this.id = id;
		this.name = n;
		this.personnage = "";
		this.nouveau = false;
	}
}
