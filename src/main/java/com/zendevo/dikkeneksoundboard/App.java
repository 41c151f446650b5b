/*
 * Holds one lazily created object that carries the quote list and the list of character names,
 * where the character names are derived from the quotes when the object is constructed.
 */
package com.zendevo.dikkeneksoundboard;

import com.zendevo.dikkeneksoundboard.hlpr.RepliquesHelper;
import com.zendevo.dikkeneksoundboard.obj.Replique;

import java.util.List;

public class App {
	public static App instance;
	public List<String> personnages;
	public List<Replique> repliques;

	public App() {
		loadInstance();
	}

	public void loadInstance() {
		this.repliques = RepliquesHelper.buildRepliquesList();
		// Runs after the quote list is built because it reads each quote's character. On first
		// load personnages is null, so a fresh list is filled; a later call keeps the existing
		// non-empty list unchanged.
		this.personnages = RepliquesHelper.buildPersonnagesList(personnages, repliques);
	}

	public static synchronized App getInstance() {
		if(instance != null)
			return instance;

		instance = new App();
		return instance;
	}
}
