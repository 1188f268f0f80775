/*
 * Counts down a rest period before an upcoming exercise and shows that exercise's title and
 * animated GIF, then replaces itself with M8 in the content_main container. The length comes from
 * Dia05.timePause, in seconds. Each timer tick shows the whole seconds left and a progress value,
 * and stores the remaining milliseconds so the continue button can resume from that point. The
 * pause, info, left and right controls and onPause all set isPaused, so any running timer cancels
 * itself on its next tick. Left and right also set isCanceled and jump straight to M7 or M8. The
 * shared preferences "voz" and "pito" decide whether names are spoken and whether a whistle plays.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia05.exercises.M8;

public class P8 extends Fragment {

    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Every timer checks both flags on each tick and cancels itself if either is set, so setting a
     * flag is how this screen stops a countdown; only the continue button clears them.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button starts a new
     * timer from this value, and it stays 0 until some tick has stored one.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name holds the previous exercise's name, which is spoken when the left control
        // goes back to M7; the other four fields describe the exercise that comes next.
        ejercicio0Name = Dia05.ejercicio07;
        ejercicioName = Dia05.ejercicio08;
        ejercicioDesc = Dia05.desc08;
        ejercicioGif = Dia05.gif08;
        ejercicioVideo = Dia05.video08;

        final TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        final ImageView ejercicioIcon = v.findViewById(R.id.ejer8);
        ejercicioIcon.setImageResource(R.drawable.ic_ejercicios);
        ejercicioIcon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, so the marker is 100 px tall whatever the screen
        // density.
        ejercicioIcon.getLayoutParams().height = 100;

        // These copies are captured by the info listener and become the detail activity's extras.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String vid = ejercicioVideo;

        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused rather than cancelled, so the user can come back from
                // the detail screen and resume with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", vid);
                startActivity(detail);
            }
        });

        TextView textPausa = (TextView) v.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer string
        // of seconds, such as "30".
        duration = Integer.parseInt(Dia05.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms for the first countdown.
        long millInSeconds = duration * 1000;
        final ImageView pausa = (ImageView) v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the user has switched it off.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausa);
                }
            }
        });

        final ImageView left = (ImageView) v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before the transaction so that a timer still running cancels
                // on its next tick instead of reaching onFinish and loading another fragment.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String ejer = ejercicio0Name;
                    ttsManager.initQueue(ejer);
                }
                M7 detail = new M7();
                loadFragment(detail);
            }
        });

        final ImageView right = (ImageView) v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skipping ahead speaks the upcoming exercise's name, the same announcement the
                // countdown makes when it runs out.
                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String ejercicio2 = ejercicioName;
                    ttsManager.initQueue(ejercicio2);
                }

                M8 detail2 = new M8();
                loadFragment(detail2);
            }
        });

        final ImageView continuar = (ImageView) v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {
                    String ejercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio);
                }

                gifImageView.startAnimation();

                // The flags must be cleared before the new timer starts, because a tick that still
                // saw isPaused set would cancel the new timer at once.
                isPaused = false;
                isCanceled = false;

                // This resumes from the last stored time, so the elapsed part is kept: pausing
                // with 12400 ms left restarts a 12400 ms countdown.
                long millInSeconds = timeRemaining;
                CountDownTimer cT = new CountDownTimer(millInSeconds, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Dividing by duration*10 scales the value from 100 at the start down
                            // to 0. With duration 30 the divisor is 300, so 30000 ms gives 100 and
                            // 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        M8 detail2 = new M8();
                        loadFragment(detail2);
                    }

                }.start();
            }
        });

        // The first countdown starts as soon as the view is created and runs for the full
        // duration.
        CountDownTimer cT = new CountDownTimer(millInSeconds, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // "pito" defaults to true, so the whistle plays unless it has been disabled.
                boolean pito = sharedPref.getBoolean("pito", true);
                boolean voz = sharedPref.getBoolean("voz", true);

                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                if (voz) {
                    String ejercicio2 = ejercicioName;
                    ttsManager.initQueue(ejercicio2);
                }

                M8 detail2 = new M8();

                progressBar.setProgress(0);
                loadFragment(detail2);
            }

        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation restarts whenever the fragment becomes visible again, but the countdown
        // does not; the isPaused flag set in onPause stays set until continue is pressed.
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
        // Setting isPaused makes a running timer cancel on its next tick when the screen leaves
        // the foreground, so the countdown does not advance to M8 in the background.
        isPaused = true;
    }

    /**
     * This swaps whatever occupies content_main for the given fragment; commit() schedules the
     * replacement instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
