/*
 * Callbacks for taps on a row's logo and heart, by adapter position.
 */
package escape.prison.mods;

public interface OnNoteListener {
    void onNoteClick(int position);
    void onHeartClick(int position);
}
