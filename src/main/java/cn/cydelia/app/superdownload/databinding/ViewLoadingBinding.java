/*
 * Holds the view_loading layout's root FrameLayout and its two ScrollingImageView children with
 * IDs scrolling_background and scrolling_foreground. inflate creates the tree from the layout
 * resource and passes its root to bind. bind finds both children and builds the holder, or throws
 * a NullPointerException naming whichever lookup failed first. The constructor is private, so bind
 * is the sole source of instances.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;

import com.q42.android.scrollingimageview.ScrollingImageView;

public final class ViewLoadingBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ScrollingImageView scrollingBackground;

  @NonNull
  public final ScrollingImageView scrollingForeground;

  private ViewLoadingBinding(@NonNull FrameLayout rootView,
      @NonNull ScrollingImageView scrollingBackground,
      @NonNull ScrollingImageView scrollingForeground) {
    this.rootView = rootView;
    this.scrollingBackground = scrollingBackground;
    this.scrollingForeground = scrollingForeground;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller adds getRoot() to a container
    // itself if it is to be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadingBinding bind(@NonNull View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // The background is looked up first, so if neither scrolling view is present the message names
    // scrollingBackground.
    missingView: {
      missingId = "scrollingBackground";
      ScrollingImageView scrollingBackground = rootView.findViewById(R.id.scrolling_background);
      if (scrollingBackground == null) {
        break missingView;
      }

      missingId = "scrollingForeground";
      ScrollingImageView scrollingForeground = rootView.findViewById(R.id.scrolling_foreground);
      if (scrollingForeground == null) {
        break missingView;
      }

      // Throws ClassCastException if the root is not a FrameLayout.
      return new ViewLoadingBinding((FrameLayout) rootView, scrollingBackground,
          scrollingForeground);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
