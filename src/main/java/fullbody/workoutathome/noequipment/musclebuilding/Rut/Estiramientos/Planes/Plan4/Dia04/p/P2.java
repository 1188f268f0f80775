/*
 * Runs a timed rest screen before the third exercise of Dia04. onCreateView reads that exercise's
 * name, description, gif and video from Dia04's static fields, shows the title and the
 * Glide-loaded gif, and starts a countdown of Dia04.timePause seconds that updates a text timer
 * and a progress bar every 100 ms. When the count ends it may whistle and speak the exercise name,
 * then replaces itself with M3 in content_main. The pause, continue, left, right and info controls
 * and the lifecycle callbacks steer the countdown through the shared isPaused, isCanceled and
 * timeRemaining fields. A set flag makes a running timer cancel itself on its next tick, and
 * continuing starts a new timer from the last remaining time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.Dia04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia04.w.M2;

public class P2 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia04.timePause; it is also the base the progress
     * percentage divides by.
     */
    private int duration;
    /**
     * Name of the preceding exercise, spoken when the left control is used.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Set by pause, info, navigation and onPause; a running timer checks it on every tick and
     * cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right controls, so a timer still running stops before the fragment
     * is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick; continuar restarts from this value, which
     * stays zero until the first tick runs.
     */
    private long timeRemaining = 0;

    public P2() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Index 01 supplies only the previous exercise name; the other fields come from index 02,
        // the exercise this rest leads into.
        ejercicio0Name = Dia04.ejercicio01;
        ejercicioName = Dia04.ejercicio02;
        ejercicioDesc = Dia04.desc02;
        ejercicioGif = Dia04.gif02;
        ejercicioVideo = Dia04.video02;

        TextView txtTitle = view.findViewById(R.id.titulo);
        txtTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif source string into the GifImageView; onStart and onStop then start
        // and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView exerciseIcon = view.findViewById(R.id.ejer2);
        exerciseIcon.setImageResource(R.drawable.ic_ejercicios);
        exerciseIcon.setColorFilter(ContextCompat.getColor(this.getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Tints the ejer2 icon red and sets its layout height to 100 pixels.
        exerciseIcon.getLayoutParams().height = 100;

        // Local final copies that the info listener captures for the detail screen extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Opening the detail screen stops the animation and the countdown; the count does
                // not resume by itself, only through continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        // Reuses txtTitle for the textPausa view, which shows the preparate string.
        txtTitle = view.findViewById(R.id.textPausa);
        txtTitle.setText(R.string.preparate);
        // Obtener las preferencias compartidas del fragmento
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer, before any timer is
        // created.
        duration = Integer.parseInt(Dia04.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn mirrored as it shrinks from 100 toward 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);
        // One TTSManager per view creation; every spoken cue in this fragment is queued through
        // it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        long timeInMilliseconds = duration * 1000; // specify the timer duration in milliseconds
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference counts as enabled when it has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToRead); // Lee el texto en voz alta
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer cancels on its next tick, instead of
                // reaching onFinish and loading M2 after this navigation.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = ejercicio0Name;
                    ttsManager.initQueue(textToRead); // Lee el texto en voz alta
                }
                // Left announces the previous exercise name and goes to M1.
                loadFragment(new M1());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead); // Lee el texto en voz alta
                }
                // Right skips the rest of the countdown and goes straight to M2.
                loadFragment(new M2());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToRead); // Lee el texto en voz alta
                }
                gifImageView.startAnimation();
                // Clearing both flags before the new timer starts lets it tick instead of
                // cancelling at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining: pausing with 6400 ms left gives a fresh 6400 ms
                // timer ticking every 100 ms.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage of the rest still left: with duration 10, 7500 ms
                            // remaining gives 7500 / (10 * 10) = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // A resumed count that runs out moves on to M2 without the whistle or the
                        // spoken name.
                        loadFragment (new M2());
                    }
                }.start();
            }
        });

        // Initial countdown over the full rest, started as soon as the view is built.
        new CountDownTimer(timeInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The pito preference, like voz, defaults to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext()); // Play the whistle sound
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToRead = ejercicioName;
                    ttsManager.initQueue(textToRead); // Lee el texto en voz alta
                }
                // Ticks come every 100 ms, so the last one can leave a small nonzero value; the
                // bar is emptied before the switch.
                progressBar.setProgress(0);
                loadFragment (new M2());
            }
        }.start();

        return (view);
    }

    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        // Leaving the foreground sets isPaused, so the countdown stops on its next tick; nothing
        // clears it on return, so only continuar restarts the count.
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever fragment sits in the activity's content_main container; getActivity() must
     * be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
