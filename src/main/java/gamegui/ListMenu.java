/*
 * Draws a titled, paged list of TreeItems and turns key codes into cursor moves, child cycling and
 * listener events. onKey moves selectedIndex to the nearest selectable item above or below, and
 * pageIndex follows it. Left, Right and Ok step the selected item's child index, and Ok then fires
 * onSelect. Lists that are not both selectable and navigable scroll whole pages with Up and Down
 * instead. paint reads the static origin, viewport and lineGap, which are shared by all instances
 * and must be set through the static setters first. addItem and clearItems keep pageCount in step
 * with the item count.
 */
package gamegui;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import gameutil.Point;
import zenrovio.Const;
import zenrovio.MainCanvas;

/**
 * Scrollable, optionally navigable list menu widget.
 *
 * Displays a page of {@link TreeItem}s, supports scrolling with
 * up/down auto-arrows, keyboard navigation, and optionally
 * their left/right children and fires selection events when {@code ok} is pressed.
 */
public final class ListMenu extends GuiItem
{
    /**
     * Colors are 0xRRGGBB values shared by every ListMenu: white for the title and rows, black for
     * the selected row, until changed by the static setters.
     */
    protected static int titleColor = 0xffffff;
    protected static int itemColor = 0xffffff;
    protected static int selectedColor = 0x000000;

    /**
     * itemsPerPage is fixed at 5 by the constructor, pageIndex is zero-based, and pageCount is
     * recomputed by updatePageCount after each add or clear.
     */
    protected int itemsPerPage;
    protected int pageIndex;
    protected int pageCount;

    /** Vector holding active elements. */
    protected Vector items = new Vector();

    /**
     * paint dereferences both points, so setOrigin and setViewport must be called before the first
     * paint; origin.x is the horizontal center of the title and rows, and viewport.y is the line
     * the row block is centered on.
     */
    protected static Point origin;
    protected static Point viewport;

    /**
     * firstRowY is rewritten on every paint and holds the baseline of the first visible row.
     */
    protected static int lineGap;
    protected static int firstRowY;

    /**
     * selectedIndex is static, so every ListMenu shares one cursor, and constructing or clearing
     * any list resets it to 0.
     */
    public static int selectedIndex;
    protected boolean navigable;

    /**
     * Either arrow stays null if its image fails to load, since the failure is only printed.
     */
    private Image upArrow;
    private Image downArrow;

    public ListMenu(String key, String label)
    {
        super(key, label);
        selectedIndex = 0;
        itemsPerPage = 5;
        pageIndex = 0;
        pageCount = 1;
        navigable = true;

        try
        {
            upArrow = Image.createImage("/arrow_up.png");
            downArrow = Image.createImage("/arrow_down.png");
        }
        catch (IOException e)
        {
            System.out.println("Create arrow image error");
        }
    }

    public final void onKey(int keyCode)
    {
        super.onKey(keyCode);

        if (selectable)
        {
            if (navigable)
            {
                boolean moved = false;

                if (keyCode == Const.keyUp)
                {
                    // Scans upward from the row above the cursor and skips non-selectable items;
                    // if none is found the cursor stays put. With items 0 to 3 where item 1 is not
                    // selectable, Up from 2 lands on 0.
                    for (int i = selectedIndex - 1; i >= 0 && !moved; --i)
                    {
                        GuiItem item;
                        if ((item = itemAt(i)) != null && item.selectable)
                        {
                            selectedIndex = i;
                            moved = true;
                        }
                    }
                }

                if (keyCode == Const.keyDown)
                {
                    for (int i = selectedIndex + 1; i < items.size() && !moved; ++i)
                    {
                        GuiItem item;
                        if ((item = itemAt(i)) != null && item.selectable)
                        {
                            selectedIndex = i;
                            moved = true;
                        }
                    }
                }

                // The page follows the cursor.
                if (moved)
                {
                    // With 5 items per page, moving the cursor to index 7 shows page 7 / 5 = 1.
                    pageIndex = selectedIndex / itemsPerPage;
                }
            }

            if (keyCode == Const.keyLeft || keyCode == Const.keyRight
                    || keyCode == Const.keyOk)
            {
                TreeItem item;
                if ((item = selectedItem()) != null)
                {
                    if (item.hasChildren())
                    {
                        boolean modified = false;

                        // Left and Right stop at the first and last child, while Ok wraps around:
                        // with 3 children and selected at 2, Ok makes it 3, which is not below 3,
                        // so it returns to 0.
                        if (keyCode == Const.keyLeft)
                        {
                            if (item.selected > 0)
                            {
                                item.selected--;
                                modified = true;
                            }
                        }
                        else if (keyCode == Const.keyRight)
                        {
                            if (item.selected < item.childCount() - 1)
                            {
                                item.selected++;
                                modified = true;
                            }
                        }
                        else if (keyCode == Const.keyOk)
                        {
                            if (++item.selected >= item.childCount())
                            {
                                item.selected = 0;
                            }
                            modified = true;
                        }

                        if (modified)
                        {
                            if (listener != null)
                            {
                                // The listener receives the newly chosen child rather than the
                                // row's own TreeItem.
                                listener.onChange(item.selectedChild());
                            }
                        }
                    }
                }
            }

            TreeItem item;
            // On Ok, an item with children fires onChange first, and onSelect then follows with
            // the row's item.
            if (keyCode == Const.keyOk && (item = selectedItem()) != null)
            {
                if (listener != null)
                {
                    listener.onSelect(item);
                }
            }
        }

        // A list whose cursor does not move pages with Up and Down alone.
        if (pageCount > 1 && !(selectable && navigable))
        {
            // Page scrolling here moves only pageIndex and leaves selectedIndex where it was.
            if (keyCode == Const.keyUp && !isFirstPage())
            {
                scrollUp();
            }

            if (keyCode == Const.keyDown && !isLastPage())
            {
                scrollDown();
            }
        }
    }

    public final void addItem(TreeItem e)
    {
        items.addElement(e);
        updatePageCount();
    }

    public final void clearItems()
    {
        // Replacing the Vector empties the list; updatePageCount then gives (0 - 1) / 5 + 1 = 1,
        // because integer division truncates -1 / 5 to 0.
        items = new Vector();
        selectedIndex = 0;
        pageIndex = 0;
        updatePageCount();
    }

    private TreeItem selectedItem()
    {
        if (items.size() > 0)
        {
            // Relies on selectedIndex being within the current items, as selectIndex and the key
            // scans keep it.
            return (TreeItem) items.elementAt(selectedIndex);
        }
        return null;
    }

    public static void setLineGap(int value)
    {
        lineGap = value;
    }

    public static void setViewport(Point viewport)
    {
        ListMenu.viewport = viewport;
    }

    public static void setOrigin(Point origin)
    {
        ListMenu.origin = origin;
    }

    public final void paint(Graphics gc)
    {
        super.paint(gc);

        gc.setColor(titleColor);
        // The title's bottom edge sits on origin.y, so it is drawn just above that point.
        gc.drawString(getLabel(), origin.x, origin.y, Graphics.BOTTOM | Graphics.HCENTER);

        int itemHeight = gc.getFont().getHeight();

        /**
         * auto vertically centered placement according to the viewport height
         */
        if (pageCount > 1)
        {
            // Centers a full page even on a shorter last page. With itemHeight 10, lineGap 2 and 5
            // rows, the block is 5 * 12 - 2 = 58 pixels tall, so firstRowY = viewport.y - 29 + 5 =
            // viewport.y - 24.
            firstRowY = viewport.y - (itemsPerPage * (itemHeight + lineGap) - lineGap) / 2
                    + itemHeight / 2;
        }
        else
        {
            // A single page is centered on its actual row count, so a short list does not sit high
            // on the screen.
            firstRowY = viewport.y - (items.size() * (itemHeight + lineGap) - lineGap) / 2
                    + itemHeight / 2;
        }

        int y = firstRowY;
        // Draws at most itemsPerPage rows starting at pageIndex * itemsPerPage; the last page may
        // hold fewer.
        for (int i = pageIndex * itemsPerPage, linecount = 0; i < items.size() && linecount < itemsPerPage; linecount++, i++)
        {
            TreeItem item = (TreeItem) items.elementAt(i);

            // The highlight appears only while the list is selectable, so a display-only list
            // draws every row alike.
            if (i == selectedIndex && selectable)
            {
                gc.setColor(selectedColor);
                // The selected row is shifted sideways by MainCanvas.fadeLevel.
                gc.drawString(item.getLabel(), origin.x + MainCanvas.fadeLevel, y, Graphics.BASELINE
                        | Graphics.HCENTER);
            }
            else
            {
                gc.setColor(itemColor);
                gc.drawString(item.getLabel(), origin.x, y, Graphics.BASELINE | Graphics.HCENTER);
            }

            // After the loop y lies one row step below the last drawn row, and the down arrow is
            // placed from it.
            y += (itemHeight + lineGap);
        }

        /**
         * paint arrows if page is scrollable
         */
        if (pageCount > 1)
        {
            gc.setColor(itemColor);

            // Each arrow appears only when a page exists in that direction.
            if (canScrollUp())
            {
                gc.drawImage(upArrow, origin.x, firstRowY - 15, Graphics.BOTTOM
                        | Graphics.HCENTER);
            }

            if (canScrollDown())
            {
                gc.drawImage(downArrow, origin.x, y - 9, Graphics.BOTTOM | Graphics.HCENTER);
            }
        }
    }

    public final void selectIndex(int index)
    {
        // Out-of-range indexes are ignored, and pageIndex is left unchanged, so the cursor may sit
        // on a page that is not shown.
        if (index >= 0 && index < items.size())
        {
            selectedIndex = index;
        }
    }

    private TreeItem itemAt(int index)
    {
        if (index >= 0 && index < items.size())
        {
            return (TreeItem) items.elementAt(index);
        }
        return null;
    }

    /** Sets the title text color for all ListMenu instances. */
    public static void setTitleColor(int color)
    {
        titleColor = color;
    }

    /** Sets the item text color for all ListMenu instances. */
    public static void setItemColor(int color)
    {
        itemColor = color;
    }

    /** Sets the selected item highlight color for all ListMenu instances. */
    public static void setSelectedColor(int color)
    {
        selectedColor = color;
    }

    /******************************************************************************
     * page scrolling
     ******************************************************************************/

    private boolean scrollDown()
    {
        if (canScrollDown())
        {
            pageIndex++;
        }

        return false;
    }

    private boolean scrollUp()
    {
        if (canScrollUp())
        {
            pageIndex--;
        }

        return false;
    }

    /**
     * Jump to a specific page index programmatically.
     *
     * @param index zero-based page index
     */
    public final void setPageIndex(int index)
    {
        // The index is stored as given; paint then starts its rows at index * itemsPerPage.
        pageIndex = index;
    }

    private int itemCount()
    {
        return items.size();
    }

    /**
     * True on every page but the last, which is what paint uses to show the down arrow.
     */
    private boolean canScrollDown()
    {
        if (pageIndex < pageCount - 1)
        {
            return true;
        }

        return false;
    }

    private boolean canScrollUp()
    {
        if (pageIndex > 0)
        {
            return true;
        }

        return false;
    }

    private boolean isFirstPage()
    {
        if (pageIndex == 0)
        {
            return true;
        }

        return false;
    }

    private boolean isLastPage()
    {
        if (pageIndex == pageCount - 1)
        {
            return true;
        }

        return false;
    }

    private void updatePageCount()
    {
        // For example, with itemsPerPage 5: 5 items give 1 page, 6 give 2, and 11 give 3.
        pageCount = (itemCount() - 1) / itemsPerPage + 1;
    }
}
