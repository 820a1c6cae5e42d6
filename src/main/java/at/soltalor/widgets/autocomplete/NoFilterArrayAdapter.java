/*
 * Supplies autocomplete suggestions fetched from a web service instead of filtering a local list.
 * The dropdown's filter calls autocomplete on its worker thread with the typed text, and the list
 * travels back in FilterResults. publishResults stores it in resultList, which getCount and
 * getItem read in place of ArrayAdapter's own items. The request URL joins the base address, the
 * params string set through setParams and the encoded term, so setParams must run before filtering
 * begins. Gson parses the JSON body into the class given at construction.
 */
package at.soltalor.widgets.autocomplete;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import at.soltalor.widgets.autocomplete.model.Autocomplete;
import at.soltalor.widgets.autocomplete.model.AutocompleteStreet;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class NoFilterArrayAdapter<T,B> extends ArrayAdapter<T> implements Filterable {
    private static final String URL_AUTOCOMPLETE = "https://www.shipping-service.example/autocomplete/";
    private String params;
    /**
     * Last list published by the filter; it is replaced as a whole, never merged with earlier
     * results.
     */
    private ArrayList<T> resultList;
    private Filter filter = new KNoFilter();
    /**
     * Gson target class, Autocomplete or AutocompleteStreet. T must be the matching element type,
     * AutocompleteData or String.
     */
    private Class<B> c;

    public NoFilterArrayAdapter(Context context, int textViewResourceId, Class<B> c) {
        super(context, textViewResourceId);
        this.c = c;
    }

    private class KNoFilter extends Filter {

        @Override
        protected Filter.FilterResults performFiltering(CharSequence constraint) {
            Filter.FilterResults filterResults = new Filter.FilterResults();
            // performFiltering runs on Filter's worker thread, so the blocking request is allowed
            // here. A null constraint leaves count at 0, so publishResults invalidates the list.
            // The list reaches resultList only in publishResults, on the UI thread.
            if (constraint != null) {
                ArrayList<T> list = (ArrayList<T>) NoFilterArrayAdapter.this.autocomplete(constraint.toString());
                // Assign the data to the FilterResults
                filterResults.values = list;
                filterResults.count = list.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, Filter.FilterResults results) {
            // A result with values, even an empty list, replaces the shown list. A null constraint
            // keeps the old list, but the view is invalidated below.
            if (results != null && results.values != null) {
                resultList = (ArrayList<T>) results.values;
            }
            if (results != null && results.count > 0) {
                NoFilterArrayAdapter.this.notifyDataSetChanged();
            } else {
                NoFilterArrayAdapter.this.notifyDataSetInvalidated();
            }
        }
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public T getItem(int position) {
        return resultList.get(position);
    }

    private ArrayList<?> autocomplete(String input) {
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        ArrayList<T> resultList = new ArrayList<T>();

        try {
            // The term is URL-encoded as UTF-8, so "Wien 1" is sent as "Wien+1".
            StringBuilder sb = new StringBuilder(URL_AUTOCOMPLETE + params + "&term=" + URLEncoder.encode(input, "UTF-8"));
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            // A bad URL or any I/O error yields an empty list, which the dropdown shows as no
            // suggestions.
            return resultList;
        } catch (IOException e) {
            return resultList;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        // Parse the results with Gson
        Gson gson = new Gson();
        B result = gson.fromJson(jsonResults.toString(), c);

        // The parsed wrapper's data list is returned as is. AutocompleteStreet holds strings, and
        // every other class is cast to Autocomplete.
        if(result instanceof AutocompleteStreet) {
            resultList = (ArrayList<T>) ((AutocompleteStreet)result).data;
        } else {
            resultList = (ArrayList<T>) ((Autocomplete)result).data;
        }
        return resultList;
    }

    public void setParams(String params) {
        this.params = params;
    }
}
