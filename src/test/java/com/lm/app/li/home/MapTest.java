/*
 * Robolectric tests for the map screen, reached from the office list menu and from a firm's
 * address. A fixed GPS last-known location is set before each test. Test assertions check that
 * location against the map centre and the search request. The first test follows a keyword search
 * to markers, the result list, a marker's card, its rating link, and clearing the box. The second
 * checks that the navigation chooser only launches an installed map app, and that the map's result
 * list pages further.
 */
package com.lm.app.li.home;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.lm.app.li.AppTest;
import com.lm.app.li.R;
import com.lm.app.li.web.WebActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MapTest extends AppTest {

    /**
     * The shadowed application that permissions and the location service are set on.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void here() {
        // Both location permissions are granted before the position is stored, so the map screen
        // can read it without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(39.99);
        here.setLongitude(116.33);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
    }

    @Test
    public void nearbyOfficesShowAsMarkersAndListAndTheTappedOnesCard() {
        // Opens the result list with type extra 2; its right-hand menu offers the map search used
        // below.
        SearchListRltActivity offices = start(new Intent(app, SearchListRltActivity.class).putExtra("type", 2));
        click(offices.findViewById(R.id.rightView2));
        // The menu is a popup window, not part of the activity layout, so its button is found
        // through the latest popup's content view.
        click(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_map_search_btn));
        MapActivity map = next(offices);
        BaiduMap baidu = ((MapView) map.findViewById(R.id.mMapView)).getMap();
        // The map opens centred on the longitude from here(); the 1e-9 delta only absorbs double
        // rounding.
        assertEquals(116.33, baidu.getMapStatus().target.longitude, 1e-9);

        type(map, R.id.search_edit, "律师事务所");
        // Idles the looper 500 ms so work queued after typing has run before the server log and
        // views are read.
        pause(500);
        // The newest logged request must be the contract search and must carry the latitude set in
        // here().
        assertTrue(server.log.get(server.log.size() - 1).matches("POST baiduContract/searchupBaiduContract .*lawLatitude=39.99.*"));
        TextView result = map.findViewById(R.id.rltTv);
        assertEquals("总共搜索到4个结果", result.getText().toString());
        // Each of the four results becomes one overlay, in result order, so the first marker bears
        // the first office's title.
        List<Overlay> markers = baidu.getOverlays();
        assertEquals(4, markers.size());
        assertEquals("北京正和律师事务所", ((Marker) markers.get(0)).getTitle());
        // Tapping the count text opens the result list; row 1 is built fresh with a null
        // convertView so its texts reflect the adapter data.
        click(result);
        ListView list = map.findViewById(R.id.listView);
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("北京明正（海淀）律师事务所"));

        // Tapping the fourth marker fills the card layout with that office's name and address.
        baidu.performMarkerClick((Marker) markers.get(3));
        settle();
        String card = texts(map.findViewById(R.id.itemLayout));
        assertTrue(card, card.contains("北京明正律师事务所") && card.contains("北京市朝阳区建国门外大街1号"));
        // The rating bar opens a WebActivity; the office id LO0001 travels inside the url's h5
        // data, not as a separate extra.
        click(map.findViewById(R.id.info_ratingbar));
        assertEquals("LO0001", h5Data(((WebActivity) next(map)).getIntent().getStringExtra("url")).getString("ids"));

        // An empty keyword removes every overlay and hides both the count and the card.
        type(map, R.id.search_edit, "");
        assertEquals(0, baidu.getOverlays().size());
        assertEquals(View.GONE, result.getVisibility());
        assertEquals(View.GONE, map.findViewById(R.id.itemLayout).getVisibility());
    }

    @Test
    public void navigationGoesToTheInstalledMapApp() {
        // Opening the map from firm LO0002's address selects that firm, so after the pause its
        // card already shows.
        FirmInfoActivity firm = start(new Intent(app, FirmInfoActivity.class).putExtra("ids", "LO0002"));
        click(firm.findViewById(R.id.info_addr_tv));
        MapActivity map = next(firm);
        pause(500);
        assertTrue(texts(map.findViewById(R.id.itemLayout)).contains("北京正和律师事务所"));

        // Row 0 and row 1 of the chooser are tried with no map app installed; each gives a toast
        // and starts no activity.
        navigate(map, 0);
        assertEquals("您尚未安装百度地图或地图版本过低", toast());
        navigate(map, 1);
        assertEquals("您尚未安装高德地图或地图版本过低", toast());
        assertNull(shadowOf(map).getNextStartedActivity());
        // Installing a package with this name lets row 1 launch the navigation URI, which carries
        // the firm's name and coordinates.
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        shadowOf(app.getPackageManager()).installPackage(amap);
        navigate(map, 1);
        String uri = shadowOf(map).getNextStartedActivity().getData().toString();
        assertTrue(uri, uri.startsWith("androidamap://navi?") && uri.contains("poiname=北京正和律师事务所")
                && uri.contains("lat=39.9896") && uri.contains("lon=116.3225"));

        ((MapView) map.findViewById(R.id.mMapView)).getMap().performMapClick(null);
        // After the preceding map tap, the count text opens the list view for this search.
        click(map.findViewById(R.id.rltTv));
        ListView list = map.findViewById(R.id.listView);
        // Pulling up by half the list's height asks for the next page, and the card stays hidden
        // while the list and its refresh layout are shown.
        pull(list, -list.getHeight() / 2);
        assertTrue(server.log.get(server.log.size() - 1).contains("pageNum=2"));
        assertEquals(View.GONE, map.findViewById(R.id.itemLayout).getVisibility());
        assertEquals(View.VISIBLE, map.findViewById(R.id.refreshLayout).getVisibility());
    }

    /**
     * Taps the go button, then clicks chooser row `app`, passing that index as both position and
     * id, and lets the result settle.
     */
    private static void navigate(MapActivity map, int app) {
        click(map.findViewById(R.id.map_go_btn));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ListView apps = dialog.findViewById(R.id.poplist);
        // The row view is built from the adapter at the same index, so the click handler receives
        // a real row for that position.
        apps.performItemClick(apps.getAdapter().getView(app, null, apps), app, app);
        settle();
    }

    /**
     * Advances the main looper by the given milliseconds, then settles, so delayed posts due
     * within that time have run.
     */
    private static void pause(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }
}
