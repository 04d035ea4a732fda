/*
 * Binds the fragment_modeledit layout: a ConstraintLayout root with a back ImageView, three
 * TextFieldBoxes each paired with an ExtendedEditText (title, size, introduction), two
 * FrameLayouts named quality and search, and a save Button. Callers either inflate the layout or
 * pass an existing root to bind. bind resolves ten children in alphabetical field order and
 * returns an instance only when all are present. Otherwise it throws an exception naming the first
 * absent one. Every public field is final and non-null once an instance exists.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;

import studio.carbonylgroup.textfieldboxes.ExtendedEditText;
import studio.carbonylgroup.textfieldboxes.TextFieldBoxes;

public final class FragmentModeleditBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView back;

  /**
   * Each TextFieldBoxes field has a matching ExtendedEditText field (introductionBox with
   * introductionEdit, and likewise for size and title). They are found by separate IDs, not
   * derived from each other.
   */
  @NonNull
  public final TextFieldBoxes introductionBox;

  @NonNull
  public final ExtendedEditText introductionEdit;

  /**
   * quality and search share the FrameLayout type, so nothing but their IDs tells them apart.
   */
  @NonNull
  public final FrameLayout quality;

  @NonNull
  public final Button save;

  @NonNull
  public final FrameLayout search;

  @NonNull
  public final TextFieldBoxes sizeBox;

  @NonNull
  public final ExtendedEditText sizeEdit;

  @NonNull
  public final TextFieldBoxes titleBox;

  @NonNull
  public final ExtendedEditText titleEdit;

  /**
   * Several neighbouring parameters share a type: the TextFieldBoxes/ExtendedEditText pairs, and
   * quality with search. Swapping two of them still compiles, so the argument order in bind must
   * match this list exactly.
   */
  private FragmentModeleditBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView back,
      @NonNull TextFieldBoxes introductionBox, @NonNull ExtendedEditText introductionEdit,
      @NonNull FrameLayout quality, @NonNull Button save, @NonNull FrameLayout search,
      @NonNull TextFieldBoxes sizeBox, @NonNull ExtendedEditText sizeEdit,
      @NonNull TextFieldBoxes titleBox, @NonNull ExtendedEditText titleEdit) {
    this.rootView = rootView;
    this.back = back;
    this.introductionBox = introductionBox;
    this.introductionEdit = introductionEdit;
    this.quality = quality;
    this.save = save;
    this.search = search;
    this.sizeBox = sizeBox;
    this.sizeEdit = sizeEdit;
    this.titleBox = titleBox;
    this.titleEdit = titleEdit;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModeleditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModeleditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters during inflation. Attaching is a separate step
    // so that bind always sees the detached root first.
    View root = inflater.inflate(R.layout.fragment_modeledit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModeleditBinding bind(@NonNull View rootView) {
    // missingName tracks progress through the ten lookups. Since bind returns or throws from
    // within the block, the variable is only read in the throw.
    String missingName;
    missingId: {
      missingName = "back";
      ImageView back = rootView.findViewById(R.id.back);
      if (back == null) {
        break missingId;
      }

      missingName = "introductionBox";
      // The IDs are snake_case (introduction_box) while the fields and messages use camelCase
      // (introductionBox). A missing view is reported by its field name.
      TextFieldBoxes introductionBox = rootView.findViewById(R.id.introduction_box);
      if (introductionBox == null) {
        break missingId;
      }

      missingName = "introductionEdit";
      ExtendedEditText introductionEdit = rootView.findViewById(R.id.introduction_edit);
      if (introductionEdit == null) {
        break missingId;
      }

      missingName = "quality";
      FrameLayout quality = rootView.findViewById(R.id.quality);
      if (quality == null) {
        break missingId;
      }

      missingName = "save";
      Button save = rootView.findViewById(R.id.save);
      if (save == null) {
        break missingId;
      }

      missingName = "search";
      FrameLayout search = rootView.findViewById(R.id.search);
      if (search == null) {
        break missingId;
      }

      missingName = "sizeBox";
      TextFieldBoxes sizeBox = rootView.findViewById(R.id.size_box);
      if (sizeBox == null) {
        break missingId;
      }

      missingName = "sizeEdit";
      ExtendedEditText sizeEdit = rootView.findViewById(R.id.size_edit);
      if (sizeEdit == null) {
        break missingId;
      }

      missingName = "titleBox";
      TextFieldBoxes titleBox = rootView.findViewById(R.id.title_box);
      if (titleBox == null) {
        break missingId;
      }

      missingName = "titleEdit";
      ExtendedEditText titleEdit = rootView.findViewById(R.id.title_edit);
      if (titleEdit == null) {
        break missingId;
      }

      // Arguments follow the constructor's order. For example, passing search before quality would
      // silently swap the two FrameLayouts.
      return new FragmentModeleditBinding((ConstraintLayout) rootView, back, introductionBox,
          introductionEdit, quality, save, search, sizeBox, sizeEdit, titleBox, titleEdit);
    }
    // Example: a layout with back through save present but no search view throws "Missing required
    // view with ID: search", and later views are never looked up.
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
