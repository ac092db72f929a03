/*
 * Displays text with each run of digits drawn in a highlight color, red unless setText(String,
 * int) is given another color. Each constructor reapplies the coloring to whatever text the
 * superclass has already loaded, for example from XML attributes.
 */
package cs.cs.cleanmaster.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Text view that highlights every run of digits in its text.
 */
public class ExtrusiveDigitTextView extends TextView {
    /**
     * Already set when the constructor bodies run, so text loaded by the superclass constructor is
     * colored red.
     */
    private int extrusiveColor = Color.RED;

    public ExtrusiveDigitTextView(Context context) {
        super(context);
        setText(getText().toString(), extrusiveColor);
    }

    public ExtrusiveDigitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(getText().toString(), extrusiveColor);
    }

    public ExtrusiveDigitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setText(getText().toString(), extrusiveColor);
    }


    /**
     * Sets the plain text first, then records the start and end of each digit run and applies one
     * color span per run. For "Found 12 files in 3 dirs" the spans cover [6,8) and [18,19). With
     * no digits the plain text set first stays as it is.
     */
    public void setText(String text, int extrusiveColor) {
        super.setText(text);
        String regEx = "\\d+";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(text);
        List<Index> indexes = new ArrayList<>();
        while (m.find()) {
            indexes.add(new Index(m.start(), m.end()));
        }

        SpannableString ss = new SpannableString(text);
        for (Index index : indexes) {
            ss.setSpan(new ForegroundColorSpan(extrusiveColor), index.getStart(), index.getEnd(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            setText(ss);
        }
    }

    private static final class Index {


        final int start;
        final int end;

        Index(int start, int end) {
            this.start = start;
            this.end = end;
        }


        public int getEnd() {
            return end;
        }

        public int getStart() {
            return start;
        }
    }
}
