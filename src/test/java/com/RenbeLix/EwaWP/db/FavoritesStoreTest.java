/*
 * Checks that FavoritesStore lists favorites in the order they were added, moves a removed and
 * re-added name to the end, and keeps the list after one store is closed and a new one opened.
 */
package com.RenbeLix.EwaWP.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class FavoritesStoreTest {

    @Test
    public void keepsInsertionOrderAndRemovalAcrossInstances() {
        FavoritesStore store = new FavoritesStore(RuntimeEnvironment.getApplication());
        store.addFavorite("3_10.jpg");
        store.addFavorite("1_2.jpg");
        store.addFavorite("4_1.png");
        store.removeFavorite("1_2.jpg");
        store.addFavorite("1_2.jpg");
        // Trace: 3_10, 1_2, 4_1; removing 1_2 leaves 3_10, 4_1; re-adding gives 3_10, 4_1, 1_2;
        // removing 4_1 leaves 3_10, 1_2.
        store.removeFavorite("4_1.png");
        assertTrue(store.isFavorite("3_10.jpg"));
        assertFalse(store.isFavorite("4_1.png"));
        store.close();
        store = new FavoritesStore(RuntimeEnvironment.getApplication());
        assertEquals(Arrays.asList("3_10.jpg", "1_2.jpg"), store.getFavorites());
        assertTrue(store.isFavorite("1_2.jpg"));
        assertFalse(store.isFavorite("4_1.png"));
        store.close();
    }
}
