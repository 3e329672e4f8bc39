/*
 * Checks the app's first start when the school.location system property places the user in a city.
 * The home tab must name the city, the banner request must carry the city id, and the rent-car
 * guide card must show its title. The property is set once before the class and cleared after it,
 * so it does not leak into other test classes in the same JVM.
 */
package com.valsatro.school;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.valsatro.school.mvp.school.SchoolActivity;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app started where the location service (school.location) finds the user in an open city. */
@RunWith(RobolectricTestRunner.class)
public class LocatedStartTest {

    @BeforeClass
    public static void locate() {
        System.setProperty("school.location", "36.6512,117.1201,济南市");
    }

    @AfterClass
    public static void forget() {
        System.clearProperty("school.location");
    }

    @Test
    public void firstRunShowsTheLocatedCityOnTheHomeTab() {
        TestServer.url();
        SchoolActivity school = AppHome.start().get();

        assertEquals("济南", ((TextView) school.findViewById(R.id.tv_main_city)).getText().toString());
        assertEquals("370100", TestServer.state().received.get("activities/ad/banner/get_city_activity")
                .get("city_id").getAsString());
        assertEquals("免押金租车", ((TextView) school.findViewById(R.id.tv_rent_car_guide_title)).getText().toString());
    }
}
