/*
 * Unit tests of RepliquesHelper's ordering and filtering of the quote list, its list of character
 * names and its new quotes, run without an activity. The names helper turns the returned Field
 * list into field names and keeps a null entry as null. That null is the random slot at the head
 * of an unfiltered list.
 */
package com.zendevo.dikkeneksoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zendevo.dikkeneksoundboard.hlpr.RepliquesHelper;
import com.zendevo.dikkeneksoundboard.hlpr.RepliquesHelper.Characters;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RepliquesHelperTest {
	private static List<String> names(String filter, Characters perso, String... favs) {
		List<String> names = new ArrayList<>();
		for (Field f : RepliquesHelper.getOrderedFilesList(filter, perso, Arrays.asList(favs)))
			names.add(f == null ? null : f.getName());
		return names;
	}

	@Test
	public void randomThenFavouritesThenTheRestOnce() {
		// Favourites follow the null slot in the order given, and the rest then begins at
		// bercee_mur. The 71 entries are the slot plus 70 quotes, and tchin appears only once.
		List<String> all = names("", Characters.ALL, "tchin", "alien");
		assertEquals(Arrays.asList(null, "tchin", "alien", "bercee_mur"), all.subList(0, 4));
		assertEquals(71, all.size());
		assertEquals(all.indexOf("tchin"), all.lastIndexOf("tchin"));
		// a favourite with no sound any more is left out
		assertEquals(names("", Characters.ALL), names("", Characters.ALL, "gone"));
	}

	@Test
	public void filterMatchesQuoteTextOrIdIgnoringCase() {
		// The id candie does not contain ALBATOR, so that match comes from the quote's text. The
		// query Nenes, with its capital, still finds nenes_cuisses_magasines.
		assertEquals(Collections.singletonList("candie"), names("ALBATOR", Characters.ALL));
		assertEquals(Collections.singletonList("nenes_cuisses_magasines"), names("Nenes", Characters.ALL));
	}

	@Test
	public void charactersFilterByNameOthersAndNew() {
		// A character filter gives no null slot, and the five character lists together hold 70
		// entries.
		List<String> claudy = names("", Characters.CLAUDY);
		assertTrue(claudy.contains("chips") && !claudy.contains("bercee_mur") && !claudy.contains(null));
		assertEquals(Collections.singletonList("kdo_caillou"), names("", Characters.LAURENCE));
		List<String> others = names("", Characters.OTHERS);
		assertTrue(others.contains("biere") && others.contains("licenciement") && !others.contains("chips"));
		assertEquals(70, claudy.size() + names("", Characters.LAURENCE).size() + names("", Characters.JC).size()
				+ names("", Characters.NADINE).size() + others.size());
		List<String> nouvelles = names("", Characters.NEW);
		Collections.sort(nouvelles);
		assertEquals(Arrays.asList(RepliquesHelper.getNouvelles()), nouvelles);
	}

	@Test
	public void personnagesBuiltOnceThenKept() {
		// From null it builds 16 names. Handed an existing list, it returns that same list with
		// its one name untouched.
		List<String> personnages = RepliquesHelper.buildPersonnagesList(null, RepliquesHelper.buildRepliquesList());
		assertEquals(16, personnages.size());
		assertTrue(personnages.contains("claudy") && personnages.contains("miche"));
		List<String> kept = new ArrayList<>(Collections.singletonList("claudy"));
		assertSame(kept, RepliquesHelper.buildPersonnagesList(kept, RepliquesHelper.buildRepliquesList()));
		assertEquals(1, kept.size());
		assertNull(names("", Characters.ALL).get(0));
	}
}
