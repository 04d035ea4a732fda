/*
 * Binds the fragment_main layout, whose root is a DrawerLayout. Alongside plain views (a drawer, a
 * NavigationView and a MaterialSearchBar), two of its children are wrapped in the nested
 * ViewLoadBinding and ViewListBinding types. bind resolves the children in order and builds each
 * nested binding right after its view is found. A missing child ends the process with an exception
 * naming it, so a returned instance has every field filled.
 */
package cn.cydelia.app.superdownload.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;

import cn.cydelia.app.superdownload.R;

import com.google.android.material.navigation.NavigationView;
import com.mancj.materialsearchbar.MaterialSearchBar;

public final class FragmentMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  /**
   * Not a view but a nested binding over the load_group child, built by ViewLoadBinding.bind. Its
   * fields are reached through this object.
   */
  @NonNull
  public final ViewLoadBinding loadGroup;

  @NonNull
  public final DrawerLayout mainDrawer;

  @NonNull
  public final ViewListBinding mainList;

  @NonNull
  public final NavigationView navigation;

  @NonNull
  public final MaterialSearchBar searchBar;

  private FragmentMainBinding(@NonNull DrawerLayout rootView, @NonNull ViewLoadBinding loadGroup,
      @NonNull DrawerLayout mainDrawer, @NonNull ViewListBinding mainList,
      @NonNull NavigationView navigation, @NonNull MaterialSearchBar searchBar) {
    this.rootView = rootView;
    this.loadGroup = loadGroup;
    this.mainDrawer = mainDrawer;
    this.mainList = mainList;
    this.navigation = navigation;
    this.searchBar = searchBar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMainBinding bind(@NonNull View rootView) {
    String missingName;
    missingId: {
      missingName = "loadGroup";
      // Fetched as a plain View because only the nested binding needs its concrete type.
      View loadGroup = rootView.findViewById(R.id.load_group);
      if (loadGroup == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates out of this method unchanged, before the
      // remaining lookups run.
      ViewLoadBinding binding_loadGroup = ViewLoadBinding.bind(loadGroup);

      missingName = "mainDrawer";
      // findViewById also checks the root itself. If the root carries the main_drawer ID,
      // mainDrawer and rootView are the same object.
      DrawerLayout mainDrawer = rootView.findViewById(R.id.main_drawer);
      if (mainDrawer == null) {
        break missingId;
      }

      missingName = "mainList";
      View mainList = rootView.findViewById(R.id.main_list);
      if (mainList == null) {
        break missingId;
      }
      // Same pattern as load_group: the main_list view is found first, then wrapped by
      // ViewListBinding.bind.
      ViewListBinding binding_mainList = ViewListBinding.bind(mainList);

      missingName = "navigation";
      NavigationView navigation = rootView.findViewById(R.id.navigation);
      if (navigation == null) {
        break missingId;
      }

      missingName = "searchBar";
      MaterialSearchBar searchBar = rootView.findViewById(R.id.searchBar);
      if (searchBar == null) {
        break missingId;
      }

      // The root is cast to DrawerLayout. A root of another type throws ClassCastException here,
      // after every lookup has already succeeded.
      return new FragmentMainBinding((DrawerLayout) rootView, binding_loadGroup,
          mainDrawer, binding_mainList, navigation, searchBar);
    }
    // missingName holds whichever view was last looked up. For example, a layout lacking searchBar
    // yields "Missing required view with ID: searchBar".
    throw new NullPointerException("Missing required view with ID: ".concat(missingName));
  }
}
