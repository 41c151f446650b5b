package com.zendevo.dikkeneksoundboard.hlpr;

import android.annotation.SuppressLint;

import com.zendevo.dikkeneksoundboard.R;
import com.zendevo.dikkeneksoundboard.obj.Replique;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Maps raw sound resource names (ids) to the quote text and the speaking character. Every lookup
 * rebuilds the maps from scratch.
 */
public class RepliquesHelper {
	/**
	 * Generant la liste de répliques
	 * @return La liste des répliques (avec file name, nom, etc. remplis)
	 */
	public static List<Replique> buildRepliquesList() {
		List<Replique> l = new ArrayList<>();
		Map<String, String> repliques = getRepliquesHashMap();
		// keys[i] and values[i] belong together because keySet() and values() of the same
		// unmodified HashMap iterate in the same order.
		String[] keys = repliques.keySet().toArray(new String[0]);
		String[] values = repliques.values().toArray(new String[0]);
		for (int i = 0; i < keys.length; i++) {
			Replique r = new Replique(keys[i] ,values[i]);
			// Ids missing from getFilesNames() get "" as their character.
			r.personnage = getPersonnage(r);
			l.add(r);
		}

		return l;
	}

	/**
	 * Linear scan over a freshly built map. Returns "" when the id has no character entry.
	 */
	public static String getPersonnage(Replique r) {
		Map<String,String> p = getFilesNames();
		String[] keys = p.keySet().toArray(new String[0]);
		String[] values = p.values().toArray(new String[0]);
		for(int i=0;i<keys.length; i++) {
			if (keys[i].equals(r.id))
				return values[i];
		}

		return "";
	}

	/**
	 * Construit la liste des personnages d'après la liste des répliques
	 * @param currentList Liste existante (peut être null)
	 * @param rep Liste des répliques
	 * @return la liste des personnages
	 */
	public static List<String> buildPersonnagesList(List<String> currentList, List<Replique> rep) {
		// A null list is replaced by a new empty one, so the result is never null.
		if(currentList == null)
			currentList = new ArrayList<>();

		// Only an empty list is filled. A non-empty list is returned as-is, even if rep has
		// changed. Duplicate characters are added once, in first-seen order.
		if (currentList.size() == 0) {
			for(Replique r : rep) {
				if (!currentList.contains(r.personnage))
					currentList.add(r.personnage);
			}
		}

		return currentList;
	}


	/**
	 * Récupération de la liste des noms des répliques
	 * @return la liste des noms
	 */
	public static List<String> getList() {
		List<String> l = new ArrayList<>();
		Map<String, String> repliques = getRepliquesHashMap();
		String[] values = repliques.values().toArray(new String[0]);
		// Bounded by the map size, which equals values.length. The order follows HashMap
		// iteration, not insertion.
		for(int i=0; i<repliques.size(); i++)
			l.add(values[i]);
		return l;
	}

	/**
	 * The list of the new sounds
	 * @return The string array of the new sounds
	 */
	public static String[] getNouvelles() {
		// Ids listed here are what Characters.NEW selects in getOrderedFilesList. They must match
		// R.raw field names exactly.
		return new String[] { "boire_gros_tas", "ca_va_suffir", "claudy_focan", "cracher_lama", "deux_bieres",
				"je_rame", "le_plus_beau", "merde_veste", "ressemble_pere_moche" };
	}

	/**
	 * Get the ORDERED list of all the files
	 * @param filtre search filter (empty string for no filter)
	 * @return Array of the list of the files
	 */
	@SuppressLint("DefaultLocale")
	public static Field[] getOrderedFilesList(String filtre, Characters personnage, List<String> favs) {
		// Result order: a leading null entry, then favourites in favs order, then the remaining
		// R.raw fields in reflection order. The list is then narrowed by filtre and personnage.
		// filtre must not be null, since equals("") is called on it.
		Field[] tabFiles = getFilesList();
		Map<String, String> repliques = getRepliquesHashMap();
		Map<String, String> names = getFilesNames();

		List<Field> l = new ArrayList<>();
		List<String> favoris = new ArrayList<>();
		// Copied so that removing matched favourites does not modify the caller's list.
		favoris.addAll(favs);

		// 1ere partie : les favoris
		l.add(null);
		// Each pass takes the first favourite off the queue, matched or not. The counter caps the
		// loop at 101 passes. Any favourites still queued after the cap are then left out of the
		// favourites block.
		int timeout = 0;
		while (favoris.size() > 0) {
			// On parcourt les favoris
			// Pour chacun d'eux, on parcourt la liste de Fields jusqu'à avoir un match
			String s = favoris.remove(0);
			for(Field f : tabFiles) {
				if(f.getName().equals(s)) {
					l.add(f);
					// A duplicated favourite is matched again on its own pass and added twice to l.
					break;
				}
			}
			timeout++;
			if (timeout > 100)
				break;
		}


		// On ajoute les autres fields (qui ne sont pas déjà dans la liste finale)
		for (Field f : tabFiles) {
			// Skips fields already added as favourites. contains() is a linear scan, so this step
			// is quadratic in the number of resources.
			if(!l.contains(f)) { l.add(f); }
		}


		// Gestion du filtre
		List<Field> l2 = new ArrayList<>();
		for(int i=0; i<l.size(); i++) {
			if(filtre.equals(""))
				l2.add(l.get(i));
			else {
				if(l.get(i) != null) {
					String[] keys = repliques.keySet().toArray(new String[0]);
					String[] values = repliques.values().toArray(new String[0]);
					// Fields with no quote text keep "", so they can still match through their
					// resource name.
					String val = "";
					for(int y=0; y<keys.length; y++) {
						if(keys[y].equals(l.get(i).getName()))
							val = values[y];
					}
					// Case-insensitive substring match on either the quote text or the resource
					// name. For example, filtre "BIERE" matches id "deux_bieres".
					if (val.toLowerCase().contains(filtre.toLowerCase()) || l.get(i).getName().toLowerCase().contains(filtre.toLowerCase()))
						l2.add(l.get(i));
				}
			}
		}


		// Gestion du perso
		List<Field> l3 = new ArrayList<>();
		for(int i=0; i<l2.size(); i++) {
			if(personnage == Characters.ALL) {
				l3.add(l2.get(i));
			}
			else if (personnage == Characters.NEW) {
				if (l2.get(i) != null) {
					for (String s : getNouvelles()) {
						if (s.equals(l2.get(i).getName())) {
							l3.add(l2.get(i));
							break;
						}
					}
				}
			}
			else {
				if(l2.get(i) != null) {
					String[] keys = names.keySet().toArray(new String[0]);
					String[] persos = names.values().toArray(new String[0]);
					// Files missing from getFilesNames() keep "", so they never match a named
					// character and always count as OTHERS.
					String perso = "";
					for(int y=0; y<keys.length; y++) {
						if(keys[y].equals(l2.get(i).getName()))
							perso = persos[y];
					}
					if(personnage != Characters.OTHERS) {
						// The serialized value is the lowercase enum name, for example "claudy" or
						// "jc". It must equal the lowercased map value for a file to be kept.
						if (perso.toLowerCase().equals(personnage.getSerializedValue()))
							l3.add(l2.get(i));
					} else {
						// OTHERS is everything not spoken by the four named Characters constants.
						// This list must follow any change to those constants.
						if(!perso.toLowerCase().equals("claudy") && !perso.toLowerCase().equals("laurence") && !perso.toLowerCase().equals("jc") && !perso.toLowerCase().equals("nadine"))
							l3.add(l2.get(i));
					}
				}
			}
		}


		// On genere le tableau final qu'on place dans tabFiles
		tabFiles = new Field[l3.size()];
		for(int i=0; i<l3.size(); i++) {
			tabFiles[i] = l3.get(i);
		}

		return tabFiles;
	}


	/**
	 * Used to easily get the name from the file name
	 * @param s File name
	 * @param l Liste de toutes les répliques
	 * @return name
	 */
	public static String getNameFromId(String s, List<Replique> l) {
		for(Replique r : l) {
			if(r.id.equals(s))
				return r.name;
		}
		return "";
	}

	/**
	 * Public fields of the generated R.raw class, one per raw resource. Their names are the ids
	 * used throughout this class.
	 */
	public static Field[] getFilesList() { return R.raw.class.getFields(); }

	/** ENUM **/
	public enum Characters {
		ALL,
		CLAUDY,
		LAURENCE,
		JC,
		NADINE,
		OTHERS,
		NEW;

		public String getSerializedValue() {
			// Lowercase enum name, compared against the character strings in getFilesNames().
			return name().toLowerCase(Locale.ROOT);
		}
	}


	/** SOUNDS LIST (deprecated) **/
	/**
	 * Liste manuelle des son disponibles
	 * Cette fonction ne devrait plus être utilisée
	 * @return Une hashmap voice/nom
	 */
	@Deprecated
	public static Map<String, String> getRepliquesHashMap() {
		// Key is the raw resource name, value is the displayed quote text. Keys must match R.raw
		// field names for filtering and lookup to work.
		Map<String, String> repliques = new HashMap<>();
		// Sons originaux de l'appli
		repliques.put("boire_gros_tas", "tu bois pas tout, gros tas !");
		repliques.put("ca_va_suffir", "ça va suffire, maint'nant !");
		repliques.put("connasse_va", "connasse, va !");
		repliques.put("dose_de_cheval", "j'ai mis une dose de cheval");
		repliques.put("la_meme", "la même ?");
		repliques.put("licenciement", "un livre sur le licenciement");
		repliques.put("mal_reveillee", "t'as mal dormi ?");
		repliques.put("moteur", "le moteur, c'est pas devant ?");
		repliques.put("nenes_cuisses_magasines", "ça change des magazines, hein !");
		repliques.put("tchin", "tchin tchin");
		repliques.put("termine_bonsoir", "terminé bonsoir");


		// Sons des citations
		repliques.put("alien", "Va t'faire refaire ! Alien !");
		repliques.put("bercee_mur", "bercée trop près du mur");
		repliques.put("biere", "T'veux une bière ?");
		repliques.put("boitagant", "la boîte à gants");
		repliques.put("bonjour_sabine", "Dis bonjour Sabine !");
		repliques.put("candie", "ressemble plus à Albator qu'à candy");
		repliques.put("carjacker", "je viens d'me faire carjacker");
		repliques.put("cheval_truie_tronche", "t'as vu ta tronche, ou quoi ?");
		repliques.put("chips", "chips");
		repliques.put("claudy_focan", "je suis claudy focan");
		repliques.put("cracher_lama", "cracher partout comme un lama");
		repliques.put("clic_mieux_claque", "un p'tit clic vaut mieux qu'une grande claque !");
		repliques.put("cochon_electrique", "C'est un vrai ? Non c'est un électrique");
		repliques.put("cocker_coffre", "gamine avec des yeux de cocker");
		repliques.put("couilles", "jouer avec mes couilles");
		repliques.put("coup_de_boule", "coup de boule de nouvel an");
		repliques.put("dedicace_chteu", "je viens d'acheter mon permis");
		repliques.put("deux_bieres", "je peux avoir deux bières ?");
		repliques.put("encore_une_petite", "encore une petite ?");
		repliques.put("epilee_copine", "T'es épilée, t'es pas épilée");
		repliques.put("excessivement_enervant", "excessivement énervant");
		repliques.put("excuse_toi", "Excuse toi tout d'suite !");
		repliques.put("fou_ce_type", "Il est tout à fait fou ce type !");
		repliques.put("frein_a_main", "épais comme un câble de frein à main");
		repliques.put("gang_bang", "Gang bang");
		repliques.put("jplais_pas", "je sais que j'plais pas à tout l'monde");
		repliques.put("jte_sors", "Ou tu sors ou j'te sors");
		repliques.put("je_rame", "je rame");
		repliques.put("kdo_caillou", "tu lui offres des cailloux");
		repliques.put("kinder", "que tu roulais dans un Kinder");
		repliques.put("king_route", "c'est moi le king de la route");
		repliques.put("les_3_coups", "les 3 coups");
		repliques.put("le_plus_beau", "voilà le plus beau");
		repliques.put("mal_baisee", "Mal baisée, va !");
		repliques.put("michael_jackson_13sec", "Michael Jackson");
		repliques.put("merde_veste", "elle sent la merde ta veste");
		repliques.put("moches", "se taper une moche");
		repliques.put("morte_maitresse", "Elle est morte la maitresse !");
		repliques.put("mousse_savon", "y goûte le savon");
		repliques.put("negocier_nichons", "négocier avec ses nichons");
		repliques.put("oui_tendu", "oui, claudy, je suis tendu");
		repliques.put("pas_de_tutututu", "pas de tutututu");
		repliques.put("pays_de_merde", "quelle klet ce peï, trou du cul de merde");
		repliques.put("poli_ou_pas_poli", "t'es poli ou t'es pas poli ?");
		repliques.put("poney", "j'vais aller chercher le poney");
		repliques.put("ptite_bite", "P'tite bite");
		repliques.put("ptite_culotte", "Enlève ta p'tite culotte !");
		repliques.put("ptite_pute", "natasha");
		repliques.put("quelle_violence", "quelle violence");
		repliques.put("ressemble_pere_moche", "y ressemble à son père, il est moche, tiens");
		repliques.put("schnouf_fleau", "La schnouf c'est un fléau");
		repliques.put("tendu_crampe", "T'es tendue comme une crampe");
		repliques.put("tendu_tendu", "si je te dis que t'es tendue");
		repliques.put("tete_originale", "Ta tête est déjà originale");
		repliques.put("tomber_sus", "Ca s'appelle tomber de son sus");
		repliques.put("touche_seins", "supporte pas qu'on me touche les seins");
		repliques.put("trou_de_balle", "tourner autour du trou de balle");
		repliques.put("tu_ne_me_vois_pas", "Tu ne me vois pas ?");
		repliques.put("vieille_truie_moyen", "vieille truie");

		return repliques;
	}

	/**
	 * Nom du personnage par phrase
	 * @return la hashmap id du fichier/nom du pers
	 */
	private static Map<String, String> getFilesNames() {
		// Key is the raw resource name, value is the lowercase character name. Values must stay
		// lowercase to match Characters.getSerializedValue().
		Map<String, String> names = new HashMap<>();
		names.put("alien", "claudy");
		names.put("bercee_mur", "jc");
		names.put("biere", "miche");
		names.put("boire_gros_tas", "grosse");
		names.put("boitagant", "claudy");
		names.put("bonjour_sabine", "jc");
		names.put("ca_va_suffir", "claudy");
		names.put("candie", "nadine");
		names.put("carjacker", "claudy");
		names.put("cheval_truie_tronche", "claudy");
		names.put("chips", "claudy");
		names.put("claudy_focan", "claudy");
		names.put("clic_mieux_claque", "nadine");
		names.put("cochon_electrique", "claudy");
		names.put("cocker_coffre", "garagiste");
		names.put("connasse_va", "claudy");
		names.put("couilles", "claudy");
		names.put("coup_de_boule", "miche");
		names.put("cracher_lama", "jc");
		names.put("dedicace_chteu", "fabienne");
		names.put("deux_bieres", "grosse");
		names.put("dose_de_cheval", "bar");
		names.put("encore_une_petite", "jc");
		names.put("epilee_copine", "claudy");
		names.put("excessivement_enervant", "jc");
		names.put("excuse_toi", "jc");
		names.put("fou_ce_type", "jc");
		names.put("frein_a_main", "claudy");
		names.put("gang_bang", "jc");
		names.put("je_rame", "claudy");
		names.put("jplais_pas", "jc");
		names.put("jte_sors", "claudy");
		names.put("kdo_caillou", "laurence");
		names.put("kinder", "garagiste");
		names.put("king_route", "greg");
		names.put("la_meme", "claudy");
		names.put("le_plus_beau", "daisy");
		names.put("les_3_coups", "jc");
		names.put("licenciement", "autre");
		names.put("mal_baisee", "claudy");
		names.put("mal_reveillee", "claudy");
		names.put("merde_veste", "aziz");
		names.put("michael_jackson_13sec", "claudy");
		names.put("moches", "jc");
		names.put("morte_maitresse", "nadine");
		names.put("mousse_savon", "claudy");
		names.put("moteur", "nadine");
		names.put("negocier_nichons", "jc");
		names.put("nenes_cuisses_magasines", "autres");
		names.put("oui_tendu", "claudy");
		names.put("pas_de_tutututu", "claudy");
		names.put("pays_de_merde", "baudouin");
		names.put("poli_ou_pas_poli", "aziz");
		names.put("poney", "claudy");
		names.put("ptite_bite", "sylvie");
		names.put("ptite_culotte", "claudy");
		names.put("ptite_pute", "claudy");
		names.put("quelle_violence", "claudy");
		names.put("ressemble_pere_moche", "grosse");
		names.put("schnouf_fleau", "nadine");
		names.put("tchin", "claudy");
		names.put("tendu_crampe", "claudy");
		names.put("tendu_tendu", "claudy");
		names.put("termine_bonsoir", "claudy");
		names.put("tete_originale", "jc");
		names.put("tomber_sus", "jc");
		names.put("touche_seins", "nadine");
		names.put("trou_de_balle", "jc");
		names.put("tu_ne_me_vois_pas", "claudy");
		names.put("vieille_truie_moyen", "claudy");
		return names;
	}
}
