/*
 * Drives the rest countdown shown ahead of one exercise in a stretching day, filling its title,
 * GIF and detail extras from static fields of Dia13. onCreateView parses the pause length in
 * seconds from Dia13.timePause and starts a timer that ticks every 100 ms, drawing the seconds
 * left and a progress value and storing the milliseconds left in timeRemaining. Every control that
 * leaves or halts the countdown, and onPause, raises isPaused or isCanceled, and the next tick
 * then cancels the timer. Continuar resumes from timeRemaining with a new timer, and whichever
 * timer runs out replaces this fragment with a new M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M15;

public class P15 extends Fragment {

    /**
     * Name of the exercise before this one, used only as the spoken word when stepping back to
     * M14.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared stop signal read on each tick of whichever timer is running; it goes back to false
     * only when continuar is tapped.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value drawn; it is the start point for the timer continuar creates
     * and is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ejercicios
        ejercicio0Name = Dia13.ejercicio14;
        // Read once per view creation from static fields, so later changes to Dia13 do not reach
        // this screen.
        ejercicioName = Dia13.ejercicio15;
        ejercicioDesc = Dia13.desc15;
        ejercicioGif = Dia13.gif15;
        ejercicioVideo = Dia13.video15;

        //Titulo
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Image Ejercicio
        ImageView ejerImage = v.findViewById(R.id.ejer15);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // Height in pixels, applied before layout so no extra requestLayout is needed.
        ejerImage.getLayoutParams().height = 100;

        // Linearlayout Info
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Going to the detail screen pauses the timer; coming back does not resume it,
                // only continuar does.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView txtView = v.findViewById(R.id.textPausa);
        txtView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of rest; a non-integer timePause makes parseInt throw NumberFormatException
        // during view creation.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Half a turn, so the bar's filled part starts from the opposite end.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final String sn_welcome = ejercicioName;

        // Programar en MiliSegundo
        final int MilliSeconds = 1000;
        // For example, duration 15 gives 15000 ms; the multiplication is done in int and the
        // result then widened to long.
        long total = (duration * MilliSeconds);

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not stopped here directly; its next tick, within about 100 ms, sees
                // the flag and cancels, so timeRemaining keeps the value shown.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_word = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_word);
                }
            }
        });

        // prev
        ImageView prev = v.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags are set before the replace so the running timer cancels on its next tick
                // instead of running on toward its onFinish once M14 is showing.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_word = ejercicio0Name;
                    ttsManager.initQueue(sn_word);
                }
                loadFragment(new M14());
            }
        });

        // next
        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name on the title before moving to M15.
                    String sn_word = ejercicioName;
                    ttsManager.initQueue(sn_word);
                }
                loadFragment(new M15());
            }
        });

        // continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_word = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_word);
                }
                gifImageView.startAnimation();
                // Flags are cleared before the timer below starts, otherwise its first tick would
                // cancel it straight away.
                isPaused = false;
                isCanceled = false;

                // Starts from timeRemaining, not total; with 7300 ms saved it counts on from 7300
                // and first shows 7.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / MilliSeconds));
                            // Percentage left, since duration * 10 is total / 100: with duration
                            // 15, 4500 ms left gives 4500 / 150 = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Moves on without the whistle, the spoken name or clearing the bar that
                        // the first timer's onFinish gives.
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Start Timer
        new CountDownTimer(total, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Tested before drawing, so a stopped timer never overwrites the saved
                // timeRemaining.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / MilliSeconds));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" and "voz" both default to true, so whistle and speech play unless turned
                // off in preferences.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_word = sn_welcome;
                    ttsManager.initQueue(sn_word);
                }
                // Forced to 0 so the bar reads empty even if the last tick left a non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continuar
        // is tapped.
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
        // Halts the countdown when the fragment leaves the foreground, so it cannot expire and
        // swap fragments in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() needs the fragment attached; the replace is committed asynchronously into
        // content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
