/*
 * Runs a timed stretch for the seventh exercise of the Dia14 plan. It shows the exercise's name
 * and animated image, then counts down Dia14.timeSerie seconds on a label and a progress bar. At
 * the end it whistles, announces the eighth exercise and swaps in P8. Pausing, opening info or a
 * lifecycle pause only sets isPaused; the running timer stops itself on its next tick, with
 * timeRemaining holding the last value it saw. Continue starts a new timer from there. The left
 * and right arrows set both flags and load P7 or P8 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p.P7;

public class StretchTimerFragment7 extends Fragment {

    private GifImageView gifImageView;

    /**
     * Assigned near the end of onCreateView. It is only used from callbacks that run after the
     * view is returned.
     */
    private TTSManager ttsManager = null;

    /**
     * Loaded from the Dia14 statics numbered 07, with ejercicioNext taken from 08; the next name
     * is what the right arrow and the finish path speak.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Seconds per series, from Dia14.timeSerie. It gives the first timer's length (×1000) and the
     * progress divisor (×10).
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Only onTick reads these flags. Either one being true makes the live timer cancel itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds at the latest live tick; continuar starts from it. Before the first
     * tick it is still 0.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia14.ejercicio07;
        desc = Dia14.desc07;
        gif = Dia14.gif07;
        video = Dia14.video07;

        ejercicioNext = Dia14.ejercicio08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide puts the image into the GifImageView; the lifecycle methods and the buttons start
        // and stop its animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Guardar los datos en variables locales
        final String titleText = ejercicio;
        final String descriptionText = desc;
        final String imageUrl = gif;
        final String videoUrl = video;

        ImageView ejer = view.findViewById(R.id.ejer7);
        ejer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer.getLayoutParams();
        // Gives the view's existing params object a height of 100 pixels.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Detener el Gif para más tarde
                gifImageView.stopAnimation();
                // The countdown stays stopped while the detail screen is open, and only continuar
                // restarts it.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descriptionText);
                intent.putExtra("gif", imageUrl);
                intent.putExtra("video", videoUrl);
                startActivity(intent);
            }
        });

        // Default preferences: "voz" gates speech and "pito" gates the whistle, and each is
        // treated as true when missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException if timeSerie is not an integer.
        duration = Integer.parseInt(Dia14.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reanudar el Gif
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared first, or the new timer would cancel on its first tick.
                isCanceled = false;

                // Iniciar el temporizador desde el mismo momento en el que se pausó
                long timeRemainingToTimer = timeRemaining;
                // Picks up at the remaining time saved by the last tick before the pause, ticking
                // every 100 ms.
                new CountDownTimer(timeRemainingToTimer, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Shown seconds are truncated: 999 ms left shows "0".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent still left. For a 40-second series, 10000 ms remaining gives
                            // 10000 / 400 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar timeRemaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A raised flag takes effect here, on the first tick after it was set,
                            // when the timer cancels itself.
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        // Completion continues to the next exercise through the shared finish
                        // path.
                        onCountdownFinish();
                    }
                }.start();


                if (sharedPref.getBoolean("voz", true)) {
                    String nach = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nach);
                }

            }
        });


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Detener el Gif
                gifImageView.stopAnimation();

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(start);
                }

                // Esto activará el pausado del temporizador
                isPaused = true;

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags makes the running timer cancel on its next tick instead of
                // calling onCountdownFinish.
                isPaused = true;
                isCanceled = true;  // Marcar el temporizador como cancelado

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(start + ejercicio);
                }

                // The left arrow reloads P7 and speaks this exercise's name.
                loadFragment(new P7());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;  // Marcar el temporizador como cancelado

                // Voz
                if (sharedPref.getBoolean("voz", true)) {
                    String start = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(start + ejercicioNext);
                }

                // The right arrow behaves like a completed countdown: it speaks the next name and
                // loads P8.
                loadFragment(new P8());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees reverses its fill direction.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are attached, before any of them can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador al cargar el fragmento
        long millisInFuture = duration * 1000; // Convertir a milisegundos
        // Opening countdown of duration × 1000 ms (40 seconds gives 40000). It must follow the
        // assignments of progressBar and textView, which onTick uses.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar timeRemaining
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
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
        // Restarts the animation on visibility but leaves the countdown as the flags have it.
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
        // Detener el Gif
        gifImageView.stopAnimation();
        // A lifecycle pause halts counting through the flag on the next tick. onStart restarts
        // only the GIF, so the user must press continuar.
        isPaused = true;
    }

    /**
     * Shared end of both timers. It empties the bar, whistles and announces the next exercise when
     * enabled, then swaps in P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        // Silbato
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String start = getResources().getString(R.string.pausa);
            ttsManager.initQueue(start + ejercicioNext);
        }

        loadFragment(new P8());

    }

    /**
     * Replaces the content_main container in the host activity. It needs getActivity() to be
     * non-null, so it works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();

        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }

}
