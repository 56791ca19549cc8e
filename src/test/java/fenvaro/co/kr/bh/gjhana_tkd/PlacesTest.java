/*
 * Robolectric tests of the map screens and the web pages they lead to. Each test starts an
 * activity from a Life click or a hand-built intent. It then reads the where text, the GoogleMap
 * markers and camera through the SupportMapFragment, or the last URL loaded into a WebView. Where
 * a URL is read, it is fetched with func_opt.DownloadHtml to check the served content. The
 * class-level SeoulGeocoder shadow supplies addresses, and one test swaps in the plain
 * ShadowGeocoder, which gives none.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowGeocoder;

import fenvaro.backend.Data;

import static fenvaro.co.kr.bh.gjhana_tkd.LifeTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The academy's place (kid_location), the life-information places and their pages, and the academy's own page. */
@Config(shadows = AppTest.SeoulGeocoder.class)
public class PlacesTest extends AppTest {

	static GoogleMap map(FragmentActivity a) {
		// Finds the map fragment by R.id.mapview, which needs the activity to be started already.
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.mapview)).getMap();
	}

	@Test
	public void theAcademysPlaceFromLife() {
		launch("1000003");
		Life life = start(Life.class);
		kid_location place = start(kid_location.class, click(life, R.id.school_location));
		assertEquals("현재 위치 : 하나태권도 서울특별시 강남구 역삼동 123-45 2층", text(place, R.id.where));
		// The academy's position: the marker with icon_this1 and the camera target are both
		// expected there.
		LatLng academy = new LatLng(37.4979, 127.0276);
		Marker m = map(place).getMarkers().get(0);
		assertEquals(academy, m.getPosition());
		assertEquals(R.drawable.icon_this1, m.getIcon().getResourceId());
		assertEquals(academy, map(place).getCameraPosition().target);
	}

	@Test
	public void aPostsPlaceFromWriteReply() {
		signIn("1000003");
		// life "2" with arr_map "lat,lng,text" opens the map on a post's place, and where then
		// shows the geocoded address without the "현재 위치" prefix.
		Intent i = new Intent(context(), kid_location.class).putExtra("life", "2")
				.putExtra("arr_map", "37.5012,127.0367,공원에서 만나요");
		kid_location place = start(kid_location.class, i);
		assertEquals("서울특별시 강남구 역삼동 123-45", text(place, R.id.where));
		assertEquals(new LatLng(37.5012, 127.0367), map(place).getMarkers().get(0).getPosition());
	}

	@Test
	@Config(shadows = ShadowGeocoder.class) // a map service that knows no address there
	public void aPlaceWithNoAddressStillOpens() {
		signIn("1000003");
		Intent i = new Intent(context(), kid_location.class).putExtra("life", "2")
				.putExtra("arr_map", "37.1,124.5,바다 위에서");
		kid_location place = start(kid_location.class, i);
		// When the geocoder has no address, where falls back to a fixed message, and the marker is
		// still placed.
		assertEquals("등록되지 않은 주소입니다.", text(place, R.id.where));
		assertEquals(new LatLng(37.1, 124.5), map(place).getMarkers().get(0).getPosition());
	}

	@Test
	public void lifeInformationPlacesOpenOnTheMapAndTheirPage() {
		launch("1000004");
		Life life = start(Life.class);
		View_edu_list list = start(View_edu_list.class, click(life, R.id.btn_life_info));
		assertEquals("생활정보(4곳)", text(list, R.id.main_title));
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		// Row 1 is the academy, one of the four places counted in the title.
		View row = lv.getAdapter().getView(1, null, lv);
		assertEquals("하나태권도", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("서울특별시 강남구 역삼동 123-45 2층", ((TextView) row.findViewById(R.id.summary)).getText().toString());
		shadowOf(lv).performItemClick(1);
		View_info_location place = start(View_info_location.class, nextStarted(list));
		assertEquals("현재 위치 : 서울특별시 강남구 역삼동 123-45 2층", text(place, R.id.where));
		assertEquals(View.GONE, place.findViewById(R.id.layout1).getVisibility());
		Marker m = map(place).getMarkers().get(0);
		assertEquals("하나태권도", m.getTitle());
		assertEquals(R.drawable.icon_tkd, m.getIcon().getResourceId());
		assertEquals(new LatLng(37.4979, 127.0276), m.getPosition());
		// A tap on the marker asks first; the positive button starts PR_view, whose page is
		// m_edu_pr.php with m_Code=2.
		map(place).performMarkerClick(m);
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("소개 내용을 보시겠습니까?", shadowOf(ask).getMessage());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		PR_view pr = start(PR_view.class, nextStarted(place));
		assertEquals("하나태권도", text(pr, R.id.main_title));
		String url = shadowOf((WebView) pr.findViewById(R.id.web_pr)).getLastLoadedUrl();
		assertEquals(func_opt.k_html + "/m_edu_pr.php?m_Code=2", url);
		assertTrue(func_opt.DownloadHtml(url).contains("태권도와 줄넘기를 함께 배우는 도장입니다."));
	}

	@Test
	public void theShowkidsTileOpensTheAcademysOwnPage() {
		// With setting 19 at "0" and member 1000003, the showkids tile starts self_view, which
		// loads m_self_view.php, whereas LifeTest's run of the same tile sees View_showkids.
		Data.setting(19, "0");
		launch("1000003");
		Life life = start(Life.class);
		self_view page = start(self_view.class, click(life, R.id.showkids));
		assertEquals("하나태권도(도장소개)", text(page, R.id.web_title));
		String url = shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl();
		assertEquals(func_opt.k_html + "/m_self_view.php", url);
		String html = func_opt.DownloadHtml(url);
		assertTrue(html.contains("바른 인성과 튼튼한 몸") && html.contains("역삼동 123-45 2층"));
	}
}
