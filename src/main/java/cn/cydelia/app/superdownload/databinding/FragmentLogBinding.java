/*
 * Binds the fragment_log layout: a ConstraintLayout root with an empty-state TextView, a
 * FloatingActionButton, a filter EditText, a ListView and a Toolbar. inflate inflates the layout
 * and hands the root to bind. bind resolves the five children in a fixed order and either returns
 * an instance whose every field is set or throws for the first one it cannot find. The fields are
 * final, so a binding never points at views other than the ones found at bind time.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentLogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView empty;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final EditText filter;

  @NonNull
  public final ListView listItem;

  @NonNull
  public final Toolbar toolbar;

  private FragmentLogBinding(@NonNull ConstraintLayout rootView, @NonNull TextView empty,
      @NonNull FloatingActionButton fab, @NonNull EditText filter, @NonNull ListView listItem,
      @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.empty = empty;
    this.fab = fab;
    this.filter = filter;
    this.listItem = listItem;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLogBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout parameters derived from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_log, parent, false);
    if (attachToParent) {
      // addView runs only after inflation and before bind, so the returned binding's root is
      // already in parent when attachToParent is true. A null parent with true throws here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogBinding bind(@NonNull View rootView) {
    String missingName;
    // The labeled block lets each failed lookup jump straight to the single throw at its end,
    // skipping the constructor call.
    missingId: {
      missingName = "empty";
      TextView empty = rootView.findViewById(R.id.empty);
      if (empty == null) {
        break missingId;
      }

      missingName = "fab";
      FloatingActionButton fab = rootView.findViewById(R.id.fab);
      if (fab == null) {
        break missingId;
      }

      missingName = "filter";
      EditText filter = rootView.findViewById(R.id.filter);
      if (filter == null) {
        break missingId;
      }

      missingName = "listItem";
      // The field is named listItem but the lookup uses the list_item ID. A rename on either side
      // must keep this pairing.
      ListView listItem = rootView.findViewById(R.id.list_item);
      if (listItem == null) {
        break missingId;
      }

      missingName = "toolbar";
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast requires the root passed to bind to
      // be a ConstraintLayout.
      return new FragmentLogBinding((ConstraintLayout) rootView, empty, fab, filter, listItem,
          toolbar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
