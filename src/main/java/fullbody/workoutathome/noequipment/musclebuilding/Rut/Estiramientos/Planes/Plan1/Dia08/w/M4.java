/*
 * Drives exercise 04 of the Dia08 plan. onCreateView copies its name, description, GIF, video and
 * the following exercise's name from Dia08, wires the controls and starts a Dia08.timeSerie-second
 * countdown ticking every 100 ms. State is shared through three fields: isPaused and isCanceled
 * tell any running timer to cancel itself on its next tick, and timeRemaining records where the
 * last unflagged tick stood so continuar can build a new timer from it. onCountdownFinish and the
 * arrows hand over to the neighbouring fragments through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.pause.StretchPauseFourFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia08.pause.StretchPauseFiveFragment;

/**
 * One step of the Dia08 sequence for exercise 04. When the time runs out or the right arrow is
 * pressed it moves to StretchPauseFiveFragment, and the left arrow loads StretchPauseFourFragment.
 */
public class M4 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;

    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused is the general stop signal, set by pause, info, the arrows and onPause; isCanceled
     * is set only by the arrows, and continuar clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    /**
     * Filled from Dia08's exercise 04 fields; ejercicioNext holds ejercicio05 for the forward
     * announcements.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio04;
        desc = Dia08.desc04;
        gif = Dia08.gif04;
        video = Dia08.video04;
        ejercicioNext = Dia08.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Captured by the info listener as they stood when the view was built.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;
        // Like M2 and M3, this step marks its own indicator, here ejer4, with the same icon and a
        // 100-pixel height set before the first layout.
        ImageView imaInfo = view.findViewById(R.id.ejer4);
        imaInfo.setImageResource(R.drawable.ic_tool_8);
        imaInfo.getLayoutParams().height = 100;

        LinearLayout linInfo = view.findViewById(R.id.info);
        linInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // The countdown is flagged before the detail screen opens and stays stopped after
                // returning until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once per view; the same value sizes the first timer and the progress divisor for
        // every later tick.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView start = view.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer continues from the remaining time saved by the last tick. A value of
                // 0 (no tick yet) finishes at once and goes to StretchPauseFiveFragment.
                long millis = timeRemaining;
                new CountDownTimer(millis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 the divisor is 200: 7300 ms left gives a bar of 36
                            // and a label of 7, and ticks under 200 ms left show 0 for both.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Only unflagged ticks save time, so a paused timer does not overwrite
                            // the point resumed from.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.sn_weiter);
                    // The resume prompt uses sn_weiter, while the arrows and the finish announce
                    // pausa followed by an exercise name.
                    ttsManager.initQueue(val);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(val);
                }
                // Setting the flag is enough to stop the countdown: the running timer cancels
                // itself within one 100 ms tick.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set first so that this timer's onFinish cannot replace
                // StretchPauseFourFragment with StretchPauseFiveFragment
                // later.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.pausa);
                    String word = ejercicio;
                    // The current exercise is announced when going back to
                    // StretchPauseFourFragment.
                    ttsManager.initQueue(val + word);
                }
                loadFragment(new StretchPauseFourFragment());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are raised before the swap so neither the initial nor a resumed timer
                // keeps updating this fragment's views.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)){
                    String val = getResources().getString(R.string.pausa);
                    // The next exercise is announced when advancing to StretchPauseFiveFragment.
                    String word = ejercicioNext;
                    ttsManager.initQueue(val + word);
                }
                loadFragment(new StretchPauseFiveFragment());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the falling progress value drains from the opposite end of an
        // unrotated bar.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);


        //VOICE
        ttsManager = new TTSManager();
        // Initialized after the click listeners are set up, which works because they read
        // ttsManager only on a click.
        ttsManager.init(getContext());

        // The first countdown starts only after progressBar and textView are found, since its
        // ticks write to both; 20 seconds gives 20000 ms.
        long millis = duration * 1000;
        new CountDownTimer(millis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // A flagged tick ends this timer instead of skipping just one update, so only
                    // continuar restarts counting.
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation resumes on start; isPaused is left set, so the timer waits for
        // continuar.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Entering the paused state here keeps timeRemaining at the last tick when the fragment
        // leaves the foreground.
        isPaused = true;
    }

    /**
     * This runs at zero. It plays the whistle and the announcement if their preferences allow
     * (both default to on), then advances to StretchPauseFiveFragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)){
            String val = getResources().getString(R.string.pausa);
            String word = ejercicioNext;
            ttsManager.initQueue(val + word);
        }
        loadFragment(new StretchPauseFiveFragment());
    }

    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // The transaction replaces the content_main container and is committed with no back-stack
        // entry; the fragment must still be attached for getActivity() to supply the manager.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
