// Stand-in for androidx.databinding:viewbinding, which no registry here serves. The image cropper's
// generated binding classes implement this one interface; it holds only what they call.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
