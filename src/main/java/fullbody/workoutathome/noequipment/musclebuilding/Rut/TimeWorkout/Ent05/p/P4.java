/*
 * Runs the rest countdown for the fourth exercise of Time05Act, reading its name, description, GIF
 * and video from static fields and counting down Time05Act.timePause seconds. Pause, info,
 * navigation and onPause set the shared flags isPaused and/or isCanceled; the active timer checks
 * them each tick and cancels itself, leaving timeRemaining at its last unpaused value. Continue
 * builds a new timer from timeRemaining, and loadFragment swaps in an M3 (left) or an M4 (right or
 * when a countdown finishes). Spoken prompts play only while the "voz" preference is true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.Time05Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent05.w.M4;

public class P4 extends Fragment {
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Raised by pause, info, left, right and onPause; lowered only by continue.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the navigation buttons and lowered by continue; a tick seeing either flag
     * cancels its timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the most recent unpaused tick, and 0 before any tick runs; continue
     * uses it as the new timer's length.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;
    String ejercicioName, ejercicio0Name;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);


        // Exercise 3's name serves only the left button's announcement; the remaining fields
        // describe exercise 4.
        ejercicio0Name = Time05Act.ejercicio03;
        ejercicioName = Time05Act.ejercicio04;
        ejercicioDesc = Time05Act.desc04;
        ejercicioGif = Time05Act.gif04;
        ejercicioVideo = Time05Act.video04;

        //titulo
        TextView titu = view.findViewById(R.id.titulo);
        titu.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF is loaded once here; lifecycle methods and listeners then start and stop its
        // animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer4 = view.findViewById(R.id.ejer4);
        ejer4.setImageResource(R.drawable.ic_ejercicios);
        // The SRC_IN filter recolours the icon's visible pixels dark red while keeping its alpha.
        ejer4.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer4.getLayoutParams();
        // A height of 100 pixels set on the params before attachment, so the first layout pass
        // applies it.
        layoutParams.height = 100;

        // Copied into effectively final locals for capture by the info listener.
        String titus = ejercicioName;
        String descs = ejercicioDesc;
        String gifs = ejercicioGif;
        String videos = ejercicioVideo;

        //detalles
        LinearLayout detalles = view.findViewById(R.id.info);
        detalles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and countdown before opening DetailActCls; coming back restarts
                // only the GIF via onStart, so continue is needed.
                gifImageView.stopAnimation();
                isPaused = true;


                // Abrir el detalle del ejercicio
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos del ejercicio al siguiente Activity
                intent.putExtra("titulo", titus);
                intent.putExtra("desc", descs);
                intent.putExtra("gif", gifs);
                intent.putExtra("video", videos);
                startActivity(intent);
            }
        });

        //texto de pausa
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed as whole seconds; non-numeric text throws NumberFormatException, and zero would
        // make the progress divisor zero.
        duration = Integer.parseInt(Time05Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the shrinking progress drains from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Int multiplication happens before the widening, so values above 2147483 seconds
        // overflow.
        long timerDuration = duration * 1000; // Convert duration to milliseconds

        //pausar
        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped here directly; its next tick sees the flag and cancels.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String prepare = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(prepare);

                }
            }
        });

        //left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {

                isPaused = true;
                // Setting both flags makes the active timer cancel on its next tick rather than
                // keep running once this fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prepare = ejercicio0Name;
                    ttsManager.initQueue(prepare);

                }
                // The left button names the earlier exercise, then swaps an M3 into content_main.
                loadFragment(new M3());
            }
        });


        //right
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String prepare = ejercicioName;
                    ttsManager.initQueue(prepare);

                }

                loadFragment(new M4());

            }
        });

        //continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v2) {

                if (sharedPref.getBoolean("voz", true)) {
                    String prepare = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(prepare);

                }

                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags first keeps the new timer's first tick from cancelling it.
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) { // Use timeRemaining
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Check if pause or cancel
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts remaining time to a percentage: duration 20 gives divisor
                            // 200, so 15000 ms left shows 75 and 0 ms shows 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save remaining time
                        } else {
                            cancel(); // Cancel the timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, the resumed one plays no whistle and speaks
                        // no name when it ends.
                        loadFragment(new M4());

                    }
                }.start();
            }
        });

        // The first countdown begins immediately when the view is created and ticks every 100 ms.
        new CountDownTimer(timerDuration, 100) {

            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) { // Check if pause or cancel
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save remaining time
                } else {
                    cancel(); // Cancel the timer
                }


            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and voice each play unless their preference ("pito", "voz") is
                    // false; both default to true.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String prepare = ejercicioName;
                    ttsManager.initQueue(prepare);

                }
                // Cleared explicitly because the final tick can leave a nonzero value.
                progressBar.setProgress(0);

                loadFragment(new M4());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes; the countdown's state depends on the flags.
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
        // detener el GIF en onPause

        gifImageView.stopAnimation();
        // Leaving the foreground halts the countdown, and only the continue button restarts it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment still attached, since getActivity() returns null otherwise.
        FragmentTransaction transaction =  getActivity().getSupportFragmentManager().beginTransaction();  // Use getSupportFragmentManager()
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
