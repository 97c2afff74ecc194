// Stand-in for the material-spinner library's MaterialSpinner (fr.ganfra.materialspinner), which no registry
// serves. A Spinner as the app uses it: without a hint it is a plain Spinner; with android:hint set in the layout,
// position 0 is the hint row and adapter item i sits at position i + 1 (callers select i + 1 and read
// getSelectedItem() == null or getSelectedItemPosition() == 0 as "nothing chosen").
package fr.ganfra.materialspinner;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

public class MaterialSpinner extends AppCompatSpinner {

    private final CharSequence hint;

    public MaterialSpinner(Context context) {
        super(context);
        hint = null;
    }

    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.hint});
        hint = a.getText(0);
        a.recycle();
    }

    /** With a hint, the adapter is shown behind the hint row. */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        super.setAdapter(hint == null || adapter == null ? adapter : new HintAdapter(adapter));
    }

    /** Null while the hint row is selected. */
    @Override
    public Object getSelectedItem() {
        if (hint != null && getSelectedItemPosition() == 0) {
            return null;
        }
        return super.getSelectedItem();
    }

    /** Puts the hint row at position 0 and the wrapped items one position further down. */
    private class HintAdapter extends BaseAdapter {

        private final SpinnerAdapter items;

        HintAdapter(SpinnerAdapter items) {
            this.items = items;
            items.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        @Override
        public int getCount() {
            return items.getCount() + 1;
        }

        /** The hint text at position 0, so getItemAtPosition never gives null. */
        @Override
        public Object getItem(int position) {
            return position == 0 ? hint : items.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : items.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return hintView(android.R.layout.simple_spinner_item, parent);
            }
            return items.getView(position - 1, isHintView(convertView) ? null : convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            if (position == 0) {
                return hintView(android.R.layout.simple_spinner_dropdown_item, parent);
            }
            return items.getDropDownView(position - 1, isHintView(convertView) ? null : convertView, parent);
        }

        private boolean isHintView(View view) {
            return view != null && view.getTag() == hint;
        }

        private View hintView(int layout, ViewGroup parent) {
            TextView view = (TextView) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            view.setText(hint);
            if (view.getHintTextColors() != null) {
                view.setTextColor(view.getHintTextColors());
            }
            view.setTag(hint);
            return view;
        }
    }
}
