/*
 * Shows the rest countdown that comes before exercise eleven of day 17. It reads that exercise's
 * name, description, GIF and video, along with the rest length, from static fields of Dia17.
 * onCreateView wires everything together: a countdown ticking every 100 ms drives the timer text
 * and the progress bar, and records what is left in timeRemaining. The pause button, the info
 * panel and onPause only set isPaused, so the running timer cancels itself on its next tick. The
 * continue button starts a fresh timer from timeRemaining, while the arrow buttons or either
 * timer's finish swap in another fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p;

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

import androidx.annotation.NonNull;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.exercises.M9;

/**
 * Keeps one countdown's state shared across its listeners: button and lifecycle callbacks write
 * the flags, and whichever timer is currently ticking reads them.
 */
public class P10 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Rest length in seconds, parsed from Dia17.timePause; it is also the divisor that scales
     * remaining milliseconds into progress.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the exercise reached with the left arrow, and is spoken before the
     * switch.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick; it stays zero until the first tick and is the start
     * value for the timer built by the continue button.
     */
    private long timeRemaining = 0;
    private TTSManager ttsManager = null;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise nine's name, announced when the left arrow leads to M9.
        ejercicio0Name = Dia17.ejercicio09;

        ejercicioName = Dia17.ejercicio10;
        ejercicioDesc = Dia17.desc10;
        ejercicioGif = Dia17.gif10;
        ejercicioVideo = Dia17.video10;

        TextView titTextView = root.findViewById(R.id.titulo);
        titTextView.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        //imagen del ejercicio
        ImageView ejerImage = root.findViewById(R.id.ejer10);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the icon is 100 px tall at any screen density; the
        // change applies on the next layout pass.
        ejerImage.getLayoutParams().height = 100;

        // Local copies for the info listener below, because an anonymous class can only read
        // effectively final locals.
        String titulo = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;
        final LinearLayout demoLayout = root.findViewById(R.id.info);
        demoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the rest, and the countdown stays stopped until
                // the continue button is pressed.
                isPaused = true;

                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titulo);
                i.putExtra("desc", desc);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView text = root.findViewById(R.id.textPausa);
        text.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause holds a plain integer string.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink from the opposite side as progress
        // falls.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is taken in int and then widened to long; for example, 30 seconds gives
        // 30000 ms.
        long timeLeft = duration * 1000;

        ImageView pausaButton = root.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech stays on unless the "voz" preference has been set to false.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });

        ImageView leftButton = root.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled along with isPaused makes the running timer cancel itself at
                // its next tick, before this fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M9());
            }
        });

        ImageView rightButton = root.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M10());
            }
        });

        ImageView continuarButton = root.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textAlweiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textAlweiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags lets the new timer run, because the previous one cancelled
                // itself as soon as a flag was set.
                isCanceled = false;

                // Continues from the saved value, so a pause at 12400 ms resumes at 12400 ms; when
                // it finishes it moves to M10 without the whistle or spoken name that the first
                // timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time to the range 0 to 100: with duration 30,
                            // 30000 / 300 = 100 at the start and 15000 / 300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored on every tick so that a pause leaves the latest value for the
                            // continue button.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Runs from the full rest length as soon as the view is built.
        new CountDownTimer(timeLeft, 100) {
            @SuppressLint("SetTextI18n")
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // If the "pito" or "voz" preference is absent, the whistle and spoken name both
                // default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Zeroes the bar explicitly, because the last tick can leave it slightly above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF resumes here; the countdown waits for the continue button.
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
        // Going to the background pauses the rest, so the active timer cancels itself on its next
        // tick.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main of the hosting activity; getActivity() returns
     * non-null only while this fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
