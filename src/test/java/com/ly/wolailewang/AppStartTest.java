/*
 * Opens MainActivity through ServerRule and waits until the home tab's feed, image pager and grid
 * all hold data from the stub server. It then renders the whole window with native graphics and
 * writes it as a PNG under target.
 */
package com.ly.wolailewang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The start: MainActivity with its five tabs, the home tab filled from the server. Saves target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void startShowsTheTabsAndTheHomeTabFromTheServer() throws Exception {
		final MainActivity activity = ServerRule.open(MainActivity.class, null);
		assertEquals(5, ((RadioGroup) activity.findViewById(R.id.main_tab_group)).getChildCount());
		assertTrue(MainActivity.phoneWidth > 0);
		final ListView feed = (ListView) activity.findViewById(R.id.xlistview);
		// The three parts fill from separate answers, so the wait covers each one.
		ServerRule.idleUntil(() -> feed.getAdapter().getCount() > 3
				&& ((ViewPager) activity.findViewById(R.id.fragment_image_viewpager)).getAdapter().getCount() > 0
				&& ((GridView) activity.findViewById(R.id.dcgridview)).getAdapter().getCount() > 0);

		View root = activity.getWindow().getDecorView();
		// NATIVE graphics mode makes draw produce real pixels. The decor view already has its size
		// from setup.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// FileOutputStream does not create directories, so target must already exist.
		try (FileOutputStream out = new FileOutputStream(new File("target", "start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
