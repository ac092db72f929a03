/*
 * Drives the activity, search and package list screens end to end on Robolectric against
 * StubServer, using the helpers of TestBase. open builds a screen from an Intent, clickRow and
 * started capture the Intent that a tapped row starts, and rows and waitFor idle the main looper
 * until a list has its adapter. Each test first runs the splash through start, then follows one
 * path: list, row, next list, row, detail page. Along the way it checks the extras each Intent
 * carries and, for detail pages, the URL the WebView loaded and its cookies.
 */
package com.cs.csgamecenter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.cs.csgamecenter.adapter.ActiveAdapter;
import com.cs.csgamecenter.adapter.PackageAdapter;
import com.cs.csgamecenter.entity.ActiveGame;
import com.cs.csgamecenter.entity.GameCardInfo;
import com.cs.csgamecenter.httpcache.work.JHttpClient;
import com.cs.csgamecenter.widget.ViewPagerStickyListView;

import org.apache.http.cookie.Cookie;
import org.junit.Test;

import stubserver.StubServer;

public class ListTest extends TestBase {

	/** Banners come from the app's start, as SplashActivity sets them. */
	private static void start() throws Exception {
		open(SplashActivity.class);
		started();
	}

	/** Waits for the list's rows (after its headers) and clicks row i; returns the screen it opens. */
	private static Intent clickRow(ListView lv, int i) throws Exception {
		// ListView positions count header views first, so with one header, row 1 is position 2.
		lv.performItemClick(null, lv.getHeaderViewsCount() + i, 0);
		return started();
	}

	/**
	 * Counts read before the adapter is attached would be zero, so this waits for it; the cast
	 * fails if the id is not a ListView.
	 */
	private static ListView rows(BaseActivity a, int id) throws Exception {
		ListView lv = (ListView) a.findViewById(id);
		waitFor(() -> lv.getAdapter() != null);
		return lv;
	}

	/**
	 * Opens the detail screen from the Intent, checks that its WebView loaded exactly the
	 * active_detail_url extra, and returns that URL for the caller's cookie checks.
	 */
	private static String page(Intent detail) {
		String url = detail.getStringExtra("active_detail_url");
		WebView web = (WebView) open(ActiveDetailActivity.class, detail).findViewById(R.id.wv_active_detail);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		return url;
	}

	@Test
	public void newsGroupedByStepOpenGamesThenPageWithLoginCookie() throws Exception {
		start();
		login("testuser1", "test123456");
		ActiveActivity news = open(ActiveActivity.class);
		assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, news.getActionBar().getCustomView().getLayoutParams().width);
		ViewPagerStickyListView sticky = (ViewPagerStickyListView) news.findViewById(R.id.ltv_active);
		waitFor(() -> sticky.getAdapter() != null);
		ActiveAdapter events = (ActiveAdapter) sticky.getAdapter();
		assertEquals(2, events.getCount());
		assertEquals("即将开始", events.getItem(0).getStep());
		assertEquals("进行中", events.getItem(1).getStep());
		// Different header ids put the two steps under separate sticky headers.
		assertNotEquals(events.getHeaderId(0), events.getHeaderId(1));
		// Clicks go to the inner list that the sticky view wraps, whose positions carry the header
		// offset; row 1 is the second event.
		Intent games = clickRow(sticky.getWrappedList(), 1);
		assertEquals("7", games.getStringExtra("active_game_id"));
		ListView lv = rows(open(ActiveGameListActivity.class, games), R.id.active_game_list_lv);
		assertEquals(2, lv.getCount() - lv.getHeaderViewsCount());
		ActiveGame game = (ActiveGame) lv.getItemAtPosition(lv.getHeaderViewsCount() + 1);
		Intent detail = clickRow(lv, 1);
		assertEquals(game.getArtlink(), detail.getStringExtra("active_detail_url"));
		String url = page(detail);
		String sid = null;
		// Keeps the value of the last PHPSESSID cookie the HTTP client holds; with none, sid stays
		// null and the check below looks for the text PHPSESSID=null.
		for (Cookie c : JHttpClient.getCookies()) if (c.getName().equals("PHPSESSID")) sid = c.getValue();
		assertTrue(CookieManager.getInstance().getCookie(url).contains("PHPSESSID=" + sid));
		// a link on the page opens in place; a page of another site gets no login cookie
		WebView web = (WebView) open(ActiveDetailActivity.class, detail).findViewById(R.id.wv_active_detail);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.gamesite.example/article/1.html");
		assertEquals("http://www.gamesite.example/article/1.html", shadowOf(web).getLastLoadedUrl());
		String other = "http://other.example/page.html";
		page(new Intent(detail).putExtra("active_detail_url", other));
		// When the URL has no cookies at all, String.valueOf turns the null cookie string into the
		// text null, so the check does not throw.
		assertFalse(String.valueOf(CookieManager.getInstance().getCookie(other)).contains("PHPSESSID"));
	}

	@Test
	public void presetOrTypedWordOpensMatchingGames() throws Exception {
		start();
		SearchActivity search = open(SearchActivity.class);
		click(search, R.id.search_txt_lieyan);
		assertEquals("烈焰", started().getStringExtra("search_word"));
		type(search, R.id.search_edit, " 龙之谷 ");
		click(search, R.id.search_btn);
		Intent list = started();
		assertEquals("龙之谷", list.getStringExtra("search_word"));
		// Marks the log length before the list opens, so the sublist holds only the requests that
		// screen made.
		int n = StubServer.LOG.size();
		ListView lv = rows(open(ActiveGameListActivity.class, list), R.id.active_game_list_lv);
		assertTrue(StubServer.LOG.subList(n, StubServer.LOG.size()).contains("GET api.example/api/app.php do=huodong_game_query"));
		assertEquals(1, lv.getCount() - lv.getHeaderViewsCount());
		assertEquals("龙之谷春季活动", ((ActiveGame) lv.getItemAtPosition(lv.getHeaderViewsCount())).getTitle());
	}

	@Test
	public void packagesGroupedOpenCardsThenCardPage() throws Exception {
		start();
		ViewPagerStickyListView sticky = (ViewPagerStickyListView) open(PackageActivity.class).findViewById(R.id.package_sticty_lv);
		waitFor(() -> sticky.getAdapter() != null);
		PackageAdapter games = (PackageAdapter) sticky.getAdapter();
		assertEquals(3, games.getCount()); // 热门: 101 102; 最新: 102 (103 is not type yy)
		assertEquals("热门", games.getItem(1).getStep());
		assertEquals(games.getHeaderId(0), games.getHeaderId(1));
		assertEquals("最新", games.getItem(2).getStep());
		Intent cards = clickRow(sticky.getWrappedList(), 0);
		assertEquals("101", cards.getStringExtra("cardId"));
		assertEquals("yy", cards.getStringExtra("category"));
		assertEquals("lzg", cards.getStringExtra("gameName"));
		assertEquals(games.getItem(0).getIconPath(), cards.getStringExtra("iconPath"));
		ListView lv = rows(open(GameCardActivity.class, cards), R.id.ltv_gamecard);
		// Positions here carry no header offset, which agrees with clickRow only while this list
		// has no header views.
		assertEquals(2, lv.getCount());
		GameCardInfo card = (GameCardInfo) lv.getItemAtPosition(1);
		assertEquals("龙之谷春季礼包", card.getName());
		assertEquals(games.getItem(0).getIconPath(), card.getIconPath());
		Intent detail = clickRow(lv, 1);
		assertEquals(card.getName(), detail.getStringExtra("title"));
		Uri url = Uri.parse(page(detail));
		assertEquals("http://api.gamecenter.example/api/app.php", url.buildUpon().clearQuery().toString());
		String[] want = {"do", "all-getcard-page", "card_id", "2", "game", "lzg", "game_id", "101", "category", "yy", "all_server", "0"};
		// want holds key, value pairs read two at a time: i = 0 checks do, i = 2 checks card_id,
		// and so on up to all_server at i = 10.
		for (int i = 0; i < want.length; i += 2) assertEquals(want[i + 1], url.getQueryParameter(want[i]));
	}
}
