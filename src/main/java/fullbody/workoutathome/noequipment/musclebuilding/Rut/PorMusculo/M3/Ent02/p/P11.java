/*
 * Shows the rest countdown that leads from exercise 10 to exercise 11 and then hands content_main
 * over to M11. On creation it copies the labels, description, animation and video for exercise 11
 * from static fields of M3_2Activity and starts a countdown of timePause seconds in 100 ms steps.
 * The countdown draws a number and a progress bar until isPaused or isCanceled is raised, which
 * makes it cancel on the next tick while timeRemaining keeps where it stopped. Continue starts a
 * new timer from timeRemaining. Left goes back to M10, and right or either timer's end goes on to
 * M11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.M3_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M3.Ent02.w.M11;

/**
 * Same pause screen pattern as the rest before exercise 10, with the neighbours moved one step on.
 */
public class P11 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Whole seconds of rest; also used to scale the remaining milliseconds to a progress value.
     */
    private int duration;

    /**
     * Raised by left and right before they leave, so no timer can also reach onFinish and load M11
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time recorded by an accepted tick, in milliseconds; continue restarts from
     * it.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    /**
     * Stops the countdown on its next tick; only the continue button lowers it again.
     */
    private boolean isPaused = false;

    /**
     * ejercicio0Name is the exercise before this rest, spoken when going back; the other four
     * describe the next one.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Exercise 10 precedes the rest and exercise 11 follows it.
        ejercicio0Name = M3_2Activity.ejercicio10;
        ejercicioName = M3_2Activity.ejercicio11;
        ejercicioDesc = M3_2Activity.desc11;
        ejercicioGif = M3_2Activity.gif11;
        ejercicioVideo = M3_2Activity.video11;
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejercicio = view.findViewById(R.id.ejer11);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels through the layout params, fixing this marker at 100 px.
        ejercicio.getLayoutParams().height = 100;

        // Captured copies for the info listener, taken when this view is built.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Showing details also pauses the countdown, which resumes only through continue.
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

        TextView preparate = view.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        // "voz" enables speech and "pito" the whistle; both default to true when the key is
        // missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw, and a value of 0 would divide by zero in
        // the tick handlers.
        duration = Integer.parseInt(M3_2Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree turn makes the bar empty toward the other end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long durationMillis = duration * 1000;

        ImageView ic_pausa = view.findViewById(R.id.pausa);
        ic_pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is not cancelled here directly; its next tick sees isPaused and
                // cancels itself.
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausado);
                }
            }
        });


        ImageView ic_left = view.findViewById(R.id.left);
        ic_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags stops the current timer before M10 replaces this fragment.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = ejercicio0Name;
                    ttsManager.initQueue(exerciseName);
                }

                // The fragment must still be attached, or getActivity() yields no activity to
                // start the transaction.
                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                M10 fragment = new M10();
                transaction.replace(R.id.content_main, fragment);
                transaction.commit();
            }
        });

        ImageView ic_right = view.findViewById(R.id.right);
        ic_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop sequence as the left button, speaking and loading the next exercise
                // instead.
                isPaused = true;
                isCanceled = true;

                String ejercicio = ejercicioName;

                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = ejercicio;
                    ttsManager.initQueue(exerciseName);
                }

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                M11 fragment = new M11();
                transaction.replace(R.id.content_main, fragment);
                transaction.commit();
            }
        });

        ImageView ic_continuar = view.findViewById(R.id.continuar);
        ic_continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Starts from the saved remaining time, e.g. 4200 ms if the last accepted tick
                // before pausing reported 4200.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Rechecks both flags so this resumed timer can be paused again in the
                        // same way.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del TextView con el tiempo restante
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Actualizar el progreso del ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el conteo regresivo si se ha pausado el Fragment o se ha cancelado el conteo
                            cancel();
                        }
                    }

                    // This finish goes straight to M11; it skips the whistle, the spoken name and
                    // the progress reset done by the first timer.
                    @Override
                    public void onFinish() {
                        // Reemplazar con el siguiente Fragment

                        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                        M11 fragment = new M11();
                        transaction.replace(R.id.content_main, fragment);
                        transaction.commit();

                    }
                };

                // Iniciar el conteo regresivo
                countDownTimer.start();
            }
        });

        // Initial countdown over the full rest, started before the view is returned.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del TextView con el tiempo restante
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Actualizar el progreso del ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // The bar is set from the same ratio as the tick handler of the resumed timer.
                    progressBar.setProgress(progress);

                    // Actualizar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el conteo regresivo si se ha pausado el Fragment o se ha cancelado el conteo
                    cancel();
                }
            }

            // Whistle and speech depend on "pito" and "voz", then the bar is zeroed before moving
            // on.
            @Override
            public void onFinish() {
                // Reemplazar con el siguiente Fragment

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                String ejercicio = ejercicioName;

                if (sharedPref.getBoolean("voz", true)) {
                    String exerciseName = ejercicio;
                    ttsManager.initQueue(exerciseName);
                }

                // Explicit zero, because the last tick can land above 0 ms.
                progressBar.setProgress(0);

                FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
                M11 fragment = new M11();
                transaction.replace(R.id.content_main, fragment);
                transaction.commit();
            }
        };
        countDownTimer.start();

        return view;
    }

    /**
     * Resumes only the animation when visible again; the countdown waits for continue.
     */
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

    /**
     * Pausing the fragment raises isPaused, so the countdown halts and stays halted until continue
     * is tapped.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;

    }

    /**
     * Generic replacement of content_main with any given fragment, like the inline transactions
     * above.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
