/*
 * Robolectric tests for the preset lists: ShrinkStore keeps Active and Slave presets saved
 * separately, and the tests check seeding, saving, moving a preset between modes and removing it.
 * The UI tests drive ShrinkEditActivity's input filters and save, reach ShrinkInfoActivity from
 * MainActivity, and drag presets in ShrinkInfoView between its two lists and onto its side
 * buttons. The helpers re-read the store on each call, so assertions see what was saved rather
 * than a held in-memory copy.
 */
package org.jalvitia.shrinkman.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.RectF;
import android.os.Looper;
import android.widget.EditText;
import android.widget.SeekBar;

import app.model.ShrinkFactory;
import app.model.ShrinkInfo;
import app.model.ShrinkStore;
import app.model.ShrinkStore.Mode;
import java.util.ArrayList;
import java.util.List;
import org.jalvitia.shrinkman.R;
import org.jalvitia.shrinkman.ViewIds;
import org.jalvitia.shrinkman.activity.Host;
import org.jalvitia.shrinkman.activity.MainActivity;
import org.jalvitia.shrinkman.activity.ShrinkEditActivity;
import org.jalvitia.shrinkman.activity.ShrinkInfoActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Preset manager and editor, and ShrinkStore's rules. */
@RunWith(RobolectricTestRunner.class)
public class PresetTest {

    static ShrinkStore store(Mode mode) {
        ShrinkStore st = new ShrinkStore(mode, RuntimeEnvironment.getApplication());
        // reload reads the saved state, so a fresh store reflects every earlier save.
        st.reload();
        return st;
    }

    static List<String> ids(Mode mode) {
        List<String> res = new ArrayList<String>();
        // Builds a new store each time, so the ids are what is saved for that mode.
        for (ShrinkInfo info : store(mode).getAll()) res.add(info.getId());
        return res;
    }

    static ShrinkInfoView manager(ShrinkInfoActivity a) {
        // Idles the main looper before the lookup so pending posts from setup have run.
        shadowOf(Looper.getMainLooper()).idle();
        return (ShrinkInfoView) a.findViewById(R.id.shrink_info_view);
    }

    @Test
    public void storeSeedsSavesPerModeRemovesAndFinds() {
        ShrinkStore active = store(Mode.Active);
        // A fresh install seeds 15 Active presets, PVGA among them at 640x480, and 14 Slave
        // presets; find gives null for an unknown id.
        assertEquals(15, active.getAll().length);
        assertEquals(14, ids(Mode.Slave).size());
        assertEquals(new Point(640, 480), active.find("PVGA").getSize());
        assertNull(active.find("none"));

        // newId returns an id not yet in use, and after the add and save a later call returns a
        // different one.
        String id = active.newId();
        assertNull(active.find(id));
        ShrinkInfo mine = ShrinkFactory.create("png", id, "mine", new Point(30, 20));
        mine.setQuality(50);
        active.add(mine);
        active.save();
        assertNotEquals(id, active.newId());
        assertTrue(ids(Mode.Active).contains(id));
        // Saving in Active leaves Slave untouched: the lists are stored per mode.
        assertFalse(ids(Mode.Slave).contains(id));
        // Quality survives a save and reload.
        assertEquals(50, store(Mode.Active).find(id).getQuality());

        ShrinkStore slave = store(Mode.Slave);
        slave.add(mine);
        slave.save();
        // Saving the same preset into Slave takes it out of Active, so an id sits in one mode at a
        // time.
        assertFalse(ids(Mode.Active).contains(id));
        slave.remove(id);
        // After the Slave removal the earlier Active instance does not find it either, and Slave
        // is back to its 14 seeds.
        assertNull(active.find(id));
        assertEquals(14, ids(Mode.Slave).size());
    }

    @Test
    public void editorFilterJudgesTheEditedTextAndSaveRaisesToLowerBounds() {
        ShrinkEditActivity e = Robolectric.buildActivity(ShrinkEditActivity.class).setup().get();
        EditText width = (EditText) e.findViewById(R.id.width_edit);
        EditText quality = (EditText) e.findViewById(R.id.quality_edit);
        SeekBar seek = (SeekBar) e.findViewById(R.id.width_seek);
        // A new preset opens with width 640 and quality 100.
        assertEquals("640", width.getText().toString());
        assertEquals("100", quality.getText().toString());
        width.setText("");
        // Typing key by key runs the filter on each partial text, and the seek bar follows the
        // width.
        for (char key : "1024".toCharArray()) width.append(String.valueOf(key));
        assertEquals("1024", width.getText().toString());
        assertEquals(1024, seek.getProgress());
        // Inserting 3 after the first digit would give 13024, which the filter refuses, leaving
        // 1024.
        width.getText().insert(1, "3");
        assertEquals("1024", width.getText().toString());
        // Replacing 02 with 1 gives 114, which is accepted: the filter judges the text as it would
        // be after the edit.
        width.getText().replace(1, 3, "1");
        assertEquals("114", width.getText().toString());
        // Quality 100 becomes 5, then 50; appending 1 would make 501 and is refused.
        quality.getText().replace(0, 3, "5");
        quality.append("0");
        assertEquals("50", quality.getText().toString());
        quality.append("1");
        assertEquals("50", quality.getText().toString());
        seek.setProgress(300);
        // The stop callback is invoked by hand, as the end of a drag would; after it the width
        // text shows 300.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        assertEquals("300", width.getText().toString());

        ((EditText) e.findViewById(R.id.name_edit)).setText("lone");
        // A width of 1 is allowed while typing; the lower bound is applied only on save.
        width.setText("1");
        assertEquals("1", width.getText().toString());
        e.findViewById(R.id.ok_button).performClick();
        ShrinkInfo saved = null;
        for (ShrinkInfo info : store(Mode.Slave).getAll()) {
            if (info.getName().equals("lone")) saved = info;
        }
        // The new preset lands in the Slave store with its width raised to 2 and its height at the
        // default 480.
        assertEquals(new Point(2, 480), saved.getSize());
    }

    @Test
    public void menuInfoAndCustomOpenManager() throws Exception {
        PreviewView p = MainScreenTest.launch(MainScreenTest.image("a.png", 40, 30));
        MainActivity m = (MainActivity) p.getContext();
        // Both the info menu item and exif function 99 start the preset manager.
        shadowOf(m).clickMenuItem(ViewIds.menu_info);
        assertEquals(ShrinkInfoActivity.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());
        ExifFunctionsTest.function(p, 99);
        assertEquals(ShrinkInfoActivity.class.getName(),
                shadowOf(m).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void dragMovesDeletesAndEdits() {
        ShrinkInfoActivity a = Robolectric.buildActivity(ShrinkInfoActivity.class).setup().get();
        ShrinkInfoView v = manager(a);
        // x is 64 dp in pixels, taken as the middle of the first item in each list.
        float x = 64 * v.getDensity();
        // Active 80x60 onto the Slave list
        MainScreenTest.drag(v, x, v.topBounds.centerY(), x, v.bottomBounds.centerY());
        // The drag from the top list to the bottom one moves Jc80x60 from Active to Slave and
        // saves both.
        assertFalse(ids(Mode.Active).contains("Jc80x60"));
        assertTrue(ids(Mode.Slave).contains("Jc80x60"));

        RectF del = v.leftButton.getBounds();
        // Dropping the first Slave item on the left button asks before deleting, and the message
        // names the preset.
        MainScreenTest.drag(v, x, v.bottomBounds.centerY(), del.centerX(), del.centerY());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("c80x60"));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After the confirmed delete, Slave is back from 15 to 14.
        assertEquals(14, ids(Mode.Slave).size());

        RectF edit = v.rightButton.getBounds();
        // With Jc80x60 gone, JsQCIF is first in Active, and dropping it on the right button starts
        // the editor for it.
        MainScreenTest.drag(v, x, v.topBounds.centerY(), edit.centerX(), edit.centerY());
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(ShrinkEditActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("JsQCIF", intent.getStringExtra("shrinkinfoid"));
        assertEquals(1, intent.getIntExtra("shrinkinfodiv", -1));
    }

    @Test
    public void addedPresetShowsInManagerAndAsSizeButton() {
        for (Mode mode : Mode.values()) {
            // Empties every mode so the preset added below is the only one.
            for (String id : ids(mode)) store(mode).remove(id);
        }
        // MainActivity is kept alive so its later resume can be checked for the new size button.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        ActivityController<ShrinkInfoActivity> mc = Robolectric.buildActivity(ShrinkInfoActivity.class).setup();
        ShrinkInfoView v = manager(mc.get());
        RectF add = v.closeButton.getBounds();
        // A zero-length drag on closeButton's bounds acts as a tap and starts the editor for a new
        // preset.
        MainScreenTest.drag(v, add.centerX(), add.centerY(), add.centerX(), add.centerY());

        Intent intent = shadowOf(mc.get()).getNextStartedActivity();
        ShrinkEditActivity e = Robolectric.buildActivity(ShrinkEditActivity.class, intent).setup().get();
        ((EditText) e.findViewById(R.id.name_edit)).setText("mine");
        ((EditText) e.findViewById(R.id.width_edit)).setText("700");
        e.findViewById(R.id.ok_button).performClick();
        // OK saves the preset and finishes the editor.
        assertTrue(e.isFinishing());

        // Pause and resume make the manager re-read the store; the new preset is in the bottom
        // list.
        mc.pause().resume();
        assertEquals(1, v.bottomList.itemCount());
        float x = 64 * v.getDensity();
        // Dragging it to the top list moves it to Active, keeping width 700 and the default height
        // 480.
        MainScreenTest.drag(v, x, v.bottomBounds.centerY(), x, v.topBounds.centerY());
        ShrinkInfo saved = store(Mode.Active).getAll()[0];
        assertEquals("mine", saved.getName());
        assertEquals(new Point(700, 480), saved.getSize());

        // After resuming, MainActivity shows exactly one size button, for the new preset.
        main.pause().resume();
        PreviewView p = (PreviewView) main.get().findViewById(R.id.preview_view);
        assertEquals(1, p.itemList.itemCount());
    }
}
