/*
 * Exercises the bus screens under Robolectric, with the SeoulGeocoder shadow for addresses and
 * MediaPlayer shadowed so every sound lasts one second. Life loads the bus list and offers a
 * chooser; Location_driver sends GPS fixes that the backend keeps in Data as bus positions and
 * stops; Location_User polls a bus position on a background thread and draws it as a marker. That
 * thread keeps running when a test never destroys its screen, so after each test stopPolling ends
 * every thread whose stack runs through Location_User.
 */
package fenvaro.co.kr.bh.gjhana_tkd;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

import fenvaro.backend.Backend;
import fenvaro.backend.Data;

import static fenvaro.co.kr.bh.gjhana_tkd.LifeTest.shown;
import static fenvaro.co.kr.bh.gjhana_tkd.PlacesTest.map;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bus: Life's bus list, a parent following a bus (Location_User), a driver driving it (Location_driver). */
@Config(shadows = AppTest.SeoulGeocoder.class)
public class BusTest extends AppTest {

	@Before
	public void sounds() {
		// Every source gets a 1000 ms duration and no preparation delay, so the driver's sounds
		// can prepare and reach STARTED.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	/** Location_User polls the bus position until it is destroyed, which most tests leave undone: end that with the test. */
	@After
	@SuppressWarnings("deprecation")
	public void stopPolling() {
		// Threads are matched by any stack frame whose class name starts with Location_User, which
		// also catches its nested and anonymous classes.
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().startsWith(Location_User.class.getName())) {
					t.stop();
					// break leaves only the frame loop, and the outer loop goes on to the next
					// thread.
					break;
				}
	}

	/**
	 * Uses the same match as stopPolling but returns the first such thread, or null when none is
	 * running.
	 */
	static Thread poller() {
		for (Thread t : Thread.getAllStackTraces().keySet())
			for (StackTraceElement e : t.getStackTrace())
				if (e.getClassName().startsWith(Location_User.class.getName()))
					return t;
		return null;
	}

	@Test
	public void anOddBusPositionShowsNoBusAndLeavingEndsThePolling() throws Exception {
		launch("1000003");
		// A position reply that is not coordinates must lead the follow screen to the no-bus
		// toast.
		Backend.on("/m_bus_location.php", r -> "정비중");
		ActivityController<Location_User> c = Robolectric.buildActivity(Location_User.class, follow("1")).setup();
		waitFor(() -> "주변에 차량이 없습니다.\n 잠시 후 확인 하세요".equals(ShadowToast.getTextOfLatestToast()));
		Thread polling = poller();
		// Destroying the screen must end the polling. The thread is joined for up to three seconds
		// and must then be dead; a null poller would fail here with a NullPointerException.
		c.pause().stop().destroy();
		polling.join(3000);
		assertFalse(polling.isAlive());
	}

	@Test
	public void aDriverGetsARetryForAnOddGarageAndASlowServerHoldsNoScreen() {
		signIn("1000002");
		// A text reply to the garage check must make the driver screen open the
		// unstable-connection dialog at once.
		Backend.on("/m_gps_check.php", r -> "정비중");
		// The position upload hangs for eight seconds, longer than the six-second bound below, so
		// the screen must not wait on it.
		Backend.on("/bus_location_set.php", r -> {
			Thread.sleep(8000);
			return "1";
		});
		Location_driver driver = start(Location_driver.class, new Intent(context(), Location_driver.class).putExtra("bis_type", "2").putExtra("bis_mode", "1"));
		assertEquals("연결상태가 불안정 합니다. 재시도 해주세요.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		driver.findViewById(R.id.btn_drive_onoff).performClick();
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setTime(System.currentTimeMillis());
		long begin = System.currentTimeMillis();
		shadowOf((LocationManager) driver.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
		idle();
		driver.findViewById(R.id.btn_drive_onoff).performClick();
		// Both taps and the fix must finish within six seconds, which rules out waiting on the
		// eight-second upload.
		assertTrue(System.currentTimeMillis() - begin < 6000);
		// driving_flag is still 1 right after the stop tap and drops to 0 only after four seconds
		// of looper time.
		assertEquals(1, driver.driving_flag);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertEquals(0, driver.driving_flag);
	}

	/**
	 * Builds the parent's follow intent, and its four extras are also what the intent Life starts
	 * is compared against.
	 */
	static Intent follow(String busType) {
		return new Intent(context(), Location_User.class).putExtra("bis_type", busType).putExtra("bis_name", "차량")
				.putExtra("bis_mode", "1").putExtra("bis_event", "0");
	}

	@Test
	public void theBusListIsRetriedAndNoBusIsNearby() throws Exception {
		launch("1000003");
		// With the backend down, Life's bus list load fails and leaves a retry dialog.
		Backend.stop();
		Life life = start(Life.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("통신이 원활하지 않습니다. \n새로고침 버튼을 터치 해주세요.", shadowOf(retry).getTitle());
		Backend.start();
		retry.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Adapter becomes non-null once the list loads after the retry, and the bus button needs
		// it.
		waitFor(() -> life.Adapter != null);
		life.findViewById(R.id.driver).performClick();
		AlertDialog buses = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("차량 조회", shadowOf(buses).getTitle());
		assertEquals("2호차", buses.getListView().getAdapter().getItem(1));
		shadowOf(buses).clickOnItem(0);
		Intent i = nextStarted(life);
		for (String extra : new String[] { "bis_type", "bis_name", "bis_mode", "bis_event" })
			assertEquals(follow("1").getStringExtra(extra), i.getStringExtra(extra));
		Location_User parent = start(Location_User.class, i);
		// No position exists for bus 1, so the toast comes up and the map keeps no markers.
		assertEquals("현재 상태 : GPS 수신상태 양호", text(parent, R.id.where));
		waitFor(() -> "주변에 차량이 없습니다.\n 잠시 후 확인 하세요".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(map(parent).getMarkers().isEmpty());
	}

	@Test
	public void theBusButtonWaitsForTheBusList() {
		launch("1000003");
		// With the bus list failing, the bus button gives a toast and opens no dialog of its own,
		// so the latest dialog is still the retry.
		Backend.on("/m_bus_list.php", r -> "error");
		Life life = start(Life.class);
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
		life.findViewById(R.id.driver).performClick();
		assertEquals("접속이 지연되었습니다. \n 다시한번 시도해 주세요.", ShadowToast.getTextOfLatestToast());
		assertEquals(retry, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void aDriverDrivesAndAParentFollowsTheBus() {
		// Account 1000002 gets the bus menu, whose negative button leads on to the driving list.
		launch("1000002");
		Life life = start(Life.class);
		waitFor(() -> life.Adapter != null);
		life.findViewById(R.id.driver).performClick();
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("버스메뉴", shadowOf(menu).getTitle());
		menu.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		AlertDialog buses = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("차량 운행", shadowOf(buses).getTitle());
		shadowOf(buses).clickOnItem(1);
		Intent drive = nextStarted(life);
		assertEquals(Location_driver.class.getName(), drive.getComponent().getClassName());
		Location_driver driver = start(Location_driver.class, drive);
		GoogleMap map = map(driver);
		LatLng garage = new LatLng(37.5010, 127.0396);
		assertEquals(garage, map.getMarkers().get(0).getPosition());
		assertEquals(garage, map.getCameraPosition().target);
		// layout1 stays hidden until the first fix arrives.
		assertEquals(View.GONE, shown(driver, R.id.layout1));

		driver.findViewById(R.id.btn_drive_onoff).performClick();
		assertEquals(R.raw.bus_start, shadowOf(driver.startSound).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(driver.startSound).getState());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(37.502);
		fix.setLongitude(127.041);
		fix.setTime(System.currentTimeMillis());
		ShadowLocationManager gps = shadowOf((LocationManager) driver.getSystemService(Context.LOCATION_SERVICE));
		// A fix must move the single marker and the camera to it, play gpsSound, reveal layout1,
		// show the geocoded street and store "lat,lng" under bus "2".
		gps.simulateLocation(fix);
		idle();
		LatLng here = new LatLng(37.502, 127.041);
		assertEquals(1, map.getMarkers().size());
		assertEquals(here, map.getMarkers().get(0).getPosition());
		assertEquals(here, map.getCameraPosition().target);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(driver.gpsSound).getState());
		assertEquals(View.VISIBLE, shown(driver, R.id.layout1));
		assertEquals("현재 위치:역삼동테헤란로", text(driver, R.id.where));
		assertEquals("37.502,127.041", Data.busPosition("2"));

		// The stop button registers the last fix as a stop, and the first three fields of the
		// stored row are the bus, the latitude and the longitude.
		driver.findViewById(R.id.btn_bus_stop).performClick();
		assertEquals("정류장이 등록 되었습니다.", ShadowToast.getTextOfLatestToast());
		assertArrayEquals(new String[] { "2", "37.502", "127.041" }, Arrays.copyOf(Data.stops().get(0), 3));

		// Stopping plays bus_stop and removes every location listener.
		driver.findViewById(R.id.btn_drive_onoff).performClick();
		assertEquals(R.raw.bus_stop, shadowOf(driver.stopSound).getSourceResId());
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(driver.stopSound).getState());
		assertTrue(gps.getLocationUpdateListeners().isEmpty());

		Location_User parent = start(Location_User.class, follow("2"));
		GoogleMap seen = map(parent);
		// The parent's camera starts on a fixed position. The marker appears once polling fetches
		// the stored fix, and the camera moves to the bus only on btn_bus_location.
		assertEquals(new LatLng(37.4979, 127.0276), seen.getCameraPosition().target);
		waitFor(() -> !seen.getMarkers().isEmpty());
		assertEquals(here, seen.getMarkers().get(0).getPosition());
		parent.findViewById(R.id.btn_bus_location).performClick();
		assertEquals(here, seen.getCameraPosition().target);
		// Only the latitude changes, so the new camera target shows that this fix reached the
		// parent screen through btn_my_location.
		fix.setLatitude(37.4985);
		gps.simulateLocation(fix);
		parent.findViewById(R.id.btn_my_location).performClick();
		assertEquals(new LatLng(37.4985, 127.041), seen.getCameraPosition().target);
	}
}
