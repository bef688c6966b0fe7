package gamegui;

import javax.microedition.lcdui.Graphics;

import zenrovio.Const;

/**
 * Soft-key label widget that renders a label at the bottom-left or bottom-right of the screen,
 * aligned with the corresponding soft key. Side 0 is the left soft key and side 1 the right
 * soft key.
 */
public final class SideItem extends GuiItem
{
    /**
     * Shared by every SideItem, so setTextColor changes both soft-key labels at once.
     */
    protected static int textColor = 0xffffff;

    /** Soft-key codes for left and right sides (indexed by side). */
    public static final int[] keyCodes = {
        Const.keySoftLeft, Const.keySoftRight
    };

    /** Which side this item renders on: 0 for left, 1 for right. */
    private int side;

    /**
     * Creates a new SideItem on the specified side.
     *
     * @param key   identifies this item
     * @param label displayed beside the soft key
     * @param side  0 for left or 1 for right
     */
    public SideItem(String key, String label, int side)
    {
        super(key, label);
        this.side = side;
    }

    /** If this side's soft key is pressed, notify the listener. */
    public final void onKey(int keyCode)
    {
        // Side must be 0 or 1, because keyCodes has two entries and any other value throws
        // ArrayIndexOutOfBoundsException here.
        if (keyCode == keyCodes[side] && listener != null)
        {
            listener.onSelect(this);
        }
    }

    /** Renders the icon and label at the appropriate bottom corner. */
    public final void paint(Graphics gc)
    {
        /*
         * Render in side order:
         *   [icon] label
         */
        if (side == 0)
        {
            if (icon != null)
            {
                // The icon hugs the bottom-left corner, with its top at screenHeight minus its own
                // height.
                gc.drawImage(icon, 0, Const.screenHeight - icon.getHeight(), Graphics.LEFT
                        | Graphics.TOP);
            }

            gc.setColor(textColor);
            // The label is centred 32 pixels in from the left edge and sits 5 pixels above the
            // bottom edge.
            gc.drawString(getLabel(), 32, Const.screenHeight - 5, Graphics.BOTTOM | Graphics.HCENTER);
        }

        /*
         * Render in side order:
         *   label [icon]
         */
        if (side == 1)
        {
            // A side other than 0 or 1 paints nothing, since neither branch matches.
            if (icon != null)
            {
                gc.drawImage(icon, Const.screenWidth - icon.getWidth(), Const.screenHeight
                        - icon.getHeight(), Graphics.LEFT | Graphics.TOP);
            }

            gc.setColor(textColor);
            // This mirrors the left side: centred 32 pixels in from the right edge.
            gc.drawString(getLabel(), Const.screenWidth - 32, Const.screenHeight - 5, Graphics.BOTTOM
                    | Graphics.HCENTER);
        }
    }

    /**
     * Sets the global text color for all SideItem instances.
     *
     * @param color RRGGBB integer color
     */
    public static void setTextColor(int color)
    {
        textColor = color;
    }
}
