/*
 * Drives an on-screen keyboard: it fills a GridLayout with one TextView per key from a KB layout,
 * fills a toolbar with layout-switch and edit keys, and turns key presses into edits of an
 * EditText. Call init first to show the English layout with its tool selected; the host then
 * forwards clicks to onPressedValueKey for grid keys and onPressedControlKey for toolbar keys.
 * Each edit moves the cursor to the end and notifies the input callback with the appended text, or
 * with null after a deletion.
 */
package org.quatetix.tv.common;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;

import java.util.ArrayList;
import java.util.List;

import org.quatetix.tv.store.R;
import org.quatetix.tv.store.utils.Res;

public class KBManager {
    private static final String TAG = "【Keyboard】";

    private final EditText input;

    private final GridLayout keyboard;
    private final LinearLayoutCompat toolBar;

    private final LayoutInflater inflater;
    /**
     * Called with each appended value, or with null when a character is deleted; it may be null.
     */
    private final Callback<CharSequence> mOnInputListener;

    private final KB englishKeyboard;
    private final KB russiaKeyboard;
    private final KB numberKeyboard;

    public KBManager(EditText input,
                     GridLayout keyboard, LinearLayoutCompat toolBar,
                     LayoutInflater inflater,
                     Callback<CharSequence> mOnInputListener) {
        this.input = input;
        this.keyboard = keyboard;
        this.toolBar = toolBar;
        this.inflater = inflater;
        this.mOnInputListener = mOnInputListener;

        // The three layouts are built once and reused when switching, so only the grid views are
        // recreated.
        this.englishKeyboard = buildEnglishKeyboard();
        this.russiaKeyboard = buildRussiaKeyboard();
        this.numberKeyboard = buildNumberKeyboard();
    }

    public KBManager init(){
        // 默认为大写
        this.addTools(this.englishKeyboard.name);
        this.addKeyboard(this.englishKeyboard);
        return this;
    }

    /**
     * Clears and rebuilds the grid from the layout. Rows come from the KB row count and columns
     * from its widest row, so shorter rows leave empty cells on the right. Keys get ids counted
     * from 0 across rows, a fixed size from Res, and focusability.
     */
    public KBManager addKeyboard(KB keyboard) {
        this.keyboard.removeAllViews();
        this.keyboard.setRowCount(keyboard.getRows());
        this.keyboard.setColumnCount(keyboard.getCols());
        Logs.debug(TAG, "addKeyboard: rows: %d, cols: %d",
                this.keyboard.getRowCount(), this.keyboard.getColumnCount());

        int id = 0;
        // Example: the English layout has rows of 11, 11 and 4 keys, giving a 3 by 11 grid with
        // ids 0 to 25.
        for (int gridRow = 0, rows = keyboard.getRows(); gridRow < rows; gridRow++) {
            String[] items = keyboard.getRow(gridRow);
            for (int gridCol = 0; gridCol < items.length; gridCol++) {
                TextView mKeyView = (TextView) this.inflater.inflate(R.layout.global_keyboard_item, null);
                mKeyView.setText(items[gridCol]);
                GridLayout.LayoutParams params = new GridLayout.LayoutParams();
                params.rowSpec = GridLayout.spec(gridRow);
                params.columnSpec = GridLayout.spec(gridCol);
                params.width = Res.key_width;
                params.height = Res.key_height;
                params.setMargins(0, 0, 0, 0);
                mKeyView.setGravity(Gravity.CENTER);
                mKeyView.setId(id++);
                mKeyView.setFocusable(true);
                mKeyView.setLayoutParams(params);
                this.keyboard.addView(mKeyView);
            }
        }

        return this;
    }

    /**
     * Rebuilds the toolbar with the three layout switches followed by space, delete and search
     * keys; the key whose label equals currentKbName starts selected, which is how init marks the
     * English tool.
     */
    public void addTools(String currentKbName) {
        if (this.toolBar != null) {
            this.toolBar.removeAllViews();

            String[] KeyTools = new String[]{
                    "123", "ABC", "A\u0411\u0412",
                    Res.font_space, Res.font_delete_b, Res.font_search
            };
            int id = 0;
            for (String mKeyTool : KeyTools) {
                TextView mKeyView = (TextView) this.inflater.inflate(R.layout.global_keytool_item, null);
                mKeyView.setText(mKeyTool);
                LinearLayoutCompat.LayoutParams params = new LinearLayoutCompat.LayoutParams(
                        Res.key_big_width, Res.key_height);

                params.setMargins(0, 0, 0, 0);
                mKeyView.setGravity(Gravity.CENTER);
                mKeyView.setId(id++);
                mKeyView.setFocusable(true);
                // 初始化选中的键盘类型
                mKeyView.setSelected(mKeyTool.equals(currentKbName));
                mKeyView.setLayoutParams(params);
                this.toolBar.addView(mKeyView);
            }
        }
    }

    // 值输入键点击
    public void onPressedValueKey(View view) {
        // Delete, the two case toggles and space are recognised by their Res labels; any other key
        // text is appended as typed.
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            if (Res.font_delete_b.contentEquals(value)) {
                this.delLast();
            } else if (Res.font_A2a.contentEquals(value)) {
                // Pressing the Res.font_A2a key lowers the letters and relabels that key
                // Res.font_a2A; pressing Res.font_a2A reverses this.
                this.toggleCase(false);
            } else if (Res.font_a2A.contentEquals(value)) {
                this.toggleCase(true);
            } else if (Res.font_space.contentEquals(value)) {
                this.addValue(" ");
            } else {
                this.addValue(value);
            }
        }
    }

    public void addValue(CharSequence value) {
        if (value != null) {
            this.input.append(value);
            // show cursor
            this.showCursor();
            // call
            if (this.mOnInputListener != null) {
                this.mOnInputListener.doWith(value);
            }
        }
    }

    /**
     * Removes the last char by rebuilding the string; returns false and fires no callback when the
     * input is already empty.
     */
    public boolean delLast() {
        if (this.input.getText().length() > 0) {
            String value = this.input.getText().toString();
            value = value.substring(0, value.length() - 1);
            this.input.setText(value);
            // show cursor
            this.showCursor();
            // call
            if (this.mOnInputListener != null) {
                // Null tells the listener that a deletion happened rather than an addition.
                this.mOnInputListener.doWith(null);
            }
            return true;
        }
        return false;
    }

    /**
     * Acts only when the input is not focused: it moves the selection to the end of non-empty text
     * and shows the field as pressed.
     */
    private void showCursor() {
        int i = this.input.getText().length();
        if (i > 0) {
            if (!this.input.isFocused()) {
                this.input.setSelection(i);
                this.input.setPressed(true);
            }
        }
    }

    /**
     * Walks every grid key and changes only ASCII Latin letters, so Cyrillic, digit and symbol
     * keys keep their text; the toggle key is recognised by its first char and relabelled as the
     * opposite toggle.
     */
    private void toggleCase(boolean toUpper) {
        int childCount = this.keyboard == null ? 0 : this.keyboard.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View v = this.keyboard.getChildAt(i);
            if (v instanceof TextView) {
                TextView mKeyView = (TextView) v;
                char ch = mKeyView.getText().charAt(0);
                if ((ch >= 'A' && ch <= 'Z')
                        || (ch >= 'a' && ch <= 'z')) {
                    mKeyView.setText(Character.toString(
                            toUpper ? Character.toUpperCase(ch) : Character.toLowerCase(ch)));
                } else if (ch == Res.font_a2A.charAt(0) || ch == Res.font_A2a.charAt(0)) {
                    mKeyView.setText(toUpper ? Res.font_A2a : Res.font_a2A);
                }
            }
        }
    }

    // 工具键点击
    public void onPressedControlKey(View view) {
        if (view instanceof TextView) {
            CharSequence value = ((TextView) view).getText();
            if (Res.font_delete_b.contentEquals(value)) {
                this.delLast();
            } else if (Res.font_space.contentEquals(value)) {
                this.addValue(" ");
            } else if (Res.font_search.contentEquals(value)) {

            } else if ("ABC".contentEquals(value)) {
                // Switching is skipped when the tool is already selected, so pressing the current
                // layout's key does not rebuild the grid.
                if (!view.isSelected()) {
                    this.addKeyboard(this.getEnglishKeyboard());
                    this.setSelected(view);
                }
            } else if ("A\u0411\u0412".contentEquals(value)) {
                if (!view.isSelected()) {
                    this.addKeyboard(this.getRussiaKeyboard());
                    this.setSelected(view);
                }
            } else if ("123".contentEquals(value)) {
                if (!view.isSelected()) {
                    this.addKeyboard(this.getNumberKeyboard());
                    this.setSelected(view);
                }
            }
        }
    }

    /**
     * Selects the pressed view and clears the selection on every other toolbar child.
     */
    private void setSelected(View view) {
        if (this.toolBar != null) {
            view.setSelected(true);

            int size = this.toolBar.getChildCount();
            for (int i = 0; i < size; i++) {
                View sv = this.toolBar.getChildAt(i);
                if (sv != view) {
                    sv.setSelected(false);
                }
            }

        }
    }

    public KB getEnglishKeyboard() {
        return this.englishKeyboard;
    }

    public KB getRussiaKeyboard() {
        return this.russiaKeyboard;
    }

    public KB getNumberKeyboard() {
        return this.numberKeyboard;
    }

    public String getInputValue() {
        return this.input.getText().toString();
    }

    /**
     * Each string is one grid row and each char is one key; the name must equal a toolbar label
     * for addTools to mark it selected.
     */
    private static KB buildEnglishKeyboard() {
        List<String> keys = new ArrayList<>();
        keys.add("ABCDEFGHIJK");
        keys.add("LMNOPQRSTUV");
        keys.add("WXYZ");
        return new KB("ABC", keys);
    }

    private static KB buildRussiaKeyboard() {
        List<String> keys = new ArrayList<>();
        keys.add("АБВГДЕЁЖЗИЙ");
        keys.add("КЛМНОПРСТУФ");
        keys.add("ХЦЧШЩЪЫЬЭЮЯ");
        // Named with the same string as the Cyrillic toolbar key, which onPressedControlKey maps
        // to this layout.
        return new KB("A\u0411\u0412", keys);
    }

    private static KB buildNumberKeyboard() {
        List<String> keys = new ArrayList<>();
        keys.add("1234567890~");
        keys.add("@#$%^&*()<>");
        keys.add("*“‘/\\:;`+=?");
        return new KB("123", keys);
    }

    /**
     * A four-row layout of letters, symbols, the case toggle, digits and delete; its name matches
     * no toolbar label, so addTools selects no tool for it.
     */
    public static KB buildApplyKeyboard() {
        List<String> keys = new ArrayList<>();
        keys.add("ABCDEFGHIJK");
        keys.add("LMNOPQRSTUV");
        keys.add("WXYZ" + ".@+-_$" + Res.font_A2a);
        keys.add("1234567890" + Res.font_delete_b);
        return new KB("APPLY", keys);
    }

    /**
     * A layout of key labels: each row string is split into single-char strings, and cols holds
     * the longest row's length so the grid can size its columns.
     */
    public static class KB {
        private final String name;
        private final List<String[]> keys;
        private int cols;

        public KB(String name, List<String> keys) {
            this.name = name;
            this.keys = new ArrayList<>();
            for (String row : keys) {
                // Splitting by char means each key label is one UTF-16 unit; a multi-char piece of
                // a row string becomes several keys.
                String[] rows = new String[row.length()];
                this.keys.add(rows);
                this.cols = Math.max(this.cols, row.length());

                for (int i = 0; i < row.length(); i++) {
                    rows[i] = Character.toString(row.charAt(i));
                }
            }
        }

        public int getRows() {
            return this.keys == null ? 0 : this.keys.size();
        }

        public int getCols() {
            return this.cols;
        }

        public String getName() {
            return this.name;
        }

        public List<String[]> getKeys() {
            return this.keys;
        }

        public String[] getRow(int rowIdx) {
            return this.keys.get(rowIdx);
        }
    }
}
