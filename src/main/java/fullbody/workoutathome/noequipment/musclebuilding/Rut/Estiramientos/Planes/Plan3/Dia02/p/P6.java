/*
 * Shows the upcoming sixth exercise of Dia02, with its title and animated GIF, while a countdown
 * of Dia02.timePause seconds runs on a progress bar and a seconds label, then replaces itself with
 * M6. The buttons, onPause and both timers share the isPaused, isCanceled and timeRemaining
 * fields. A button sets a flag, and the running timer sees it on its next 100 ms tick and cancels
 * itself. Continuar then builds a new timer that starts from timeRemaining. The left and right
 * buttons jump straight to M5 or M6 through loadFragment. Spoken cues and the whistle depend on
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia02.w.M6;

public class P6 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds; both timers also divide by duration * 10 to scale the
     * progress bar.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the previous entry (Dia02.ejercicio05), spoken when the left button goes back to M5.
     */
    String ejercicio0Name;
    private TTSManager ttsManager = null;

    /**
     * Either flag being true makes the next tick cancel whichever timer is running; timeRemaining
     * keeps the last remaining time that a tick wrote.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia02.ejercicio05;

        ejercicioName = Dia02.ejercicio06;
        ejercicioDesc = Dia02.desc06;
        ejercicioGif = Dia02.gif06;
        ejercicioVideo = Dia02.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer6);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        // LayoutParams sizes are raw pixels, not dp, so the icon's physical height changes with
        // screen density.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // These final copies give the anonymous listener the field values as they are now.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing here stops the countdown on its next tick while the detail screen is
                // shown; the user resumes it with continuar.
                isPaused = true;
                Intent nf = new Intent(getContext(), DetailActCls.class);
                nf.putExtra("titulo", title);
                nf.putExtra("desc", desc);
                nf.putExtra("gif", gif);
                nf.putExtra("video", video);
                startActivity(nf);
            }
        });

        TextView titulo1 = view.findViewById(R.id.textPausa);
        titulo1.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain decimal
        // integer, and the view is then never returned.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar drain from the opposite end as its progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 10 gives 10000 ms.
        long totalMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Speech is on unless the "voz" preference has been stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running countdown stops itself on its next tick after
                // this fragment is swapped out.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }
                // Goes back to M5 by replacing this fragment in content_main.
                loadFragment(new M5());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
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
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                gifImageView.startAnimation();
                // Reanuda el temporizador desde el tiempo restante guardado
                isPaused = false;
                isCanceled = false;
                CountDownTimer cTimer;

                // A fresh timer is needed because the earlier one cancelled itself; it also ticks
                // every 100 ms, starting from the saved remaining time.
                cTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage of the pause left: with a duration of 10, 4000
                            // ms left gives 4000 / 100 = 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing after a resume goes straight to M6
                        // with no whistle, no spoken name and no reset of the bar.
                        loadFragment(new M6());
                    }
                };
                cTimer.start();
            }
        });

        CountDownTimer cTimer;

        cTimer = new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The cancel check sits inside the tick, so a pause takes effect within one 100 ms
                // interval and timeRemaining keeps the last value from before the pause.
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2950 ms left shows 2.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless the "pito" preference is false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }
                // Empties the bar before moving on, since the last tick rarely lands exactly on
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        };
        cTimer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continuar is pressed.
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
        // Leaving the foreground pauses the countdown, so the pause cannot run out while the
        // detail screen or another app covers it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without adding to the back stack, so Back does
     * not return here; commit schedules the swap instead of running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
