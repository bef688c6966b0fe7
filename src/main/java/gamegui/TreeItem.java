package gamegui;

import java.util.Vector;

/**
 * Hierarchical GUI item that supports nested children.
 *
 * TreeItem extends {@link GuiItem} with a {@link Vector}-based children list.
 * When children exist, {@link #getLabel()} appends left/right arrows
 * ("< value >") with the currently selected child as a navigable cycle.
 *
 * @see ListMenu
 */
public final class TreeItem extends GuiItem
{
    private Vector children;
    /**
     * Index of the current child. ListMenu changes it directly and keeps it within
     * 0..childCount()-1.
     */
    public int selected;

    /**
     * Creates a leaf item with the given key and label.
     *
     * @param key   identifier
     * @param label display text
     */
    public TreeItem(String key, String label)
    {
        super(key, label);
        children = new Vector();
        selected = 0;
    }

    /**
     * Creates a leaf item with the given key, label, and level.
     *
     * @param key   identifier
     * @param label display text
     * @param level level value
     */
    public TreeItem(String key, String label, int level)
    {
        super(key, label);
        children = new Vector();
        selected = 0;
        // Level is set after super because the GuiItem constructor sets it to 0.
        this.level = level;
    }

    /**
     * Returns the label, decorated with arrows and selected child's label
     * if this item has children (e.g. "< value >").
     */
    public final String getLabel()
    {
        if (!hasChildren())
        {
            return label;
        }

        String text = "";

        text += label;
        text += buildLabel();

        return text;
    }

    /** Tree items do not handle keys; key handling is done in {@link ListMenu}. */
    public final void onKey(int keyCode)
    {
    }

    /**
     * Only called when there are children. An arrow is shown only in a direction that can still
     * move: at index 0 the left side becomes two spaces, and at the last child the right side
     * does. With three children and selected 1, this gives "< x >".
     */
    private String buildLabel()
    {
        String text = "";

        // The child's getLabel is used, so nested children are decorated the same way.
        String item = ((TreeItem) children.elementAt(selected)).getLabel();

        text += selected == 0 ? "  " : "< ";
        text += item;
        text += selected == childCount() - 1 ? "  " : " >";

        return text;
    }

    /**
     * Adds a child item and makes it the currently selected child.
     *
     * @param child the child to add
     */
    public final void addChild(TreeItem child)
    {
        children.addElement(child);
        // Each add moves the selection to the newest child, so after building the list the last
        // child is the one selected.
        selected = children.size() - 1;
    }

    /** Returns the number of children. */
    public final int childCount()
    {
        return children.size();
    }

    private TreeItem childAt(int index)
    {
        if (index >= 0 && index < children.size())
        {
            return (TreeItem) children.elementAt(index);
        }
        return null;
    }

    /** Returns the currently selected child, or null if the index is out of bounds. */
    public final TreeItem selectedChild()
    {
        return childAt(selected);
    }

    /** Returns true if this item has one or more children. */
    public final boolean hasChildren()
    {
        if (children.size() > 0)
        {
            return true;
        }
        return false;
    }
}
