package com.lanmenix.coreBusi.contact;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The password rules that the register, set-password and change-password screens put on their
 * fields: visible ASCII only, no spaces, at most 16 characters.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PWDTextWatcherTest {

    private EditText field;

    @Before
    public void setUp() {
        field = new EditText(RuntimeEnvironment.getApplication());
        // The watcher edits the field it watches, so it is given the field as well as being added
        // to it.
        field.addTextChangedListener(new PWDTextWatcher(field));
    }

    @Test
    public void keepsLettersDigitsAndSymbols() {
        field.setText("Ab1!@#-_");
        assertEquals("Ab1!@#-_", field.getText().toString());
    }

    @Test
    public void dropsSpacesAndChineseAsTheyAreTyped() {
        field.setText("ab c");
        assertEquals("abc", field.getText().toString());
        // Typed at the end: the cursor stays after the kept characters.
        field.setSelection(field.length());
        field.getText().append("密码9");
        assertEquals("abc9", field.getText().toString());
        assertEquals(4, field.getSelectionStart());
    }

    @Test
    public void cutsAtSixteenCharacters() {
        // Of twenty digits, the first 16 are kept and the rest are dropped.
        field.setText("12345678901234567890");
        assertEquals("1234567890123456", field.getText().toString());
        // A character typed at the limit is refused, and the length stays at MAX_LEN.
        field.getText().append("x");
        assertEquals(PWDTextWatcher.MAX_LEN, field.getText().length());
    }
}
