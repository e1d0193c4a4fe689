/*
 * Form that creates or edits one shrink setting: name, width, height, quality and format. onCreate
 * links three seek bars to their text fields and shows defaults of 640x480 at quality 100.
 * onResume replaces those defaults when the intent names an existing entry by "shrinkinfoid", and
 * remembers the division from "shrinkinfodiv". The OK button saves the form to the Active store
 * when the division is 1, otherwise to the Slave store, and then finishes.
 */
package org.jalvitia.shrinkman.activity;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.Spinner;

import app.model.ShrinkFactory;
import app.model.ShrinkInfo;
import app.model.ShrinkStore;
import org.jalvitia.shrinkman.R;

public class ShrinkEditActivity extends BaseAdActivity
{

    /**
     * Null means the form saves a new entry. It is set in onResume from a lookup in the Slave
     * store.
     */
    protected ShrinkInfo currentInfo = null;
    /**
     * Read from "shrinkinfodiv": 1 makes saveShrinkInfo write to the Active store, and any other
     * value, including the default 0, writes to the Slave store.
     */
    protected int currentDivision = 0;

    protected void saveShrinkInfo() {

        ShrinkStore.Mode targetMode = (currentDivision == 1) ? ShrinkStore.Mode.Active : ShrinkStore.Mode.Slave;

        ShrinkStore shrinkDatabase = new ShrinkStore(targetMode, this);

        // An existing entry keeps its id. A new entry gets a fresh id from the store.
        String idValue = null;
        if(currentInfo != null) {
            idValue = currentInfo.getId();
        }
        else {
            idValue = shrinkDatabase.newId();
        }

        shrinkDatabase.reload();

        EditText nameEdit = (EditText) findViewById(R.id.name_edit);
        EditText widthEdit = (EditText) findViewById(R.id.width_edit);
        EditText heightEdit = (EditText) findViewById(R.id.height_edit);
        EditText qualityEdit = (EditText) findViewById(R.id.quality_edit);
        Spinner formatSelect = (Spinner) findViewById(R.id.format_spinner);

        // These fallbacks match the lower bounds passed to bindSeekBar (2, 2 and 1) and apply when
        // a field is empty or not a number. A smaller value is raised to them.
        int widthValue = 2;
        // For example, "640" gives 640, "0" gives max(2, 0) = 2, and empty text throws, which
        // leaves 2.
        try { widthValue = Math.max(widthValue, Integer.parseInt(widthEdit.getText().toString())); }
        catch(Exception ex) {

        }

        int heightValue = 2;
        try { heightValue = Math.max(heightValue, Integer.parseInt(heightEdit.getText().toString())); }
        catch(Exception ex) {

        }

        int qualityValue = 1;
        try { qualityValue = Math.max(qualityValue, Integer.parseInt(qualityEdit.getText().toString())); }
        catch(Exception ex) {

        }

        String formatName = (String)formatSelect.getSelectedItem();
        // The quality is set after creation because the factory call takes only the format, id,
        // name and size.
        ShrinkInfo info = ShrinkFactory.create(formatName, idValue, nameEdit.getText().toString(), new Point(widthValue, heightValue));
        info.setQuality(qualityValue);

        shrinkDatabase.add(info);
        shrinkDatabase.save();

    }

    protected void showShrinkInfo(ShrinkInfo info) {

        EditText nameEdit = (EditText) findViewById(R.id.name_edit);
        EditText widthEdit = (EditText) findViewById(R.id.width_edit);
        EditText heightEdit = (EditText) findViewById(R.id.height_edit);
        EditText qualityEdit = (EditText) findViewById(R.id.quality_edit);
        Spinner formatSelect = (Spinner) findViewById(R.id.format_spinner);

        // Format names are compared in upper case, so case differences still match. If no row
        // matches, the spinner keeps its current selection.
        for(int i = 0; i < formatSelect.getAdapter().getCount(); ++i) {
            String rowName = (String)formatSelect.getAdapter().getItem(i);
            if(rowName.toUpperCase().equals(info.getFormatName().toUpperCase())) {
                formatSelect.setSelection(i);
                break;
            }
        }

        nameEdit.setText(info.getName());
        widthEdit.setText(String.valueOf(info.getSize().x));
        heightEdit.setText(String.valueOf(info.getSize().y));
        qualityEdit.setText(String.valueOf(info.getQuality()));

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("ShrinkEditActivity", "onCreate");

        setContentView(R.layout.activity_shrink_edit);

        // The bars run from 0 to their max: 1280 for width and height and 100 for quality. The
        // lower bound applies only to empty text and to saving.
        bindSeekBar(R.id.width_seek, R.id.width_edit, 2, 1280);
        bindSeekBar(R.id.height_seek, R.id.height_edit, 2, 1280);
        bindSeekBar(R.id.quality_seek, R.id.quality_edit, 1, 100);

        Button okbutton = (Button) findViewById(R.id.ok_button);
        okbutton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                saveShrinkInfo();
                finish();
            }
        });

        // These defaults stay on screen unless onResume, which runs after onCreate, finds an entry
        // to show instead.
        ShrinkInfo defaultInfo = new ShrinkInfo("", "", new Point(640, 480));
        defaultInfo.setQuality(100);
        showShrinkInfo(defaultInfo);
     }

    @Override
    protected void onDestroy() {
        Log.d("ShrinkEditActivity", "onDestroy");

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Log.d("ShrinkEditActivity", "onResume");

        super.onResume();
        Intent intent = this.getIntent();
        // If the id is not found, currentInfo stays null and saving creates a new entry with a
        // fresh id. The division from the intent still chooses the store.
        if(intent.hasExtra("shrinkinfoid")) {
            this.currentDivision = intent.getIntExtra("shrinkinfodiv", 0);
            String shrinkId = intent.getStringExtra("shrinkinfoid");
            // The lookup always uses the Slave store; the division only affects where saving
            // writes.
            ShrinkStore shrinkStore = new ShrinkStore(ShrinkStore.Mode.Slave, this);
            this.currentInfo = shrinkStore.find(shrinkId);
            if(this.currentInfo != null) {
                showShrinkInfo(this.currentInfo);
            }
        }
    }

    /**
     * Links a seek bar and its text field in both directions. def is where the bar goes for empty
     * text; saveShrinkInfo raises smaller values to the lower bounds.
     */
    protected void bindSeekBar(int seekId, int textId, final int def, final int max)
    {
        final EditText editText = (EditText) findViewById(textId);
        final SeekBar seekBar = (SeekBar) findViewById(seekId);
        // setMax gives the bar the range 0..max; def is not a floor on the bar.
        seekBar.setMax(max);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            public void onStartTrackingTouch(SeekBar bar) {

            }
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The field is updated only when a drag ends, since onProgressChanged is empty.
                // The setText then fires onTextChanged, which sets the same progress back, so the
                // two do not loop.
                editText.setText(String.valueOf(seekBar.getProgress()));
            }
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) { }
        });
        InputFilter[] f = new InputFilter[1];
        f[0] = new InputFilter(){
            // Accepts the bounds in either order; here it is always called with 0 and max.
            private boolean inRange(int a, int b, int c) {
                if( b > a ) {
                    return c >= a && c <= b;
                }
                else {
                    return c >= b && c <= a;
                }
            }
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Checks the text as it will stand, with dest's dstart..dend replaced by the typed
                // text. For example, "18" with "2" typed after the "1" gives 128, which is kept for
                // 2..1280. Empty text and numbers up to max are kept, so a number can be typed up
                // from below def, which saveShrinkInfo raises to def. Anything else is refused.
                String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                if( text.isEmpty() ) return null;
                try {
                    if( inRange(0, max, Integer.parseInt(text)) ) return null;
                } catch (NumberFormatException e) { }
                return "";
            }
        } ;
        editText.setFilters(f);

        editText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable editable) {
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty text moves the bar to def, so clearing the width field puts the bar at 2.
                // Text that cannot be parsed leaves the bar where it is.
                if (s.length() == 0) seekBar.setProgress(def);
                else
                    try{
                        seekBar.setProgress(Integer.parseInt(s.toString()));
                    }
                    catch(Exception ex) {}
            }
        });
    }

}
