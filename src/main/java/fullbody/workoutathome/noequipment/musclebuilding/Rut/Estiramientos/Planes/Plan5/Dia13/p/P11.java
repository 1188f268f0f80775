/*
 * Runs the rest countdown shown before exercise 11 of Dia13, with that exercise's title, GIF and a
 * button to its details. onCreateView pulls the exercise data and the rest length from static
 * fields of Dia13, hooks up the controls, and starts a timer that refreshes the seconds text, the
 * progress bar and timeRemaining every 100 ms. Pause, info and navigation only set the isPaused
 * and isCanceled flags, and the running timer cancels itself on its next tick. The continuar
 * button resumes by creating a new timer from timeRemaining. When a countdown ends, or the user
 * skips ahead, M11 replaces this fragment; stepping back loads M10.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia13.w.M11;

public class P11 extends Fragment {

    /**
     * Rest length in seconds taken from Dia13.timePause; it sets the initial millis and scales the
     * progress value.
     */
    private int duration;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    String ejercicio0Name;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer created here: onTick keeps updating only while both flags are false,
     * and otherwise calls cancel().
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick, so after a pause it holds the milliseconds still to run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Holds exercise 10's name, announced when the user goes back to it.
        ejercicio0Name = Dia13.ejercicio10;
        ejercicioName = Dia13.ejercicio11;
        ejercicioDesc = Dia13.desc11;
        ejercicioGif = Dia13.gif11;
        ejercicioVideo = Dia13.video11;

        TextView txtTitulo = view.findViewById(R.id.titulo);
        txtTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the GIF; onStart, onStop, onPause and the buttons start and stop its
        // animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        ImageView imgEjercicio = view.findViewById(R.id.ejer11);

        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);

        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in raw pixels, not dp.
        imgEjercicio.getLayoutParams().height = 100;

        // Local copies let the listener capture them; they are handed on as extras keyed titulo,
        // desc, gif and video.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info =  view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the details pauses both the GIF and the countdown; only continuar
                // restarts the countdown.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);

                startActivity(intent);

            }
        });

        TextView txtInicio = view.findViewById(R.id.textPausa);
        txtInicio.setText(R.string.preparate);

        // inicializar el Timer
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause that is not a whole number makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia13.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties from the other end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // For example, a timePause of 20 gives 20000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausabtn = view.findViewById(R.id.pausa);
        pausabtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                isPaused = true;

                // The voz preference defaults to true, so the cue is spoken unless it was turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String snn = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(snn);
                }
            }
        });

        ImageView detbtn = view.findViewById(R.id.left);
        detbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the running timer stops before the replacement fragment is
                // shown.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Back announces exercise 10 and opens M10.
                loadFragment(new M10());

            }
        });

        ImageView siguibtn = view.findViewById(R.id.right);
        siguibtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forward ends the pause early and opens M11.
                loadFragment(new M11());

            }
        });

        ImageView startbtn = view.findViewById(R.id.continuar);
        startbtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String snn = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(snn);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false; // Reinicia
                // Each press starts another timer from the last saved timeRemaining rather than
                // from the full duration.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time scaled to a value falling from 100 toward 0; with
                            // duration 20, 5000 ms left gives 5000 / 200 = 25.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Pausar temporizador
                        }
                    }

                    public void onFinish() {

                        // Only the first timer's onFinish plays the whistle and speaks the next
                        // name; this one just loads M11.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        // Starts counting immediately when the view is built.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Pausar temporizador
                }
            }

            public void onFinish() {


                // pito controls the whistle and voz the spoken name of the next exercise; both
                // default to true when unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Resets the bar before M11 replaces this fragment.
                progressBar.setProgress(0);

                loadFragment(new M11());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the GIF on becoming visible; the countdown waits for continuar.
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
        // Setting isPaused here makes the timer cancel itself on its next tick once the fragment
        // leaves the foreground, so it does not reach onFinish in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {

        // Swaps content_main in the hosting activity; getActivity() is null if the fragment is no
        // longer attached.
        FragmentTransaction trasaction = getActivity().getSupportFragmentManager().beginTransaction();
        trasaction.replace(R.id.content_main, fragment);
        trasaction.commit();
    }
}
