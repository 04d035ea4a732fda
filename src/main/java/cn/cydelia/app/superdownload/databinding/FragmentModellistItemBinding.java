/*
 * Binds the fragment_modellist_item layout, a LinearLayout row holding a RadioButton, a menu
 * ImageView and two TextViews. Each call to inflate makes a fresh row and binds it, so every
 * instance refers to its own views. bind resolves the four children in order and throws for the
 * first one absent. A returned object therefore always has all four fields set.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;

public final class FragmentModellistItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton modelCheck;

  @NonNull
  public final ImageView modelMenu;

  @NonNull
  public final TextView modelTitle;

  @NonNull
  public final TextView subtitle;

  /**
   * modelTitle and subtitle are adjacent TextView parameters. Swapping them compiles but puts each
   * view under the other's field.
   */
  private FragmentModellistItemBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton modelCheck, @NonNull ImageView modelMenu, @NonNull TextView modelTitle,
      @NonNull TextView subtitle) {
    this.rootView = rootView;
    this.modelCheck = modelCheck;
    this.modelMenu = modelMenu;
    this.modelTitle = modelTitle;
    this.subtitle = subtitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModellistItemBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload leaves the row detached with no parent-derived layout parameters. Passing the
    // real parent to the other overload with false gives the root parameters suited to that parent
    // without adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModellistItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent true adds the row to parent right away. This requires a non-null parent;
    // otherwise the addView call below throws.
    View root = inflater.inflate(R.layout.fragment_modellist_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModellistItemBinding bind(@NonNull View rootView) {
    String missingName;
    missingId: {
      missingName = "modelCheck";
      // The first lookup starts the chain. If model_check is absent, the method throws naming
      // modelCheck without checking the rest.
      RadioButton modelCheck = rootView.findViewById(R.id.model_check);
      if (modelCheck == null) {
        break missingId;
      }

      missingName = "modelMenu";
      ImageView modelMenu = rootView.findViewById(R.id.model_menu);
      if (modelMenu == null) {
        break missingId;
      }

      missingName = "modelTitle";
      TextView modelTitle = rootView.findViewById(R.id.model_title);
      if (modelTitle == null) {
        break missingId;
      }

      missingName = "subtitle";
      TextView subtitle = rootView.findViewById(R.id.subtitle);
      if (subtitle == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout. Views found earlier are not used when it
      // fails.
      return new FragmentModellistItemBinding((LinearLayout) rootView, modelCheck, modelMenu,
          modelTitle, subtitle);
    }
    // Only reached via break. For example, a row missing subtitle gives "Missing required view
    // with ID: subtitle".
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
