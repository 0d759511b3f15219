/*
 * Helpers for menu tests. Widgets are found in the current submenu's layout by class and button
 * label, tapped at their centre through tapWorld, and private state is read by reflection.
 * waitForMenu is the sync point: callers tap, then wait for the next menu to take the input before
 * looking at it.
 */
package de.obterel.wordrig.menu;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.badlogic.gdx.Gdx;

import de.obterel.wordrig.GameTest;
import de.obterel.wordrig.WordRig;
import de.obterel.wordrig.menu.widgets.Button;
import de.obterel.wordrig.menu.widgets.Widget;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds a menu's widgets where its Layout put them and touches them there, through the device.
 */
public abstract class MenuGameTest extends GameTest {

	/** The submenu that takes the input now, once it is built and activated. */
	protected SubMenu shown() {
		Object p = Gdx.input.getInputProcessor();
		// Null when the input processor is anything but a SubMenu.
		return p instanceof SubMenu ? (SubMenu) p : null;
	}

	/** Waits until the named menu takes the input and returns it. */
	protected SubMenu waitForMenu(Menu.MenuName name) {
		// Any name other than MAIN and LEVEL is taken to be the language menu.
		Class<?> cls = name == Menu.MenuName.MAIN ? MainMenu.class
				: name == Menu.MenuName.LEVEL ? LevelMenu.class : LanguageMenu.class;
		assertTrue("menu " + name, device.waitFor(() -> WordRig.wr.menu.getCurrentMenuName() == name
				&& cls.isInstance(Gdx.input.getInputProcessor()), 10000));
		device.frames(2);
		return shown();
	}

	protected static List<Widget> widgets(SubMenu menu) {
		// A copy, so callers iterate a snapshot of the layout's list.
		return new ArrayList<Widget>(menu.layout.widgets);
	}

	protected static String label(Button button) {
		return (String) get(button, "label");
	}

	/** The button with this label, or null. */
	protected static Button button(SubMenu menu, String label) {
		// Returns the first match in layout order.
		for (Widget w : widgets(menu))
			if (w instanceof Button && label.equals(label((Button) w)))
				return (Button) w;
		return null;
	}

	protected static List<String> labels(SubMenu menu) {
		List<String> labels = new ArrayList<String>();
		for (Widget w : widgets(menu))
			if (w instanceof Button)
				labels.add(label((Button) w));
		return labels;
	}

	/** Taps the middle of the widget. */
	protected void tap(Widget w) {
		assertTrue("widget to tap", w != null);
		tapWorld(w.posX + w.width / 2, w.posY + w.height / 2);
	}

	protected void tap(SubMenu menu, String label) {
		Button b = button(menu, label);
		if (b == null)
			fail("no button \"" + label + "\" in " + labels(menu));
		tap(b);
	}

	/** Reads a field, private ones too, of the object or its superclasses. */
	protected static Object get(Object o, String name) {
		// Walks up from the object's class. The first class that declares the name wins, so a
		// subclass field hides one of the same name above it.
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
		}
		throw new AssertionError("no field " + name + " in " + o.getClass());
	}
}
