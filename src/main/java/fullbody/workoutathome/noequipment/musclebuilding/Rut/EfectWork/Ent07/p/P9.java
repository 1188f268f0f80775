/*
 * Shows the pause before the ninth exercise: a countdown of Ent07Act.timePause seconds, drawn as a
 * reversed progress bar and a seconds label, with the ninth exercise's name and animation shown as
 * a preview. Two boolean flags control the countdown: isPaused and isCanceled. Any timer that sees
 * either flag set cancels itself on its next tick. The continue button starts a new timer from
 * timeRemaining, the last value a tick stored. When the pause ends, or the right arrow is tapped,
 * M9 is loaded; the left arrow goes back to M8. Voice prompts, and a whistle at the end, follow
 * the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.p;

import android.annotation.SuppressLint;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.Ent07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent07.w.M9;

public class P9 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in seconds, used both for the initial timer and as the base of the progress
     * percentage.
     */
    private int duration;

    private TTSManager ttsManager = null;

    /**
     * Read by every tick of every timer started here. Setting either flag stops whichever
     * countdown is running, checked every 100 ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds still left at the last tick, so a resumed timer continues from there
     * instead of from the full duration.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise (the eighth), spoken when going back; the rest
        // describe the ninth exercise this pause leads into.
        ejercicio0Name = Ent07Act.ejercicio08;
        ejercicioName = Ent07Act.ejercicio09;
        ejercicioDesc = Ent07Act.desc09;
        ejercicioGif = Ent07Act.gif09;
        ejercicioVideo = Ent07Act.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        ImageView info = view.findViewById(R.id.ejer9);
        info.setImageResource(R.drawable.ic_ejercicios);
        info.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // The height is set in raw pixels, not dp, so the icon's physical size varies with screen
        // density.
        info.getLayoutParams().height = 100;

        // Glide.with(this) binds the load to this fragment, so the request is dropped if the
        // fragment is destroyed before it finishes.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Opening details pauses the countdown first, so time does not run out while DetailActCls
        // covers the screen; continue must be tapped to resume.
        LinearLayout miLayout = view.findViewById(R.id.info);
        miLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {

                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);

                startActivity(intent);

            }
        });

        TextView miTexto = view.findViewById(R.id.textPausa);
        miTexto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Ent07Act.timePause);

        // Obtenemos el ProgressBar y lo giramos para que se vacíe en sentido contrario
        progressBar = view.findViewById(R.id.progressBar);
        // With a 180° rotation the bar drains from the opposite side as the progress value falls
        // toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //Inicia TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration*1000 is computed as an int and then widened, for example 30 seconds becomes
        // 30000 ms.
        long timeLeftInMills = duration*1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Only sets the flag; the running timer notices it on its next tick and cancels itself,
        // keeping timeRemaining for a later resume.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                //Anunciar por voz la pausa
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String miTexto = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(miTexto);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // isCanceled keeps the running timer from reaching onFinish and loading M9 over
                // the M8 just requested.
                isPaused = true;
                isCanceled = true;

                //Anunciar por voz el ejercicio anterior
                if (sharedPref.getBoolean("voz", true)) {
                    String miTexto = ejercicio0Name;
                    ttsManager.initQueue(miTexto);
                }

                Fragment fragment = new M8();
                loadFragment(fragment);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Skips the rest of the pause: the timer is stopped the same way, and the exercise
                // this pause precedes is loaded at once.
                isPaused = true;
                isCanceled = true;

                //Anunciar por voz el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String miTexto = ejercicioName;
                    ttsManager.initQueue(miTexto);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Each tap starts a fresh timer from timeRemaining; the earlier timer has already
        // cancelled itself because a flag was set.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String miTexto = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(miTexto);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
                    public void onTick(long millisUntilFinished) {

                        // The flags were cleared just before start, so this branch is only taken
                        // if another pause, arrow or onPause sets them later.
                        if (isPaused || isCanceled){
                            cancel();
                        }else{

                            // Integer division truncates, so 2999 ms left is shown as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calculamos el porcentaje de progreso del ProgressBar
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));

                            // millis / (duration*10) gives the percent of the pause left; with
                            // duration 30 and 15000 ms left this is 15000 / 300 = 50.
                            progressBar.setProgress(progressPercentage);

                            timeRemaining = millisUntilFinished;

                        }

                    }

                    public void onFinish() {

                        // Unlike the first timer, a resumed countdown ends without whistle or
                        // voice and moves straight to M9.
                        Fragment fragment = new M9();
                        loadFragment(fragment);

                    }

                }.start();

            }
        });

        //Establecer un nuevo temporizador, primer valor tiempo en milisegundos, segundo valor intervalo entre cada tick
        new CountDownTimer(timeLeftInMills, 100) {

            // First countdown, started as soon as the view is built, counting the full pause in
            // 100 ms ticks and mirroring the resumed timer's tick logic.
            @SuppressLint({"ClickableViewAccessibility", "SetTextI18n"})
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled){
                    cancel();
                }else{

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Calculamos el porcentaje de progreso del ProgressBar
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    // Same percent formula: at the first tick of a 30 s pause, about 30000 / 300 =
                    // 100, so the bar starts full.
                    progressBar.setProgress(progressPercentage);

                    //Actualizamos el tiempo restante en milisegundos
                    timeRemaining = millisUntilFinished;

                }

            }

            // Announces the coming exercise by its name, then hands control to M9.
            public void onFinish() {

                //Pitar al terminar el temporizador
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Anunciar por voz el siguiente ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    String miTexto = ejercicioName;
                    ttsManager.initQueue(miTexto);
                }

                // Sets the bar to 0, because the last tick can land up to 100 ms before the end
                // and leave a small remainder.
                progressBar.setProgress(0);

                Fragment fragment = new M9();
                loadFragment(fragment);

            }

        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Paired with onStop so the animation only runs while the fragment is visible.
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
        // Leaving the screen sets isPaused, so the countdown stops on its next tick; returning
        // does not restart it until continue is tapped.
        isPaused = true;
    }

    /**
     * Uses the hosting activity's fragment manager and the same content_main container as
     * ActivityFrags, so the new fragment takes this one's place.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
