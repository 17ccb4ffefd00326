/*
 * Checks two pieces of logic without the UI: Crypto's SHA-256 and HMAC-SHA256 hex output against
 * fixed digests, and DatabaseHelper.customSearch's filter by country, column and word.
 */
package com.valrotia.frequencydatabase;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * RulesTest is not an AppTest, so it needs the Robolectric runner itself to get an Application for
 * DatabaseHelper.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void cryptoMatchesPublishedVectors() throws Exception {
        Crypto crypto = new Crypto();
        // FIPS 180-2
        assertEquals("ba7816bf8f01cfea414140de5dae2223b00361a396177a9cb410ff61f20015ad", crypto.sha256_encode("abc"));
        assertEquals("e3b0c44298fc1c149afbf4c8996fb92427ae41e4649b934ca495991b7852b855", crypto.sha256_encode(""));
        // RFC 4231, test case 2
        assertEquals("5bdcc146bf60754e6a042426089575c75a003f089d2739839dec58b964ec3843",
                crypto.hmac_encode("Jefe", "what do ya want for nothing?"));
    }

    @Test
    public void customSearchMatchesInsideColumnOfCountry() {
        DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());
        db.insertData("1", "1", "", "Finland", "", "Oulu", "", "", "000.145.500.000", "NFM", "8", "", "", "", "", "", "Repeater", "", "", "");
        db.insertData("2", "1", "", "Finland", "", "Oulu", "", "", "000.027.065.000", "AM", "8", "", "", "", "", "", "CB", "", "", "");
        db.insertData("3", "1", "", "Sweden", "", "Lund", "", "", "000.145.500.000", "NFM", "8", "", "", "", "", "", "Repeater", "", "", "");
        // "145" occurs inside the frequency of both repeaters, but only row 1 is in Finland.
        // Column 1 holds the first value passed to insertData.
        Cursor res = db.customSearch("Finland", "frequency", "145");
        assertEquals(1, res.getCount());
        res.moveToFirst();
        assertEquals("1", res.getString(1));
        // An empty word matches every Finnish row, and "Lund", a city, is not found in the title
        // column.
        assertEquals(2, db.customSearch("Finland", "title", "").getCount());
        assertEquals(0, db.customSearch("Finland", "title", "Lund").getCount());
    }
}
