/*
 * Runs a timed rest screen before one exercise of a workout day. It copies that exercise's name,
 * description, GIF and video from static fields of Dia02ActTime, counts down
 * Dia02ActTime.timePause seconds, and then replaces itself with a new M6. The listeners and timers
 * share a few fields: isPaused and isCanceled make a running timer cancel itself on its next tick,
 * and timeRemaining keeps the last remaining milliseconds so the continue button can start a fresh
 * timer from there. Voice and whistle cues depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S2.Dia2.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P6 extends Fragment {
    /**
     * ejercicio0Name is read from ejercicio05 and is spoken by the left button; the other four
     * describe the exercise named on this screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Rest length in whole seconds. It is also the base of the progress percentage computed on
     * each tick.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Nothing stops a timer directly; each tick checks this flag and calls cancel() when it is
     * set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that passed the flag check. It starts at 0, so continuing
     * before any such tick starts a zero-length timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The values are copied once, when the view is built, so later changes to Dia02ActTime do
        // not reach this screen.
        ejercicio0Name = Dia02ActTime.ejercicio05;
        ejercicioName = Dia02ActTime.ejercicio06;
        ejercicioDesc = Dia02ActTime.desc06;
        ejercicioGif = Dia02ActTime.gif06;
        ejercicioVideo = Dia02ActTime.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imagen = view.findViewById(R.id.ejer6);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        int deine_falbe = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        // SRC_IN keeps the icon's shape but paints it in the single tint colour.
        imagen.setColorFilter(deine_falbe, PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutgif = imagen.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px rather than 100 dp.
        layoutgif.height = 100;

        // These locals are effectively final, which lets the anonymous listener below capture
        // them.
        String titulo_exe = ejercicioName;
        String descripcion = ejercicioDesc;
        String gif_exe = ejercicioGif;
        String video_exe = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details stops the animation and sets the pause flag, so the
                // countdown halts on its next tick and waits for continuar.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_exe);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif_exe);
                intent.putExtra("video", video_exe);
                startActivity(intent);
            }
        });

        TextView texto = view.findViewById(R.id.textPausa);
        texto.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException unless timePause is a plain integer string. For
        // example, "20" gives 20 seconds and value 20000 ms below.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);

        // With the bar turned 180 degrees, it drains from the opposite side as progress falls.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int value = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean returns the default true when "voz" was never stored, so voice cues
                // are on unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before switching, so the timer still running here cancels on
                // its next tick and never reaches an onFinish that would load M6.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = ejercicio0Name;
                    ttsManager.initQueue(voice);
                }
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // This local shadows the field and is read at click time, so the new timer starts
                // from the last recorded remaining time.
                long timeRemaining = P6.this.timeRemaining;
                // Each press of continuar creates another timer, and only the shared flags can
                // stop it.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // duration * 10 is the milliseconds in one percent of the rest. With
                            // duration 20 and 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            P6.this.timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts as soon as the view is created, with the full value in
        // milliseconds and 100 as its tick interval argument.
        CountDownTimer timer = new CountDownTimer(value, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String voice = ejercicioName;
                    ttsManager.initQueue(voice);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // isPaused is not cleared here, so after a lifecycle pause the count resumes only through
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
        // Sets the pause flag, so the countdown stops on its next tick while the fragment is not
        // in front.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main in the host activity. getActivity() must be non-null,
     * so this needs an attached fragment, and commit() schedules the change instead of applying it
     * at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction trns = getActivity().getSupportFragmentManager().beginTransaction();
        trns.replace(R.id.content_main, fragment);
        trns.commit();
    }
}
