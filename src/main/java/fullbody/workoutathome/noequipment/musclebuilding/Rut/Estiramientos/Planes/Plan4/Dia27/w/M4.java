/*
 * Runs one timed exercise screen from the 04 fields of Dia27. onCreateView shows the title and
 * GIF, parses the series length in seconds from Dia27.timeSerie, and starts a countdown that
 * updates a seconds label and a 0–100 progress bar every 100 ms. The pause, info and arrow
 * handlers set isPaused or isCanceled, and the running timer notices them on its next tick,
 * cancels itself and keeps the last remaining time in timeRemaining. The continue button starts a
 * new timer from that value. A finished timer calls onCountdownFinish, which gives the optional
 * cues and moves to P5; the left arrow goes to P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p.P5;

public class M4 extends Fragment {
    String ejercicio;

    String video, gif, desc;
    /**
     * Name of the following exercise, spoken for the right arrow and at the end of the countdown.
     */
    String ejercicioNext;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    /**
     * Null until the end of onCreateView; each handler dereferences it only at click time, once it
     * has been set.
     */
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in whole seconds; it sets the starting milliseconds and divides the progress
     * value.
     */
    private int duration;
    /**
     * Read by every timer on each tick; setting either flag stops the current timer at its next
     * tick, up to 100 ms later.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds from an unpaused tick, used by continue as its start; 0 until
     * the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia27.ejercicio04;
        desc = Dia27.desc04;
        gif = Dia27.gif04;
        video = Dia27.video04;

        ejercicioNext = Dia27.ejercicio05;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView d = rootView.findViewById(R.id.ejer4);
        d.setImageResource(R.drawable.ic_tool_8);
        // The 100-pixel height is set before the view's first layout, so no requestLayout is
        // needed.
        d.getLayoutParams().height = 100;

        final LinearLayout accionDos = rootView.findViewById(R.id.info);
        accionDos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen leaves the countdown paused; continue must be pressed
                // on return.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });
        // "voz" turns spoken cues on and "pito" the whistle; an unset key counts as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // The timeSerie text must parse as an integer, or NumberFormatException is thrown; 0 would
        // make duration * 10 a zero divisor.
        duration = Integer.parseInt(Dia27.timeSerie);

        ImageView img = rootView.findViewById(R.id.continuar);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Continues from the last tick, e.g. 5300 ms remaining starts a 5300 ms timer.
                long millisInFuture = timeRemaining;
                long countDownInterval = 100;

                // This new timer takes the place of the one that cancelled itself; both flags are
                // clear, so it updates the views.
                new CountDownTimer(millisInFuture, countDownInterval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left, e.g. duration 45 gives divisor 450, so 45000 ms maps
                            // to 100, 22500 to 50 and 449 to 0.
                            int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if(sharedPref.getBoolean("voz",true)) {
                    String weiteranfang = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiteranfang);
                }
            }
        });


        ImageView pausar = rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz",true)) {
                    String pauseton = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pauseton);
                }
                // The timer may still update the label once before its next tick sees this flag.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel at its next tick, so it stops touching
                // this replaced fragment.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String pt = getResources().getString(R.string.pausa);
                    // The back arrow speaks the current exercise name, then shows P4.
                    String pt2 = ejercicio;
                    ttsManager.initQueue(pt + pt2);
                }
                loadFragment(new P4());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String pt = getResources().getString(R.string.pausa);
                    String pt2 = ejercicioNext;
                    ttsManager.initQueue(pt + pt2);
                }
                loadFragment(new P5());
            }
        });


        progressBar = rootView.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty toward the opposite side as the percentage
        // drops.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        // Convertir el tiempo de duración a milisegundos para el contador
        long millisInFuture = duration * 1000;
        // The start value above, duration * 1000, is computed in int, so it is exact only below
        // 2147484 seconds.
        long countDownInterval = 100; // Intervalo de actualización en milisegundos

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts during view creation, before the fragment appears.
        new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the seconds, e.g. 44999 ms shows 44.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressPercentage = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF follows onStart and onStop; the countdown itself is stopped in onPause.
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
        // In the background, isPaused makes the timer cancel at its next tick; only the continue
        // button resumes it.
        isPaused = true;
    }
    /**
     * Called by the initial or a resumed timer: it zeroes the bar, whistles if "pito" is on,
     * speaks the next name if "voz" is on, then loads P5.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)) {
            String pt = getResources().getString(R.string.pausa);
            String pt2 = ejercicioNext;
            ttsManager.initQueue(pt + pt2);
        }
        loadFragment(new P5());
    }
    /**
     * Replaces the fragment in content_main; getActivity must be non-null, so call it only while
     * attached, and commit queues the change rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
