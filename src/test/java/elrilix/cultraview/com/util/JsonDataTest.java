package elrilix.cultraview.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.constant.OneSearchInfo;
import elrilix.cultraview.com.constant.OneVideoInfo;

/** The list, tag, topic and search replies as JsonData reads them from the server. */
@RunWith(RobolectricTestRunner.class)
public class JsonDataTest {
	static final String API = "http://api.test.example/mobile/api/v1/";

	@Test
	public void listsTagsAndTopicsParseWithTheirTotals() throws Exception {
		List<OneVideoInfo> scifi = JsonData.getMovieList(API + "videos/movies/type_104/country_1/year_1/pg_1/lt_18/order_by_new.json");
		assertEquals(4, scifi.size());
		assertEquals(4, Constant.totalCount);
		OneVideoInfo v = scifi.get(0);
		assertEquals("1001 星海迷航 1 movie 8.3 2013-06-14", v.id + " " + v.title + " " + v.video_category_id + " "
				+ v.video_category_code + " " + v.rating + " " + v.release_date);
		assertTrue(v.poster_url.endsWith("/images/poster/1001.png"));
		// second page of 26 holds the last 8; no match is an empty list; an unknown list is null
		assertEquals(8, JsonData.getMovieList(API + "videos/movies/type_1/country_1/year_1/pg_2/lt_18/order_by_new.json").size());
		assertEquals(26, Constant.totalCount);
		assertEquals(0, JsonData.getMovieList(API + "videos/mv/country_205/pg_1/lt_18/order_by_new.json").size());
		assertEquals(0, Constant.totalCount);
		assertNull(JsonData.getMovieList(API + "videos/nothing/pg_1/lt_18/order_by_new.json"));

		List<OneVideoInfo> topic = JsonData.getSpecialMovieList(API + "special_topic/recommendation_videos/cid_4/pg_1/lt_18/order_by_new.json");
		assertEquals(4, topic.size());
		assertEquals("DOCUMENTARY", topic.get(0).video_category_code);
		List<OneVideoInfo> topics = JsonData.getSpecialList(API + "special_topic/query/pg_1/lt_2/order_by_new.json");
		assertEquals(2, topics.size());
		assertEquals(4, Constant.totalCount);
		assertEquals("7 一家人的欢笑与泪水", topics.get(1).count + " " + topics.get(1).description_text);

		List<Map<String, String>> tags = JsonData.getJsonVideoTypeData(API + "video_tags/open_tags.json");
		assertEquals("{code=all, id=1, name=全部, type=genre}", String.valueOf(new java.util.TreeMap<>(tags.get(0))));
		assertEquals(6, tags.size());
		assertEquals(0, JsonData.getJsonVideoTypeData(API + "video_tags/special_tags.json").size());
	}

	@Test
	public void searchKeepsNonEmptyCategoriesOnceAndCountsThem() {
		ArrayList<OneSearchInfo> cats = new ArrayList<OneSearchInfo>();
		List<OneVideoInfo> found = JsonData.getResultList(API + "query/pg_1/lt_20/ca_0/k_%E7%8E%8B%E5%AE%81.json", cats);
		assertEquals(3, found.size());
		assertEquals("13 DOCUMENTARY", found.get(0).video_category_id + " " + found.get(0).video_category_code);
		assertEquals(2, cats.size());
		assertEquals("全部 0 3 / 纪录片 13 3", cats.get(0).title + " " + cats.get(0).category_id + " " + cats.get(0).count
				+ " / " + cats.get(1).title + " " + cats.get(1).category_id + " " + cats.get(1).count);
		assertEquals(3, Constant.totalCount);
		// a later page or tab keeps the categories and total of the first reply
		assertEquals(9, JsonData.getResultList(API + "query/pg_1/lt_20/ca_1/k_%E5%86%85%E5%9C%B0.json", cats).size());
		assertEquals(2, cats.size());
		assertEquals(3, Constant.totalCount);
		// nothing found: no category kept, no list
		ArrayList<OneSearchInfo> none = new ArrayList<OneSearchInfo>();
		assertNull(JsonData.getResultList(API + "query/pg_1/lt_20/ca_0/k_zzz.json", none));
		assertEquals(0, none.size());
	}
}
