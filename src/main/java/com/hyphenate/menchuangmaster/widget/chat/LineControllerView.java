/*
 * Row view that inflates line_controller_view into itself and reads five styleable attributes once
 * in the constructor. bindViews then pushes those values into the child views, and the setters
 * afterwards update the stored field and the matching child together. getContent reads the content
 * TextView rather than the field.
 */
package com.hyphenate.menchuangmaster.widget.chat;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;

public class LineControllerView extends LinearLayout {

    private boolean canNav;
    private String content;
    private boolean showIcon;
    private boolean showSwitch;

    private String title;


    public LineControllerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.line_controller_view, this);

        // Attributes are read by index rather than by named constant, so indices 0 to 4 must keep
        // matching the declared order of the LineControllerView styleable; absent booleans default
        // to false and absent strings give null text.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LineControllerView, 0, 0);
        try {
            title = typedArray.getString(4);
            content = typedArray.getString(3);
            showIcon = typedArray.getBoolean(1, false);
            canNav = typedArray.getBoolean(0, false);
            showSwitch = typedArray.getBoolean(2, false);
            bindViews();
        } finally {
            // Recycling in finally releases the TypedArray even when binding throws; it must not
            // be read after this.
            typedArray.recycle();
        }

    }

    /**
     * Called only from the constructor; showSwitch makes switch_btn and right_container mutually
     * exclusive, e.g. true shows the switch and hides the container.
     */
    private void bindViews() {
        ((TextView) findViewById(R.id.title)).setText(title);
        ((TextView) findViewById(R.id.content)).setText(content);
        findViewById(R.id.male_icon).setVisibility(showIcon ? VISIBLE : GONE);
        ((ImageView) findViewById(R.id.nav_btn)).setVisibility(canNav ? VISIBLE : GONE);
        ((LinearLayout) findViewById(R.id.right_container)).setVisibility(showSwitch ? GONE : VISIBLE);
        ((Switch) findViewById(R.id.switch_btn)).setVisibility(showSwitch ? VISIBLE : GONE);
    }


    public String getContent() {
        return ((TextView) findViewById(R.id.content)).getText().toString();
    }

    /**
     * Only the nav arrow is refreshed here; the icon and switch keep the visibility bound in the
     * constructor.
     */
    public void setCanNav(boolean enable) {
        this.canNav = enable;
        ((ImageView) findViewById(R.id.nav_btn)).setVisibility(canNav ? VISIBLE : GONE);
    }

    public void setCheckListener(CompoundButton.OnCheckedChangeListener listener) {
        ((Switch) findViewById(R.id.switch_btn)).setOnCheckedChangeListener(listener);
    }

    public void setContent(String content) {
        this.content = content;
        ((TextView) findViewById(R.id.content)).setText(content);
    }

    /**
     * A listener given to setCheckListener is notified when this call changes the checked state.
     */
    public void setSwitch(boolean ok) {
        ((Switch) findViewById(R.id.switch_btn)).setChecked(ok);
    }
}
