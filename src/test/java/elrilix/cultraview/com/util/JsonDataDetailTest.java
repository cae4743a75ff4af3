/*
 * Checks JsonData's detail parsers against a local JDK HttpServer that serves a JSON body per
 * path. A main-looper Handler records the what of every Message each parser sends. Each test
 * stages a reply with url() and calls a parser, then compares the codes and their order from
 * messages(), along with the fields copied into the info objects and lists. The fragments use
 * single quotes, which become double quotes when served, so ratings can be sent as numbers or as
 * strings and both read back as text. A path with no body answers 404, which each parser meets
 * with its failure code or with no message.
 */
package elrilix.cultraview.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import elrilix.cultraview.com.constant.OneJujiInfo;
import elrilix.cultraview.com.constant.OneMovieDetailInfo;
import elrilix.cultraview.com.constant.OneMovieSourceInfo;
import elrilix.cultraview.com.constant.OneTvDetailInfo;
import elrilix.cultraview.com.constant.OneTvSourceInfo;
import elrilix.cultraview.com.constant.OneVideoInfo;

/** JsonData's detail parsers: what each fills, and which staged messages it sends, on each reply. */
@RunWith(RobolectricTestRunner.class)
public class JsonDataDetailTest {
	/**
	 * Ends in a comma so detail() can append category_code and rating; episode is a number, the
	 * other fields strings.
	 */
	private static final String DETAIL = "{'summary':'s','director':'d','starring':'st','country':'c','runtime':'9',"
			+ "'release_date':'2013','genres':'g','category':'4','media_thumbnail_url':'m','episode':2,'update_to':'u',";
	/**
	 * One source with its provider; the movie test strips the provider with a regex to make this
	 * source unusable.
	 */
	private static final String SOURCES = "'video_item_pages':[{'id':11,'seq':'1','url':'src1','page_url':'p','pub_date':'x',"
			+ "'video_provider':{'name':'n','code':'qq'}}]";
	/**
	 * Two episodes. The TV parser keeps url as the episode URL, while the variety and source
	 * parsers keep page_url, as the asserts on u2, p2 and p1 show.
	 */
	private static final String ITEMS = "'video_items':[{'title':'e1','url':'u1','page_url':'p1'},{'title':'e2','url':'u2','page_url':'p2'}]";
	/**
	 * One recommendation whose numeric id and rating come back as the text 7 and 8.
	 */
	private static final String LIKE = "'recommendation_videos':[{'id':7,'title':'t','media_thumbnail_url':'m','poster_url':'p',"
			+ "'video_category_id':2,'video_category_code':'tv','rating':8}]";

	private HttpServer server;
	private final Map<String, String> replies = new HashMap<String, String>();
	private final List<Integer> sent = new ArrayList<Integer>();
	/**
	 * Bound to the main looper, so codes reach sent only when messages() idles it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			sent.add(msg.what);
		}
	};

	@Before
	public void serve() throws Exception {
		// Port 0 takes a free port, which url() reads back.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			// getPath drops the query string, so the app_key added by url() does not affect the
			// lookup.
			String body = replies.get(ex.getRequestURI().getPath());
			byte[] b = body == null ? new byte[0] : body.replace('\'', '"').getBytes("UTF-8");
			// A length of -1 sends no body, so a path with no reply gives an empty 404.
			ex.sendResponseHeaders(body == null ? 404 : 200, b.length == 0 ? -1 : b.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(b);
			}
		});
		server.start();
	}

	@After
	public void stop() {
		server.stop(0);
	}

	/**
	 * Registers the body under the path before returning its address; a null body leaves the path
	 * answering 404, which the failure cases use.
	 */
	private String url(String path, String body) {
		replies.put(path, body);
		return "http://127.0.0.1:" + server.getAddress().getPort() + path + "?app_key=K";
	}

	private List<Integer> messages() {
		// Delivers the queued messages first; clearing sent makes each call report only what the
		// latest parser sent.
		shadowOf(Looper.getMainLooper()).idle();
		List<Integer> out = new ArrayList<Integer>(sent);
		sent.clear();
		return out;
	}

	/**
	 * Example: detail("movie", "7.5", SOURCES) gives one video with category_code movie, rating
	 * 7.5 and the source list, with LIKE beside videos. Passing "'8.1'" instead makes the rating a
	 * JSON string.
	 */
	private static String detail(String code, String rating, String rest) {
		return "{'response':{'data':{'videos':[" + DETAIL + "'category_code':'" + code + "','rating':" + rating + ","
				+ rest + "}]," + LIKE + "}}}";
	}

	@Test
	public void movieDetailStagesAndRatingAsTextOrNumber() throws Exception {
		OneMovieDetailInfo info = new OneMovieDetailInfo();
		ArrayList<OneMovieSourceInfo> sources = new ArrayList<OneMovieSourceInfo>();
		ArrayList<OneVideoInfo> like = new ArrayList<OneVideoInfo>();
		JsonData.getOneMovieDetailInfo(url("/m1.json", detail("movie", "7.5", SOURCES)), info, sources, like, handler);
		// A full movie reply sends three codes, in exactly this order.
		assertEquals(Arrays.asList(12, 13, 7), messages());
		assertEquals("7.5", info.rating);
		assertEquals("qq", sources.get(0).code);
		assertEquals("p", sources.get(0).page_url);
		assertEquals("7", like.get(0).id);
		assertEquals("8", like.get(0).rating);

		// a source without its provider: the details stay, sources and recommendations never come
		OneMovieDetailInfo info2 = new OneMovieDetailInfo();
		sources.clear();
		// The greedy pattern removes everything from the provider key to the last double brace and
		// closes the object, leaving the source with no provider.
		JsonData.getOneMovieDetailInfo(url("/m2.json", detail("movie", "'8.1'", SOURCES.replaceAll(",'video_provider.*\\}\\}", "}"))),
				info2, sources, new ArrayList<OneVideoInfo>(), handler);
		assertEquals(Arrays.asList(12), messages());
		assertEquals("8.1", info2.rating);
		assertTrue(sources.isEmpty());

		// On a 404 the movie parser sends nothing at all.
		JsonData.getOneMovieDetailInfo(url("/missing", null), new OneMovieDetailInfo(), sources, like, handler);
		assertEquals(Arrays.asList(), messages());
	}

	@Test
	public void tvDetailStagesWithNumericRating() throws Exception {
		OneTvDetailInfo info = new OneTvDetailInfo();
		ArrayList<OneTvSourceInfo> sources = new ArrayList<OneTvSourceInfo>();
		ArrayList<OneJujiInfo> juji = new ArrayList<OneJujiInfo>();
		ArrayList<OneVideoInfo> like = new ArrayList<OneVideoInfo>();
		JsonData.getOneTvDetailInfo(url("/t.json", detail("tv", "8", SOURCES + "," + ITEMS)), info, sources, like, juji, handler);
		// The TV reply adds 15 after 13 for its episode list, and 7 still comes last.
		assertEquals(Arrays.asList(12, 13, 15, 7), messages());
		assertEquals("8", info.rating);
		assertEquals("2", info.episode);
		assertEquals("11", sources.get(0).id);
		assertEquals("src1", sources.get(0).url);
		assertEquals("u2", juji.get(1).url);
		assertEquals(1, like.size());
	}

	@Test
	public void varietyDetailStagesOpenCourseAndFailures() throws Exception {
		OneTvDetailInfo info = new OneTvDetailInfo();
		ArrayList<OneTvSourceInfo> sources = new ArrayList<OneTvSourceInfo>();
		ArrayList<OneJujiInfo> juji = new ArrayList<OneJujiInfo>();
		JsonData.getOneVarietyDetailInfo(url("/v.json", detail("variety", "'7.2'", SOURCES + "," + ITEMS)), info, sources, juji, handler);
		// The variety parser sends 13 before 12 and never 7, as it takes no recommendation list.
		assertEquals(Arrays.asList(13, 12, 15), messages());
		assertEquals("u", info.update_at);
		assertEquals("p2", juji.get(1).url);
		assertEquals(1, sources.size());

		// an open course has no sources; its episodes still come
		sources.clear();
		juji.clear();
		// With category code OPEN, the sources are skipped and 13 is not sent, while both episodes
		// are still read.
		JsonData.getOneVarietyDetailInfo(url("/o.json", detail("OPEN", "9", SOURCES + "," + ITEMS)), info, sources, juji, handler);
		assertEquals(Arrays.asList(12, 15), messages());
		assertTrue(sources.isEmpty());
		assertEquals(2, juji.size());

		// no episode list: 21 follows the stages already sent; a refused request sends 21 alone
		JsonData.getOneVarietyDetailInfo(url("/n.json", detail("variety", "1", SOURCES)), info, sources, juji, handler);
		// Without video_items, the parser still sends 13 and 12 before 21.
		assertEquals(Arrays.asList(13, 12, 21), messages());
		JsonData.getOneVarietyDetailInfo(url("/gone", null), info, sources, juji, handler);
		assertEquals(Arrays.asList(21), messages());
	}

	@Test
	public void sourceEpisodesAppendOrReportFailure() throws Exception {
		ArrayList<OneJujiInfo> juji = new ArrayList<OneJujiInfo>();
		juji.add(new OneJujiInfo());
		// Here data is an array whose first element holds video_items.
		JsonData.getOneComeJuji(url("/s.json", "{'response':{'data':[{" + ITEMS + "}]}}"), juji, handler);
		assertEquals(Arrays.asList(15), messages());
		// Both episodes are appended after the entry already there, so the list grows from 1 to 3.
		assertEquals(3, juji.size());
		assertEquals("p1", juji.get(1).url);
		JsonData.getOneComeJuji(url("/none", null), juji, handler);
		assertEquals(Arrays.asList(21), messages());
	}
}
