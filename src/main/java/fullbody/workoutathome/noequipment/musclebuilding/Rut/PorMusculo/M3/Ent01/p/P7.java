/*
 * Shows the rest countdown that comes before exercise 7, taking its title, description, GIF and
 * video from static fields of M3_1Activity. A CountDownTimer runs for timePause seconds and ticks
 * every 100 ms to refresh the seconds label and the progress bar. When it finishes, it can whistle
 * and speak, then it loads M7. Pause, back, forward and continue all work through the shared
 * isPaused, isCanceled and timeRemaining fields; the timer checks these on each tick and cancels
 * itself once either flag is set.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent01.w.M7;

public class P7 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private int duration; // Duración del temporizador en segundos

    private SharedPreferences sharedPref;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Neither flag stops a timer directly; each tick reads them and calls cancel() when one is
     * true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every live tick, so continue can restart the count from where it stopped; it is 0
     * before the first tick.
     */
    private long timeRemaining = 0;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The name from ejercicio06 is used only as speech for the back button, and the
        // ejercicio07 set fills this screen.
        ejercicio0Name = M3_1Activity.ejercicio06;
        ejercicioName = M3_1Activity.ejercicio07;
        ejercicioDesc = M3_1Activity.desc07;
        ejercicioGif = M3_1Activity.gif07;
        ejercicioVideo = M3_1Activity.video07;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights icon 7 in the exercise strip with a dark red tint and a height of 100 pixels.
        ImageView ejer7 = view.findViewById(R.id.ejer7);
        ejer7.setImageResource(R.drawable.ic_ejercicios);
        ejer7.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer7.getLayoutParams().height = 100;

        String titulo_str = ejercicioName;
        String desc_str = ejercicioDesc;
        String gif_str = ejercicioGif;
        String video_str = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Pauses the countdown and passes the four strings to DetailActCls as the extras "titulo",
        // "desc", "gif" and "video".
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
        // Throws NumberFormatException on a non-numeric value; a value of zero would make the
        // per-tick progress division fail.
        duration = Integer.parseInt(M3_1Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is rotated so that it empties toward the opposite side as the countdown falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, timePause "20" gives 20000 ms for the first timer.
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
        // Stops the countdown, speaks ejercicio0Name when voice is on, and shows M6.
        backward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M6());
            }
        });

        ImageView forward = view.findViewById(R.id.right);
        // Skips the remaining rest and opens M7, speaking this exercise's name first when voice is
        // on.
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M7());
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

                // Resumes from the last stored remainder: if the pause came at 8300 ms, the new
                // timer runs for 8300 ms.
                final long temporizador = timeRemaining;
                new CountDownTimer(temporizador, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // With duration 20 the divisor is 200, so 20000 ms maps to 100 and
                            // 8300 ms to 41 after integer division.
                            long progressTotal = millisUntilFinished / (duration * 10);
                            int progress = (int) progressTotal;
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // On this resumed path, finishing loads M7 without the whistle, the spoken
                    // name or the progress reset that the first timer performs.
                    public void onFinish() {
                        loadFragment(new M7());
                    }
                }.start();
            }
        });

        // First countdown, started while the view is being created, before any button can be
        // pressed.
        new CountDownTimer(millis, 100) {
            public void onTick(long millisUntilFinished) {
                // After cancel(), this timer sends no more ticks and never calls onFinish.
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
                // Each sound is gated by its own preference, "pito" for the whistle and "voz" for
                // speech, and both are on by default.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Sets the bar to empty before switching, because the final tick may stop just
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M7());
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
        // The flag makes the countdown stop when the fragment is paused, for example while
        // DetailActCls is open.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment is in R.id.content_main and commits without using the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
