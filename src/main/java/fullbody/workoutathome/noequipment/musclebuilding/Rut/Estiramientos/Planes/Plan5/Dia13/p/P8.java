/*
 * Runs the countdown rest screen before exercise 8 of day 13. It copies that exercise's name,
 * description, GIF and video from static fields of Dia13, shows the GIF, and counts the rest
 * period down in seconds and on a progress bar. When the count ends, it swaps itself for M8. Every
 * click handler and onPause only set the shared isPaused and isCanceled flags, and the timer
 * cancels itself when it sees one on its next tick. The continue control starts a new timer from
 * timeRemaining, while previous loads M7 and next loads M8, each through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.fragments.M8;

public class P8 extends Fragment {

    /**
     * Name of the preceding exercise (Dia13.ejercicio07), spoken only by the previous control; the
     * other four fields hold exercise 8 and are set each time the view is built.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds; both the millisecond total and the progress divisor derive
     * from it.
     */
    private int duration;
    private TextView textView;
    /**
     * These flags are how clicks stop a countdown: a timer keeps ticking until one of its ticks
     * sees a flag set and cancels.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last accepted tick; continue uses it as the new total, so a
     * resume loses at most one 100 ms tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia13.ejercicio07;
        ejercicioName = Dia13.ejercicio08;
        ejercicioDesc = Dia13.desc08;
        ejercicioGif = Dia13.gif08;
        ejercicioVideo = Dia13.video08;

        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView ejerImage = view.findViewById(R.id.ejer8);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the drawable's shape but paints it entirely in color_rojo_dark.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejerImage.getLayoutParams();
        // Pixels, written onto the params before the view is laid out, so the first layout pass
        // picks it up.
        params.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening details pauses the countdown; after returning, the user resumes with the
                // continue control.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                // The extra keys are fixed strings; the receiving screen must read the same names.
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView textView2 = view.findViewById(R.id.textPausa);
        textView2.setText(R.string.preparate);

        // "voz" and "pito" are read at each event rather than cached, so a changed setting applies
        // at once; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timeStr = Dia13.timePause;
        // Precondition: timePause must hold a decimal integer, otherwise parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(timeStr);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar drains toward the opposite end as its value falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total rest in milliseconds, e.g. 30 seconds gives 30000.
        int length = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the running timer cancels on its next tick, up to 100 ms
                // later.
                isPaused = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // isCanceled is set too, so the countdown stops on its next tick instead of
                // running on after M7 is shown.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M7());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Skips the rest of the pause: the name of exercise 8 is spoken and M8 is shown at
                // once.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M8());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, because its ticks cancel
                // it while either is set.
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining, not the full length; e.g. paused at 12400 ms, it
                // restarts a 12400 ms countdown.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        // Check if the timer is paused
                        if (isPaused || isCanceled) {
                            cancel();
                            return;
                        }

                        // Integer division floors the seconds, so 2999 ms left shows 2.
                        textView.setText(String.valueOf(millisUntilFinished/1000));
                        // Scales time left to 0–100: with duration 30 the divisor is 300, so 30000
                        // ms gives 100, 15000 gives 50 and 299 gives 0.
                        int progress = (int) (millisUntilFinished / (duration*10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {

                        // Unlike the first countdown, finishing here goes straight to M8 with no
                        // whistle, spoken name or bar reset.
                        loadFragment(new M8());

                    }
                };

                countDownTimer.start();
            }
        });

        // First countdown, started as the view is built and ticking every 100 ms over the full
        // length.
        new CountDownTimer(length, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                    return;
                }
                textView.setText(String.valueOf(millisUntilFinished/1000));
                int progress = (int) (millisUntilFinished / (duration*10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;

            }

            public void onFinish() {

                // The whistle and the spoken name both come before the switch to M8, each only if
                // its preference is on.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Forces the bar empty, since the last tick's value need not be zero.
                progressBar.setProgress(0);

                loadFragment(new M8());

            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; the countdown is not restarted
        // here.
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
        // Leaving the foreground halts the countdown through the flag, and it stays halted until
        // continue is pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // replace mainFragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // No back-stack entry is added, so the back button does not bring this rest screen back.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
