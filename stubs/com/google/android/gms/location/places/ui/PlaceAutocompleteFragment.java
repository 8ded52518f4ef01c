// Stand-in for the old Places API's PlaceAutocompleteFragment (play-services-places, not served here): the type only.
package com.google.android.gms.location.places.ui;

import android.app.Fragment;

public class PlaceAutocompleteFragment extends Fragment {
}
