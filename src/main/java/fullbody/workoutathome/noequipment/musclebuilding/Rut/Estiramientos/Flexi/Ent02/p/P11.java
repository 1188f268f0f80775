/*
 * Runs the timed rest before one exercise in a sequence. It shows the upcoming exercise's name and
 * gif, counts down FlexEnt02.timePause seconds on a text and a progress bar, and when finished
 * replaces itself in content_main with M11. Pause, info and onPause set isPaused, so the running
 * CountDownTimer cancels itself at its next 100 ms tick. Continue starts a new timer from
 * timeRemaining, which the last live tick stored. The left and right arrows cancel the countdown
 * and jump to M10 or M11, and spoken cues and the whistle are each gated by a default-true boolean
 * in the default shared preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.FlexEnt02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent02.w.M11;

public class P11 extends Fragment {

    /**
     * Remaining whole seconds, written by whichever timer is live.
     */
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Pause length in seconds from FlexEnt02.timePause; it is also the divisor that scales
     * progress to 0..100.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * Checked on every tick of both timers; raising it stops a timer at its next tick, not
     * immediately.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow buttons so the countdown cancels itself on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Stored by each live tick and used as the start value when continue is pressed; it is 0
     * before any tick has run.
     */
    private long timeRemaining = 0; // cuántos milisegundos faltan

    /**
     * ejercicioName is the exercise shown and announced here, and ejercicio0Name is the one before
     * it, announced by the left arrow.
     */
    String ejercicioName;
    String ejercicio0Name;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    public P11() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The entry pair 10/11 ties this pause to the step between M10 and M11. These fields and
        // both arrow targets must change together.
        ejercicio0Name = FlexEnt02.ejercicio10;
        ejercicioName = FlexEnt02.ejercicio11;
        ejercicioDesc = FlexEnt02.desc11;
        ejercicioGif = FlexEnt02.gif11;
        ejercicioVideo = FlexEnt02.video11;


        TextView myEjercicioName = (TextView)view.findViewById(R.id.titulo);
        myEjercicioName.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        // Glide loads the gif from the string in FlexEnt02.gif11 into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView resim = view.findViewById(R.id.ejer11);
        resim.setImageResource(R.drawable.ic_ejercicios);
        resim.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // SRC_IN recolors the drawable with color_rojo_dark while keeping its shape, and the
        // height becomes 100 pixels in the current layout params.
        resim.getLayoutParams().height=100;

        // Final copies captured by the info listener, fixed at the values present when the view
        // was built.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout buttonInfo = (LinearLayout)view.findViewById(R.id.info);
        buttonInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Showing the details pauses the countdown. onStart later restarts the gif but
                // isPaused stays true, so counting waits for the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                // Passes this exercise's title, description, gif and video to DetailActCls under
                // the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(),DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = (TextView)view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        // Source of the "voz" and "pito" switches, both read with a default of true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-integer timePause throws NumberFormatException; "15", for example, gives 15
        // seconds.
        duration = Integer.parseInt(FlexEnt02.timePause);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar empty toward the opposite side as the countdown
        // runs.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Every view creates and initializes its own ttsManager.
        ttsManager.init(getContext());

        // Seconds times 1000 in int arithmetic, then widened to long; 15 seconds gives 15000 ms.
        final long millisInFuture = duration * 1000;

        ImageView botonPause = view.findViewById(R.id.pausa);
        botonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The sn_pause string is announced only when "voz" is on; the gif is stopped
                // regardless.
                if(sharedPref.getBoolean("voz",true)) {
                    String paused = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(paused);
                }

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes the running timer cancel on its next tick rather
                // than keep counting after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                // Código para cargar el ejercicio anterior
                if(sharedPref.getBoolean("voz",true)) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                loadFragment(new M10());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping forward announces the current exercise and loads M11 directly, the same
                // target the countdown ends on.
                isPaused = true;
                isCanceled = true;
                // Código para cargar el ejercicio siguiente
                if(sharedPref.getBoolean("voz",true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                loadFragment(new M11());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String s = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(s);
                }

                // Both flags are cleared before the new timer starts; otherwise its first tick
                // would cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // Crear un nuevo CountDownTimer
                long millisInFuture = timeRemaining;
                // Starts from the last stored remaining time. Its finish only loads M11, without
                // the whistle or the spoken name that the first timer's finish adds.
                CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division floors to whole seconds, so 1999 ms displays as 1.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration*10 yields a 0..100 share of the full
                            // pause; with duration 15, 7500 ms left gives 7500 / 150 = 50.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished; // Actualizar la variable en cada evento onTick
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M11());
                    }
                };
                timer.start();
            }
        });


        // Crear el CountDownTimer
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            // Fires every 100 ms. Each tick either cancels because a flag is up, or updates the
            // text and bar and saves timeRemaining for resuming.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished; // Actualizar la variable en cada evento onTick
                }
            }

            // After the full pause, the whistle plays if "pito" is on and the exercise name is
            // spoken if "voz" is on, then the bar is reset and M11 takes over content_main.
            public void onFinish() {
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }

                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        };

        // The countdown begins while the view is still being created, before it is returned.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible, including after the detail
        // activity closes; the countdown is not resumed here.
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
        // Going to the background raises isPaused, so the timer stops at its next tick and waits
        // for continue.
        gifImageView.stopAnimation();
        isPaused = true;
    }


    /**
     * Replaces whatever is in content_main with the given fragment. The commit runs
     * asynchronously, and the fragment must be attached for getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
