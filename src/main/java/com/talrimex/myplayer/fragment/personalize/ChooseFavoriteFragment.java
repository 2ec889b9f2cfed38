/*
 * Runs a drag-to-rate personalization game. One draggable card shows the current Grade's picture,
 * text and genre, and dropping it on a target rates it with that target's tag (5, 1 or 0). At
 * first only the tag-5 target shows; the first drop runs init(), which reveals the others and
 * calls next(). next() pops the shuffled queue, prefetches the following picture and requests more
 * when the queue empties. One observer serves both the show and Deezer requests, queueing unseen
 * candidates and then hiding the loading overlay or finishing. onPause cancels the request and
 * saves the grades.
 */
package com.talrimex.myplayer.fragment.personalize;

import android.content.ClipData;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.DragEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talrimex.myplayer.BaseApplication;
import com.talrimex.myplayer.R;
import com.talrimex.myplayer.activity.PersonalizeActivity;
import com.talrimex.myplayer.model.Grade;
import com.talrimex.myplayer.rest.ApiManager;
import com.talrimex.myplayer.rest.UmbrellaApiManager;
import com.talrimex.myplayer.rx.AbstractObserver;
import com.talrimex.myplayer.util.PageType;
import com.talrimex.myplayer.util.SharedPrefManager;
import com.talrimex.myplayer.util.Slog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;
import rx.Subscription;

public class ChooseFavoriteFragment extends Fragment implements View.OnDragListener, View.OnTouchListener {

    /**
     * Drop targets sure, never_area and maybe_area carry their grade as a view tag; mover is the
     * dragged card; loading is the overlay shown while a request runs.
     */
    private RelativeLayout mover, sure, never_area, maybe_area, loading;
    private LinearLayout blacker,circle;
    private Subscription subscription;
    private TextView title, centertext, never, maybe, start, genrelabel;
    private ImageView bg, arrowLeft, arrowRight, arrowDown;
    /**
     * True until the first drop; decides whether a drop calls init() or next().
     */
    private boolean introPart = true;
    private RotateAnimation rotate1, rotate2;
    private AlphaAnimation fadeIn;
    /**
     * Grade on the card; null until the first next(), so the intro drop records nothing.
     */
    private Grade current;
    /**
     * Every grade dropped so far; never cleared here. It is saved on each pause and, for Deezer,
     * passed with each artist request.
     */
    private List<Grade> grades = new ArrayList<Grade>();
    /**
     * Candidates not yet shown, filled by the observer and consumed from index 0 by next().
     */
    private List<Grade> next = new ArrayList<Grade>();
    /**
     * PageType code from the arguments, which picks the request kind, the styling and the key the
     * grades are saved under.
     */
    private int chosen_type;
    /**
     * True while fadeIn plays on the card; a touch cancels it.
     */
    private boolean animating;
    Slog log;
    private ProgressBar progress;
    private Animation spaceJump;

    public static ChooseFavoriteFragment newInstance(int type) {
        ChooseFavoriteFragment f = new ChooseFavoriteFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        chosen_type = getArguments().getInt("type");
        if (chosen_type == PageType.SHOW.getCode()) {
            log = new Slog("ChooseFavFragment(Show)");

        } else
            log = new Slog("ChooseFavFragment(Deezer)");
        View v = inflater.inflate(R.layout.fragment_p_fav_1, container, false);

        spaceJump = AnimationUtils.loadAnimation(getActivity(), R.anim.hyperspacejump);
        // The card fades from transparent to opaque over one second each time next() shows an
        // item, and the fade's end clears animating.
        fadeIn = new AlphaAnimation(0, 1);
        fadeIn.setDuration(1000);
        fadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animating = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        initViews(v);
        // Loaded here but only attached to the never and maybe labels in init().
        rotate1 = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.rotate1);
        rotate2 = (RotateAnimation) AnimationUtils.loadAnimation(getActivity(), R.anim.rotate2);

        // Deezer swaps in the yellow circle and arrows and requests artists; other types request
        // shows.
        if (chosen_type == PageType.DEEZER.getCode()) {
            title.setText(getResources().getString(R.string.p_spec_deezer_text));
            circle.setBackgroundResource(R.drawable.black_yellow_circle);
            arrowLeft.setImageResource(R.drawable.arrow_left_yellow);
            arrowRight.setImageResource(R.drawable.arrow_right_yellow);
            arrowDown.setImageResource(R.drawable.arrow_down_yellow);
            getNextDeezer();
        } else {
            getNextShow();
        }

        title.setTypeface(BaseApplication.FontTelenorLight);
        centertext.setTypeface(BaseApplication.FontTelenorLight);
        never.setTypeface(BaseApplication.FontTelenorBold);
        maybe.setTypeface(BaseApplication.FontTelenorBold);
        start.setTypeface(BaseApplication.FontTelenorBold);

        sure.setOnDragListener(this);
        // All three targets listen from the start, but only sure is shown until init() reveals the
        // other two.
        never_area.setVisibility(View.GONE);
        maybe_area.setVisibility(View.GONE);
        never_area.setOnDragListener(this);
        maybe_area.setOnDragListener(this);
        // Each tag is the grade that target gives (sure 5, maybe 1, never 0); onDrag reads it back
        // as an Integer.
        sure.setTag(5);
        never_area.setTag(0);
        maybe_area.setTag(1);
        // Stays up until onCompleted finds something queued.
        loading.setVisibility(View.VISIBLE);
        ((PersonalizeActivity) getActivity()).setHeaderStyle(chosen_type == PageType.DEEZER.getCode());
        ((TextView)getActivity().findViewById(R.id.done_text)).setText(getString(R.string.p_spec_ready));
        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A request that onPause cancelled while the loading overlay was up is made again.
        if (subscription != null && subscription.isUnsubscribed() && loading.getVisibility() == View.VISIBLE) {
            if (chosen_type == PageType.SHOW.getCode()) {
                getNextShow();
            } else {
                getNextDeezer();
            }
        }
    }

    // Setup all views and add listeners
    private void initViews(View v) {
        bg = (ImageView) v.findViewById(R.id.bg);
        mover = (RelativeLayout) v.findViewById(R.id.mover);
        sure = (RelativeLayout) v.findViewById(R.id.sure);
        maybe_area = (RelativeLayout) v.findViewById(R.id.maybe_area);
        never_area = (RelativeLayout) v.findViewById(R.id.never_area);
        blacker = (LinearLayout) v.findViewById(R.id.blacklayer);
        circle = (LinearLayout) v.findViewById(R.id.circle);
        title = (TextView) v.findViewById(R.id.toptext);
        centertext = (TextView) v.findViewById(R.id.centertext);
        genrelabel = (TextView) v.findViewById(R.id.genre);
        never = (TextView) v.findViewById(R.id.never);
        maybe = (TextView) v.findViewById(R.id.maybe);
        arrowLeft = (ImageView) v.findViewById(R.id.leftarrow);
        arrowRight = (ImageView) v.findViewById(R.id.rightarrow);
        arrowDown = (ImageView) v.findViewById(R.id.downarrow);
        start = (TextView) v.findViewById(R.id.start);
        loading = (RelativeLayout) v.findViewById(R.id.loading);
        mover.setOnTouchListener(this);
        // Square card at 70 percent of BaseApplication.width, truncated to int and centred: a
        // width of 1080 gives 756 by 756 pixels.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                 (int) (BaseApplication.width * 0.7),
                 (int) (BaseApplication.width * 0.7));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mover.setLayoutParams(lp);
    }

    // Turn on visibility of draggable image - posted to the view's queue
    private void setVisible() {

        mover.post(new Runnable() {
            @Override
            public void run() {
                mover.setVisibility(View.VISIBLE);
            }
        });
    }

    public void printGrades() {
        for (Grade g : grades) {
            log.show("Grade <> " + g.getObject() + " -- " + g.getGrade());
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A press starts a drag with the card as local state and hides the card in place. With an
        // empty queue the press is consumed without a drag, so nothing can be dropped while
        // loading.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // A running fade is cleared so the card can be dragged, and animating is reset by
            // hand.
            if (animating) {
                v.clearAnimation();
                animating = false;
            }
            if (next.size() != 0) {
                ClipData data = ClipData.newPlainText("", "");
                View.DragShadowBuilder shadowBuilder = new View.DragShadowBuilder(v);
                v.startDrag(data, shadowBuilder, v, 0);
                v.setVisibility(View.INVISIBLE);
            }
            return true;
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            log.show("action up");
            v.setVisibility(View.VISIBLE);
            return true;
        }
        return false;
    }

    @Override
    public boolean onDrag(View v, DragEvent event) {
        switch (event.getAction()) {
        case DragEvent.ACTION_DROP:
            if (current != null) {
                // The target's tag becomes the grade of the item on the card.
                current.setGrade((Integer) v.getTag());
                grades.add(current);

                // Deezer stores the item once per grade point, but at least once: the loop adds
                // tag minus one extra copies, so sure (5) adds it five times, maybe (1) once and
                // never (0) still once.
                if (chosen_type == PageType.DEEZER.getCode()) {
                    for (int i = 1; i < (Integer) v.getTag(); i++) {
                        grades.add(current);
                    }
                }
            }
            // The card hidden in onTouch is shown again on any drop.
            setVisible();
            if (introPart) {
                this.init();
            } else {
                this.next();
            }
            break;

        case DragEvent.ACTION_DRAG_ENDED:
            // Also fires when a drag ends outside every target, so the card never stays hidden.
            setVisible();
            break;

        default:
            break;
        }
        return true;
    }

    private void init() {
        // Cleared first so every later drop calls next() instead of init().
        introPart = false;
        blacker.setBackgroundColor(this.getResources().getColor(R.color.blacktrans));
    	maybe_area.setVisibility(View.VISIBLE);
        never_area.setVisibility(View.VISIBLE);
        never.setVisibility(View.VISIBLE);
        maybe.setVisibility(View.VISIBLE);
        arrowLeft.setVisibility(View.VISIBLE);
        arrowRight.setVisibility(View.VISIBLE);
        genrelabel.setVisibility(View.VISIBLE);
        never.setAnimation(rotate1);
        maybe.setAnimation(rotate2);
        // The start label and title switch from the intro text to the rating prompt for the page
        // type.
        start.setText(getString(R.string.p_spec_always));
        title.setText(chosen_type == PageType.SHOW.getCode() ? getResources().getString(
                R.string.p_spec_show_question) : getResources().getString(R.string.p_spec_deezer_question));
        next();
    }

    public void next() {
        // Requires a non-empty queue, since remove(0) throws on an empty list; a drag, and so a
        // drop, only starts when the queue holds an item.
        mover.startAnimation(fadeIn);
        animating = true;
        mover.setVisibility(View.VISIBLE);
        current = next.remove(0);
        centertext.setText(current.toString());
        genrelabel.setText(current.getGenre());
        BaseApplication.picasso.load(current.getPicture()).into(bg);
        // Taking the last item starts the next request at once, with the overlay up, while the
        // current card is still shown. Otherwise Picasso's fetch only warms its cache with the
        // following picture.
        if (next.size() == 0) {
            loading.setVisibility(View.VISIBLE);
            if (chosen_type == PageType.SHOW.getCode()) {
                getNextShow();
            } else {
                getNextDeezer();
            }
        } else {
            BaseApplication.picasso.load(next.get(0).getPicture()).fetch();
        }
    }

    private void getNextDeezer() {
        // Passes the grades so far with the artist request. Both request methods replace
        // subscription and report to the shared observer.
        subscription = ApiManager.getSingleArtistForGenre(observer, BaseApplication.selectedDeezerGenres,
                grades);
    }

    private void getNextShow() {
        subscription = UmbrellaApiManager.selectForGenres(observer, BaseApplication.selectedMytvGenres);
    }

    private void finishPersonalization() {
        // Hands control to the activity's click handler with a null view.
        PersonalizeActivity.class.cast(getActivity()).onClick(null);
    }

    /**
     * A raw Observer shared by both request kinds, so onNext treats whatever list either request
     * emits as List<Object>.
     */
    private Observer observer = new AbstractObserver<List<Object>>() {
        @Override
        public void onCompleted() {
            // If filtering left nothing queued, the shows step finishes, since the shows come from
            // the schedules already loaded and asking again brings nothing new. Deezer requests
            // again only before any grade exists; otherwise personalization finishes.
            if (next.isEmpty()) {
                if (chosen_type == PageType.SHOW.getCode()) {
                    finishPersonalization();
                } else {
                    if (grades.isEmpty()) {
                        getNextDeezer();
                    } else {
                        finishPersonalization();
                    }
                }
            } else {
                // The overlay hides only when something is queued.
                loading.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Throwable e) {
            super.onError(e);
        }

        @Override
        public void onNext(List<Object> response) {
            for (Object obj : response) {
                Grade candidate = new Grade(obj);
                // Skips candidates already graded, already queued or on the card, compared by
                // Grade equality, so repeated results add nothing.
                if (!grades.contains(candidate) && !next.contains(candidate)
                        && (current == null || !current.equals(candidate))) {
                    next.add(candidate);
                }
            }
            // Shuffles the whole queue, including items left from earlier batches.
            Collections.shuffle(next);

        }
    };

    /**
     * Runs on every pause: it cancels any pending request, which onResume makes again, and stores
     * the grades collected so far.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (subscription != null) {
            subscription.unsubscribe();
        }

        if (chosen_type == PageType.SHOW.getCode()) {
            // Sums grades per sub-genre: show grades 5 and 1 in one sub-genre give 6, since each
            // show grade is stored only once.
            Map<String, Integer> subGenresScore = new HashMap<String, Integer>();
            for (Grade grade : grades) {
                int score = grade.getGrade();
                if (subGenresScore.containsKey(grade.getSubGenre())) {
                    score += subGenresScore.get(grade.getSubGenre());
                    subGenresScore.remove(grade.getSubGenre());
                }
                subGenresScore.put(grade.getSubGenre(), score);
            }
            // Because grades is never cleared, each pause sends totals over every grade collected
            // so far, not only those since the last pause.
            UmbrellaApiManager.putPersonalizationData(PersonalizeActivity.userObserver, subGenresScore);
            SharedPrefManager.saveGrades("sel_mytv_scores", grades);
        } else {
            // The Deezer list is saved with its repeated entries, so each copy counts as a
            // separate grade.
            SharedPrefManager.saveGrades("sel_deezer_scores", grades);
        }
    }
}
