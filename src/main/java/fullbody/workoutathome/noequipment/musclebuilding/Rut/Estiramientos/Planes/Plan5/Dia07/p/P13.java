/*
 * Drives the timed rest screen shown before the thirteenth exercise of the day, with its title,
 * GIF and a draining progress bar. The rest length is read from Dia07.timePause; a 100 ms timer
 * updates the seconds label, the bar and timeRemaining, then replaces this fragment with M13 after
 * an optional whistle and spoken name. Pause, info and onPause raise isPaused so the running timer
 * cancels itself on its next tick, and continue clears the flags and starts another timer from
 * timeRemaining. The left arrow returns to M12 and the right arrow skips ahead to M13, each first
 * stopping the timer through isCanceled.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.Dia07;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia07.w.M13;

public class P13 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds; the tick code divides by duration * 10 to turn milliseconds left
     * into a 0 to 100 value.
     */
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    /**
     * The exercise before this one, spoken when the left arrow returns to its screen.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared with the timer ticks: once this or isCanceled is true, the next tick cancels its
     * timer.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by a live tick, in milliseconds; continue restarts from here, and
     * it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // Reads exercise 12 as the previous one and exercise 13 as the current one from static
        // fields on Dia07, which must be set before this view is created.
        ejercicio0Name = Dia07.ejercicio12;
        ejercicioName = Dia07.ejercicio13;
        ejercicioDesc = Dia07.desc13;
        ejercicioGif = Dia07.gif13;
        ejercicioVideo = Dia07.video13;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the thirteenth position of the layout's exercise strip in dark red.
        ImageView ejer13Icon = view.findViewById(R.id.ejer13);
        ejer13Icon.setImageResource(R.drawable.ic_ejercicios);
        ejer13Icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is raw pixels, set on the params before the first layout pass.
        ejer13Icon.getLayoutParams().height = 100;

        String titu = ejercicioName;
        String des =  ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details pauses the rest; resuming needs the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener la referencia a las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Obtener la duración de la pausa definida en Dia07
        duration = Integer.parseInt(Dia07.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar empty from the other end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // One text-to-speech helper per view serves every cue below through initQueue.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Whole seconds to milliseconds; a non-numeric Dia07.timePause would already have made
        // parseInt above throw NumberFormatException.
        long duration1 = (duration * 1000);

        //// Boton continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Voice cues are on unless the "voz" preference is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Restarts from the saved remaining time, not the full rest; at the end it loads
                // M13 directly, without the whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20, 20000 / 200 = 100 at the start, 5000 / 200 = 25
                            // with five seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Stopping happens only on a tick, so it can take up to 100 ms.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M13();
                        loadFragment(fragment);
                    }
                }.start();

            }
        });

        // The first countdown runs over the whole rest as soon as the view is built.
        new CountDownTimer(duration1, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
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
                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The last tick can leave a small nonzero value, so the bar is cleared here.
                progressBar.setProgress(0);

                Fragment fragment = new M13();
                loadFragment(fragment);
            }
        }.start();

        /// Boton Pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // timeRemaining is left untouched so continue resumes from the last live tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the timer cancel itself on its next tick once this screen has
                // been left.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Returns to the previous exercise.
                Fragment fragment1 = new M12();
                loadFragment(fragment1);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ends the rest early and opens this exercise, speaking its name as the timer's
                // end would.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new M13();
                loadFragment(fragment);

            }
        });

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started here and stopped in onStop and onPause, so the GIF animates only while visible.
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
        // A paused screen keeps its countdown stopped after onStart; only continue restarts it.
        isPaused = true;
    }

    /**
     * Replaces what content_main shows without adding to the back stack; getActivity() is used
     * directly, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
