/*
 * Gives subclasses a logger tagged with the runtime subclass's simple name.
 */
package com.talrimex.myplayer.fragment;

import android.support.v4.app.Fragment;

import com.talrimex.myplayer.util.Slog;

public class BaseFragment extends Fragment
{
    protected Slog logger = new Slog(getClass().getSimpleName());
}
