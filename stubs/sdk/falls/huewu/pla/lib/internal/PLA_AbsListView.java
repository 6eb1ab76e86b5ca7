// Stand-in for the PLA multi-column list library's list base, here a single-column ListView.
package falls.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListAdapter;

public abstract class PLA_AbsListView extends PLA_AdapterView<ListAdapter> {

	public PLA_AbsListView(Context context) {
		super(context);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** A row's size in the list. */
	public static class LayoutParams extends AbsListView.LayoutParams {

		public LayoutParams(int width, int height) {
			super(width, height);
		}
	}
}
