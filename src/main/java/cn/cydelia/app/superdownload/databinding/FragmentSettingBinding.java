/*
 * Binds the fragment_setting layout: a ConstraintLayout root with a Toolbar and nine TextViews in
 * download, server and other groups. Instances come only from bind, either called directly on a
 * root or reached through inflate. bind looks up each child in a fixed order and throws naming the
 * first one absent. A constructed object thus holds ten non-null view references that never
 * change.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;

public final class FragmentSettingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView downBox;

  @NonNull
  public final TextView downChoiceTitle;

  @NonNull
  public final TextView downChoiceValue;

  @NonNull
  public final TextView otherAssets;

  @NonNull
  public final TextView otherBox;

  @NonNull
  public final TextView otherImportModel;

  @NonNull
  public final TextView serverBox;

  @NonNull
  public final TextView serverPortTitle;

  @NonNull
  public final TextView serverPortValue;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Nine TextView parameters run back to back. The compiler cannot catch a reordering, so the call
   * in bind must list them in exactly this order.
   */
  private FragmentSettingBinding(@NonNull ConstraintLayout rootView, @NonNull TextView downBox,
      @NonNull TextView downChoiceTitle, @NonNull TextView downChoiceValue,
      @NonNull TextView otherAssets, @NonNull TextView otherBox,
      @NonNull TextView otherImportModel, @NonNull TextView serverBox,
      @NonNull TextView serverPortTitle, @NonNull TextView serverPortValue,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.downBox = downBox;
    this.downChoiceTitle = downChoiceTitle;
    this.downChoiceValue = downChoiceValue;
    this.otherAssets = otherAssets;
    this.otherBox = otherBox;
    this.otherImportModel = otherImportModel;
    this.serverBox = serverBox;
    this.serverPortTitle = serverPortTitle;
    this.serverPortValue = serverPortValue;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent informs the root's layout parameters only. The actual add, if requested, follows and
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingBinding bind(@NonNull View rootView) {
    String missingName;
    // All exits from this block are either the constructor return or a break to the throw, so
    // missingName always names the failing view when the throw runs.
    missingId: {
      missingName = "downBox";
      TextView downBox = rootView.findViewById(R.id.down_box);
      if (downBox == null) {
        break missingId;
      }

      missingName = "downChoiceTitle";
      // Title and value TextViews come in pairs (downChoiceTitle and downChoiceValue,
      // serverPortTitle and serverPortValue), each with its own ID.
      TextView downChoiceTitle = rootView.findViewById(R.id.down_choice_title);
      if (downChoiceTitle == null) {
        break missingId;
      }

      missingName = "downChoiceValue";
      TextView downChoiceValue = rootView.findViewById(R.id.down_choice_value);
      if (downChoiceValue == null) {
        break missingId;
      }

      missingName = "otherAssets";
      TextView otherAssets = rootView.findViewById(R.id.other_assets);
      if (otherAssets == null) {
        break missingId;
      }

      missingName = "otherBox";
      TextView otherBox = rootView.findViewById(R.id.other_box);
      if (otherBox == null) {
        break missingId;
      }

      missingName = "otherImportModel";
      TextView otherImportModel = rootView.findViewById(R.id.other_import_model);
      if (otherImportModel == null) {
        break missingId;
      }

      missingName = "serverBox";
      TextView serverBox = rootView.findViewById(R.id.server_box);
      if (serverBox == null) {
        break missingId;
      }

      missingName = "serverPortTitle";
      TextView serverPortTitle = rootView.findViewById(R.id.server_port_title);
      if (serverPortTitle == null) {
        break missingId;
      }

      missingName = "serverPortValue";
      TextView serverPortValue = rootView.findViewById(R.id.server_port_value);
      if (serverPortValue == null) {
        break missingId;
      }

      missingName = "toolbar";
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The order here mirrors the constructor. For example, exchanging downChoiceTitle and
      // downChoiceValue would leave each field pointing at the other view with no error.
      return new FragmentSettingBinding((ConstraintLayout) rootView, downBox, downChoiceTitle,
          downChoiceValue, otherAssets, otherBox, otherImportModel, serverBox, serverPortTitle,
          serverPortValue, toolbar);
    }
    // Example: with everything but server_port_value present, the message is "Missing required
    // view with ID: serverPortValue", using the field name, not the snake_case ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
