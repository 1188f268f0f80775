/*
 * Shows the rest countdown that comes before one exercise of a stretching day, with the exercise's
 * name, GIF and detail extras taken from static fields of Dia13. The pause length in seconds comes
 * from Dia13.timePause, and a timer ticking every 100 ms updates the seconds label and progress
 * bar and saves the milliseconds left in timeRemaining. The pause, info, prev and next controls
 * and onPause stop the timer through the shared isPaused and isCanceled flags, which each tick
 * checks before drawing. Tapping continuar starts a new timer from timeRemaining, and a timer that
 * runs out swaps in a new M14 through loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia13.w.M14;

public class P14 extends Fragment {

    /**
     * Name of the preceding exercise; it is only spoken, when the prev control is tapped, and
     * never shown.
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
     * Raised by the pause, info, prev and next controls and by onPause; a running timer checks it
     * on each tick and cancels itself, and only continuar clears it again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last drawn tick, so continuar resumes from that point rather than
     * from the full pause; it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ejercicios
        ejercicio0Name = Dia13.ejercicio13;
        // Copied from static fields each time the view is created, so the screen shows whatever
        // Dia13 holds at that moment.
        ejercicioName = Dia13.ejercicio14;
        ejercicioDesc = Dia13.desc14;
        ejercicioGif = Dia13.gif14;
        ejercicioVideo = Dia13.video14;

        //Titulo
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //gif
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Image Ejercicio
        ImageView ejerImage = v.findViewById(R.id.ejer14);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels; setting it before the first layout pass needs no
        // requestLayout.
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
                // Opening the detail screen pauses the countdown, and nothing restarts it on
                // return except the continuar control.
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

        // GlobalTimer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds; parseInt throws NumberFormatException if timePause is not an integer
        // string, and the view is then never created.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        final String sn_welcome = ejercicioName;

        // Programar en MiliSegundo
        final int MilliSeconds = 1000;
        // For example, a timePause of "20" gives 20000 ms; the int product is widened to long only
        // after it is computed.
        long total = (duration * MilliSeconds);

        ImageView pause = v.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop is indirect: the running timer cancels itself on its next tick, at most
                // about 100 ms later, leaving timeRemaining at the last drawn value.
                gifImageView.stopAnimation();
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
                // Both flags go up before the replace, so the old timer cancels on its next tick
                // instead of running on toward its onFinish after M13 is shown.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_word = ejercicio0Name;
                    ttsManager.initQueue(sn_word);
                }
                loadFragment(new M13());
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
                    String sn_word = ejercicioName;
                    ttsManager.initQueue(sn_word);
                }
                loadFragment(new M14());
            }
        });

        // continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The GIF restarts and both flags are cleared before the new timer starts, so its
                // first tick is not cancelled at once.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_word = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_word);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts from the saved timeRemaining with the same 100 ms tick; pausing with
                // 12400 ms left resumes at 12400 and shows 12.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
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
                        // Unlike the first timer, this one moves on without the whistle, the
                        // spoken name or clearing the bar.
                        loadFragment(new M14());
                    }
                }.start();
            }
        });

        // Start Timer
        new CountDownTimer(total, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / MilliSeconds));
                    // Percentage of time left, as the divisor equals total / 100: with duration
                    // 20, 10000 ms left gives 10000 / 200 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Both preference keys default to true, so whistle and voice play unless the user
                // has turned them off.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_word = sn_welcome;
                    ttsManager.initQueue(sn_word);
                }
                progressBar.setProgress(0);
                loadFragment(new M14());
            }
        }.start();

        return v;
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
        // Leaving the foreground halts the countdown, so it cannot run out and replace the
        // fragment in the background; continuar is needed to go on.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires the fragment to be attached, since getActivity() is used; commit schedules the
        // replace rather than running it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
