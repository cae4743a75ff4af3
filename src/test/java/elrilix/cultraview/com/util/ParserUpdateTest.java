/*
 * Tests the parser plug-in update. At launch, the app should download a parser.jar whose MD5
 * matches the file info, then store the new version. Called directly, DownParser must leave the
 * jar and the stored version alone when the MD5 does not match. The staged system reply sets
 * parser_ver and parser_md5, and reset() empties it again for the next test.
 */
package elrilix.cultraview.com.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import elrilix.cultraview.com.AppDriver;
import elrilix.cultraview.com.db.Configuration;
import elrilix.cultraview.com.ui.ActivityLogo;
import elrilix.cultraview.com.update.SoftwareUpdateTest;

/** The parser plug-in update at launch, and DownParser's MD5 refusal. */
@RunWith(RobolectricTestRunner.class)
public class ParserUpdateTest {

	private static final String INFO = "http://files.test.example/file_info.xml?code=parser_4_java";

	@After
	public void reset() {
		SoftwareUpdateTest.system("{}");
	}

	private static String tag(String xml, String name) {
		// Returns the text up to the next tag, e.g. <parser_md5>abc</parser_md5> gives abc; a
		// missing tag fails the test.
		Matcher m = Pattern.compile("<" + name + ">([^<]*)<").matcher(xml);
		assertTrue(m.find());
		return m.group(1);
	}

	private static File jar() throws Exception {
		File jar = new File(AppDriver.app().getDir("files", Context.MODE_PRIVATE), "parser.jar");
		// The old content lets the test see whether the jar was replaced.
		Files.write(jar.toPath(), "old".getBytes());
		return jar;
	}

	@Test
	public void launchStoresANewParserVersion() throws Exception {
		SoftwareUpdateTest.system("{\"parser_ver\": \"2\"}");
		Configuration config = Configuration.getInstance(AppDriver.app());
		config.setParserVer("1");
		File jar = new File(AppDriver.app().getDir("files", Context.MODE_PRIVATE), "parser.jar");
		String md5 = tag(AppDriver.http(INFO, null), "parser_md5");
		AppDriver.wifi();
		Robolectric.buildActivity(ActivityLogo.class).setup();
		// The update runs after launch, so the test waits up to the 20000 limit for the stored
		// version to change.
		assertTrue(AppDriver.idleUntil(() -> "2".equals(config.getParserVer()), 20000));
		assertEquals(md5, MD5Util.md5(jar));
	}

	@Test
	public void wrongMd5SavesNothing() throws Exception {
		SoftwareUpdateTest.system("{\"parser_ver\": \"3\", \"parser_md5\": \"0123456789abcdef0123456789abcdef\"}");
		String info = AppDriver.http(INFO, null);
		File jar = jar();
		Configuration config = Configuration.getInstance(AppDriver.app());
		config.setParserVer("1");
		// Runs on the test thread, so it finishes before the asserts; the https scheme is swapped
		// for http before the download.
		new DownParser().doInBackground("3", tag(info, "parser_url").replaceFirst("https", "http"),
				AppDriver.app(), tag(info, "parser_md5"));
		assertEquals("old", new String(Files.readAllBytes(jar.toPath())));
		assertEquals("1", config.getParserVer());
		// The download is still kept in parser.jar.tmp beside the jar, while parser.jar and the
		// stored version stay unchanged.
		assertTrue(new File(jar.getParentFile(), "parser.jar.tmp").length() > 0);
	}
}
