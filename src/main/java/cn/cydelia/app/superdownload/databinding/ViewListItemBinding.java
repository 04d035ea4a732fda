/*
 * Holds the view_list_item layout's root LinearLayout and six views found in it: album, author and
 * title text views, a CircleImageView icon, a ProgressBar moreLoading and an ImageView moreMenu.
 * The inflate methods create the tree and pass the root to bind. bind looks up the six children in
 * the order the fields are declared and returns a holder only if all are present; any miss throws
 * a NullPointerException naming that view. Instances come only from bind, as the constructor is
 * private.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ViewListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView album;

  @NonNull
  public final TextView author;

  @NonNull
  public final CircleImageView icon;

  @NonNull
  public final ProgressBar moreLoading;

  @NonNull
  public final ImageView moreMenu;

  @NonNull
  public final TextView title;

  private ViewListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView album,
      @NonNull TextView author, @NonNull CircleImageView icon, @NonNull ProgressBar moreLoading,
      @NonNull ImageView moreMenu, @NonNull TextView title) {
    this.rootView = rootView;
    this.album = album;
    this.author = author;
    this.icon = icon;
    this.moreLoading = moreLoading;
    this.moreMenu = moreMenu;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewListItemBinding bind(@NonNull View rootView) {
    // Name of the view being looked up, reported if it is missing.
    String missingId;
    // missingId is updated before every lookup, so a break from any of the six checks reaches the
    // throw with the name of the view just searched. For example, if album, author and icon are
    // found but more_loading is not, the message ends in "moreLoading", and moreMenu and title are
    // never looked up.
    missingView: {
      missingId = "album";
      TextView album = rootView.findViewById(R.id.album);
      if (album == null) {
        break missingView;
      }

      missingId = "author";
      TextView author = rootView.findViewById(R.id.author);
      if (author == null) {
        break missingView;
      }

      missingId = "icon";
      CircleImageView icon = rootView.findViewById(R.id.icon);
      if (icon == null) {
        break missingView;
      }

      missingId = "moreLoading";
      ProgressBar moreLoading = rootView.findViewById(R.id.more_loading);
      if (moreLoading == null) {
        break missingView;
      }

      missingId = "moreMenu";
      ImageView moreMenu = rootView.findViewById(R.id.more_menu);
      if (moreMenu == null) {
        break missingView;
      }

      missingId = "title";
      TextView title = rootView.findViewById(R.id.title);
      if (title == null) {
        break missingView;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ViewListItemBinding((LinearLayout) rootView, album, author, icon, moreLoading,
          moreMenu, title);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
