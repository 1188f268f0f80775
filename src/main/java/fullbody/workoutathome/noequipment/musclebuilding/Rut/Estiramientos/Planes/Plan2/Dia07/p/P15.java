/*
 * Runs the timed rest screen shown before one exercise. It takes the upcoming exercise's details
 * and the previous exercise's name from static fields of Dia07, displays them, and counts down
 * Dia07.timePause seconds. The countdown timers, the pause, info and navigation buttons, and
 * onPause coordinate through the shared fields isPaused, isCanceled and timeRemaining. A timer
 * stops itself on the first tick after either flag is set, and continuar starts a new timer from
 * the stored remaining time. Finishing the countdown, or tapping right, replaces this screen with
 * M15; tapping left returns to M14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia07.w.M15;

public class P15 extends Fragment {

    private GifImageView gifImageView;
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Each timer checks this on every tick and cancels itself once it is true, so pausing lags by
     * at most one 100 ms tick.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right buttons set this, just before leaving the screen; continuar resets
     * it to false.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each live tick, and 0 before the first one. continuar uses it as the length of
     * the resumed countdown.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the previous exercise's name, which the left button announces before going
     * back.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //--------------------- Glide y Gif...------------------------
        this.ejercicio0Name = Dia07.ejercicio14;
        this.ejercicioName = Dia07.ejercicio15;
        this.ejercicioDesc = Dia07.desc15;
        this.ejercicioGif = Dia07.gif15;
        this.ejercicioVideo = Dia07.video15;

        TextView txtView = rootView.findViewById(R.id.titulo);
        txtView.setText(ejercicioName);
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // The GIF source is the string in Dia07.gif15. Animation is toggled by the lifecycle
        // callbacks and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //------------------------------------------------------
        ImageView image = rootView.findViewById(R.id.ejer15);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        // Because the view has not been laid out yet, assigning the height here, in pixels, takes
        // effect on first layout.
        params.height = 100;

        //----------------------1. Boton InfoEjercicio para ver detalle--------------------------
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The countdown is paused while the detail screen is open and stays paused after
                // returning until continuar is tapped.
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

        //------------------------- Cambiar mensaje Go, Ready ------------------------------------
        TextView txtPausa = rootView.findViewById(R.id.textPausa);
        txtPausa.setText(R.string.preparate);

        //---------------------2. Temporizador-------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // 1. GET TIME - pause duration in seconds from Dia07.timePause
        duration = Integer.parseInt(Dia07.timePause);

        // 2. PROGRESS BAR
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar drains toward the opposite side as the remaining percentage
        // falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //------------------------------------------------------------------------------------

        // 3. PREPARE VOZ
        this.ttsManager = new TTSManager();
        this.ttsManager.init(getContext());

        // 4. Counter Timer
        long durationInMillis = (1000 * duration);

        // ---6. CONTROL boton pausa
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true when it has never been saved, so speech is on by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String announce = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(announce);
                }
            }
        });

        // ---7. CONTROL booton left/right para ir al ejercicio previo o siguiente...
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the active timer cancel on its next tick, so it cannot
                // load a fragment after this one is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                loadFragment(new M14());
            }
        });

        //-----------------------------------------------------------------------------------------
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }
                // Load the next fragment
                loadFragment(new M15());
            }
        });

        // ---8. CONTROL boton continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String announce = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(announce);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The new timer starts from the last stored tick value. Paused with 8,000 ms left,
                // it counts 8,000 ms down to 0.
                long durationInMillis = timeRemaining;
                new CountDownTimer(durationInMillis, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10, which is one percent of the total
                            // milliseconds, gives the percentage left. With a duration of 20 and
                            // 5000 ms left: 5000 / 200 = 25.
                            int progreso = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progreso);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    // The resumed timer goes straight to M15, skipping the whistle and the spoken
                    // name that the first timer's onFinish plays.
                    public void onFinish() {
                        // Load the next fragment
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // The initial countdown begins immediately in onCreateView with a 100 ms tick interval.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // The seconds are truncated, so 2,999 ms shows as 2.
                    textView.setText(String.valueOf(l / 1000));
                    int progreso = (int) (l / (duration * 10));
                    progressBar.setProgress(progreso);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is saved as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejer = ejercicioName;
                    ttsManager.initQueue(ejer);
                }

                // The bar is zeroed because the final tick can leave a small leftover percentage.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();
        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Animation runs only between onStart and onStop.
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
        // Leaving the foreground stops the countdown through the shared flag. It is resumed only
        // by tapping continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // This needs an attached fragment, since getActivity() is null after detach. The replace
        // removes this fragment from content_main.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
