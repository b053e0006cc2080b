package games.lite.quanty;

/**
 * Wraps Android's Shared Preferences API, and allows retrieval and storage of preferences
 * (key-value pairs) for us.
 */
public class AndroidSharedPreferencesDataStore {
    private int nextEditorId = 0;
    private android.content.SharedPreferences sharedPreferences;
    private android.util.SparseArray<android.content.SharedPreferences.Editor> editors
            = new android.util.SparseArray<android.content.SharedPreferences.Editor>();

    public AndroidSharedPreferencesDataStore(
            android.content.Context context, String sharedPreferencesName) {
        // MODE_PRIVATE keeps the preferences file readable only by this app.
        sharedPreferences
                = context.getSharedPreferences(sharedPreferencesName, android.content.Context.MODE_PRIVATE);
    }

    public boolean hasKey(String key) {
        return sharedPreferences.contains(key);
    }

    public boolean getBoolean(String key, boolean ifAbsent) {
        return sharedPreferences.getBoolean(key, ifAbsent);
    }

    public String getString(String key, String ifAbsent) {
        return sharedPreferences.getString(key, ifAbsent);
    }

    /**
     * Retrieves the Shared Preferences' editor, so that other operations may be performed.
     *
     * @return the editor's ID to be later passed to finishEditing()
     *
     * @see #putBoolean(int, String, boolean)
     * @see #putString(int, String, String)
     * @see #removeKey(int, String)
     * @see #finishEditing(int)
     */
    public int startEditing() {
        android.content.SharedPreferences.Editor editor = sharedPreferences.edit();
        // IDs count up from 0 and are never handed out twice, so each editing session keeps its
        // own editor.
        int id = nextEditorId++;
        editors.put(id, editor);
        return id;
    }

    /**
     * Finish the editing session (commit any changes and stop editing).
     * Editor IDs are no longer valid once this method is called.
     *
     * @param editorId the editor's ID, retrieved from the startEditing() call
     */
    public void finishEditing(int editorId) {
        // An unknown or already finished ID gives a null editor, so commit throws a
        // NullPointerException.
        android.content.SharedPreferences.Editor editor = editors.get(editorId);
        // The ID is removed before committing, so it is invalid afterwards even if commit reports
        // failure.
        editors.remove(editorId);
        editor.commit();
    }

    /**
     * Insert a key-value pair using the Shared Preferences editor.
     */
    public void putBoolean(int editorId, String key, boolean value) {
        // Changes stay in this editor and are not seen by getBoolean or getString until
        // finishEditing commits them.
        android.content.SharedPreferences.Editor editor = editors.get(editorId);
        editor.putBoolean(key, value);
    }

    public void putString(int editorId, String key, String value) {
        android.content.SharedPreferences.Editor editor = editors.get(editorId);
        editor.putString(key, value);
    }

    public void removeKey(int editorId, String key) {
        android.content.SharedPreferences.Editor editor = editors.get(editorId);
        editor.remove(key);
    }
}
