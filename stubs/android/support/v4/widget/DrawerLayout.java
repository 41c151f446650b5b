// Stand-in for the Android support library's DrawerLayout (not served by any registry here):
// the child laid out at start is the drawer, hidden until opened.
package android.support.v4.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);
		void onDrawerOpened(View drawerView);
		void onDrawerClosed(View drawerView);
		void onDrawerStateChanged(int newState);
	}

	private DrawerListener listener;
	private View drawer;

	public DrawerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		for (int i = 0; i < getChildCount(); i++) {
			if (((LayoutParams) getChildAt(i).getLayoutParams()).gravity == Gravity.START)
				drawer = getChildAt(i);
		}
		drawer.setVisibility(GONE);
	}

	public void setDrawerListener(DrawerListener listener) {
		this.listener = listener;
	}

	/**
	 * Unlike the support library, which opens the drawer at this gravity with a slide, this stub
	 * ignores gravity and shows its one drawer at once.
	 */
	public void openDrawer(int gravity) {
		if (drawer.getVisibility() != VISIBLE)
			move(VISIBLE, 1);
	}

	public void closeDrawers() {
		if (drawer.getVisibility() == VISIBLE)
			move(GONE, 0);
	}

	private void move(int visibility, float offset) {
		drawer.setVisibility(visibility);
		if (listener == null)
			return;
		listener.onDrawerSlide(drawer, offset);
		if (visibility == VISIBLE)
			listener.onDrawerOpened(drawer);
		else
			listener.onDrawerClosed(drawer);
	}
}
