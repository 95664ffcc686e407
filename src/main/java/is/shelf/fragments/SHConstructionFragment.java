/*
 * Shows a fixed under-construction message for a page slot that has no real screen.
 */
package is.shelf.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import is.shelf.android.R;

/**
 * Placeholder page for a page that is not built yet.
 */
public class SHConstructionFragment extends Fragment {

	public static SHConstructionFragment newInstance() {
		return new SHConstructionFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with attachToRoot false, as a fragment's view must be, so the fragment manager
		// adds it to the container.
		View rootView = inflater.inflate(R.layout.fragment_pending_page, container, false);
		TextView textView = (TextView) rootView.findViewById(R.id.SHContructionFragment_textView);
		textView.setText("This page is under construction.");
		return rootView;
	}
}
