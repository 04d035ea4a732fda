/*
 * Holds the view_load layout's root ConstraintLayout with an ImageView emptyIcon, a LoadMoreView
 * loading and a TextView loadingText found inside it. inflate builds the tree from the layout
 * resource and hands its root to bind. bind resolves the three children by ID in that order and
 * builds the holder, or throws naming the first absent one. Every field is final and set only in
 * the private constructor that bind calls.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;
import cn.cydelia.app.superdownload.ui.widget.LoadMoreView;

public final class ViewLoadBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView emptyIcon;

  @NonNull
  public final LoadMoreView loading;

  @NonNull
  public final TextView loadingText;

  private ViewLoadBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView emptyIcon,
      @NonNull LoadMoreView loading, @NonNull TextView loadingText) {
    this.rootView = rootView;
    this.emptyIcon = emptyIcon;
    this.loading = loading;
    this.loadingText = loadingText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout parameters here; attaching happens on the next lines,
    // and only when asked.
    View root = inflater.inflate(R.layout.view_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewLoadBinding bind(@NonNull View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // Breaking out of this labelled block skips the return and reaches the throw with missingId
    // still naming the failed lookup. For example, the name is "loading" when empty_icon is found
    // but loading is not.
    missingView: {
      missingId = "emptyIcon";
      ImageView emptyIcon = rootView.findViewById(R.id.empty_icon);
      if (emptyIcon == null) {
        break missingView;
      }

      missingId = "loading";
      LoadMoreView loading = rootView.findViewById(R.id.loading);
      if (loading == null) {
        break missingView;
      }

      missingId = "loadingText";
      TextView loadingText = rootView.findViewById(R.id.loading_text);
      if (loadingText == null) {
        break missingView;
      }

      return new ViewLoadBinding((ConstraintLayout) rootView, emptyIcon, loading, loadingText);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
