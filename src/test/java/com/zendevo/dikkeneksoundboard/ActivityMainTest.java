package com.zendevo.dikkeneksoundboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.dikkeneksoundboard.ui.Activity_Main;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityMainTest {
	private Activity_Main main;

	@Before
	public void launch() {
		main = Robolectric.buildActivity(Activity_Main.class).setup().get();
	}

	/** Labels of the board's buttons, in order */
	private String labels() {
		StringBuilder s = new StringBuilder();
		ViewGroup board = main.findViewById(R.id.ll_container);
		for (int r = 0; r < board.getChildCount(); r++) {
			ViewGroup row = (ViewGroup) board.getChildAt(r);
			for (int b = 0; b < row.getChildCount(); b++)
				s.append(((TextView) row.getChildAt(b).findViewById(R.id.textview)).getText()).append('|');
		}
		return s.toString();
	}

	@Test
	public void boardShowsRandomFirstThenEveryQuoteThreeToARow() {
		ViewGroup board = main.findViewById(R.id.ll_container);
		assertEquals(24, board.getChildCount());
		assertEquals(3, ((ViewGroup) board.getChildAt(0)).getChildCount());
		assertEquals(2, ((ViewGroup) board.getChildAt(23)).getChildCount());
		assertEquals(71, labels().split("\\|").length);
		assertTrue(labels().startsWith("ALÉATOIRE|VA T'FAIRE REFAIRE ! ALIEN !|"));
	}
}
