/*
 * Shows a grid of tappable genre circles for the show page or, for any other type code, the DEEZER
 * page. onCreateView binds the shared genre and selection lists for that type. The setup method
 * then either builds the grid at once from genres cached in PersonalizeActivity, or fetches them
 * first and builds it in onCompleted. Each tap toggles one circle and its genre in the shared
 * selection list, which is capped at six. onPause cancels a pending fetch, and onResume restarts
 * it while the grid is still unbuilt.
 */
package com.talrimex.myplayer.fragment.personalize;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.activity.PersonalizeActivity;
import com.talrimex.myplayer.model.Genre;
import com.talrimex.myplayer.rest.ApiManager;
import com.talrimex.myplayer.rest.UmbrellaApiManager;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.PageType;
import com.talrimex.myplayer.util.Slog;
import com.talrimex.myplayer.widget.TeleCircle;

import java.util.List;

import rx.Subscription;

public class SelectGenreFragment extends Fragment implements View.OnClickListener {

    private int       chosen_type;
    /**
     * Replaced in onCreateView by a third of the screen width; it is used only to compute the
     * grid's left padding.
     */
    public  int       radius;

    private ProgressBar progressBar;
    private TextView   title;
    private Slog       log;
    private GridLayout gridLayout;
    private List<Genre> genres;
    private List<Genre> selectedGenres;
    /**
     * Pending genre fetch; it stays null when cached genres are used, so onPause and onResume skip
     * it.
     */
    Subscription        s;

    public SelectGenreFragment() {
        radius = 240;
    }

    /**
     * onCreateView reads the type back from these arguments, so the fragment must be created here
     * for getArguments to be non-null.
     */
    public static SelectGenreFragment newInstance(int type) {
        SelectGenreFragment fragment = new SelectGenreFragment();
        Bundle              b        = new Bundle();
        b.putInt("type", type);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        chosen_type = getArguments().getInt("type");
        log = new Slog("SelectGenreFragment - " + ((chosen_type == PageType.SHOW.getCode()) ? "SHOW" : "DEEZER"));

        // These are references to the shared static lists, not copies, so the toggles made in
        // onClick land directly in BaseApplication.
        genres = (chosen_type == PageType.SHOW.getCode()) ? PersonalizeActivity.mytvGenres : PersonalizeActivity.deezerGenres;
        selectedGenres = (chosen_type == PageType.SHOW.getCode()) ? BaseApplication.selectedMytvGenres : BaseApplication.selectedDeezerGenres;

        View view = inflater.inflate(R.layout.fragment_p_genre_choose, container, false);

        gridLayout = GridLayout.class.cast(view.findViewById(R.id.circle_container));
        // Hidden until setupView fills it; onResume treats a visible progress bar as meaning the
        // grid is not yet built.
        gridLayout.setVisibility(View.INVISIBLE);

        progressBar = ProgressBar.class.cast(view.findViewById(R.id.progressBar));
        title = (TextView) view.findViewById(R.id.title);

        title.setTypeface(BaseApplication.FontTelenorLight);
        radius = BaseApplication.width / 3;

        if (chosen_type == PageType.SHOW.getCode()) {
            setupShowLabels();
        } else {
            title.setText(getResources().getString(R.string.p_genre_deezer_select));
            setupDeezerLabels();
        }

        ((PersonalizeActivity) getActivity()).setHeaderStyle(chosen_type == PageType.DEEZER.getCode());
        ((TextView) getActivity().findViewById(R.id.done_text)).setText(getString(R.string.p_spec_next));

        return view;
    }

    private void setupShowLabels() {
        log.show("setting up show labels");
        // The fetched list goes only into this fragment's genres field, not into
        // PersonalizeActivity.mytvGenres.
        if (PersonalizeActivity.mytvGenres.size() == 0) {
            s = UmbrellaApiManager.listGenres(new AbstractObserver<List<Genre>>() {
                @Override
                public void onNext(List<Genre> g) {
                    genres = g;
                }

                @Override
                public void onCompleted() {
                    // Rx never calls onCompleted after onError, so a failed fetch leaves the
                    // progress bar showing and the grid hidden.
                    setupView();
                }
            });
        } else {
            genres = PersonalizeActivity.mytvGenres;
            BaseApplication.selectedMytvGenres = selectedGenres;
            setupView();
        }
    }

    private void setupDeezerLabels() {
        log.show("setting up deezer labels");
        // Same flow as setupShowLabels, using ApiManager and the DEEZER lists.
        if (PersonalizeActivity.deezerGenres.size() == 0) {
            s =  ApiManager.listGenres(new AbstractObserver<List<Genre>>() {
                @Override
                public void onNext(List<Genre> g) {
                    genres = g;
                }

                @Override
                public void onCompleted() {
                    setupView();
                }
            });
        } else {
            genres = PersonalizeActivity.deezerGenres;
            BaseApplication.selectedDeezerGenres = selectedGenres;
            setupView();
        }
    }

    private void setupView() {

        // Truncated width/3.5 plus 10: a 1080 px screen gives 308 + 10 = 318.
        int dynRadius = (int) ((BaseApplication.width) / 3.5) + 10;
        for (Genre g : genres) {
            // A null name and six fixed names get no circle, though they stay in genres.
            if (g.name != null && !(g.name.contentEquals("Egyéb") || g.name.contentEquals("Sport") || g.name.contentEquals("Klasszikus") || g.name.contentEquals("Összes") || g.name.contentEquals("Európai zene") || g.name.contentEquals("Filmek/Játékok"))) {
                TeleCircle teleCircle = new TeleCircle(getActivity(), g, chosen_type, dynRadius);
                teleCircle.setOnClickListener(this);
                // Genre.equals compares names only, so a stored selection matches a freshly
                // fetched genre of the same name.
                teleCircle.setGenreSelected(selectedGenres.contains(g));
                gridLayout.addView(teleCircle);
            }
        }
        // At 1080 px, radius is 360, so (360 - 318) * 3 / 2 = 63 px of left padding.
        gridLayout.setPadding((radius - dynRadius) * 3 / 2, 0, 0, 10);

        progressBar.setVisibility(View.GONE);
        gridLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // setGenreSelected returns the Genre that is then removed from or added to the shared
        // list.
        if (view.isSelected()) {
            selectedGenres.remove(((TeleCircle) view).setGenreSelected(false));
        } else {
            // A sixth genre is accepted, but a seventh is refused with a toast and the circle is
            // left as it was.
            if(selectedGenres.size() < 6) {
                selectedGenres.add(((TeleCircle) view).setGenreSelected(true));
            } else {
                Toast.makeText(getActivity(),getString(R.string.max6canbeselected),Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * A fetch that onPause cancelled before the grid was built is made again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (s != null && s.isUnsubscribed() && progressBar.getVisibility() == View.VISIBLE) {
            if (chosen_type == PageType.SHOW.getCode()) {
                setupShowLabels();
            } else {
                setupDeezerLabels();
            }
        }
    }

    /**
     * Unsubscribing here stops a late onCompleted from building circles after the fragment has
     * paused; onResume fetches again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (s != null) {
            s.unsubscribe();
        }
    }
}
