/*
 * Runs the rest countdown before exercise 15 of this day and moves on to the M15 fragment when
 * time runs out. Exercise texts and the pause length come from static fields of Dia20. The view is
 * wired in onCreateView, and the first CountDownTimer starts there, ticking every 100 ms. All
 * timers read the shared isPaused and isCanceled flags and stop themselves on a tick when either
 * is set. timeRemaining holds the milliseconds from the last active tick, which the continue
 * button uses to start a new timer. Skip buttons move to M14 or M15 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M15;

public class P15 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Pause length in seconds from Dia20.timePause, also used to scale milliseconds into the
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, skip and onPause, and lowered only by continue; any timer seeing it
     * true cancels on that tick.
     */
    private boolean isPaused = false;

    /**
     * Raised only by the skip buttons, alongside isPaused, so the countdown stops when the user
     * jumps away.
     */
    private boolean isCanceled = false;

    /**
     * Last active tick's milliseconds; while it is still 0, continue starts a timer from 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The previous exercise's name, spoken only when the left button goes back.
        ejercicio0Name = Dia20.ejercicio14;
        ejercicioName = Dia20.ejercicio15;
        ejercicioDesc = Dia20.desc15;
        ejercicioGif = Dia20.gif15;
        ejercicioVideo = Dia20.video15;

        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer15 icon dark red and enlarges it.
        ImageView img = vista.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        // This height is in pixels, not density-independent units.
        img.getLayoutParams().height = 100;

        // Final copies that the anonymous click listener can capture.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = vista.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                // Stops the countdown so it cannot expire and swap fragments while the detail
                // activity is showing.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView contador = vista.findViewById(R.id.textPausa);
        contador.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Must parse as an int, or NumberFormatException is thrown; for example, "45" gives 45
        // seconds.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = vista.findViewById(R.id.progressBar);
        // A 180-degree rotation makes the bar draw and shrink from its opposite end.
        progressBar.setRotation(180);

        textView = vista.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 45 seconds becomes 45000 ms for the first timer.
        long parte2 = duration * 1000;

        ImageView pausa_b = vista.findViewById(R.id.pausa);
        pausa_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;


                // The "voz" preference defaults to true when absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }

            }
        });

        ImageView left_b = vista.findViewById(R.id.left);
        left_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up so the live countdown cancels on its next tick rather than
                // finishing and loading M15 over M14.
                isPaused = true;

                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                Fragment fragment = new M14();
                loadFragment(fragment);

            }
        });

        ImageView right_b = vista.findViewById(R.id.right);
        right_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;

                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward announces the exercise after this pause.
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });


        ImageView continuar = vista.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }

                // Both flags are cleared first, so the new timer does not cancel itself on its
                // first tick.
                gifImageView.startAnimation();

                isPaused = false;

                isCanceled = false;


                // For example, a pause with 20300 ms left resumes as a 20300 ms timer.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long miliseconds) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // The seconds are truncated, so 20300 ms shows as 20.
                            textView.setText(String.valueOf(miliseconds / 1000));
                            // share of the pause still left, in percent
                            int porcentaje = (int) (miliseconds / (duration * 10));
                            // For example, with duration 45, 22500 ms gives 22500 / 450 = 50, and
                            // the full 45000 ms gives 100.
                            progressBar.setProgress(porcentaje);
                            timeRemaining = miliseconds;
                        }
                    }

                    // A resumed countdown ends by loading M15 directly, with no whistle or spoken
                    // name.
                    public void onFinish() {
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });


        // The initial countdown for the whole pause starts at once without any button press.
        new CountDownTimer(parte2, 100) {

            @Override
            public void onTick(long miliseconds) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(miliseconds / 1000));
                    // share of the pause still left, in percent
                    int porcentaje = (int) (miliseconds / (duration * 10));
                    progressBar.setProgress(porcentaje);
                    timeRemaining = miliseconds;
                }
            }

            public void onFinish() {
                // The whistle is on by default when "pito" was never stored.
                if (sharedPref.getBoolean("pito", true)) {


                    SoundPool.playWhistle(getContext());

                }


                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }


                // Zeroes the bar, since the final tick may leave a small value.
                progressBar.setProgress(0);
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        }.start();

        return vista;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown stays stopped until continue is pressed.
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
        // Pauses the countdown when the fragment leaves the foreground, so it cannot load M15 in
        // the background.
        isPaused = true;
    }

    /**
     * Swaps the host activity's content_main container to the given fragment; every exit from this
     * screen uses it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
