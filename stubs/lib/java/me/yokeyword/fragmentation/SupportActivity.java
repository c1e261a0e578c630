/*
 * Stand-in for me.yokeyword.fragmentation.SupportActivity of the Fragmentation library (not served
 * by any registry): an AppCompatActivity whose back key goes to onBackPressedSupport(). By default
 * that pops the fragment back stack or finishes the activity. An IllegalStateException from the
 * fragment manager (state already saved) goes to the installed ExceptionHandler unless debug is on.
 */
package me.yokeyword.fragmentation;

import androidx.appcompat.app.AppCompatActivity;

public class SupportActivity extends AppCompatActivity {

    @Override
    public final void onBackPressed() {
        try {
            onBackPressedSupport();
        } catch (IllegalStateException e) {
            Fragmentation fragmentation = Fragmentation.getDefault();
            if (fragmentation.isDebug() || fragmentation.getHandler() == null) {
                throw e;
            }
            fragmentation.getHandler().onException(e);
        }
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }
}
