/*
 * Runs a countdown rest screen before an exercise, showing that exercise's name, animated GIF and
 * info link, with all values read from static fields of M3_1Activity. onCreateView starts a
 * CountDownTimer of timePause seconds that updates the timer text and progress bar every 100 ms.
 * When it finishes, it optionally whistles and speaks, then replaces itself with M6. The pause,
 * back, forward and continue buttons share the isPaused, isCanceled and timeRemaining fields with
 * the timer, which stops itself on the first tick that sees either flag set.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.M3_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M6;

public class P6 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration; // Duración del temporizador en segundos

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Either flag being true makes the running timer cancel on its next tick, so a pause takes
     * effect within about 100 ms rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick; continue restarts from this value, and it stays 0
     * until the first tick runs.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // ejercicio0Name is only spoken by the back button, while the other four fields describe
        // the exercise this screen shows.
        ejercicio0Name = M3_1Activity.ejercicio05;
        ejercicioName = M3_1Activity.ejercicio06;
        ejercicioDesc = M3_1Activity.desc06;
        ejercicioGif = M3_1Activity.gif06;
        ejercicioVideo = M3_1Activity.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks position 6 in the layout's row of exercise icons by tinting it and setting its
        // height to 100 pixels.
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;

        String titulo_str = ejercicioName;
        String desc_str = ejercicioDesc;
        String gif_str = ejercicioGif;
        String video_str = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the timer before opening the detail screen, and onPause also keeps it stopped, so
        // the countdown only resumes through continue.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_str);
                intent.putExtra("desc", desc_str);
                intent.putExtra("gif", gif_str);
                intent.putExtra("video", video_str);
                startActivity(intent);
            }
        });

        TextView textovar = view.findViewById(R.id.textPausa);
        textovar.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must be a decimal integer string, or parseInt throws; it must also be nonzero,
        // because the progress formula divides by it.
        duration = Integer.parseInt(M3_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar by 180 degrees makes it drain from the other end as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Computed in int before widening to long, so 30 seconds gives 30000 ms.
        final long millis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView backward = view.findViewById(R.id.left);
        // Setting both flags stops the countdown before the fragment is replaced; the name spoken
        // is ejercicio0Name, and M5 is loaded.
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M5());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        // Speaks this screen's exercise name and moves on to M6 without waiting for the countdown.
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M6());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer resumes from the stored remainder, for example 12400 ms, with both
                // flags cleared first so its ticks are not cancelled at once.
                final long temporizador = timeRemaining;
                new CountDownTimer(temporizador, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Scales the remaining time to the range 0 to 100: with duration 30
                            // the divisor is 300, so 30000 ms gives 100 and 15000 ms gives 50.
                            long progressTotal = millisUntilFinished / (duration * 10);
                            int progress = (int) progressTotal;
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // Unlike the first timer, this one goes straight to M6 with no whistle, voice
                    // or progress reset.
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Initial countdown, started as soon as the view is built.
        new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                // cancel() stops all later ticks and onFinish, so a paused timer never advances
                // the screen by itself.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    long progressTotal = millisUntilFinished / (duration * 10);
                    int progress = (int) progressTotal;
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The "pito" and "voz" preferences both default to true, so sound plays unless the
                // user turned it off.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Clears the bar, since the last tick can leave up to 100 ms worth of progress
                // showing.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen counts as a pause, so the timer cancels on its next tick and waits
        // for continue.
        isPaused = true;
    }

    /**
     * Swaps the fragment in R.id.content_main without adding it to the back stack; getActivity()
     * must be non-null when this runs.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
