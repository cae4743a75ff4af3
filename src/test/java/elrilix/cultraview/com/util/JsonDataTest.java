/*
 * Checks three JsonData readers on replies that hold nothing. An unknown video list gives null,
 * the tag list gives an empty list, and a search with no result gives null.
 */
package elrilix.cultraview.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elrilix.cultraview.com.constant.OneSearchInfo;

/** The list, tag and search replies that JsonData reads as nothing. */
@RunWith(RobolectricTestRunner.class)
public class JsonDataTest {
	static final String API = "http://api.test.example/mobile/api/v1/";

	@Test
	public void anUnknownListIsNullAndNoTagsAnEmptyList() throws Exception {
		assertNull(JsonData.getMovieList(API + "videos/nothing/pg_1/lt_18/order_by_new.json"));
		assertEquals(0, JsonData.getJsonVideoTypeData(API + "video_tags/special_tags.json").size());
	}

	@Test
	public void searchWithNothingFoundKeepsNoCategoryAndGivesNoList() {
		ArrayList<OneSearchInfo> none = new ArrayList<OneSearchInfo>();
		assertNull(JsonData.getResultList(API + "query/pg_1/lt_20/ca_0/k_zzz.json", none));
		// The list passed in gains no entries from the failed search.
		assertEquals(0, none.size());
	}
}
