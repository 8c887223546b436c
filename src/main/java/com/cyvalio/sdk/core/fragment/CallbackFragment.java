/*
 * Fragment that hands out its activity's layout inflater and, when attached, keeps the host
 * context as a DialogHost if it implements that interface.
 */
package com.cyvalio.sdk.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.fragment.app.Fragment;

import com.cyvalio.sdk.core.host.DialogHost;

/**
 * 在 onAttach 时把宿主 Context 作为回调保存的 Fragment
 */
public class CallbackFragment extends Fragment {

    private LayoutInflater inflater;
    private DialogHost host;

    @Override
    public LayoutInflater getLayoutInflater(Bundle savedInstanceState) {
        return getActivity().getLayoutInflater();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A context that is not a DialogHost leaves host null rather than failing the attach.
            host = (DialogHost) context;
        } catch (ClassCastException e) {
            host = null;
        }
    }

}
