/*
 * A PreferenceActivity that wraps whatever layout is passed to setContentView in a frame with a
 * toolbar, and on devices below API 21 supplies AppCompat widgets for tag names the framework
 * inflater leaves unresolved. setContentView must run before onStart, because it is the only place
 * the toolbar field is assigned and onStart copies the activity title into it. Toolbar navigation
 * clicks finish the activity unless a subclass sets callback, in which case the callback handles
 * them.
 */
package com.alvatro.morelangs2.locale;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;

import com.alvatro.morelangs2.R;

public class AppCompatPreferenceActivity extends PreferenceActivity {

    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // A view from the framework or an installed factory always wins; the AppCompat fallback
        // below is used only when this returns null.
        final View view = super.onCreateView(name, context, attrs);
        if (view != null) return view;

        // From API 21 on this returns null, so normal inflation builds the stock widgets; below
        // it, these five tag names are swapped for their AppCompat counterparts.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            switch (name) {
                case "EditText":
                    return new AppCompatEditText(this, attrs);
                case "Spinner":
                    return new AppCompatSpinner(this, attrs);
                case "CheckBox":
                    return new AppCompatCheckBox(this, attrs);
                case "RadioButton":
                    return new AppCompatRadioButton(this, attrs);
                case "CheckedTextView":
                    return new AppCompatCheckedTextView(this, attrs);
                default:
                    return null;
            }
        }
        return null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Depends on setContentView having run first, since toolbar is assigned only there.
        toolbar.setTitle(getTitle());
    }

    @Override
    public void setContentView(int layoutResID) {
        final LinearLayout linearLayout = new LinearLayout(this);
        // Passing a LinearLayout parent with attachToRoot false lets the root's layout params be
        // resolved while the root itself stays detached until it is given to the window below.
        ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.abc_s_compat_preference_activity, linearLayout, false);//根布局
        toolbar = rootView.findViewById(R.id.compat_toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (callback == null) {
                    finish();
                } else {
                    callback.onNavigationClick();
                }
            }
        });
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setSubtitleTextColor(Color.WHITE);

        ViewGroup contentWrapper = rootView.findViewById(R.id.compat_content_wrapper);
        // The caller's layout is attached inside the wrapper, so it sits beneath the toolbar
        // rather than replacing it.
        LayoutInflater.from(this).inflate(layoutResID, contentWrapper, true);//将内容布局加载到包装容器中
        // Calling the window directly instead of super.setContentView keeps this override from
        // being entered again.
        getWindow().setContentView(rootView);
    }

    protected interface NavigationCallback {
        void onNavigationClick();
    }

    /**
     * Left null by default, in which case navigation clicks finish the activity; a subclass
     * assigns it to take over those clicks.
     */
    protected NavigationCallback callback;

}
