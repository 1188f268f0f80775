/*
 * Runs a get-ready countdown before a cool-down exercise whose name, description, GIF and video
 * come from CoolEnt01's entry 11 fields, with buttons for info, pause, resume, previous and next.
 * onCreateView reads those values, wires the listeners and starts a countdown of
 * CoolEnt01.timePause seconds that ticks every 100 ms. The listeners and timers share isPaused,
 * isCanceled and timeRemaining: a tick that sees either flag set cancels its own timer, and the
 * resume button starts a new timer from the saved timeRemaining. Finishing or tapping next
 * replaces the content_main fragment with M11, and previous replaces it with M10. Spoken cues and
 * the whistle are each gated by a preference that defaults to true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.CoolEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est01.w.M11;

public class P11 extends Fragment {

    /**
     * Pause length in whole seconds from CoolEnt01.timePause, used both for the countdown length
     * and as the divisor base for the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * True after pause, info, previous, next or onPause, and false again only after the resume
     * button; any running timer cancels on its next tick while this or isCanceled is set.
     */
    private boolean isPaused = false;
    /**
     * Set only on leaving through previous or next, and reset by the resume button.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds remaining at the last unpaused tick, used as the resume timer's length; it is 0
     * until a tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Name spoken when previous is tapped, taken from entry 10 because that screen is the one
     * loaded.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 10 supplies only the previous-button announcement, while entry 11 fills the title,
        // GIF and detail extras.
        ejercicio0Name = CoolEnt01.ejercicio10;
        ejercicioName = CoolEnt01.ejercicio11;
        ejercicioDesc = CoolEnt01.desc11;
        ejercicioGif = CoolEnt01.gif11;
        ejercicioVideo = CoolEnt01.video11;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints this exercise's marker icon and sets its height to 100 pixels so it stands out
        // from the other markers.
        ImageView ejer11 = (ImageView) view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        // Final copies captured by the anonymous info listener below.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Pausing before the detail activity opens stops the countdown from expiring and
                // moving on while the user reads.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent inte = new Intent(getContext(), DetailActCls.class);
                inte.putExtra("titulo", titu);
                inte.putExtra("desc", des);
                inte.putExtra("gif", g);
                inte.putExtra("video", v);
                startActivity(inte);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not an integer string makes Integer.parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(CoolEnt01.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar so it empties toward the other end as progress
        // decreases.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Each view creates and initialises its own TTSManager, which every spoken cue here uses.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so a timePause of "15" gives 15000.
        long cd = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer stops itself on its next tick, leaving
                // timeRemaining at the last shown value.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String qText = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(qText);
                }
            }

        });

        /********************************Button Previous*****************************************/
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the current timer's next tick cancels it instead of writing
                // to the replaced fragment's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String qText = ejercicio0Name;
                    ttsManager.initQueue(qText);
                }
                M10 stretchTimerFragment10 = new M10();
                loadFragment(stretchTimerFragment10);

            }
        });

        /*******************Button Next*****************************************/
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks this screen's exercise name, matching the countdown's finish cue.
                    String qText = ejercicioName;
                    ttsManager.initQueue(qText);
                }
                M11 stretchTimerFragment11 = new M11();
                loadFragment(stretchTimerFragment11);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() { // Button continuar
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String qText = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(qText);
                }
                // Both flags are cleared so the new timer's ticks are allowed to update the text
                // and bar.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the saved timeRemaining, for example 2600 ms left restarts a 2600
                // ms countdown that first shows 2.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the time left to 0 to 100: with duration 15, 7500 ms left
                            // gives 7500 / 150 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // This resume path moves straight on to M11 without the whistle or
                    // announcement the first timer's finish gives.
                    public void onFinish() {
                        M11 stretchTimerFragment11 = new M11();
                        loadFragment(stretchTimerFragment11);
                    }
                }.start();
            }
        });

        //********************************************Timepo inicial*******************************************//
        new CountDownTimer(cd, 100) {
            // Ticks every 100 ms from view creation; integer division truncates the seconds shown,
            // so 14999 ms displays 14.
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // stop the countdown if it's paused or canceled
                }
            }

            public void onFinish() {
                // The "pito" and "voz" preferences count as enabled when they are missing.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String qText = ejercicioName;
                    ttsManager.initQueue(qText);
                }

                progressBar.setProgress(0);
                M11 stretchTimerFragment11 = new M11();
                loadFragment(stretchTimerFragment11);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, while the countdown itself
        // waits for the resume button.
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
        // The flag stops the countdown at its next tick whenever the fragment leaves the
        // foreground, and the user must tap the resume button to continue.
        isPaused = true;
    }


    /*******************************************METODOS*******************************************************/
    public void loadFragment(Fragment fragment) {
        // Swaps the given fragment into content_main with a plain replace and commit; called from
        // previous, next and both finish callbacks, so the fragment must still be attached to an
        // activity at that point.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }



}
