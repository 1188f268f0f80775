/*
 * Runs a get-ready countdown that previews the exercise held in Dia19's static fields ejercicio02,
 * desc02, gif02 and video02, then replaces itself with an M2 fragment. onCreateView binds the
 * views, starts a CountDownTimer of Dia19.timePause seconds, and wires the detail, pause,
 * continue, left (M1) and right (M2) controls. The timers and listeners share isPaused, isCanceled
 * and timeRemaining. A pause or a navigation sets a flag, the running timer cancels itself on its
 * next tick, and continue starts a fresh timer from the last timeRemaining. Spoken cues need the
 * "voz" preference and the finish whistle needs "pito".
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.p;

import android.content.Intent;
import android.content.SharedPreferences;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.Dia19;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia19.w.M2;

public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds. It must be positive, because both onTick methods divide by
     * duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    /**
     * Both flags are read only inside onTick, so setting one stops the countdown on the next 100
     * ms tick, not at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick; the continue button restarts the countdown from
     * here.
     */
    private long timeRemaining = 0;

    /**
     * Holds ejercicio01's name, which only the left button speaks; the other four fields describe
     * the exercise shown here.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Reads static fields, so Dia19 must have filled them before this view is inflated.
        ejercicio0Name = Dia19.ejercicio01;
        ejercicioName = Dia19.ejercicio02;
        ejercicioDesc = Dia19.desc02;
        ejercicioGif = Dia19.gif02;
        ejercicioVideo = Dia19.video02;

        TextView tvTitulo = view.findViewById(R.id.titulo);
        tvTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the image view from the ejercicioGif source; the lifecycle methods and
        // buttons below start and stop its animation.
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer = view.findViewById(R.id.ejer2);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // Layout params height is in raw pixels, not dp, so the shown size depends on screen
        // density.
        ejer.getLayoutParams().height = 100;

        // Copied into effectively final locals that the anonymous listener puts into the Intent
        // extras.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen stops the GIF and sets isPaused, so the countdown halts on its
        // next tick and stays halted until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent;
                intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView t = view.findViewById(R.id.textPausa);
        t.setText(R.string.preparate);

        // Default preferences supply the "voz" and "pito" switches; each reads as true when the
        // key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain integer string; for
        // example, "10" gives 10 seconds.
        duration = Integer.parseInt(Dia19.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains from the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full rest in milliseconds; for example, a duration of 10 gives 10000.
        long durPlus = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause only sets the flag and announces it; the timer cancels itself on its next tick,
        // which leaves timeRemaining at the last unpaused value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(mensaje);
                }

            }
        });

        ImageView l = view.findViewById(R.id.left);
        // Both flags are set before navigating so the running timer cancels itself instead of
        // counting on after this fragment is replaced.
        l.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicio0Name;
                    ttsManager.initQueue(mensaje);
                }

                loadFragment(new M1());
            }
        });
        // Skips the rest of the countdown: it announces this exercise's name and replaces the
        // fragment with M2 at once.
        ImageView r = view.findViewById(R.id.right);
        r.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                loadFragment(new M2());
            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        // Continue clears both flags and builds a new timer from timeRemaining, because the
        // earlier timer ended itself when it saw isPaused.
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(mensaje);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the share of the full rest still left. For example, 7500
                            // ms left with a duration of 10 gives 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;  // Actualizar el tiempo restante
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown that finishes plays no whistle and speaks nothing; it
                    // only moves on to M2.
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is built and ticks every 100 ms.
        new CountDownTimer(durPlus, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Shows truncated whole seconds; for example, 7900 ms shows "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;  // Actualizar el tiempo restante
                } else {
                    // A timer cancelled here never restarts; a later resume always creates a new
                    // one.
                    cancel();
                }
            }

            public void onFinish() {
                // On a natural finish, the whistle plays if "pito" is set, the name is spoken if
                // "voz" is set, and the bar empties before M2 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String mensaje = ejercicioName;
                    ttsManager.initQueue(mensaje);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restarts only the animation and leaves isPaused as it was, so a countdown halted in
        // onPause stays halted until continue is tapped.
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
        // Leaving the foreground halts the countdown through the same flag the pause button sets.
        isPaused = true;

    }

    /**
     * Swaps the host activity's R.id.content_main container to the given fragment. getActivity()
     * must be non-null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
