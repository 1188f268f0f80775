/*
 * Shows the rest countdown that comes before exercise eight of Dia23. It reads that exercise's
 * name, description, GIF and video, plus the rest length, from static fields of Dia23, then runs a
 * countdown that updates a text label and a progress bar every 100 ms. Three fields shared by
 * every listener and timer coordinate pausing: isPaused, isCanceled and timeRemaining. Buttons and
 * lifecycle callbacks set the flags, the running timer cancels itself on its next tick, and the
 * continue button starts a new timer from the last remaining time. When a countdown ends, or a
 * forward or back button is pressed, loadFragment swaps in M8 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.Dia23;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia23.fragments.M8;

/**
 * Every view field is assigned in onCreateView, so the lifecycle methods below rely on the view
 * having been created first.
 */
public class P8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Name of the preceding exercise, used only as the spoken cue when going back.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The 07 name serves only the back button; the 08 values describe the exercise this rest
        // leads into.
        ejercicio0Name = Dia23.ejercicio07;
        ejercicioName = Dia23.ejercicio08;
        ejercicioDesc = Dia23.desc08;
        ejercicioGif = Dia23.gif08;
        ejercicioVideo = Dia23.video08;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        // ASIGNAR GIFS
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Ejer Carrusel
        ImageView img_ejer = view.findViewById(R.id.ejer8);
        img_ejer.setImageResource(R.drawable.ic_ejercicios);
        img_ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Highlights this step's marker (ejer8) in the carousel with a red tint and a height of
        // 100, which LayoutParams reads as pixels.
        img_ejer.getLayoutParams().height = 100;
        // detalles ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout detParami = view.findViewById(R.id.info);
        detParami.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. Nothing here clears isPaused on
                // return, so the rest stays paused until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);

            }
        });

        TextView by = view.findViewById(R.id.textPausa);
        by.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is treated as whole seconds of rest. A non-numeric value makes parseInt throw
        // NumberFormatException before any view is returned.
        duration = Integer.parseInt(Dia23.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation flips the direction in which the bar fills and empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        //Text to speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds in int arithmetic before widening; for example, 30 becomes
        // 30000.
        long timerDuration = duration * 1000;

        ImageView pausaBtn = view.findViewById(R.id.pausa);

        pausaBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // This only sets the flag. The running timer sees it within 100 ms and cancels
                // itself, leaving timeRemaining at the last value it stored.
                isPaused = true;

                //Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String ss = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ss);
                }
            }
        });


        // Volver
        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer stops before M7 replaces this fragment.
                isCanceled = true;

                //Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }
                Fragment f = new M7();
                loadFragment(f);
            }
        });

        // Seguir
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                //Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }
                Fragment f = new M8();
                loadFragment(f);
            }
        });


        // Continuar: reanuda la cuenta atras desde el tiempo restante
        ImageView cont = (ImageView) view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the last recorded tick, so up to one 100 ms interval can repeat.
                // If no tick has run yet, the value is 0.
                long timerDuration = timeRemaining;

                new CountDownTimer(timerDuration,100) {
                    @Override
                    public void onTick(long l) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(l / 1000));
                            // Remaining time as a share of the whole rest. With duration 30, l =
                            // 30000 gives 100 and l = 15000 gives 50, so the value falls toward 0.
                            // duration must be nonzero or this division throws.
                            int progress = (int) (l / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }

                        else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Unlike the initial countdown, finishing after a resume moves to M8
                        // without the whistle or the spoken name.
                        Fragment f;
                        f = new M8();
                        loadFragment(f);

                    }
                }.start();
            }
        });


        // The initial countdown starts at once, while onCreateView is still building the view.
        new CountDownTimer(timerDuration,100) {
            @Override
            public void onTick(long l) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }

                else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                //Sonido
                if (sharedPref.getBoolean("pito", true)) { SoundPool.playWhistle(getContext());}

                //Sonido
                if (sharedPref.getBoolean("voz", true)) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                // The last tick can leave the bar above zero, so it is reset here explicitly.
                progressBar.setProgress(0);
                Fragment f;
                f = new M8();
                loadFragment(f);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts when the fragment is visible again, but the countdown does not,
        // because isPaused keeps the value onPause gave it.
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
        // Leaving the foreground flags a pause, so the timer cancels itself on its next tick
        // instead of navigating in the background.
        isPaused = true;
    }

    /**
     * isPaused halts ticking and isCanceled marks navigation away. Both are checked on every tick
     * of every timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick; continue starts its new timer from here.
     */
    private long timeRemaining = 0;

    // LOAD
    public void loadFragment(Fragment f){
        // Replaces whatever is in content_main with the given screen. getActivity() must be
        // non-null, so the fragment has to be attached when this runs.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main,f);
        ft.commit();
    }
}
