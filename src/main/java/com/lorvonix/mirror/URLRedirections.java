/*
 * Holds one eagerly created instance returned by getInstance, and a static helper that opens the
 * translation web page through an app chooser. The helper does not use that instance.
 */
package com.lorvonix.mirror;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class URLRedirections {
    //--------------------
    // vars
    private final static URLRedirections mInstance = new URLRedirections();
    
    //--------------------
    // methods
    private URLRedirections() { }
    
    public static URLRedirections getInstance() {
        return mInstance;
    }
    
    //--------------------
    // tools
    public static void goToTranslationPage(Context context) {
        // Any exception from starting the chooser is caught and ignored, so the caller carries on
        // with nothing shown.
        try {
            context.startActivity(
                Intent.createChooser(
                    new Intent(
                        Intent.ACTION_VIEW, 
                        Uri.parse("http://www.app-vendor.example/mirror/redirect.php?target=translation")
                    ),
                    null
                )
            );
        }
        catch (Exception ex) {}
    }

}
