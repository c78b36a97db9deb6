/*
 * Stand-in for the codeeditor library's code editor, which can't be had here: a view (usable in a
 * layout XML) holding a column of line numbers and an EditText. On every change of the text, the
 * colours of the earlier highlighting are taken off and each match of each rule (in the order the
 * rules were given, so a later rule colours over an earlier one) gets a ForegroundColorSpan in the
 * rule's colour; empty matches colour nothing. The line numbers follow the text's lines.
 */
package me.testica.codeeditor;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;

public class Editor extends LinearLayout {

    /** The spans this editor puts on, told apart from any the text came with. */
    private static final class HighlightSpan extends ForegroundColorSpan {
        HighlightSpan(int color) {
            super(color);
        }
    }

    private final List<SyntaxHighlightRule> rules = new ArrayList<>();
    private TextView numLinesView;
    private EditText editText;
    private int shownLineCount;

    public Editor(Context context) {
        super(context);
        init(context);
    }

    public Editor(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public Editor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);

        numLinesView = new TextView(context);
        numLinesView.setTypeface(Typeface.MONOSPACE);
        numLinesView.setGravity(Gravity.END | Gravity.TOP);
        addView(numLinesView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

        editText = new EditText(context);
        editText.setTypeface(Typeface.MONOSPACE);
        editText.setGravity(Gravity.START | Gravity.TOP);
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        editText.setHorizontallyScrolling(true);
        addView(editText, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                highlight(s);
                updateLineNumbers(s);
            }
        });
        updateLineNumbers(editText.getText());
    }

    /** Puts these rules in place of the earlier ones and colours the text by them. */
    public void setSyntaxHighlightRules(SyntaxHighlightRule... rules) {
        this.rules.clear();
        this.rules.addAll(Arrays.asList(rules));
        highlight(editText.getText());
    }

    public EditText getEditText() {
        return editText;
    }

    public TextView getNumLinesView() {
        return numLinesView;
    }

    public String getText() {
        return editText.getText().toString();
    }

    public void setText(String text) {
        editText.setText(text);
    }

    private void highlight(Editable text) {
        if (text == null) {
            return;
        }
        for (HighlightSpan span : text.getSpans(0, text.length(), HighlightSpan.class)) {
            text.removeSpan(span);
        }
        for (SyntaxHighlightRule rule : rules) {
            Matcher matcher = rule.getPattern().matcher(text);
            while (matcher.find()) {
                if (matcher.end() > matcher.start()) {
                    text.setSpan(new HighlightSpan(rule.getColor()), matcher.start(), matcher.end(),
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
    }

    private void updateLineNumbers(CharSequence text) {
        int lines = 1;
        for (int i = 0; i < text.length(); i++) {
            if (text.charAt(i) == '\n') {
                lines++;
            }
        }
        if (lines == shownLineCount) {
            return;
        }
        shownLineCount = lines;
        StringBuilder numbers = new StringBuilder();
        for (int i = 1; i <= lines; i++) {
            if (i > 1) {
                numbers.append('\n');
            }
            numbers.append(i);
        }
        numLinesView.setText(numbers);
    }
}
