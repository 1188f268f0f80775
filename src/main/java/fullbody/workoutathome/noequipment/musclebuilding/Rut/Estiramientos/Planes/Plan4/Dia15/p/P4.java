/*
 * Counts down a rest period before exercise four, showing that exercise's title, description link
 * and animation, then swaps itself out of content_main for Exercise4Fragment. A first countdown
 * starts in onCreateView, and a later one can be started by the continue button. Every countdown
 * checks the shared isPaused and isCanceled flags on each tick and cancels itself once either is
 * set, so pause, info, navigation and onPause all stop the running timer. Each live tick stores
 * timeRemaining, and continue resumes from that value. Speech and the whistle are gated by the voz
 * and pito preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise.Exercise3Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise.Exercise4Fragment;

/**
 * Rest screen shown before the fourth exercise of this day. It counts down Dia15.timePause
 * seconds, then moves on to Exercise4Fragment. Left goes back to Exercise3Fragment and right skips
 * ahead to Exercise4Fragment.
 */
public class P4 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue is queued through initQueue on it.
     */
    private TTSManager ttsManager  = null;

    /**
     * Filled from Dia15 static fields in onCreateView: the 04 entries describe this screen, and
     * ejercicio0Name is the exercise-three name spoken when going back.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Rest length in seconds, parsed from Dia15.timePause; it sets the total time and is also the
     * base of the progress divisor.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Set by pause, info, left, right and onPause; continue is the only place that clears it.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave this screen, and cleared by continue.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continue restarts from it. It stays
     * 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio03;
        ejercicioName = Dia15.ejercicio04;
        ejercicioDesc = Dia15.desc04;
        ejercicioGif = Dia15.gif04;
        ejercicioVideo = Dia15.video04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = rootView.findViewById(R.id.ejer4);

        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height in pixels written directly into the existing layout params; since this runs
        // before the first layout pass, no requestLayout call is needed.
        ejer.getLayoutParams().height = 100;

        // Final copies for the anonymous click listener, which can only capture final or
        // effectively final locals; they fix the extras sent to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout infoButton = rootView.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pauses the countdown before opening the detail screen; on return the timer stays
                // stopped until continue is pressed.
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

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a decimal integer, before any timer or
        // listener is set up.
        duration = Integer.parseInt(Dia15.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the falling progress value empties the bar from the opposite end.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, e.g. duration 30 gives 30000.
        long first = 1000 * duration;

        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the running timer sees it on its next tick, about
                // 100 ms later, and cancels, leaving timeRemaining at the last recorded value.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled makes the running timer cancel on its next tick instead of reaching
                // onFinish, which would otherwise load Exercise4Fragment over the chosen screen.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces exercise three, the screen being returned to.
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new Exercise3Fragment());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new Exercise4Fragment());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Resumes from the saved remaining time with the same tick logic; its onFinish
                // only swaps to Exercise4Fragment, without the whistle or spoken name that the
                // first timer gives.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisecondsUntilDone) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisecondsUntilDone / 1000));
                            // Maps remaining milliseconds onto a value falling from 100 to 0: with
                            // duration 30, 30000 / 300 = 100 at the start, 15000 / 300 = 50
                            // halfway, and 0 at the end.
                            int progress = (int) (millisecondsUntilDone / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisecondsUntilDone;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new Exercise4Fragment());
                    }
                }.start();
            }
        });

        // First countdown, started as soon as the view is built, so the rest begins without any
        // button press.
        new CountDownTimer(first, 100) {
            public void onTick(long millisecondsUntilDone) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisecondsUntilDone / 1000));
                    int progress = (int) (millisecondsUntilDone / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisecondsUntilDone;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Whistle and spoken name both default to on when the preference has never been
                // stored.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar in case the last tick left it above zero.
                progressBar.setProgress(0);
                loadFragment(new Exercise4Fragment());
            }
        }.start();


        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation when the fragment becomes visible; the countdown is not
        // restarted here.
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
        // Leaving the screen also pauses the countdown, so it does not advance while hidden; the
        // user resumes with continue.
        isPaused = true;
    }

    /**
     * Reemplaza el contenido de content_main por el fragmento dado.
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so this only works while the fragment is attached; no
        // back stack entry is added, so Back does not return to this rest screen.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
