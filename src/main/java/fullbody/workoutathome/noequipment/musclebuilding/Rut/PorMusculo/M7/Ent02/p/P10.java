/*
 * Runs the rest countdown shown before exercise 10 of the routine. It reads that exercise's name,
 * description, GIF and video, plus the previous exercise's name, from static fields of
 * M7_2Activity, and counts down timePause seconds on a progress bar and a text counter. The flags
 * isPaused and isCanceled are shared by every button and timer: a running timer takes its cancel
 * branch on the first tick that sees either flag set. timeRemaining keeps the last tick's value so
 * Continue can start a new timer from there. A finished timer or the right button replaces the
 * content_main container with M10; the left button replaces it with M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.M7_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent02.exercise.M9;

public class P10 extends Fragment {

    /**
     * Default app preferences, which hold the "voz" (speech) and "pito" (whistle) switches. Both
     * are treated as on when missing.
     */
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from timePause. It is also the divisor that scales the
     * remaining milliseconds to the progress bar.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;

    /**
     * ejercicio0Name is the previous exercise's name, spoken when moving back. ejercicioName is
     * this exercise, spoken when moving forward or when the rest ends.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Set by the pause button, the info panel, both navigation buttons and onPause, and cleared
     * only by Continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the navigation buttons so a live timer stops before the fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick. It is 0 until the first tick, so a Continue press
     * before any tick starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;


    /**
     * The countdown starts as soon as the view is built, not when the fragment becomes visible.
     */
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view;
        view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = M7_2Activity.ejercicio09;
        ejercicioName = M7_2Activity.ejercicio10;
        ejercicioDesc = M7_2Activity.desc10;
        ejercicioGif = M7_2Activity.gif10;
        ejercicioVideo = M7_2Activity.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN paints the icon shape in the dark red color. The height set next is in pixels,
        // not dp.
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout view_workout_detail =  view.findViewById(R.id.info);
        view_workout_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the GIF and sets isPaused, so the countdown halts and
                // the user must press Continue after returning.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent actividad11 = new Intent(getContext(), DetailActCls.class);
                actividad11.putExtra("titulo", titu);
                actividad11.putExtra("desc", des);
                actividad11.putExtra("gif", g);
                actividad11.putExtra("video", v);
                startActivity(actividad11);
            }
        });

        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(M7_2Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it empty from the opposite side as the time falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration is multiplied as an int before widening to long.
        long durationPremium = duration*1000;

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener( new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)){
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        ImageView ejercicioAnterior = view.findViewById(R.id.left);
        ejercicioAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags send the running timer into its cancel branch, so its onFinish does
                // not load M10 after M9 has replaced this fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String anterior= ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                loadFragment(new M9());
            }
        });

        ImageView ejercicioSiguiente = view.findViewById(R.id.right);
        ejercicioSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente= ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                loadFragment(new M10());
            }
        });

        final ImageView buttonContinuar = view.findViewById(R.id.continuar);

        buttonContinuar.setOnClickListener( new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    if (sharedPref.getBoolean("voz", true)){
                        String weiter = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(weiter);
                    }

                // Clearing both flags matters because the new timer, like the first, cancels
                // itself on any tick that sees either one set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is built from timeRemaining rather than the original one being
                // resumed. Example: with duration 30 and a pause at 12,400 ms, it counts down from
                // 12,400, shows 12 and sets progress 12400 / 300 = 41.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the full pause to 100 and the end to 0.
                            // Example: with 30 seconds and 15,000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer's finish moves on without the whistle and spoken name
                        // that the first timer gives.
                        loadFragment(new M10());
                    }
                };
                timer.start();
            }
        });

        // The first timer runs the whole pause with a tick every 100 ms.
        CountDownTimer timer = new CountDownTimer(durationPremium, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished /1000));
                    int progress = (int) (millisUntilFinished / ((duration)*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)){
                    String mala = ejercicioName;
                    ttsManager.initQueue(mala);
                }
                // Zeroing the bar covers the final stretch, because the last tick may leave a
                // small value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a timer stopped by onPause stays stopped until Continue.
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
        // Leaving the screen pauses the countdown through the shared flag, not by cancelling the
        // timer directly.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main with the given fragment. It must run while the fragment
     * is attached, since getActivity supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction t = getActivity().getSupportFragmentManager().beginTransaction();
        t.replace(R.id.content_main, fragment);
        t.commit();
    }
}
