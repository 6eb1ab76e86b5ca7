package com.ly.activity.category;

import android.support.v4.app.Fragment;

/**
 * Only the type of TabFragment2's unused mFragment field.
 */
public class TitlesFragment extends Fragment {
}
