/*
 * Robolectric test of the data store's editing sessions: startEditing returns an int handle, and
 * puts and removes made through it show only after finishEditing with that same handle. Two
 * handles can be open at once, and finishing one commits only its own changes.
 */
package games.lite.quanty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AndroidSharedPreferencesDataStoreTest {
    @Test
    public void editsShowOnlyAfterFinishing() {
        AndroidSharedPreferencesDataStore store = new AndroidSharedPreferencesDataStore(RuntimeEnvironment.getApplication(), "game");
        int editor = store.startEditing();
        store.putString(editor, "name", "Ann");
        store.putBoolean(editor, "sound", true);
        // Nothing is written until the editor is finished.
        assertFalse(store.hasKey("name"));
        store.finishEditing(editor);
        assertEquals("Ann", store.getString("name", "?"));
        assertTrue(store.getBoolean("sound", false));

        int first = store.startEditing();
        int second = store.startEditing();
        assertNotEquals(first, second);
        store.removeKey(second, "name");
        store.putBoolean(first, "sound", false);
        store.finishEditing(second);
        assertFalse(store.hasKey("name"));
        // The second editor's removal is visible, but the first editor's pending false is not.
        assertTrue("the other editor is still open", store.getBoolean("sound", false));
        store.finishEditing(first);
        assertFalse(store.getBoolean("sound", true));
        // A store opened under another name reads separate data, so the name written in game is
        // absent there.
        assertEquals("?", new AndroidSharedPreferencesDataStore(RuntimeEnvironment.getApplication(), "other").getString("name", "?"));
    }
}
