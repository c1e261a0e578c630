/*
 * Stand-in for me.yokeyword.fragmentation.helper.ExceptionHandler of the Fragmentation library
 * (not served by any registry): receives the exceptions the library swallows when not in debug.
 */
package me.yokeyword.fragmentation.helper;

import androidx.annotation.NonNull;

public interface ExceptionHandler {
    void onException(@NonNull Exception e);
}
