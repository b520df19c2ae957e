/*
 * Builds DifferentTypeItemAdapter over twelve row directories in a temporary folder and, once the
 * ListView has populated, checks each row's label and whether its check box or radio button is
 * checked. Rows 3 to 10 use the radio layout and the others the check layout. A last step calls
 * getView directly after a type query for another row.
 */
package jp.co.velralio.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import jp.co.velralio.advop.selfcheck.R;

@RunWith(RobolectricTestRunner.class)
public class DifferentTypeItemAdapterTest {

    @Test
    public void rowsShowTheStatesReadFromTheFiles() throws Exception {
        File base = Files.createTempDirectory("leds").toFile();
        // A null entry means no directory and no brightness file for that row; the check rows are
        // expected checked for 1 and 255 and unchecked for 0 and the empty file.
        String[] contents = { "1", "0", "", "v5", null, null, null, null, null, null, null, "255" };
        String[] dirs = new String[contents.length];
        String[] labels = new String[contents.length];
        FileOperation files = new FileOperation();
        for (int i = 0; i < contents.length; i++) {
            dirs[i] = base.getPath() + "/led" + i + "/";
            labels[i] = "row" + i;
            if (contents[i] != null) {
                new File(dirs[i]).mkdirs();
                files.writeFile(new File(dirs[i] + "brightness"), contents[i]);
            }
        }
        // Row 3's file holds v5, and the radio row expected checked is row 8, whose place among
        // rows 3 to 10 matches v5's index here; rows 4 to 10 have no file of their own.
        String[] ledvalues = { "v0", "v1", "v2", "v3", "v4", "v5", "v6", "v7" };

        ListView list = new ListView(RuntimeEnvironment.getApplication());
        DifferentTypeItemAdapter adapter = new DifferentTypeItemAdapter(RuntimeEnvironment.getApplication(),
                dirs, new String[] { "brightness" }, labels, ledvalues);
        list.setAdapter(adapter);
        shadowOf(list).populateItems();

        assertEquals(contents.length, list.getChildCount());
        boolean[] expected = { true, false, false, false, false, false, false, false, true,
                false, false, true };
        for (int i = 0; i < contents.length; i++) {
            // Rows 3 to 10 inclusive are the eight radio rows, one for each ledvalues entry.
            boolean radio = i >= 3 && i <= 10;
            int text = radio ? R.id.led_radio_textView : R.id.led_check_textView;
            int button = radio ? R.id.led_radio_radioButton : R.id.led_check_checkBox;
            assertEquals(labels[i], ((TextView) list.getChildAt(i).findViewById(text)).getText().toString());
            assertEquals("row " + i, expected[i],
                    ((CompoundButton) list.getChildAt(i).findViewById(button)).isChecked());
        }

        // The list may ask another row's type before it builds this one.
        adapter.getItemViewType(0);
        // A fresh view for row 8, built after the type query for row 0, must still come back
        // checked.
        assertTrue(((CompoundButton) adapter.getView(8, null, list)
                .findViewById(R.id.led_radio_radioButton)).isChecked());
    }
}
