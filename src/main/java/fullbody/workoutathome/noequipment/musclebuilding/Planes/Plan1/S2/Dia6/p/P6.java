/*
 * Runs a timed rest screen before the exercise stored as ejercicio06 in Dia06ActTime. It fills the
 * title and animation from that class's static fields and counts down its timePause value in
 * seconds. onCreateView wires everything and starts a CountDownTimer ticking every 100 ms that
 * updates the seconds label and progress bar and stores the time left in timeRemaining. The pause,
 * info, left and right buttons and onPause stop that timer only through the isPaused and
 * isCanceled flags, which each tick checks before cancelling itself; continuar starts a new timer
 * from timeRemaining. When a countdown ends or left/right is pressed, loadFragment swaps in M5 or
 * M6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S2.Dia6.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {

    /**
     * ejercicio0Name is only spoken by the left button; the other four describe the exercise this
     * pause leads into and feed the title, animation and info screen.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Every tick of every timer reads these; once either is true the next tick cancels its own
     * timer, so flipping them is the only way handlers stop the countdown. isCanceled is set only
     * when leaving for another fragment.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Written on each running tick with millisUntilFinished, so it always holds the last value
     * shown; continuar restarts the countdown from it.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        ejercicio0Name = Dia06ActTime.ejercicio05;
        ejercicioName = Dia06ActTime.ejercicio06;
        ejercicioDesc = Dia06ActTime.desc06;
        ejercicioGif = Dia06ActTime.gif06;
        ejercicioVideo = Dia06ActTime.video06;
        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads whatever gif06 points to into the view; the animation is then started and
        // stopped by onStart, onStop, onPause and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView6 = view.findViewById(R.id.ejer6);
        imageView6.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints only the opaque pixels, so the icon's shape turns red to mark this position
        // in the exercise row.
        imageView6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView6.getLayoutParams();
        // The existing params object is changed in place; the value is raw pixels, not dp.
        layoutParams.height = 100;


// Variables necesarias para intentOnclick

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen also pauses the countdown, and returning does not
                // restart it: onStart resumes only the animation, so the user must press
                // continuar.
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

        TextView f4 = view.findViewById(R.id.textPausa);
        f4.setText(R.string.preparate);

        // Obtener la preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timePause is text in seconds; parseInt throws NumberFormatException if it is not a whole
        // number. For example "30" gives duration 30 and totalTime 30000 ms further down.
        duration = Integer.parseInt(Dia06ActTime.timePause);

        // Rotated 180 degrees below so the bar drains from the opposite side.
        progressBar = view.findViewById(R.id.progressBar);

        // Ejercicio Invertir (Rotar) el timer.
        progressBar.setRotation(180);

        TextView tiempo = view.findViewById(R.id.timer);
        this.textView = tiempo;

        // Pronunciar
        ttsManager = new TTSManager();
        // One TTSManager serves every spoken prompt here; each goes through initQueue only when
        // the "voz" preference is on, which defaults to true.
        ttsManager.init(getContext());


        //Contador
        long totalTime = duration * 1000; // Convert to milliseconds

        ImageView b3 = view.findViewById(R.id.pausa);

        b3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();

                // The running timer sees this at its next tick, within about 100 ms, and cancels;
                // timeRemaining keeps the last value shown for continuar.
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String r = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(r);
                }

            }
        });


        // Ir a ejercicio Izquierda
        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer cancels instead of later replacing the
                // fragment a second time; the name spoken is ejercicio05, not the one shown here.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String l = ejercicio0Name;
                    ttsManager.initQueue(l);
                }

                Fragment nuevo = new M5();
                loadFragment(nuevo);

            }
        });


        // Ir a ejercicio Derecha
        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Skips the rest of the pause and goes straight to M6, announcing the exercise
                // this pause was counting down to.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String r = ejercicioName;
                    ttsManager.initQueue(r);
                }

                Fragment nuevo = new M6();
                loadFragment(nuevo);

            }
        });


        ImageView b4 = view.findViewById(R.id.continuar);

        b4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String o = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(o);
                }

                gifImageView.startAnimation(); // Iniciar la animación
                isPaused = false; // Restablecer isPaused a falso
                isCanceled = false;

                // A paused value of 12400 ms gives a 12.4 s countdown that keeps the same label
                // and progress formula as the first timer.
                long remainingTime = timeRemaining; // Recuperar el tiempo restante

                new CountDownTimer(remainingTime, 100L) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(""+millisUntilFinished / 1000);
                            // Time left as a share of the whole pause: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            int progress =(int)(millisUntilFinished/(duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }
                    // Unlike the first timer, finishing here only swaps to M6, with no whistle or
                    // spoken name.
                    public void onFinish() {
                        Fragment nuevo = new M6();
                        loadFragment(nuevo);
                    }
                }.start();
            }
        });


        // This first timer starts as soon as the view is built, before any button is pressed.
        new CountDownTimer(totalTime, 100L) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors, so 29900 ms shows as 29.
                    textView.setText(""+millisUntilFinished / 1000);
                    int progress =(int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }
            public void onFinish() {


                // "pito" controls the whistle and "voz" the spoken name of the next exercise; both
                // default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String e = ejercicioName;
                    ttsManager.initQueue(e);
                }

                // Empties the bar explicitly, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                Fragment nuevo = new M6();
                loadFragment(nuevo);
            }
        }.start();

        return view;

    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until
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
        // Flags the timer so it cancels itself at its next tick while the fragment is in the
        // background.
        isPaused = true;
    }

    public void loadFragment(Fragment f) {
        // Replaces whatever sits in content_main of the host activity without adding to the back
        // stack; commit is asynchronous, so the swap happens after this returns.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, f);
        ft.commit();
    }
};
