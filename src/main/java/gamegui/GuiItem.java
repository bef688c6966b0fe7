package gamegui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base GUI item for the game user interface system.
 *
 * Provides identity (key, label), selection state, icon rendering, and
 * input handling. Subclasses override {@link #paint(Graphics)} to draw
 * custom content and {@link #onKey(int)} to respond to input.
 *
 * @see ListMenu
 * @see SideItem
 * @see TreeItem
 */
public class GuiItem
{
    /** Key identifying this item. */
    public String key;

    /** Display label shown to the user. */
    public String label;

    /** Level value (0 unless set by a subclass). */
    public int level;

    /** Whether this item can be individually selected. */
    public boolean selectable;

    /** Optional icon painted by subclasses alongside the label. */
    public Image icon;

    /** Listener notified on selection and value-change events. */
    public ItemListener listener;

    /**
     * Creates a new GUI item with the given key and label.
     *
     * @param key   identifier
     * @param label display text
     */
    public GuiItem(String key, String label)
    {
        // Fields are public and may be reassigned after construction; subclasses such as TreeItem
        // overwrite level right after this call.
        this.key = key;
        this.label = label;
        level = 0;
        // Items start selectable; ListMenu skips entries whose selectable is false when moving the
        // cursor up or down.
        selectable = true;
        icon = null;
    }

    /** Returns the display label. */
    public String getLabel()
    {
        return label;
    }

    /** Handles a key event from the key constants defined in {@link zenrovio.Const}. */
    public void onKey(int keyCode) {}

    /** Paints this item's content. Subclasses override for custom rendering. */
    public void paint(Graphics gc)
    {
        // The base item paints only its icon, at the origin; subclasses that override paint decide
        // whether to call this.
        if (icon != null)
        {
            gc.drawImage(icon, 0, 0, Graphics.LEFT | Graphics.TOP);
        }
    }
}
