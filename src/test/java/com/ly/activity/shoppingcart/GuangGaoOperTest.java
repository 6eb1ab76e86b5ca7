/*
 * Checks that requesting ads of type "fl" at index 1 fills GuangGaoOper's cache, so that getData
 * for the same type and index returns the stub server's ads for that type.
 */
package com.ly.activity.shoppingcart;

import static org.junit.Assert.assertEquals;

import com.ly.model.GuangGao;
import com.ly.wolailewang.ServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The ad request that only fills the cache (the category tab's) asks for its type as the other one does. */
@RunWith(RobolectricTestRunner.class)
public class GuangGaoOperTest {
	@Rule
	public ServerRule rule = new ServerRule();

	@Test
	public void theCacheOnlyRequestGetsTheAdsOfItsType() {
		GuangGaoOper.request("fl", 1);
		// The request answers on another thread, so the main looper runs until the cache for this
		// key holds something.
		ServerRule.idleUntil(() -> !GuangGaoOper.getData("fl", 1).isEmpty());
		List<GuangGao> ads = GuangGaoOper.getData("fl", 1);
		assertEquals("分类精选", ads.get(0).getAdvName());
	}
}
