// Stand-in for the PLA multi-column list library's adapter view, here on top of ListView:
// clicks on the adapter's rows reach its listener, positions counted with the header rows first.
package falls.huewu.pla.lib.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

public abstract class PLA_AdapterView<T extends Adapter> extends ListView {

	public PLA_AdapterView(Context context) {
		super(context);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PLA_AdapterView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Clicks on header and footer rows are not passed on.
	 */
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position >= getHeaderViewsCount() && position < getCount() - getFooterViewsCount()) {
					listener.onItemClick(PLA_AdapterView.this, view, position, id);
				}
			}
		});
	}

	public interface OnItemClickListener {
		void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id);
	}
}
