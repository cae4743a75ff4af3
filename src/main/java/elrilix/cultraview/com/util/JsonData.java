/*
 * Fetches JSON from a video catalogue web API and turns it into the app's info objects, string
 * maps and lists. Most fetchers open a GET connection with a 5-second connect timeout, read the
 * whole body with readStream and walk a response→data path before copying fields. Detail fetchers
 * fill objects and lists that the caller owns and report each finished stage to an Android Handler
 * by message code; list fetchers return a new list, or null on failure. getMovieList,
 * getSpecialMovieList, getSpecialList and getResultList also write the shared static
 * Constant.totalCount. The two getAppKey variants use POST and call trustAllHosts to install the
 * platform's default TLS socket factory first.
 */
package elrilix.cultraview.com.util;

import android.os.Handler;
import android.util.Log;

import elrilix.cultraview.com.constant.Constant;
import elrilix.cultraview.com.constant.OneJujiInfo;
import elrilix.cultraview.com.constant.OneMovieDetailInfo;
import elrilix.cultraview.com.constant.OneMovieSourceInfo;
import elrilix.cultraview.com.constant.OneSearchInfo;
import elrilix.cultraview.com.constant.OneTvDetailInfo;
import elrilix.cultraview.com.constant.OneTvSourceInfo;
import elrilix.cultraview.com.constant.OneVideoInfo;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * 解析JSON 
 */
public class JsonData {
	private static final String TAG="JsonData";
	
	/**
	 * Fills the caller's detail object, then appends to the source and recommendation lists,
	 * sending INT_MOVIE_DETAIL_INFO_OK, INT_LIST_SOURCE_OK and INT_MOVIE_RECOMMEND_OK in that
	 * order as each stage finishes. Every step is inside the try, so any exception is logged and
	 * not rethrown; a parse failure part-way leaves the earlier stages filled and their messages
	 * already sent.
	 */
	public static void getOneMovieDetailInfo(String path,OneMovieDetailInfo oneMovieDetailInfo,ArrayList<OneMovieSourceInfo> listSource,
			ArrayList<OneVideoInfo> listRecommend,Handler handler)throws Exception{
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			// Only status 200 is parsed; any other status returns without sending a message to the
			// handler.
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				// new String(data) decodes the body with the platform default charset.
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject=jsonObject.getJSONObject("response");
				JSONObject dataObject=contentObject.getJSONObject("data");
				// Only the first entry of data.videos is read; an empty array makes
				// getJSONObject(0) throw, which ends the method in the catch before any message is
				// sent.
				JSONObject movieObject=dataObject.getJSONArray("videos").getJSONObject(0);
				
				String summary=movieObject.getString("summary");
				String director=movieObject.getString("director");
				String starring=movieObject.getString("starring");
				String country=movieObject.getString("country");
				String rating=movieObject.getString("rating");
				String runtime=movieObject.getString("runtime");
				
				String release_date=movieObject.getString("release_date");
				String genres=movieObject.getString("genres");
				String category_id=movieObject.getString("category");
				String category_code=movieObject.getString("category_code");
				String thumbnail_url=movieObject.getString("media_thumbnail_url");
				
				oneMovieDetailInfo.release_date=release_date;
				oneMovieDetailInfo.country=country;
				oneMovieDetailInfo.genres=genres;
				oneMovieDetailInfo.director=director;
				oneMovieDetailInfo.starring=starring;
				oneMovieDetailInfo.rating=rating;
				oneMovieDetailInfo.runtime=runtime;
				oneMovieDetailInfo.summary=summary;
				oneMovieDetailInfo.category_id=category_id;
				oneMovieDetailInfo.category_code=category_code;
				oneMovieDetailInfo.media_thumbnail_url=thumbnail_url;
				
				// Sent before the source list is parsed, so the detail fields reach the receiver
				// even if a later stage fails.
				handler.sendEmptyMessage(Constant.INT_MOVIE_DETAIL_INFO_OK);
				
				// Each page entry becomes one source, with the provider's name and code taken from
				// its nested video_provider object. A missing key in any entry stops the loop, and
				// the sources already appended stay in listSource.
				JSONArray itemPages=movieObject.getJSONArray("video_item_pages");
				int length=itemPages.length();
				for (int i = 0; i < length; i++) {
					JSONObject itemObject = itemPages.getJSONObject(i);
					OneMovieSourceInfo sourceInfo=new OneMovieSourceInfo();
					
					sourceInfo.id=itemObject.getString("id");
					sourceInfo.seq=itemObject.getString("seq");
					sourceInfo.page_url=itemObject.getString("page_url");
					sourceInfo.pub_date=itemObject.getString("pub_date");
					
					JSONObject itemIner=itemObject.getJSONObject("video_provider");
					sourceInfo.name=itemIner.getString("name");
					sourceInfo.code=itemIner.getString("code");
					
					listSource.add(sourceInfo);
				}
				handler.sendEmptyMessage(Constant.INT_LIST_SOURCE_OK);
				// Recommendations sit under data, beside videos, not inside the movie object.
				JSONArray maybeLike=dataObject.getJSONArray("recommendation_videos");
				int len=maybeLike.length();
				for (int j = 0; j < len; j++) {
					JSONObject item02 = maybeLike.getJSONObject(j);
					OneVideoInfo oneMovieInfo=new OneVideoInfo();
					// id arrives as a JSON number; getInt followed by + "" turns 1024 into "1024".
					String id=item02.getInt("id")+"";
					String title=item02.getString("title");
					String media_thumbnail_url=item02.getString("media_thumbnail_url");
					String poster_url=item02.getString("poster_url");
					String video_category_id=item02.getInt("video_category_id")+"";
					String video_category_code=item02.getString("video_category_code");
					// release_date and rating are optional; when a key is absent the field keeps
					// whatever OneVideoInfo gives it at construction.
					if(item02.has("release_date")){
						oneMovieInfo.release_date=item02.getString("release_date");
					}
					if(item02.has("rating")){
						oneMovieInfo.rating=item02.getString("rating");
					}
					oneMovieInfo.id=id;
					oneMovieInfo.title=title;
					oneMovieInfo.media_thumbnail_url=media_thumbnail_url;
					oneMovieInfo.poster_url=poster_url;
					oneMovieInfo.video_category_id=video_category_id;
					oneMovieInfo.video_category_code=video_category_code;
					listRecommend.add(oneMovieInfo);
				}
				handler.sendEmptyMessage(Constant.INT_MOVIE_RECOMMEND_OK);
			}
		} catch (Exception e) {
			Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads only data.videos[0].video_items[0].page_url into the detail object and then sends
	 * INT_MOVIE_DETAIL_INFO_OK, the same code the full movie detail fetch uses. An empty array or
	 * missing key throws into the catch, which logs without notifying the handler.
	 */
	public static void getWebDetailInfo(String path,OneMovieDetailInfo oneMovieDetailInfo,Handler handler)throws Exception{
		try {
			URL url_data = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url_data.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject=jsonObject.getJSONObject("response");
				JSONObject dataObject=contentObject.getJSONObject("data");
				JSONArray movieObject=dataObject.getJSONArray("videos");
				JSONObject secondObject=movieObject.getJSONObject(0);
				JSONArray thirdArray=secondObject.getJSONArray("video_items");
				JSONObject fourthObject;
				fourthObject = thirdArray.getJSONObject(0);
				String page_url=fourthObject.getString("page_url");
				oneMovieDetailInfo.page_url=page_url;
				handler.sendEmptyMessage(Constant.INT_MOVIE_DETAIL_INFO_OK);
			}
		} catch (Exception e) {
			Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Two-step lookup: this request yields a url from data.videos[0].video_items[0], and
	 * getNewsPage then fetches that url on the same thread to get the final page_url.
	 */
	public static void getNewsInfo(String path,OneMovieDetailInfo oneMovieDetailInfo,Handler handler)throws Exception{
		try {
			URL url_data = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url_data.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject=jsonObject.getJSONObject("response");
				JSONObject dataObject=contentObject.getJSONObject("data");
				JSONObject movieObject=dataObject.getJSONArray("videos").getJSONObject(0);
				JSONObject item02 = movieObject.getJSONArray("video_items").getJSONObject(0);
				String new_url=item02.getString("url");
				// Copies the query string of the incoming path onto the new url, starting at
				// "?app_key". Example: path ".../list.json?app_key=K&f=1" and url
				// ".../news/7.json" give ".../news/7.json?app_key=K&f=1". If path has no
				// "?app_key", indexOf returns -1, substring(-1) throws
				// StringIndexOutOfBoundsException, and the catch below logs it.
				new_url=new_url+path.substring(path.indexOf("?app_key"));
				// The handler message comes from getNewsPage; this method sends none itself.
				getNewsPage(new_url,oneMovieDetailInfo,handler);
			}
		} catch (Exception e) {
			Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Here response.data is an array rather than an object. page_url is taken from
	 * data[0].video_items[0] and stored on the detail object before INT_MOVIE_DETAIL_INFO_OK is
	 * sent.
	 */
	public static void getNewsPage(String path,OneMovieDetailInfo oneMovieDetailInfo,Handler handler)throws Exception{
		try {
			URL url_data = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url_data.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject=jsonObject.getJSONObject("response");
				JSONArray dataObject=contentObject.getJSONArray("data");
				JSONObject second=dataObject.getJSONObject(0);
				JSONArray infoArray=second.getJSONArray("video_items");
				JSONObject contentInfo=infoArray.getJSONObject(0);
				String page_url=contentInfo.getString("page_url");
				oneMovieDetailInfo.page_url=page_url;
				handler.sendEmptyMessage(Constant.INT_MOVIE_DETAIL_INFO_OK);
			}
		} catch (Exception e) {
			Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Uses the same staged pattern as the movie detail fetch, plus an episode list. It fills the
	 * detail fields, then the sources, then the episodes in listJuji, then the recommendations.
	 * The messages go out in this order: INT_TV_DETAIL_INFO_OK, INT_LIST_SOURCE_OK,
	 * INT_GRID_JUJI_OK, then code 7.
	 */
	public static void getOneTvDetailInfo(String path,OneTvDetailInfo oneTvDetailInfo,ArrayList<OneTvSourceInfo> listSource,
			ArrayList<OneVideoInfo> listRecommend,ArrayList<OneJujiInfo> listJuji,Handler handler)throws Exception{
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject=jsonObject.getJSONObject("response");
				JSONObject dataObject=contentObject.getJSONObject("data");
				JSONObject movieObject=dataObject.getJSONArray("videos").getJSONObject(0);
				
				String summary=movieObject.getString("summary");
				String director=movieObject.getString("director");
				String starring=movieObject.getString("starring");
				String country=movieObject.getString("country");
				String rating=""; 
				// If getString("rating") throws, getInt is tried next and the number becomes a
				// string, e.g. 8 gives "8"; if that also throws, the exception ends the whole
				// fetch in the outer catch.
				try {
					rating=movieObject.getString("rating");
				}catch(Exception e){
					rating=movieObject.getInt("rating")+"";
				}
				String runtime=movieObject.getString("runtime");
				
				String release_date=movieObject.getString("release_date");
				String genres=movieObject.getString("genres");
				// episode is read with getInt and stored as its decimal string, so a value getInt
				// cannot read stops the fetch before any message is sent.
				String episode=movieObject.getInt("episode")+"";
				String category_id=movieObject.getString("category");
				String category_code=movieObject.getString("category_code");
				String thumbnail_url=movieObject.getString("media_thumbnail_url");
				
				oneTvDetailInfo.release_date=release_date;
				oneTvDetailInfo.country=country;
				oneTvDetailInfo.genres=genres;
				oneTvDetailInfo.director=director;
				oneTvDetailInfo.starring=starring;
				oneTvDetailInfo.rating=rating;
				oneTvDetailInfo.runtime=runtime;
				oneTvDetailInfo.summary=summary;
				oneTvDetailInfo.episode=episode;
				oneTvDetailInfo.category_id=category_id;
				oneTvDetailInfo.category_code=category_code;
				oneTvDetailInfo.media_thumbnail_url=thumbnail_url;
				handler.sendEmptyMessage(Constant.INT_TV_DETAIL_INFO_OK);
				
				JSONArray itemPages=movieObject.getJSONArray("video_item_pages");
				int length=itemPages.length();
				for (int i = 0; i < length; i++) {
					JSONObject itemObject = itemPages.getJSONObject(i);
					OneTvSourceInfo sourceInfo=new OneTvSourceInfo();
					
					// TV sources keep a numeric id turned into a string and a url key. Movie
					// sources instead read id, seq, page_url and pub_date as strings.
					sourceInfo.id=itemObject.getInt("id")+"";
					sourceInfo.url=itemObject.getString("url");
					
					JSONObject itemIner=itemObject.getJSONObject("video_provider");
					sourceInfo.name=itemIner.getString("name");
					sourceInfo.code=itemIner.getString("code");
					
					listSource.add(sourceInfo);
				}
				handler.sendEmptyMessage(Constant.INT_LIST_SOURCE_OK);
				// Each entry of video_items becomes one episode carrying its title and url,
				// appended in the server's order.
				JSONArray videoItems=movieObject.getJSONArray("video_items");
				int length01=videoItems.length();
				for (int i = 0; i < length01; i++) {
					OneJujiInfo onInfo=new OneJujiInfo();
					JSONObject item02 = videoItems.getJSONObject(i);
					String title=item02.getString("title");
					String url2=item02.getString("url");
					
					onInfo.title=title;
					onInfo.url=url2;
					listJuji.add(onInfo);
				}
				handler.sendEmptyMessage(Constant.INT_GRID_JUJI_OK);
				// Recommendations are parsed exactly as in the movie fetch, from
				// data.recommendation_videos.
				JSONArray maybeLike=dataObject.getJSONArray("recommendation_videos");
				int len=maybeLike.length();
				for (int j = 0; j < len; j++) {
					JSONObject item02 = maybeLike.getJSONObject(j);
					OneVideoInfo oneMovieInfo=new OneVideoInfo();
					String id=item02.getInt("id")+"";
					String title=item02.getString("title");
					String media_thumbnail_url=item02.getString("media_thumbnail_url");
					String poster_url=item02.getString("poster_url");
					String video_category_id=item02.getInt("video_category_id")+"";
					String video_category_code=item02.getString("video_category_code");
					if(item02.has("release_date")){
						oneMovieInfo.release_date=item02.getString("release_date");
					}
					if(item02.has("rating")){
						oneMovieInfo.rating=item02.getString("rating");
					}
					oneMovieInfo.id=id;
					oneMovieInfo.title=title;
					oneMovieInfo.media_thumbnail_url=media_thumbnail_url;
					oneMovieInfo.poster_url=poster_url;
					oneMovieInfo.video_category_id=video_category_id;
					oneMovieInfo.video_category_code=video_category_code;
					listRecommend.add(oneMovieInfo);
				}
				handler.sendEmptyMessage(7);
			}
		} catch (Exception e) {
			Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
		}
	}
	//综艺详情信息json解析
	public static void getOneVarietyDetailInfo(String path,OneTvDetailInfo oneTvDetailInfo,ArrayList<OneTvSourceInfo> listSource,
			ArrayList<OneJujiInfo> listJuji,Handler handler)throws Exception{
		// Unlike the movie and TV fetchers, this one reports failure: a non-200 status or any
		// exception sends INT_GET_DATA_ERROR. It also reads update_to and takes episode links from
		// page_url instead of url.
		try {
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject=jsonObject.getJSONObject("response");
				JSONObject dataObject=contentObject.getJSONObject("data");
				JSONObject movieObject=dataObject.getJSONArray("videos").getJSONObject(0);
				
				String summary=movieObject.getString("summary");
				String director=movieObject.getString("director");
				String starring=movieObject.getString("starring");
				String country=movieObject.getString("country");
				String rating=""; 
				try {
					rating=movieObject.getString("rating");
				}catch(Exception e){
					rating=movieObject.getInt("rating")+"";
				}
				String runtime=movieObject.getString("runtime");
				
				String release_date=movieObject.getString("release_date");
				String genres=movieObject.getString("genres");
				String episode=movieObject.getInt("episode")+"";
				// The JSON key is update_to; its value is stored in the update_at field.
				String update_at=movieObject.getString("update_to");
				String category_id=movieObject.getString("category");
				String category_code=movieObject.getString("category_code");
				String media_thumbnail_url=movieObject.getString("media_thumbnail_url");
				
				oneTvDetailInfo.release_date=release_date;
				oneTvDetailInfo.country=country;
				oneTvDetailInfo.genres=genres;
				oneTvDetailInfo.director=director;
				oneTvDetailInfo.starring=starring;
				oneTvDetailInfo.rating=rating;
				oneTvDetailInfo.runtime=runtime;
				oneTvDetailInfo.summary=summary;
				oneTvDetailInfo.episode=episode;
				oneTvDetailInfo.update_at=update_at;
				oneTvDetailInfo.category_id=category_id;
				oneTvDetailInfo.category_code=category_code;
				oneTvDetailInfo.media_thumbnail_url=media_thumbnail_url;
			
				
				// An item whose category_code is "OPEN" skips the source list and its
				// INT_LIST_SOURCE_OK message entirely, leaving listSource untouched.
				if(!category_code.equals("OPEN")){
					JSONArray itemPages=movieObject.getJSONArray("video_item_pages");
					int length=itemPages.length();
					for (int i = 0; i < length; i++) {
						JSONObject itemObject = itemPages.getJSONObject(i);
						OneTvSourceInfo sourceInfo=new OneTvSourceInfo();
						
						sourceInfo.id=itemObject.getInt("id")+"";
						sourceInfo.url=itemObject.getString("url");
						
						JSONObject itemIner=itemObject.getJSONObject("video_provider");
						sourceInfo.name=itemIner.getString("name");
						sourceInfo.code=itemIner.getString("code");
						
						listSource.add(sourceInfo);
					}
					handler.sendEmptyMessage(Constant.INT_LIST_SOURCE_OK);
				}
				// Here the detail message goes out after the sources, the reverse of the movie and
				// TV fetchers. A receiver reacting to it therefore finds listSource already filled
				// whenever the code is not OPEN.
				handler.sendEmptyMessage(Constant.INT_VARIETY_DETAIL_INFO_OK);
				
				JSONArray videoItems=movieObject.getJSONArray("video_items");
				int length01=videoItems.length();
				for (int i = 0; i < length01; i++) {
					OneJujiInfo onInfo=new OneJujiInfo();
					JSONObject item02 = videoItems.getJSONObject(i);
					String title=item02.getString("title");
					// Episode links come from page_url and are stored in the same url field that
					// the TV fetcher fills from url.
					String url2=item02.getString("page_url");
					
					onInfo.title=title;
					onInfo.url=url2;
					listJuji.add(onInfo);
				}
				handler.sendEmptyMessage(Constant.INT_LIST_JUJI_OK);
			}else{
				// A non-200 status is reported to the handler as INT_GET_DATA_ERROR.
				handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
			}
		} catch (Exception e) {
			// An exception after the detail or source message still sends INT_GET_DATA_ERROR, so
			// one call can deliver both success codes and the error code.
			handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
			Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
		}
	}
	//获取当前电视剧的剧集列表
	public static void getOneComeJuji(String path,ArrayList<OneJujiInfo> listJuji,Handler handler)throws Exception{
		// Appends one episode per entry of data[0].video_items, using its title and page_url, then
		// sends INT_LIST_JUJI_OK. A non-200 status or any exception sends INT_GET_DATA_ERROR, and
		// entries appended before a parse error stay in listJuji.
		try {
			URL url_data = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url_data.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject=jsonObject.getJSONObject("response");
				JSONArray dataObject=contentObject.getJSONArray("data");
				JSONObject itemData=dataObject.getJSONObject(0);
				JSONArray videosInfo=itemData.getJSONArray("video_items");
				int size=videosInfo.length();
				for (int i = 0; i < size; i++) {
					JSONObject item02 = videosInfo.getJSONObject(i);
					OneJujiInfo one=new OneJujiInfo();
					one.title=item02.getString("title");
					one.url=item02.getString("page_url");
					listJuji.add(one);
				}
				handler.sendEmptyMessage(Constant.INT_LIST_JUJI_OK);
			}else{
				handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
			}
		} catch (Exception e) {
			handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
			Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
		}
	}
	//获取电视剧当前集的视频播放链接url
	public static void getTvPageUrl(String path,StringBuffer page_url,int index,Handler handler)throws Exception{
		// Picks entry index (zero-based) from data[0].video_items and appends its nested
		// video_item.page_url to the caller's buffer, then sends INT_ONE_JUJI_OK. The buffer is
		// appended to, not cleared, so a reused buffer holds the new url after its old text. An
		// index outside the array throws and is only logged, with no message to the handler.
		try {
			URL url_data = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url_data.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject=jsonObject.getJSONObject("response");
				JSONArray dataObject=contentObject.getJSONArray("data");
				JSONObject second=dataObject.getJSONObject(0);
				JSONArray videosInfo=second.getJSONArray("video_items");
				JSONObject item02 = videosInfo.getJSONObject(index);
				JSONObject item03=item02.getJSONObject("video_item");
				String temp=item03.getString("page_url");
				page_url.append(temp);
				handler.sendEmptyMessage(Constant.INT_ONE_JUJI_OK);
			}
		} catch (Exception e) {
			Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills up to nine caller lists from one response whose data array is read by position: 0
	 * movie, 1 TV, 2 cartoon, 3 variety, 4 special, 5 jilu, 6 trailer, 7 open, 8 news. After each
	 * section its own *_RECOMMEND_OK code is sent, so the receiver can update section by section.
	 */
	public static void getAllRecommendList(Handler handler,String path,ArrayList<OneVideoInfo> listMovie,ArrayList<OneVideoInfo> listTv,ArrayList<OneVideoInfo> listCartoon,ArrayList<OneVideoInfo> listVariety,ArrayList<OneVideoInfo> listSpecial,ArrayList<OneVideoInfo> listJilu,ArrayList<OneVideoInfo> listTrailer,ArrayList<OneVideoInfo> listOpen,ArrayList<OneVideoInfo> listNews){
		try{
			URL url = new URL(path); //创建URL
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();//打开HTTP连接
			conn.setConnectTimeout(5000);//设置HTTP连接超时
			conn.setRequestMethod("GET");//POST/GEt
			conn.connect();//	发送请求
			if(conn.getResponseCode() == 200){//读取返回的CODE：200正确的数据返回
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject responseObject=jsonObject.getJSONObject("response");
				JSONArray jsonDataArray=responseObject.getJSONArray("data");//第二个键值data对应位置
				
				int size01=jsonDataArray.length();
				// The loop covers every section the server returns. Past index 8, listTemp stays
				// null, so a tenth section with any entries throws NullPointerException, which the
				// catch turns into INT_GET_DATA_ERROR.
				for (int i = 0; i < size01; i++) {
					ArrayList<OneVideoInfo> listTemp=null;
					if(i==0){
						listTemp=listMovie;
					}else if(i==1){
						listTemp=listTv;
					}else if(i==2){
						listTemp=listCartoon;
					}else if(i==3){
						listTemp=listVariety;
					}else if(i==4){
						listTemp=listSpecial;
					}else if(i==5){
						listTemp=listJilu;
					}else if(i==6){
						listTemp=listTrailer;
					}else if(i==7){
						listTemp=listOpen;
					}else if(i==8){
						listTemp=listNews;
					}
					JSONObject item = jsonDataArray.getJSONObject(i);//第三个键值videos对应位置
					item.getString("title");
					// Section 4 holds special_topics instead of videos. Its icon_url becomes the
					// thumbnail, and poster_url and both category fields are set to empty strings.
					if(i==4){//专题对应的解析
						JSONArray jsonvideosArray=item.getJSONArray("special_topics");
						int size02= jsonvideosArray.length();
						for (int j = 0; j < size02; j++) {
							JSONObject item02 = jsonvideosArray.getJSONObject(j);
							OneVideoInfo oneMovieInfo=new OneVideoInfo();
							String id=item02.getInt("id")+"";
							String title=item02.getString("title");
							String media_thumbnail_url=item02.getString("icon_url");
							String poster_url="";
							String video_category_id="";
							String video_category_code="";
							if(item02.has("release_date")){
								oneMovieInfo.release_date=item02.getString("release_date");
							}
							// A missing rating becomes "" here, whereas the detail fetchers leave
							// the field as constructed.
							if(item02.has("rating")){
								oneMovieInfo.rating=item02.getString("rating");
							}else{
								oneMovieInfo.rating="";
							}
							oneMovieInfo.id=id;
							oneMovieInfo.title=title;
							oneMovieInfo.media_thumbnail_url=media_thumbnail_url;
							oneMovieInfo.poster_url=poster_url;
							oneMovieInfo.video_category_id=video_category_id;
							oneMovieInfo.video_category_code=video_category_code;
							listTemp.add(oneMovieInfo);
						}
					}else{
						JSONArray jsonvideosArray=item.getJSONArray("videos");
						int size02= jsonvideosArray.length();
						for (int j = 0; j < size02; j++) {
							JSONObject item02 = jsonvideosArray.getJSONObject(j);
							OneVideoInfo oneMovieInfo=new OneVideoInfo();
							String id=item02.getInt("id")+"";
							String title=item02.getString("title");
							String media_thumbnail_url=item02.getString("media_thumbnail_url");
							String poster_url=item02.getString("poster_url");
							String video_category_id=item02.getInt("video_category_id")+"";
							String video_category_code=item02.getString("video_category_code");
							if(item02.has("release_date")){
								oneMovieInfo.release_date=item02.getString("release_date");
							}
							if(item02.has("rating")){
								oneMovieInfo.rating=item02.getString("rating");
							}else{
								oneMovieInfo.rating="";
							}
							oneMovieInfo.id=id;
							oneMovieInfo.title=title;
							oneMovieInfo.media_thumbnail_url=media_thumbnail_url;
							oneMovieInfo.poster_url=poster_url;
							oneMovieInfo.video_category_id=video_category_id;
							oneMovieInfo.video_category_code=video_category_code;
							listTemp.add(oneMovieInfo);
						}
						
					}
					
					if(i==0){
						handler.sendEmptyMessage(Constant.INT_MOVIE_RECOMMEND_OK);
					}else if(i==1){
						handler.sendEmptyMessage(Constant.INT_TV_RECOMMEND_OK);
					}else if(i==2){
						handler.sendEmptyMessage(Constant.INT_CARTOON_RECOMMEND_OK);
					}else if(i==3){
						handler.sendEmptyMessage(Constant.INT_VARIETY_RECOMMEND_OK);
					}else if(i == 4){
						handler.sendEmptyMessage(Constant.INT_SPECIAL_RECOMMEND_OK);
					}else if(i==5){
						handler.sendEmptyMessage(Constant.INT_JILU_RECOMMEND_OK);
					}else if(i==6){//新片预告
						handler.sendEmptyMessage(Constant.INT_TRAILER_RECOMMEND_OK);
					}else if(i==7){//公开课
						handler.sendEmptyMessage(Constant.INT_OPEN_RECOMMEND_OK);
					}else if(i==8){//新闻
						handler.sendEmptyMessage(Constant.INT_NEWS_RECOMMEND_OK);
					}
				}
			}else{
				// A non-200 status sends INT_GET_DATA_ERROR and fills no list.
				handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
			}
		} catch (Exception e) {
			// An error part-way through arrives after the OK messages of the sections already
			// finished; their lists keep what was added.
			handler.sendEmptyMessage(Constant.INT_GET_DATA_ERROR);
			Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
		}
	}
	
    /**
     * Despite the name, verify delegates to HttpsURLConnection's default hostname verifier, so
     * host names are checked exactly as on a connection with default settings.
     */
    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {  
        public boolean verify(String hostname, SSLSession session) {  
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);  
        }  
    }; 
	
	/**
	 * POSTs to a fixed endpoint with a 3-second connect timeout and returns the raw body as the
	 * key string, decoded with the platform default charset. It returns null on a non-200 status
	 * or any exception.
	 */
	public static String getAppKey(){
		final String URL_GET_APPKEY = "https://api.video-service.example/security_app_key.json?intf_revision=1.0.1&tkey=YOUR_TKEY&ukey={ukey}&phone=";
		String appKey = null;
		try {
			URL url = new URL(URL_GET_APPKEY);
			HttpsURLConnection https;
			HttpURLConnection http;
			// Must run before openConnection, because a new HttpsURLConnection takes the default
			// socket factory that is current when it is created.
			trustAllHosts();
			
			https = (HttpsURLConnection) url.openConnection();
			https.setHostnameVerifier(DO_NOT_VERIFY);
			http = https;
			http.setDoInput(true);
			http.setConnectTimeout(3000);
			http.setRequestMethod("POST");
			http.setRequestProperty("accept", "*/*");
			// getResponseCode sends the POST and waits for the status line, so the request is
			// already made here.
			int resCode = http.getResponseCode();
			
			http.connect(); // 发送请求
			if (resCode == HttpsURLConnection.HTTP_OK) {
				InputStream input = http.getInputStream();
				byte[] data = readStream(input); // 获取请求中返回的json数据
				appKey = new String(data);
				http.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appKey;
	}

	/**
	 * 获取影片分类标签
	 */
	public static ArrayList<Map<String, String>> getJsonVideoTypeData(String Url) throws Exception{
			// Returns one map per entry of data.tags, with keys name, code, type and id (the
			// numeric id as a string). A non-200 status yields an empty list, while any exception
			// yields null, so callers must handle both.
			ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
			try {
				URL url = new URL(Url);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);
				conn.setRequestMethod("GET");
				conn.connect();
				if(conn.getResponseCode() == 200){
					InputStream is = conn.getInputStream();
					byte[] data = readStream(is);
					String json = new String(data);
					JSONObject jsonObject = new JSONObject(json);
					JSONObject contentObject=jsonObject.getJSONObject("response");
					JSONObject dataObject=contentObject.getJSONObject("data");
					JSONArray jsonArray=dataObject.getJSONArray("tags");
					
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						String name=item.getString("name");
						String code=item.getString("code");
						String type=item.getString("type");
						String id=item.getInt("id")+"";
						
						Map<String, String> map = new HashMap<String, String>();
						map.put("name", name);
						map.put("code", code);
						map.put("type", type);
						map.put("id", id);
						list.add(map);
					}
				}
			} catch (Exception e) {
				Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
				e.printStackTrace();
				list=null;
			}
			return list;
	}
	
	/**
	 * 获取视频列表
	 */
	public static ArrayList<OneVideoInfo> getMovieList(String Url) throws Exception {
		// Returns the videos of one list page, or null on a non-200 status, a parse error or an
		// unreadable total_items. When the count is 0, the videos array is not read and an empty
		// list is returned.
		ArrayList<OneVideoInfo> list = null;
		try {
			URL url = new URL(Url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject = jsonObject.getJSONObject("response");
				JSONObject dataObject=contentObject.getJSONObject("data");
				OneVideoInfo oneMovieInfo = null;
				// Reset once the body has parsed, so after the call -1 means the server sent no
				// total_items and an earlier page's count never survives.
				Constant.totalCount=-1;
				list = new ArrayList<OneVideoInfo>();
				try{
					// total_items is optional; when it is absent, totalCount stays -1 and the
					// videos are still parsed because -1 is not 0.
					if(dataObject.has("total_items")){
						Constant.totalCount=dataObject.getInt("total_items");
					}
				}catch(Exception e){
					e.printStackTrace();
					// A total_items that getInt cannot read returns null straight from this inner
					// catch, bypassing the list built so far.
					return null;
				}
				if(Constant.totalCount!=0){
					JSONArray jsonArray = dataObject.getJSONArray("videos");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						oneMovieInfo = new OneVideoInfo();
						// Prefixing "" turns the numeric id 57 into "57"; on values that are
						// already strings the prefix changes nothing.
						String id=""+item.getInt("id");
						String title=""+item.getString("title");
						String media_thumbnail_url=""+item.getString("media_thumbnail_url");
						String poster_url=""+item.getString("poster_url");
						String video_category_id=""+item.getInt("video_category_id");
						String video_category_code=item.getString("video_category_code");
						if(item.has("release_date")){
							oneMovieInfo.release_date=""+item.getString("release_date");
						}
						if(item.has("rating")){
							oneMovieInfo.rating=""+item.getString("rating");
						}
						
						oneMovieInfo.id=id;
						oneMovieInfo.title=title;
						oneMovieInfo.media_thumbnail_url=media_thumbnail_url;
						oneMovieInfo.poster_url=poster_url;
						oneMovieInfo.video_category_id=video_category_id;
						oneMovieInfo.video_category_code=video_category_code;
						list.add(oneMovieInfo);
					}
				}
			} else {
				Log.e("getMovieList", "Error..");
				list =null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			list =null;
		}
		return list;
	}
	/**
	 * 特供
	 */
	public static ArrayList<OneVideoInfo> getSpecialMovieList(String Url) throws Exception {
		// Works like getMovieList, but the count comes from the required data.page.total_count,
		// and each entry's fields are nested under recommendation_videos[i].video. A missing page
		// object or count throws, and null is returned.
		ArrayList<OneVideoInfo> list = null;
		try {
			URL url = new URL(Url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject = jsonObject.getJSONObject("response");
				JSONObject dataObject=contentObject.getJSONObject("data");
				OneVideoInfo oneMovieInfo = null;
				Constant.totalCount=-1;
				list = new ArrayList<OneVideoInfo>();
				JSONObject page=dataObject.getJSONObject("page");
				// Unlike total_items in getMovieList, total_count is read without a has check, so
				// its absence ends the parse.
				Constant.totalCount=page.getInt("total_count");
				if(Constant.totalCount!=0){
					JSONArray jsonArray = dataObject.getJSONArray("recommendation_videos");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item =  jsonArray.getJSONObject(i).getJSONObject("video");
						oneMovieInfo = new OneVideoInfo();
						String id=""+item.getInt("id");
						String title=""+item.getString("title");
						String media_thumbnail_url=""+item.getString("media_thumbnail_url");
						String poster_url=""+item.getString("poster_url");
						String video_category_id=""+item.getInt("video_category_id");
						String video_category_code=item.getString("video_category_code");
						if(item.has("release_date")){
							oneMovieInfo.release_date=""+item.getString("release_date");
						}
						if(item.has("rating")){
							oneMovieInfo.rating=""+item.getString("rating");
						}
						
						oneMovieInfo.id=id;
						oneMovieInfo.title=title;
						oneMovieInfo.media_thumbnail_url=media_thumbnail_url;
						oneMovieInfo.poster_url=poster_url;
						oneMovieInfo.video_category_id=video_category_id;
						oneMovieInfo.video_category_code=video_category_code;
						list.add(oneMovieInfo);
					}
				}
			} else {
				Log.e("getMovieList", "Error..");
				list =null;
			}
		} catch (Exception e) {
			Log.e("getMovieList", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
			list =null;
		}
		return list;
	}
	/**
	 * 获得专题列表
	 */
	public static ArrayList<OneVideoInfo> getSpecialList(String Url) throws Exception {
		// Lists special topics from data.special_topics, filling created_at, description_text and
		// count, with icon_url as the thumbnail. Constant.totalCount follows data.page.total_count
		// as in getSpecialMovieList, and a count of 0 returns an empty list.
		ArrayList<OneVideoInfo> list = null;
		try {
			URL url = new URL(Url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() == 200) {
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject = jsonObject.getJSONObject("response");
				JSONObject dataObject=contentObject.getJSONObject("data");
				OneVideoInfo oneMovieInfo = null;
				Constant.totalCount=-1;
				list = new ArrayList<OneVideoInfo>();
				JSONObject page=dataObject.getJSONObject("page");
				Constant.totalCount=page.getInt("total_count");
				if(Constant.totalCount!=0){
					JSONArray jsonArray = dataObject.getJSONArray("special_topics");
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject item = jsonArray.getJSONObject(i);
						oneMovieInfo = new OneVideoInfo();
						String id=""+item.getInt("id");
						String title=""+item.getString("title");
						item.getString("code");
						String media_thumbnail_url=""+item.getString("icon_url");
						String created_at=""+item.getString("created_at");
						String description_text=item.getString("description_text");
						String count=""+item.getString("count");
						
						oneMovieInfo.id=id;
						oneMovieInfo.title=title;
						oneMovieInfo.media_thumbnail_url=media_thumbnail_url;
						oneMovieInfo.created_at=created_at;
						oneMovieInfo.description_text=description_text;
						oneMovieInfo.count=count;
						list.add(oneMovieInfo);
					}
				}
			} else {
				Log.e("getMovieList", "Error..");
				list =null;
			}
		} catch (Exception e) {
			Log.e("getMovieList", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
			list =null;
		}
		return list;
	}
	
	/**
	 * 获取热搜关键字
	 */
	public static void getHotKeyword(String path,ArrayList<String> list,Handler handler){
		// Appends the title of each entry in data.videos to the caller's list and sends
		// INT_KEYWORD_OK. Failures are only logged: no error message reaches the handler, and
		// titles added before a bad entry stay in the list.
		try {
			URL url_data = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url_data.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject=jsonObject.getJSONObject("response");
				JSONObject dataObject=contentObject.getJSONObject("data");
				JSONArray jsonArray=dataObject.getJSONArray("videos");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject second=jsonArray.getJSONObject(i);
					String title=second.getString("title");
					list.add(title);
				}
				handler.sendEmptyMessage(Constant.INT_KEYWORD_OK);
			}
		} catch (Exception e) {
			Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
		}
	}
	
	/**
	 * Parses one search page. On a call with an empty listType it first builds the category tabs
	 * from data.categories and sets Constant.totalCount. On every call it returns the page's
	 * videos, or null when data has no videos key, on a non-200 status or on any exception. Calls
	 * with a filled listType skip the category step, leaving the tabs and totalCount as they were.
	 */
	public static ArrayList<OneVideoInfo> getResultList(String path,ArrayList<OneSearchInfo> listType) {
		ArrayList<OneVideoInfo> listResult=new ArrayList<OneVideoInfo>();
		try{
			URL url_data = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url_data.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() ==200) {
					InputStream is = conn.getInputStream();
					byte[] data = readStream(is);
					String json = new String(data);
					JSONObject jsonObject = new JSONObject(json);
					JSONObject contentObject=jsonObject.getJSONObject("response");
					JSONObject dataObject=contentObject.getJSONObject("data");
					JSONArray countsArray=dataObject.getJSONArray("categories");
					int size2=countsArray.length();
					if(listType.size()==0){
						int allLength=0;
						Constant.totalCount=0;
						for(int j=0;j<size2;j++){
							JSONObject temp=countsArray.getJSONObject(j);
							OneSearchInfo one=new OneSearchInfo();
							one.title=temp.getString("title");
							one.category_id=temp.getInt("category_id")+"";
							one.count=temp.getInt("count")+"";
							// Categories whose category_id is "99" or whose count is "0" are left
							// out of both the tabs and the total.
							if(one.category_id.equals("99")||one.count.equals("0")){
								
							}else{
								// Category j=0 is added to the tabs but not to the sum; after the
								// loop, the first tab's count is replaced by that sum. Example:
								// counts 60, 30, 20 give allLength 50, the first tab shows "50"
								// and totalCount is 50. If j=0 itself was skipped, the first tab
								// is the 30 category, and its count is overwritten with 50. If
								// every category was skipped, get(0) throws and null is returned.
								if(j!=0){
									allLength+=Integer.parseInt(one.count);
								}
								listType.add(one);
							}
						}
						Constant.totalCount=allLength;
						listType.get(0).count=allLength+"";
					}
							
					// With no videos key the result is null even though listType may just have
					// been filled.
					if(!dataObject.has("videos")){
						listResult=null;
					}else{
						JSONArray videosArray=dataObject.getJSONArray("videos");
						int size02= videosArray.length();
						for (int i = 0; i < size02; i++) {
							JSONObject item = videosArray.getJSONObject(i);
							OneVideoInfo oneMovieInfo=new OneVideoInfo();
							String id=item.getInt("id")+"";
							String title=item.getString("title");
							String media_thumbnail_url=item.getString("media_thumbnail_url");
							// Search results use the category_id and category_code keys rather
							// than video_category_*, and poster_url, release_date and rating are
							// not read.
							String video_category_id=item.getInt("category_id")+"";
							String video_category_code=item.getString("category_code");
							oneMovieInfo.id=id;
							oneMovieInfo.title=title;
							oneMovieInfo.media_thumbnail_url=media_thumbnail_url;
							oneMovieInfo.video_category_id=video_category_id;
							oneMovieInfo.video_category_code=video_category_code;
							
							listResult.add(oneMovieInfo);
						}
					}
			} else {
				Log.e("getMovieList", "Error..");
				listResult =null;
			}
		}catch (Exception e) {
			Log.e("getMovieList", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
			listResult =null;
		}
		return listResult;
	}
	
	/**
	 * Returns data.terminal_session_key from a GET response, or null on a non-200 status or any
	 * exception, both of which are only logged.
	 */
	public static String getTerminalSessionKey(String path){
		String terminal_session_key = null;
		try {
			URL url_data = new URL(path);
			HttpURLConnection conn = (HttpURLConnection)url_data.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject responseObj = jsonObject.getJSONObject("response");
				JSONObject dataObj = responseObj.getJSONObject("data");
				terminal_session_key = dataObj.getString("terminal_session_key");
			} else {
				Log.e("getTerminalSessionKey", "Error..");
			}
		} catch (Exception e) {
			Log.e("getMovieList", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
		}
		return terminal_session_key;
	}
	
	/**
	 * Parses a stream the caller has already opened and returns response.result.status, or null
	 * when the body cannot be read or lacks that path. readStream closes the stream after a full
	 * read; any connection behind it is left to the caller.
	 */
	public static String getFeedBakStatus(InputStream is){
		String status=null;
		try {
			byte[] data = readStream(is);
			String json = new String(data);
			JSONObject jsonObject = new JSONObject(json);
			JSONObject responseObject=jsonObject.getJSONObject("response");
			JSONObject resultObject=responseObject.getJSONObject("result");
			status=resultObject.getString("status");
		} catch (Exception e) {
			status=null;
			e.printStackTrace();
		}
		return status;
	}
	
	/**
	 * Returns one map per entry of data.videos with id (as a decimal string), title and seq, or
	 * null on a non-200 status or any exception. It returns maps, whereas getHotKeyword appends
	 * titles to a list and messages a handler.
	 */
	public static List<Map<String, String>> getHotKeyWord(String Url) throws Exception{
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		try {
			URL url = new URL(Url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(5000);
			if(conn.getResponseCode() == 200){
				InputStream is = conn.getInputStream();
				byte[] data = readStream(is);
				String json = new String(data);
				JSONObject jsonObject = new JSONObject(json);
				JSONObject contentObject=jsonObject.getJSONObject("response");
				JSONObject dataObject=contentObject.getJSONObject("data");
				JSONArray jsonArray=dataObject.getJSONArray("videos");
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					int id=item.getInt("id");
					String title=item.getString("title");
					String seq=item.getString("seq");
					
					Map<String, String> map = new HashMap<String, String>();
					map.put("id", String.valueOf(id));
					map.put("title", title);
					map.put("seq", seq);
					list.add(map);
				}
			}else{
				list=null;
			}
		} catch (Exception e) {
			Log.e("getJsonData....", "获取网络数据失败！"+e.toString());
			e.printStackTrace();
			list=null;
		}
		return list;
	}
	
	/** 
	 * 以POST请求获取返回的文本数据
	 * @param strUrl 请求地址
	 * @return 返回的文本，失败时为null
	 */
	public static String getAppKey(String strUrl){
		// Sets up HTTPS, with the default TLS factory and the delegating verifier, only when the
		// protocol is https, matched case-insensitively. Plain http opens directly. The connect
		// timeout is 10 seconds, and the body is decoded as UTF-8 line by line.
		URL url; // 创建URL
		HttpURLConnection http; // 声命HTTP连接
		InputStream input; // 声明输入流的一个实例
		BufferedReader data; // 声命一个字符数据输入流的实例
		StringBuffer sbResult = null;
		try {
			url = new URL(strUrl);// 实例化URL对象
			HttpsURLConnection https;
			if (url.getProtocol().toLowerCase().equals("https")) {
				trustAllHosts();
				https = (HttpsURLConnection) url.openConnection();// 打开HTTPS连接
				https.setHostnameVerifier(DO_NOT_VERIFY);// 设置主机名验证
				http = https;// 生成HTTP对象
			} else {
				http = (HttpURLConnection) url.openConnection();// 打开HTTP连接
			}
			// 设置连接属性
			http.setDoInput(true);
			http.setConnectTimeout(10000);
			http.setRequestMethod("POST");// POST/GET
			http.setRequestProperty("accept", "*/*");
			// getResponseCode performs the POST and reads the status, so only a 200 reply is read.
			int resCode = http.getResponseCode();
			http.connect(); // 发送请求
			if (resCode == 200) {
				// 读取返回的CODE:200正确的数据返回
				input = http.getInputStream();// 获取可输入流
				data = new BufferedReader(new InputStreamReader(input, "UTF-8"));
				String strLine;
				// readLine drops line breaks, so a body "a\nb" comes back as "ab". sbResult is
				// created only on the first line, so an empty body returns null, the same as a
				// failure.
				while ((strLine = data.readLine()) != null) {
					if (sbResult == null) {
						sbResult = new StringBuffer();
					}
					sbResult.append(strLine);
				}
				input.close();
				http.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sbResult == null ? null : sbResult.toString();
	}
	
	/** 
	 * 该操作使用系统默认的https证书验证 
	 */

	private static void trustAllHosts() {
		// Passing null key and trust managers makes init use the default managers of the installed
		// providers. The resulting factory becomes the process-wide default for every
		// HttpsURLConnection created afterwards. A failure is only printed, and the previous
		// default stays in place.
		try {
			SSLContext sc = SSLContext.getInstance("TLS");
			sc.init(null, null, new SecureRandom());
			HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * 读取输入流的全部字节并关闭流
	 * @param is 输入流
	 * @return 读取到的字节
	 * @throws Exception
	 */
	public static byte[] readStream(InputStream is) throws Exception {
		// Copies the stream in 1 KB chunks until read returns -1, so a 2,500-byte body takes three
		// reads of 1024, 1024 and 452 bytes. The stream is closed only after a complete read; if
		// read throws, the exception propagates and the stream is not closed here.
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		while ((len = is.read(buffer)) != -1) {
			bout.write(buffer, 0, len);
		}
		bout.close();
		is.close();
		return bout.toByteArray();
	}
	
}
