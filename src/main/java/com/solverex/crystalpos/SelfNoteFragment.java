package com.solverex.crystalpos;

import android.app.Fragment;

/**
 * Fragment that CreatePDF makes; CreatePDF never attaches it and uses no member beyond the
 * factory, so it shows nothing of its own.
 */
public class SelfNoteFragment extends Fragment {

    public static SelfNoteFragment newInstance() {
        return new SelfNoteFragment();
    }
}
