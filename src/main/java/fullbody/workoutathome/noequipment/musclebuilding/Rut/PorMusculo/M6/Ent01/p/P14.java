/*
 * Runs the rest countdown before exercise 14 of the M6_1Activity routine, showing that exercise's
 * name and GIF while a timer counts down the seconds in M6_1Activity.timePause. onCreateView wires
 * the buttons and starts the first timer. Every timer, tick and button shares the isPaused,
 * isCanceled and timeRemaining fields, and a running timer cancels itself on its next 100 ms tick
 * once either flag is true. Pause, info and onPause only set isPaused, so the countdown goes on
 * only when continuar starts a fresh timer from timeRemaining. When a countdown ends, or the right
 * arrow is pressed, M14 replaces this fragment; the left arrow goes back to M13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.M6_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent01.w.M14;

public class P14 extends Fragment {


    /**
     * Rest length in seconds, parsed from M6_1Activity.timePause; each tick divides by duration *
     * 10, so it must be positive.
     */
    private int duration;
    private ProgressBar progressBar;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by the buttons and by onPause and read at every tick; once this or isCanceled is true,
     * the running timer cancels itself instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran, used as the length of the timer that continuar
     * creates; it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Ejercicio Pasado
        ejercicio0Name = M6_1Activity.ejercicio13;

        //Ejercicio Actual
        ejercicioName = M6_1Activity.ejercicio14;
        TextView textTitulo = rootView.findViewById(R.id.titulo); //cambiar el titulo
        textTitulo.setText(ejercicioName);

        ejercicioDesc = M6_1Activity.desc14;
        ejercicioGif = M6_1Activity.gif14;
        ejercicioVideo = M6_1Activity.video14;

        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by gif14 into the view; onStart and onStop then start and stop
        // its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = rootView.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorResId = R.color.color_rojo_dark;
        int color = ContextCompat.getColor(getContext(), colorResId);
        // SRC_IN keeps the icon's shape but fills it with the dark red colour; the height of 100
        // is in pixels.
        imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100;

        // Variables locales para usar desde onClickListener
        String titu = ejercicioName;
        String desc = ejercicioDesc;
        String gi = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen halts the GIF and the countdown; the four extras pass
                // exercise 14's title, description, GIF and video to DetailActCls.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent inten = new Intent(getContext(), DetailActCls.class);
                inten.putExtra("titulo", titu);
                inten.putExtra("desc", desc);
                inten.putExtra("gif", gi);
                inten.putExtra("video", video);
                startActivity(inten);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a whole-number string; for
        // example "20" gives a 20 s rest, so millisInTotal is 20000.
        duration = Integer.parseInt(M6_1Activity.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar is drawn mirrored, so it shrinks toward the other end as
        // progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed as an int and only then widened to long.
        long millisInTotal = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only sets the flag; the timer sees it at its next tick and cancels,
                // leaving timeRemaining at the last value shown. The sn_pause text is spoken when
                // the "voz" preference is on, which it is by default.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going back stops the countdown through both flags, announces exercise 13's name
                // when "voz" is on, and shows M13 in place of this rest screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M13());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping the rest stops the countdown and goes straight to M14, announcing
                // exercise 14 first.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                loadFragment(new M14());
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming clears both flags and starts a new timer for timeRemaining
                // milliseconds, so the count continues from the last tick; for example, paused
                // with "12" shown at 12300 ms, it resumes from 12300. This timer's onFinish only
                // loads M14, with no whistle or spoken name.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }
                        String newString = String.valueOf(millisUntilFinished / 1000);
                        textView.setText(newString);
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        loadFragment(new M14());
                    }
                };

                countDownTimer.start();
            }
        });

        // The first timer covers the whole rest, ticking every 100 ms and updating the same fields
        // as the resume timer.
        new CountDownTimer(millisInTotal, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                // Seconds shown are truncated: 14950 ms displays as "14".
                String newString = String.valueOf(millisUntilFinished / 1000);
                textView.setText(newString);
                // The value runs from 100 down to 0 as the share of rest left; for example, 15000
                // ms of a 20 s rest gives 15000 / (20 * 10) = 75.
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
            }

            public void onFinish() {
                // On finish it whistles when "pito" is on (default true), speaks exercise 14's
                // name when "voz" is on, empties the bar and shows M14.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continuar
        // is pressed.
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
        // Setting isPaused makes the running timer cancel at its next tick once the screen is
        // left.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // getActivity() is dereferenced, so the fragment must be attached when this runs; replace
        // swaps out whatever fragment occupies content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
