/*
 * Shows the rest countdown before exercise 15 of this day, with that exercise's title and
 * animation, and then hands over to the M14 fragment. onCreateView reads the exercise texts and
 * the pause length from static fields of Dia20, wires the buttons and starts a CountDownTimer that
 * ticks every 100 ms. The flags isPaused and isCanceled are shared by every timer this fragment
 * starts. A timer checks them on each tick and cancels itself. timeRemaining keeps the last tick's
 * milliseconds, so the continue button can start a fresh timer from that point. The left and right
 * buttons jump at once to M13 or M14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w.M14;

public class P14 extends Fragment {

    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds, parsed from Dia20.timePause; it also serves as the divisor
     * that turns milliseconds into the progress value.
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
     * Set by the pause, info and skip buttons and by onPause, and cleared only by the continue
     * button; while it is true, a running timer cancels itself on its next tick.
     */
    private boolean isPaused = false;

    /**
     * Set only by the skip buttons, together with isPaused, so the running countdown stops even
     * though the user never pressed pause.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left as of the last tick that ran while not paused; it starts at 0, so pressing
     * continue before any tick starts a timer from 0 ms.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View vista = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The previous exercise's name; it is used only when the left button speaks where it goes
        // back to.
        ejercicio0Name = Dia20.ejercicio13;
        ejercicioName = Dia20.ejercicio14;
        ejercicioDesc = Dia20.desc14;
        ejercicioGif = Dia20.gif14;
        ejercicioVideo = Dia20.video14;

        TextView titulo = vista.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = vista.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer14 icon dark red and enlarges it.
        ImageView img = vista.findViewById(R.id.ejer14);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(
                ContextCompat.getColor(getContext(), R.color.color_rojo_dark),
                PorterDuff.Mode.SRC_IN
        );
        // Layout params are in pixels, so this is 100 px whatever the screen density.
        img.getLayoutParams().height = 100;
        // Final copies so the anonymous click listener can capture the values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout linearLayout = vista.findViewById(R.id.info);
            linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // Pausing keeps the countdown from running out and replacing this screen while the
                // detail activity is open; the user resumes with the continue button.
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
        // Throws NumberFormatException unless timePause holds a whole number; for example, "30"
        // gives 30 seconds.
        duration = Integer.parseInt(Dia20.timePause);

        progressBar = vista.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees draws it from the opposite end, so it shrinks from that
        // side as the progress value falls.
        progressBar.setRotation(180);

        textView = vista.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, 30 seconds gives 30000 ms for the first timer.
        long parte2 = duration * 1000;

        ImageView pausa_b = vista.findViewById(R.id.pausa);
        pausa_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                isPaused = true;


                // Voice prompts are on by default when the "voz" preference has never been stored.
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
                // Both flags are set so the running countdown cancels on its next tick instead of
                // reaching onFinish and loading M14 over M13.
                isPaused = true;

                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back speaks the previous exercise's name.
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);

            }
        });

        ImageView right_b = vista.findViewById(R.id.right);
        right_b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;

                isCanceled = true;

                // Going forward speaks the name of the exercise that follows this pause.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                Fragment fragment = new M14();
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

                // Continue clears both flags before starting the new timer; otherwise the new
                // timer would cancel itself on its first tick.
                gifImageView.startAnimation();

                isPaused = false;

                isCanceled = false;


                // For example, if the pause came with 12400 ms left, the new timer runs for 12400
                // ms.
                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {

                    @Override
                    public void onTick(long miliseconds) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 12400 ms shows as 12.
                            textView.setText(String.valueOf(miliseconds / 1000));
                            // share of the pause still left, in percent
                            int porcentaje = (int) (miliseconds / (duration * 10));
                            // For example, with duration 30, 15000 ms gives 15000 / 300 = 50, and
                            // the full 30000 ms gives 100.
                            progressBar.setProgress(porcentaje);
                            timeRemaining = miliseconds;
                        }
                    }

                    // When a resumed countdown finishes, it goes straight to M14 with no whistle
                    // and no spoken name, unlike the first timer.
                    public void onFinish() {
                        Fragment fragment = new M14();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is created and runs for the full pause;
        // it is the only timer not started by a button.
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
                // The whistle is on by default when the "pito" preference is absent.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }


                // Clears the bar, since the last tick can leave it above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        }.start();


        return vista;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts when the fragment becomes visible again; the countdown stays
        // stopped until continue is pressed.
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
        // Leaving the screen pauses the countdown through the shared flag, so it cannot switch
        // fragments in the background.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the host activity's content_main container; every path that leaves
     * this screen goes through here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
