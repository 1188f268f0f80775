/*
 * Runs a rest countdown, with the sixth entry of Tabata03Act as the exercise shown and the fifth
 * as the one named by the back arrow. One timer starts in onCreateView and ticks every 100 ms,
 * writing the seconds left, the bar progress and timeRemaining. Listeners and lifecycle callbacks
 * stop it only through the isPaused and isCanceled flags, which each tick reads before it cancels.
 * Continue builds a second timer from timeRemaining. When any timer finishes, or an arrow is
 * pressed, loadFragment replaces this screen in R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.pause;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.Tabata03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent03.exercise.M6;

/**
 * Rest screen shown before the sixth exercise. After Tabata03Act.timePause seconds it replaces
 * itself with M6.
 */
public class TabataPauseFragment6 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Every control, as well as onPause, sets this flag; only continue clears it. A live timer
     * reacts at its next tick.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set this, right before they replace the fragment.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that ran unpaused, so continue picks up where the bar last stopped.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name serves only as the phrase spoken when the left arrow goes back to M5.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        ejercicio0Name = Tabata03Act.ejercicio05;
        ejercicioName = Tabata03Act.ejercicio06;
        ejercicioDesc = Tabata03Act.desc06;
        ejercicioGif = Tabata03Act.gif06;
        ejercicioVideo = Tabata03Act.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImg = view.findViewById(R.id.ejer6);
        ejerImg.setImageResource(R.drawable.ic_ejercicios);
        ejerImg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // This value is in pixels, not dp.
        ejerImg.getLayoutParams().height = 100;

        // Final copies let the listener below read these values; they reach DetailActCls under the
        // extra keys "titulo", "desc", "gif" and "video".
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout nombre = view.findViewById(R.id.info);
        nombre.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown halts while the details are open and stays halted on return until
                // continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        ttsManager = new TTSManager();

        // parseInt fails with NumberFormatException on a non-numeric timePause; the value counts
        // seconds.
        duration = Integer.parseInt(Tabata03Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager.init(getContext());
        // For example, "30" becomes 30000 ms.
        long mils = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Speech defaults to on when the "voz" key has never been written.
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView proximo = view.findViewById(R.id.left);
        proximo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags first means the running timer cancels at its next tick rather
                // than finishing and replacing the fragment a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                M5 nextFragment = new M5();
                loadFragment(nextFragment);
            }
        });

        ImageView nextEj = view.findViewById(R.id.right);
        nextEj.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                M6 nextFragment = new M6();
                loadFragment(nextFragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String text = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Cleared before the timer is built, otherwise its first tick would cancel it.
                isPaused = false;
                isCanceled = false;
                CountDownTimer cdt = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 30, 24000 ms left gives 24000 / 300 = 80, so the bar
                            // shows the share of the full rest still left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Goes straight to M6 with no whistle, no speech and no bar reset, unlike the
                    // first timer.
                    public void onFinish() {
                        M6 nextFragment = new M6();
                        loadFragment(nextFragment);
                    }
                };
                cdt.start();
            }
        });

        // Full-length countdown started on creation; 29950 ms left shows as 29 because of integer
        // division.
        new CountDownTimer(mils, 100) {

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

                // "pito" enables the whistle and defaults to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Emptied so the bar does not keep the last tick's small value.
                progressBar.setProgress(0);
                M6 startEj = new M6();
                loadFragment(startEj);

            }
        }.start();

        return view;

    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment becomes visible, but isPaused stays set, so the
        // countdown does not resume by itself.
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

        // Sending the app to the background also pauses the countdown until continue is pressed.
        isPaused = true;
    }


    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, because getActivity() is dereferenced; without
        // addToBackStack, back does not return to this screen.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }


}
