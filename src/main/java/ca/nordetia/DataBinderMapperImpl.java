/*
 * Maps Android layout resource ids to data-binding classes for nine layouts, and maps tags and
 * variable ids back to names or ids. A static table turns each R.layout id into a local number
 * from 1 to 9. getDataBinder switches on that number, checks the root view's tag against the
 * expected "layout/<name>_0" string, and builds the matching binding class. getLayoutId runs the
 * other way, from tag to resource id, through a separate lookup holder. collectDependencies
 * returns the data-binding library's base adapters mapper as the single dependency of this mapper.
 */
package ca.nordetia;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import ca.nordetia.lite.R;

import databinding.ActivityLong2BindingImpl;
import databinding.ActivityLongBindingImpl;
import databinding.ActivityNormalBindingImpl;
import databinding.ActivityShort2BindingImpl;
import databinding.ActivityShort3BindingImpl;
import databinding.ActivityShortBindingImpl;
import databinding.ParametresApparenceBindingImpl;
import databinding.ParametresJeuxBindingImpl;
import databinding.StatsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * SparseIntArray.get returns 0 for a key it doesn't hold, so 0 means "layout not handled here"
     * and the local numbers must start at 1.
     */
    private static final SparseIntArray layoutIds = new SparseIntArray(9);

    static {
        // These local numbers are used only as case labels in getDataBinder. Each must stay unique
        // and above 0. A new layout needs an entry here, a case below and a tag in
        // InnerLayoutIdLookup.
        layoutIds.put(R.layout.activity_long, 1);
        layoutIds.put(R.layout.activity_long2, 2);
        layoutIds.put(R.layout.activity_normal, 3);
        layoutIds.put(R.layout.activity_short, 4);
        layoutIds.put(R.layout.activity_short2, 5);
        layoutIds.put(R.layout.activity_short3, 6);
        layoutIds.put(R.layout.parametres_apparence, 7);
        layoutIds.put(R.layout.parametres_jeux, 8);
        layoutIds.put(R.layout.stats, 9);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list is sized for its one element.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An unknown layout id yields 0, skips the whole block and ends in the null return at the
        // bottom.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = view.getTag();
            // A missing tag throws, unlike an unknown layout, which returns null.
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case needs the exact tag string for its own layout. For example, R.layout.stats
            // maps to 9, and only "layout/stats_0" builds a StatsBindingImpl. Any other tag,
            // including the tag of another registered layout, throws IllegalArgumentException with
            // the tag received.
            switch(localizedLayoutId) {
                case  1: {
                    if ("layout/activity_long_0".equals(tag)) {
                        return new ActivityLongBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_long is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/activity_long2_0".equals(tag)) {
                        return new ActivityLong2BindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_long2 is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/activity_normal_0".equals(tag)) {
                        return new ActivityNormalBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_normal is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/activity_short_0".equals(tag)) {
                        return new ActivityShortBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_short is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/activity_short2_0".equals(tag)) {
                        return new ActivityShort2BindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_short2 is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/activity_short3_0".equals(tag)) {
                        return new ActivityShort3BindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_short3 is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/parametres_apparence_0".equals(tag)) {
                        return new ParametresApparenceBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for parametres_apparence is invalid. Received: " + tag);
                }
                case  8: {
                    if ("layout/parametres_jeux_0".equals(tag)) {
                        return new ParametresJeuxBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for parametres_jeux is invalid. Received: " + tag);
                }
                case  9: {
                    if ("layout/stats_0".equals(tag)) {
                        return new StatsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for stats is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // This overload never builds a binding. It returns null for a null or empty array, for an
        // unknown layout, and for a known layout whose first view has a tag. It throws only when
        // that first view has no tag.
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * The layout id for a tag "layout/<name>_0", or 0 for a tag that is not registered.
     */
    @Override
    public int getLayoutId(String tag) {
        // A null tag gives 0, the same value as an unregistered tag.
        if (tag == null) {
            return 0;
        }
        // The holder class is initialized on first use, so the tag map is built only when
        // getLayoutId is first called.
        Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
        // A missing key comes back as null and is turned into 0 before unboxing, which avoids a
        // NullPointerException.
        return tmpVal == null ? 0 : tmpVal;
    }

    /**
     * The name of a binding variable id, or null for an unknown id.
     */
    @Override
    public String convertBrIdToString(int localId) {
        // SparseArray.get returns null for an absent key. For example, 1 gives "viewModel" and 2
        // gives null.
        return InnerBrLookup.sKeys.get(localId);
    }

    // Variable ids: 0 stands for all of them, and the layouts bind viewModel alone.
    private static class InnerBrLookup {
        /**
         * This is built lazily, the first time convertBrIdToString touches the holder class.
         */
        static final SparseArray<String> sKeys = new SparseArray<String>(2);

        static {
            sKeys.put(0, "_all");
            sKeys.put(1, "viewModel");
        }
    }

    // The tags that getDataBinder expects, one for each of the nine layouts.
    private static class InnerLayoutIdLookup {
        /**
         * Each key must match, character for character, the string compared in the matching case
         * of getDataBinder. Otherwise getLayoutId and getDataBinder disagree about which tags are
         * valid.
         */
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(9);

        static {
            sKeys.put("layout/activity_long_0", R.layout.activity_long);
            sKeys.put("layout/activity_long2_0", R.layout.activity_long2);
            sKeys.put("layout/activity_normal_0", R.layout.activity_normal);
            sKeys.put("layout/activity_short_0", R.layout.activity_short);
            sKeys.put("layout/activity_short2_0", R.layout.activity_short2);
            sKeys.put("layout/activity_short3_0", R.layout.activity_short3);
            sKeys.put("layout/parametres_apparence_0", R.layout.parametres_apparence);
            sKeys.put("layout/parametres_jeux_0", R.layout.parametres_jeux);
            sKeys.put("layout/stats_0", R.layout.stats);
        }
    }
}
