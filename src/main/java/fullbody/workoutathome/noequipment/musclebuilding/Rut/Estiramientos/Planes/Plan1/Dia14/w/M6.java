/*
 * Drives a single timed exercise screen. It reads the 06 title, description, GIF and video from
 * Dia14's static fields, takes the 07 title as the upcoming exercise, and counts down
 * Dia14.timeSerie seconds. Pausing works through the shared isPaused and isCanceled flags, which
 * the running timer checks on each tick before cancelling itself. timeRemaining holds the point
 * that continue resumes from. Finishing the countdown or pressing the right arrow loads P7, while
 * the left arrow loads P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia14.p.P7;

public class M6 extends Fragment {
    String ejercicio;
    /**
     * Announced on forward moves; the left arrow announces ejercicio instead.
     */
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created late in onCreateView, but before the view is returned, so the handlers find it set
     * when clicked.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private int duration;
    /**
     * Checked by every tick of either timer; when true, that timer calls cancel on itself.
     */
    private boolean isPaused = false;
    /**
     * Raised alongside isPaused by both arrows so the timer stops once the screen is swapped.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Updated only by ticks that run. At 0, before any tick, continue starts a timer with zero
     * length.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia14.ejercicio06;
        desc = Dia14.desc06;
        gif = Dia14.gif06;
        video = Dia14.video06;
        ejercicioNext = Dia14.ejercicio07;

        TextView tituloText = (TextView) view.findViewById(R.id.titulo);
        tituloText.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Copies captured by the info listener for the detail Intent.
        String titulo = ejercicio;
        String descripcion = desc;
        String gif1 = gif;
        String video1 = video;

        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_tool_8);
        // Pixel height set on layout params before attachment, so no relayout call is needed.
        ejer6.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here keeps the countdown from running while DetailActCls is shown; the
                // continue button resumes it later.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gif1);
                intent.putExtra("video", video1);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Exercise length in seconds; a non-numeric timeSerie makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Resumes from the last saved remainder; the previous timer stopped itself after
                // seeing the pause flag.
                long resumeTime = timeRemaining;
                new CountDownTimer(resumeTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 10000 ms left gives 10000 / 200 = 50, and 20000 ms
                            // gives 100, so progress runs from 100 down to 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Saved for a later resume.
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Spoken cues play only while "voz" is true, which is also its default.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are raised first so this fragment's timer cancels at its next tick rather
                // than reaching onCountdownFinish after the swap.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicio;
                    // Resource text and title are concatenated directly.
                    ttsManager.initQueue(text1 + text2);
                }
                loadFragment(new P6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text1 = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text1 + text2);
                }
                loadFragment(new P7());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is flipped so it empties toward the other end as time passes.
        progressBar.setRotation(180);
        // textView and progressBar must be set before the timer starts, since onTick writes to
        // both.
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 20 seconds becomes 20000 ms.
        long calculatedTime = duration * 1000;
        new CountDownTimer(calculatedTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; the countdown waits for the continue button.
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
        // Leaving the screen for any reason pauses the countdown via the flag.
        isPaused = true;
    }

    /**
     * Zeroes the bar, whistles if "pito" is true (the default), speaks the next exercise and loads
     * P7, just as the right arrow does.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text1 = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text1 + text2);
        }
        loadFragment(new P7());
    }

    public void loadFragment(Fragment fragment) {
        // Replaces the content_main container's fragment; commit queues the transaction.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
