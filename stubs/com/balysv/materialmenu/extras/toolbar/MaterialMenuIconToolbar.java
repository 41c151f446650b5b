// Stand-in for material-menu's MaterialMenuIconToolbar (not served by any registry here):
// puts a MaterialMenuDrawable on the toolbar as its navigation icon, whose tap reaches
// the activity as android.R.id.home.
package com.balysv.materialmenu.extras.toolbar;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;

public abstract class MaterialMenuIconToolbar {
	private static final String STATE_KEY = "material_menu_icon_state";

	private final MaterialMenuDrawable drawable;

	public MaterialMenuIconToolbar(Activity activity, int color, MaterialMenuDrawable.Stroke stroke) {
		drawable = new MaterialMenuDrawable(activity, color, stroke);
		((Toolbar) activity.findViewById(getToolbarViewId())).setNavigationIcon(drawable);
	}

	public abstract int getToolbarViewId();

	/** This drawable draws no touch feedback, so there is none to turn off. */
	public void setNeverDrawTouch(boolean neverDrawTouch) {
	}

	public void setTransformationOffset(MaterialMenuDrawable.AnimationState state, float offset) {
		drawable.setTransformationOffset(state, offset);
	}

	public void animatePressedState(MaterialMenuDrawable.IconState state) {
		// This stub jumps straight to the state, while the library animates the change.
		drawable.setIconState(state);
	}

	public void syncState(Bundle savedInstanceState) {
		if (savedInstanceState != null && savedInstanceState.containsKey(STATE_KEY))
			drawable.setIconState(MaterialMenuDrawable.IconState.valueOf(savedInstanceState.getString(STATE_KEY)));
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putString(STATE_KEY, drawable.getIconState().name());
	}
}
