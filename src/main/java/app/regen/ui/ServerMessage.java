package app.regen.ui;

import java.util.ArrayList;

/** The message the server sends with a forecast: id (0 = show every time), optional title, text, buttons (MessageButton). */
public final class ServerMessage {
    // keys of the message JSON
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TEXT = "text";
    public static final String KEY_BUTTONS = "buttons";

    /**
     * All fields start as 0 or null and are filled after construction. Nothing here checks them.
     */
    public int id;
    public String title;
    public String text;
    public ArrayList buttons;
}
