/*
 * Drives ListMenu and TreeItem with key codes and checks three things: the static
 * ListMenu.selectedIndex, the menu's pageIndex, and the select and change callbacks. The callbacks
 * reach this class as the menu's listener and are logged in order, so one string assertion checks
 * both which items fired and that change comes before select.
 */
package gamegui;

import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

import zenrovio.Const;
import zenrovio.Phone;

public class ListMenuTest implements ItemListener {
    /**
     * JUnit makes a new instance for each test, so every test starts with this log empty.
     */
    private final StringBuffer events = new StringBuffer();

    public void onSelect(GuiItem item) {
        events.append("select ").append(item.label).append(';');
    }

    public void onChange(GuiItem item) {
        events.append("change ").append(item.label).append(';');
    }

    @BeforeClass
    public static void startPhone() {
        Phone.start();
    }

    /**
     * Items are labelled item0, item1 and so on; setting the listener to this routes the menu's
     * events into the log.
     */
    private ListMenu menu(int count) {
        ListMenu menu = new ListMenu("m", "M");
        for (int i = 0; i < count; i++) {
            menu.addItem(new TreeItem("i", "item" + i));
        }
        menu.listener = this;
        return menu;
    }

    @Test
    public void upAndDownSkipUnselectableItems() {
        // From index 0, down passes over the unselectable index 1 to reach 2. A further down stays
        // at 2 with no wrap, and up passes over 1 back to 0.
        ListMenu menu = menu(3);
        ((GuiItem) menu.items.elementAt(1)).selectable = false;
        menu.onKey(Const.keyDown);
        assertEquals(2, ListMenu.selectedIndex);
        menu.onKey(Const.keyDown);
        assertEquals(2, ListMenu.selectedIndex);
        menu.onKey(Const.keyUp);
        assertEquals(0, ListMenu.selectedIndex);
    }

    @Test
    public void leftAndRightStopAtTheEndsWhileOkWrapsAndChangesBeforeSelecting() {
        ListMenu menu = menu(0);
        TreeItem music = new TreeItem("music", "Music");
        music.addChild(new TreeItem("off", "Off"));
        music.addChild(new TreeItem("on", "On"));
        menu.addItem(music);

        // The tree starts on its last child, On, as the label test shows. So the first right has
        // nowhere to move and logs nothing, and the second left stops at Off.
        menu.onKey(Const.keyRight);
        menu.onKey(Const.keyLeft);
        menu.onKey(Const.keyLeft);
        assertEquals("change Off;", events.toString());
        // From Off, ok moves to On and logs change before select; the second ok wraps from the
        // last child back to Off.
        menu.onKey(Const.keyOk);
        menu.onKey(Const.keyOk);
        assertEquals("change Off;change On;select Music;change Off;select Music;", events.toString());
    }

    private static void press(ListMenu menu, int key, int times) {
        for (int i = 0; i < times; i++) {
            menu.onKey(key);
        }
    }

    @Test
    public void thePageFollowsTheCursorToTheLastItem() {
        ListMenu menu = menu(11);
        // Four downs reach index 4, still on page 0, and the fifth reaches index 5 on page 1. Five
        // more stop at index 10 on page 2, and six ups back to index 4 return to page 0.
        press(menu, Const.keyDown, 4);
        assertEquals(0, menu.pageIndex);
        menu.onKey(Const.keyDown);
        assertEquals(1, menu.pageIndex);
        press(menu, Const.keyDown, 5);
        assertEquals(10, ListMenu.selectedIndex);
        assertEquals(2, menu.pageIndex);
        press(menu, Const.keyUp, 6);
        assertEquals(0, menu.pageIndex);
    }

    @Test
    public void upAndDownTurnThePagesOfATextPage() {
        ListMenu menu = menu(11);
        // With the menu not selectable, up and down turn whole pages: 11 items give pages 0 to 2,
        // and the third down stays on page 2.
        menu.selectable = false;
        menu.onKey(Const.keyDown);
        assertEquals(1, menu.pageIndex);
        press(menu, Const.keyDown, 2);
        assertEquals(2, menu.pageIndex);
        menu.onKey(Const.keyUp);
        assertEquals(1, menu.pageIndex);
    }

    @Test
    public void okAfterRefillingWithFewerItemsSelectsTheFirst() {
        ListMenu menu = menu(5);
        // The cursor is left on index 4 of 5, so after the refill to a single item, ok has to fall
        // back to the first item.
        press(menu, Const.keyDown, 4);
        menu.clearItems();
        menu.addItem(new TreeItem("i", "new"));
        menu.onKey(Const.keyOk);
        assertEquals("select new;", events.toString());
    }

    @Test
    public void treeLabelShowsAnArrowOnlyWhereTheChoiceCanMove() {
        // Arrows appear only once there are children: "<" when an earlier child exists and ">"
        // when a later one does. Spaces pad the missing side.
        TreeItem item = new TreeItem("k", "Pick");
        assertEquals("Pick", item.getLabel());
        item.addChild(new TreeItem("a", "A"));
        item.addChild(new TreeItem("b", "B"));
        item.addChild(new TreeItem("c", "C"));
        assertEquals("Pick< C  ", item.getLabel());
        item.selected = 1;
        assertEquals("Pick< B >", item.getLabel());
        item.selected = 0;
        assertEquals("Pick  A >", item.getLabel());
    }
}
