/*
 * Runs a timed pause before an exercise. It shows the exercise named by Dia13.ejercicio13 with its
 * GIF, counts down Dia13.timePause seconds, and then replaces itself with a new M13 in
 * R.id.content_main. The countdown, the buttons and the lifecycle callbacks coordinate only
 * through the isPaused, isCanceled and timeRemaining fields. A timer never gets stopped directly:
 * it cancels itself on the first tick that sees either flag set. Pressing continuar clears the
 * flags and starts a new timer from the saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia13.w.M13;

public class P13 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Set by the pause, info and skip buttons and by onPause, and cleared only by continuar. Any
     * running timer cancels itself on the next tick while this flag or isCanceled is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each live tick so continuar can resume from it. It is 0 if no tick has run yet.
     */
    private long timeRemaining = 0; // Tiempo restante
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia13.ejercicio12;
        ejercicioName = Dia13.ejercicio13;
        ejercicioDesc = Dia13.desc13;
        ejercicioGif = Dia13.gif13;
        ejercicioVideo = Dia13.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView image = view.findViewById(R.id.ejer13);
        image.setImageResource(R.drawable.ic_ejercicios);
        image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        params.height = 100;

        // Final copies let the anonymous info listener capture these values.
        final String title = ejercicioName, desc = ejercicioDesc, gif = ejercicioGif, video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the countdown as well as the animation while the detail screen is open.
                // Because onPause also sets isPaused, the countdown does not resume by itself
                // afterwards.
                gifImageView.stopAnimation();

                isPaused = true;

                Intent newAct = new Intent(getContext(), DetailActCls.class);
                newAct.putExtra("titulo", title);
                newAct.putExtra("desc", desc);
                newAct.putExtra("gif", gif);
                newAct.putExtra("video", video);
                startActivity(newAct);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws on a non-numeric string. The value must also be nonzero, since the tick
        // handlers divide by duration * 10.
        duration = Integer.parseInt(Dia13.timePause);
        //Progresbar
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties from the opposite end as progress drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds; a duration of 30 gives 30000.
        long time = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // The voz preference defaults to true, so speech is on until it is explicitly
                // turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting both flags makes the running timer cancel on its next tick while M12 is
                // loaded.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name taken from Dia13.ejercicio12 before going back to M12.
                    String name = ejercicio0Name;
                    ttsManager.initQueue(name);
                }

                loadFragment(new M12());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Skips ahead: it announces this exercise's name and goes straight to M13 without
                // waiting for the countdown.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                loadFragment(new M13());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn);
                }

                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it immediately.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long time = timeRemaining;

                // Resumes from the saved remaining time. Its onFinish only loads M13 and skips the
                // whistle and speech that the initial timer plays.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled){

                            // Whole seconds, truncated, so 2900 ms left shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of the pause still left: with duration 30, 12000 ms left
                            // gives 12000 / 300 = 40.
                            int progress = (int) (millisUntilFinished /(duration *10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Guardar tiempo restante
                        }
                        else {
                            cancel();
                        }

                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        // Starts the countdown right away when the view is created, with a 100 ms tick interval.
        new CountDownTimer(time, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled){

                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished /(duration *10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished; // Guardar tiempo restante

                }
                else {
                    cancel();
                }

            }

            @Override
            public void onFinish() {

                // Plays the whistle unless the pito preference has been stored as false.
                if (sharedPref.getBoolean("pito", true))
                    SoundPool.playWhistle(getContext());

                if (sharedPref.getBoolean("voz", true)) {
                    String name = ejercicioName;
                    ttsManager.initQueue(name);
                }

                progressBar.setProgress(0);
                loadFragment(new M13());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, while the countdown stays
        // paused until continuar.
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
        // Pauses the countdown when the fragment leaves the foreground. There is no onResume to
        // clear the flag, so continuar is needed to go on.
        isPaused = true;
    }

    /**
     * Replaces whatever is in R.id.content_main with the given fragment. The transaction is
     * committed without addToBackStack, so it is not recorded for Back navigation.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
