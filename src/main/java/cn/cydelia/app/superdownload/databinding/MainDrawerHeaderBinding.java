/*
 * Holds the views of the main_drawer_header layout: its root LinearLayout plus the icon, subtitle
 * and username views inside it. Both inflate methods build the view tree from the layout resource
 * and pass its root to bind. bind looks up each child by ID and either builds the holder or
 * throws, naming the first view it could not find. The constructor is private, so bind is the only
 * place an instance is made, and every field is final and set once there.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class MainDrawerHeaderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView headerIcon;

  @NonNull
  public final TextView headerSubtitle;

  @NonNull
  public final TextView headerUsername;

  private MainDrawerHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView headerIcon, @NonNull TextView headerSubtitle,
      @NonNull TextView headerUsername) {
    this.rootView = rootView;
    this.headerIcon = headerIcon;
    this.headerSubtitle = headerSubtitle;
    this.headerUsername = headerUsername;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainDrawerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false, so the new root takes layout parameters from
    // the parent without being added to it. Adding happens just below, only when attachToParent is
    // true, and then needs a non-null parent.
    View root = inflater.inflate(R.layout.main_drawer_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainDrawerHeaderBinding bind(@NonNull View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // Each lookup sets missingId before it searches, so breaking out on the first null lands at
    // the throw with the right name. For example, if header_icon is found but header_subtitle is
    // not, the message ends in "headerSubtitle".
    missingView: {
      missingId = "headerIcon";
      CircleImageView headerIcon = rootView.findViewById(R.id.header_icon);
      if (headerIcon == null) {
        break missingView;
      }

      missingId = "headerSubtitle";
      TextView headerSubtitle = rootView.findViewById(R.id.header_subtitle);
      if (headerSubtitle == null) {
        break missingView;
      }

      missingId = "headerUsername";
      TextView headerUsername = rootView.findViewById(R.id.header_username);
      if (headerUsername == null) {
        break missingView;
      }

      // The cast throws ClassCastException if the root passed in is not a LinearLayout.
      return new MainDrawerHeaderBinding((LinearLayout) rootView, headerIcon, headerSubtitle,
          headerUsername);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
