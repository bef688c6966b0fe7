package gamegui;

/**
 * Simple event listener interface for GUI elements.
 * Implementors handle selection and change events from {@link GuiItem} widgets.
 */
public interface ItemListener
{
    /**
     * Called when the user confirms a selection on the given item.
     *
     * @param item the item that was selected
     */
    public void onSelect(GuiItem item);

    /**
     * Called when the value of the given item changes (e.g. tree children navigation).
     *
     * @param item the item that was changed
     */
    public void onChange(GuiItem item);
}
