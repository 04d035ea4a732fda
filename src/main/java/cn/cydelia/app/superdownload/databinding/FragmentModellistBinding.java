/*
 * Binds the fragment_modellist layout: a CoordinatorLayout root holding an empty-state TextView, a
 * SpeedDialView, a RecyclerView and a Toolbar. inflate creates the view tree and always passes it
 * on to bind. bind resolves the four children one after another. It returns a fully populated
 * instance or throws for the first child it cannot find.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;

import com.leinardi.android.speeddial.SpeedDialView;

public final class FragmentModellistBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TextView empty;

  /**
   * The fab field is a SpeedDialView, not a FloatingActionButton, even though a sibling layout's
   * fab field is one. Code shared across bindings cannot assume one type.
   */
  @NonNull
  public final SpeedDialView fab;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbar;

  private FragmentModellistBinding(@NonNull CoordinatorLayout rootView, @NonNull TextView empty,
      @NonNull SpeedDialView fab, @NonNull RecyclerView recyclerView, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.empty = empty;
    this.fab = fab;
    this.recyclerView = recyclerView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModellistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModellistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding afterwards keeps the order fixed: layout parameters
    // from parent, then the optional add, then bind.
    View root = inflater.inflate(R.layout.fragment_modellist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModellistBinding bind(@NonNull View rootView) {
    String missingName;
    // Lookups run in the order empty, fab, recyclerView, toolbar. When more than one view is
    // absent, only the earliest is reported.
    missingId: {
      missingName = "empty";
      TextView empty = rootView.findViewById(R.id.empty);
      if (empty == null) {
        break missingId;
      }

      missingName = "fab";
      SpeedDialView fab = rootView.findViewById(R.id.fab);
      if (fab == null) {
        break missingId;
      }

      missingName = "recyclerView";
      // The field recyclerView maps to the recycler_view ID. Renaming either breaks the pairing.
      RecyclerView recyclerView = rootView.findViewById(R.id.recycler_view);
      if (recyclerView == null) {
        break missingId;
      }

      missingName = "toolbar";
      Toolbar toolbar = rootView.findViewById(R.id.toolbar);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a CoordinatorLayout. Any other root type fails on this cast, not on a
      // missing view.
      return new FragmentModellistBinding((CoordinatorLayout) rootView, empty, fab, recyclerView,
          toolbar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
