/*
 * Holds direct references to the root ConstraintLayout of the activity_main layout and to its
 * FragmentContainerView, so callers skip repeated lookups. There are two ways to get an instance:
 * inflate the layout, which always ends in bind, or hand an existing root view to bind. bind looks
 * up the one required child. It then either builds the object or throws, so a returned instance
 * never holds a null field.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView fragment;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView fragment) {
    this.rootView = rootView;
    this.fragment = fragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater take layout parameters from parent
    // without adding the view. The add happens below only on request, so attachToParent true needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    String missingName;
    missingId: {
      missingName = "fragment";
      FragmentContainerView fragment = rootView.findViewById(R.id.fragment);
      if (fragment == null) {
        break missingId;
      }

      return new ActivityMainBinding((ConstraintLayout) rootView, fragment);
    }
    // Reached only by breaking out of the labeled block. The message names the view that was last
    // looked up, for example "Missing required view with ID: fragment".
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
