/*
 * Binds the fragment_codeedit layout: a LinearLayout root holding a CodeEditor and a Toolbar. Both
 * inflate overloads end in bind. bind fetches each required child by ID and throws as soon as one
 * is absent, so a constructed instance always has both fields set. The private constructor only
 * stores the references, so bind is the only route to an instance.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;
import cn.cydelia.app.superdownload.ui.widget.CodeEditor;

public final class FragmentCodeeditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CodeEditor codeEditor;

  @NonNull
  public final Toolbar toolbar;

  private FragmentCodeeditBinding(@NonNull LinearLayout rootView,
      @NonNull CodeEditor codeEditor, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.codeEditor = codeEditor;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCodeeditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCodeeditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout parameters here, because attaching is done separately and only
    // when attachToParent is true. With a null parent the root keeps whatever parameters the
    // inflater gives it.
    View root = inflater.inflate(R.layout.fragment_codeedit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCodeeditBinding bind(@NonNull View rootView) {
    String missingName;
    // missingName is updated before each lookup. On a failed lookup it still names that view, so
    // the message at the end points at the first missing child.
    missingId: {
      missingName = "codeEditor";
      CodeEditor codeEditor = rootView.findViewById(R.id.codeEditor);
      if (codeEditor == null) {
        break missingId;
      }

      missingName = "toolbar";
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The cast assumes the given root is a LinearLayout. A root of another type fails here with
      // a ClassCastException rather than the missing-view message.
      return new FragmentCodeeditBinding((LinearLayout) rootView, codeEditor, toolbar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
