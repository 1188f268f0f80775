/*
 * Shows a countdown pause for the Dia15 exercise in its 09 fields: its title, its GIF through
 * Glide, and a seconds label with a progress bar driven by Dia15.timePause. When the countdown
 * ends it may whistle and speak the exercise name, then puts a new M9 into content_main. The
 * previous and next buttons jump straight to M8 or M9. Pause and continue cooperate through
 * isPaused, isCanceled and timeRemaining: a timer cancels itself on the first tick that finds
 * either flag set, and continue launches a new timer from the last saved time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.fragments.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia15.fragments.M9;

public class P9 extends Fragment {
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Whole seconds of pause taken from Dia15.timePause; progress values are scaled against it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Raised by pause, info, the arrow buttons and onPause. The countdown reacts within one 100 ms
     * tick by cancelling.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the previous and next buttons; continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Last time left seen by a running tick, in milliseconds. While it is still 0, continue starts
     * an empty countdown.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Holds Dia15.ejercicio08, spoken only when going back.
     */
    String ejercicio0Name;

    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Pulled from static Dia15 fields, which must already be set when the view is created.
        ejercicio0Name = Dia15.ejercicio08;
        ejercicioName = Dia15.ejercicio09;
        ejercicioDesc = Dia15.desc09;
        ejercicioGif = Dia15.gif09;
        ejercicioVideo = Dia15.video09;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        // Marks the ejer9 icon with a dark red tint and a 100 px height, set before the first
        // layout so no requestLayout is needed.
        ImageView ejercicio = (ImageView) root.findViewById(R.id.ejer9);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout infoButton = (LinearLayout) root.findViewById(R.id.info);
        infoButton.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. It resumes only through
                // continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView txtPausa = (TextView) root.findViewById(R.id.textPausa);
        String textpausa = getString(R.string.preparate);
        txtPausa.setText(textpausa);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException when timePause does not parse as an int.
        duration = Integer.parseInt(Dia15.timePause);
        progressBar = root.findViewById(R.id.progressBar);
        // Flipped so the bar grows from the far side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // With a timePause of 20 this gives 20000 ms, multiplied as int before widening to long.
        long timeLeftInMillis = duration * 1000;

//        Pausar
        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);
        pausa.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless "voz" was explicitly saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textsn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textsn);
                }
            }
        });
//        Previous
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags raised, so any running countdown cancels itself at its next tick.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String textejer = ejercicio0Name;
                    ttsManager.initQueue(textejer);
                }
                M8 fragmentName = new M8();
                loadFragment(fragmentName);
            }
        });
//        Next
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this screen's exercise name before moving on.
                    final String textejer = ejercicioName;
                    ttsManager.initQueue(textejer);
                }
                M9 fragmentName = new M9();
                loadFragment(fragmentName);
            }
        });

//        Continuar
        ImageView siguiente = (ImageView) root.findViewById(R.id.continuar);
        siguiente.setOnClickListener (new View.OnClickListener() {
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textsn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textsn);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Picks up where the paused timer left off. A pause at about 8.3 s left restarts
                // near 8300 ms.
                long startMillis = timeRemaining;
                // Finishing this timer only loads M9: no whistle and no spoken name.
                new CountDownTimer(startMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText( String.valueOf(millisUntilFinished / 1000) );
                            // With duration 20, 20000 / 200 = 100 at the start and 5000 / 200 = 25
                            // near the end; integer division drops remainders.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Updated only on running ticks, so a pause keeps the last value seen.
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        M9 fragmentName = new M9();
                        loadFragment(fragmentName);
                    }
                }.start();
            }
        });

        // Main countdown, started immediately with a 100 ms tick.
        new CountDownTimer(timeLeftInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText( String.valueOf(millisUntilFinished / 1000) );
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless it was stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    final String textejer = ejercicioName;
                    ttsManager.initQueue(textejer);
                }
                // Empties the bar, since the last tick leaves a value above zero.
                progressBar.setProgress(0);

                M9 fragmentName = new M9();
                loadFragment(fragmentName);
            }
        }.start();
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on each return to view, while the countdown stays paused.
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
        // Pausing the fragment also pauses the countdown, and nothing here resumes it.
        isPaused = true;
    }

    /**
     * Replaces content_main with the given fragment through getActivity(), so this fragment must
     * still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
