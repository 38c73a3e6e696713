package app.regen.ui;

/**
 * A button of the server message: its label, action and optional target.
 */
public final class MessageButton {
    // keys of a button in the message JSON
    public static final String KEY_LABEL = "label";
    public static final String KEY_ACTION = "action";
    public static final String KEY_TARGET = "target";

    /**
     * All fields start as null or 0 and are filled after construction. target may stay null.
     */
    public String label;
    public String target;
    public int action;

    public MessageButton() {
    }
}
