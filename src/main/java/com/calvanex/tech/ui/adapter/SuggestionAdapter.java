/*
 * Shows map search suggestions, one text line per item, and exposes a Filter. The same list is
 * handed to the base adapter and kept here as well. The filter reports that list unchanged,
 * whatever the constraint.
 */
package com.calvanex.tech.ui.adapter;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.calvanex.tech.R;

import java.util.ArrayList;
import java.util.List;

public class SuggestionAdapter extends BaseListAdapter<SuggestionResult.SuggestionInfo> implements Filterable {

    private Context context2;
    private List<SuggestionResult.SuggestionInfo> suggestions;

    public SuggestionAdapter(Context context, List<SuggestionResult.SuggestionInfo> suggestions) {
        super(context, suggestions, R.layout.item_text);
        this.context2 = context;
        this.suggestions = suggestions;
    }

    @Override
    public void bindItem(ListItemHolder holder, SuggestionResult.SuggestionInfo item) {
        // String concatenation joins the parts with no separator, and a null part appears as
        // "null".
        holder.setText(R.id.text, item.getCity() + item.getDistrict() + item.getKey());
    }

    private SuggestionFilter filter;

    @Override
    public Filter getFilter() {
        // The filter is created on the first request and reused afterwards.
        if (filter == null) {
            filter = new SuggestionFilter();
        }
        return filter;
    }

    private class SuggestionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null list is replaced in this field only; the base adapter's items field keeps its
            // own reference.
            if (null == suggestions) {
                suggestions = new ArrayList<SuggestionResult.SuggestionInfo>();
            }
            results.values = suggestions;
            results.count = suggestions.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
        }
    }
}
